/*
 * Backs a header-grouped grid of media files given as path strings, where a file's first eight
 * name characters set its header group. Each cell shows the file through Glide, a duration label
 * for mp4 files and, while checking is on, a selection overlay. Tapping the overlay toggles the
 * path in mCheckList and posts a MediaEvent with code 3 on add or 2 on removal. getHeaderId and
 * getHeaderView read the same eight characters, as a number for grouping and as year, month and
 * day text for the label.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.trustyapp.gridheaders.TrustyGridSimpleAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DateUtil;
import utils.sys.MediaUtil;

public class ImageAdapter extends BaseAdapter implements TrustyGridSimpleAdapter {
    private Context mContext;
    private ArrayList<String> fileInfo = new ArrayList<String>();
    /**
     * When false, the overlay layout is gone, so cells take no selection taps.
     */
    private boolean checking;
    /**
     * Selected file paths. Membership is by path string, so selection follows the file, not the
     * grid position.
     */
    private ArrayList<String> mCheckList = new ArrayList<>();

    public ImageAdapter(Context context, ArrayList<String> file) {
        mContext = context;
        fileInfo = file;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (fileInfo != null && fileInfo.size() > 0) {
            return fileInfo.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_image, parent, false);
            holder.gridImage = (ImageView) convertView.findViewById(R.id.grid_imageview);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.pic_item);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled view may still carry the other mode.
        if (checking) {
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
        try {
            if (fileInfo != null && fileInfo.size() > position) {
                // Duration comes back in milliseconds and is rounded half-up to whole seconds.
                // Example: "61500" gives 61.5, which becomes 62. A null or empty result clears the
                // text.
                if (fileInfo.get(position).endsWith("mp4")) {
                    String time = MediaUtil.getMediaTime(fileInfo.get(position));
                    if (time != null && !time.equals("")) {
                        holder.timeText.setText(DateUtil.secondsToMin(new BigDecimal(Float.parseFloat(time) / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()));
                    } else {
                        holder.timeText.setText("");
                    }
                } else {
                    holder.timeText.setText("");
                }
                if (fileInfo.size() != position) {
                    if (mCheckList.contains(fileInfo.get(position))) {
                        // Half-transparent black overlay with the tick shown marks a selected
                        // cell.
                        holder.itemLayout.setBackgroundColor(Color.parseColor("#7f000000"));
                        holder.selectImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemLayout.setBackgroundColor(Color.parseColor("#00000000"));
                        holder.selectImage.setVisibility(View.INVISIBLE);
                    }
                }

                final ViewHolder finalHolder = holder;
                // A new listener is attached on every getView so it captures this call's position.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCheckList.contains(fileInfo.get(position))) {
                            finalHolder.itemLayout.setBackgroundColor(Color.parseColor("#00000000"));
                            finalHolder.selectImage.setVisibility(View.INVISIBLE);
                            mCheckList.remove(fileInfo.get(position));
                            EventBus.getDefault().post(new MediaEvent(2, fileInfo.get(position)));
                        } else {
                            finalHolder.itemLayout.setBackgroundColor(Color.parseColor("#7f000000"));
                            finalHolder.selectImage.setVisibility(View.VISIBLE);
                            mCheckList.add(fileInfo.get(position));
                            EventBus.getDefault().post(new MediaEvent(3, fileInfo.get(position)));
                        }
                    }
                });
                File f = new File(fileInfo.get(position));
                Glide.with(mContext)
                        .load(f)
                        .into(holder.gridImage);
            }
        } catch (Exception e) {
            Log.i("GifHeaderParser", "getView: " + e.toString());
        }

        return convertView;
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged; the caller must
     * refresh the grid.
     */
    public void setData(ArrayList<String> mData) {
        this.fileInfo = mData;
    }

    public void setCheckedData(ArrayList<String> mData) {
        // Keeps the caller's list rather than a copy, so later selection taps change that list
        // too.
        this.mCheckList = mData;
    }

    @Override
    public long getHeaderId(int position) {
        // Cells whose names give the same eight-digit prefix share one header.
        return getTimeId(fileInfo.get(position));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.item_time_header, null);
            holder.tvTimeHeader = (TextView) convertView.findViewById(R.id.tv_time_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String time = "";
        try {
            String[] aa = fileInfo.get(position).split("/");
            // Takes the first eight characters of the last path segment; names shorter than that
            // throw and leave time empty.
            time = aa[aa.length - 1].substring(0, 8);
            Log.v("GifHeaderParser", "filename -- " + aa + "  --- date --- " + time);
        } catch (Exception e) {
            Log.e("imageAdapter", e.getMessage());
        }
        String timeTrans ;
        try {
            // Splits the eight characters as 4+2+2 into year, month and day for the date pattern.
            timeTrans = String.format(mContext.getString(R.string.date), time.substring(0, 4), time.substring(4, 6), time.substring(6, 8));
            // Swaps in the today string when the formatted text equals today in the yyyy年MM月dd日
            // pattern.
            if (timeTrans.equals(strToDateLong())) {
                timeTrans = mContext.getString(R.string.today);
            }
        } catch (Exception e) {
            // An empty or short time string throws here and gives a blank header.
            timeTrans = "";
        }
        holder.tvTimeHeader.setText(timeTrans);
        Log.i("TimeId", String.valueOf("position:" + position + "  time:" + timeTrans));
        return convertView;
    }

    /**
     * Parses the name prefix as an int; "12345678x.jpg" gives 12345678. Any failure returns 0, so
     * all such files share one group.
     */
    public long getTimeId(String data) {
        int time;
        try {
            String[] aa = data.split("/");
            time = Integer.parseInt(aa[aa.length - 1].substring(0, 8));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return time;
    }

    /**
     * Formats the current date with the same pattern that getHeaderView compares against.
     */
    public String strToDateLong() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String strDate = dateFormat.format(now);
        return strDate;
    }

    class ViewHolder {
        ImageView gridImage;
        RelativeLayout itemLayout;
        ImageView selectImage;
        TextView timeText;
    }

    class HeaderViewHolder {
        public TextView tvTimeHeader;
    }
}
