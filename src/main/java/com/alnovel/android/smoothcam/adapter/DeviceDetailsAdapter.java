/*
 * Lists each device part with its installed firmware version. When a newer version is known, the
 * row also shows that version and an upgrade label. Versions arrive as packed ints, and formatVer
 * shows them as four dotted numbers. Rows reuse views through a ViewHolder kept in the view tag.
 * Tapping a label hands the part's id and label to the hosting UpgradeActivity's doUpgrade.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.UpgradeActivity;
import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.config.CameraConstants;

import java.math.BigInteger;
import java.util.List;

public class DeviceDetailsAdapter extends BaseAdapter {

    List<DeviceInfo> devices ;
    Context context;
    UpgradeActivity activity;

    private class ViewHolder {
        TextView verValue, newValue,title,newPrefix;
    }

    /**
     * The context must be an UpgradeActivity, or the cast here fails.
     */
    public DeviceDetailsAdapter(Context context,List<DeviceInfo> devices) {
        this.devices = devices;
        this.context = context;
        activity = (UpgradeActivity)context;
    }

    /**
     * Prints the int as eight hex digits and reads each pair as one decimal part, high byte first:
     * 0x01020A03 gives 01020a03, then 1.2.10.3. A negative int prints in two's complement, so -1
     * gives 255.255.255.255.
     */
    private String formatVer(int ver) {
        String verStr = "";
        String formatVer = String.format("%08x",ver);

        verStr = String.format("%s.%s.%s.%s",
                String.valueOf(new BigInteger(formatVer.substring(0,2),16)),
                String.valueOf(new BigInteger(formatVer.substring(2,4),16)),
                String.valueOf(new BigInteger(formatVer.substring(4,6),16)),
                String.valueOf(new BigInteger(formatVer.substring(6),16)));

        return verStr;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A view is inflated only when no recycled one is passed in, and the holder in its tag
        // spares later findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_detail_item,null);
            viewHolder.verValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView_imu_title);
            viewHolder.newValue = (TextView) convertView.findViewById(R.id.textView_new_value);
            viewHolder.newPrefix = (TextView) convertView.findViewById(R.id.tv_new_prefix);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int deviceSoftwareVer = devices.get(position).getDeviceSoftVersion();
        // A zero version is shown as the text 0 rather than 0.0.0.0.
        if (deviceSoftwareVer != 0) {
            String ver = formatVer(deviceSoftwareVer);
            viewHolder.verValue.setText(ver);
        } else {
            viewHolder.verValue.setText("0");
        }

        // Both new-version views stay hidden unless a nonzero new version exists. Setting
        // visibility on every bind stops a recycled row from showing another part's version.
        int weatherCanUpgrade = View.INVISIBLE;
        int deviceNewVer = devices.get(position).getDeviceNewVersion();
        if (deviceNewVer != 0) {
            String ver = formatVer(deviceNewVer);
            viewHolder.newValue.setText(ver);
            weatherCanUpgrade = View.VISIBLE;
        }
        viewHolder.newValue.setVisibility(weatherCanUpgrade);
        viewHolder.newPrefix.setVisibility(weatherCanUpgrade);
        viewHolder.title.setText(devices.get(position).getDeviceName());
        // A part with a newer version shows its upgrade label, which upgrades that part alone.
        final TextView state = (TextView) convertView.findViewById(R.id.textView_imu_state);
        // The part id is derived from the row index alone.
        final int id = CameraConstants.getIdByIndex(position);
        state.setVisibility(devices.get(position).getUpdate() ? View.VISIBLE : View.GONE);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the label blocks repeat taps, but the next bind makes it clickable
                // again, since setOnClickListener does that.
                state.setClickable(false);
                activity.doUpgrade(id, state);
            }
        });
        return convertView;
    }

    /**
     * Replaces the list and redraws; the new list is held as is.
     */
    public void setList(List<DeviceInfo> devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }
}
