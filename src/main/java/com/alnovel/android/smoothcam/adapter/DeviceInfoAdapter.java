/*
 * Shows a fixed two-row device info screen. Row 0 shows the factory code of the first DeviceInfo.
 * Row 1 titles the app version and nests a DeviceDetailsAdapter in its ExtendListView. The nested
 * adapter starts from VersionManager's device list, not the constructor's, and setList refreshes
 * only that nested adapter. Views are recycled through a ViewHolder kept in the view tag.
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
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.view.ExtendListView;

import java.math.BigInteger;
import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {

    List<DeviceInfo> devices;
    Context context;
    UpgradeActivity activity;

    /**
     * Built once in the constructor and reattached to row 1 on each bind.
     */
    DeviceDetailsAdapter detailsAdapter;

    private class ViewHolder {
        TextView verValue;
        TextView title;
        TextView ver;
        ExtendListView versionList;
    }

    /**
     * The context must be an UpgradeActivity, or the cast fails.
     */
    public DeviceInfoAdapter(Context context,List<DeviceInfo> devices) {
        this.devices = devices;
        this.context = context;
        activity = (UpgradeActivity)context;
        detailsAdapter = new DeviceDetailsAdapter(context,VersionManager.getInstance().getDevices());
    }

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
        // Always two rows whatever the size of devices, so devices needs at least two entries for
        // the reads in getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_info_item,null);
            viewHolder.verValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView_imu_title);
            viewHolder.ver = (TextView) convertView.findViewById(R.id.textView_imu_ver);
            viewHolder.versionList = (ExtendListView) convertView.findViewById(R.id.lv_version);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(position == 0) {
            String code = devices.get(position).getDeviceFactory();
            viewHolder.verValue.setText(code);
            viewHolder.verValue.setVisibility(View.VISIBLE);
            viewHolder.ver.setVisibility(View.VISIBLE);
            // Clearing the nested adapter stops a view recycled from row 1 from still showing the
            // version list.
            viewHolder.versionList.setAdapter(null);

            viewHolder.title.setText(R.string.device_heading_code);
        } else {
            viewHolder.title.setText(R.string.app_vision);
            viewHolder.verValue.setVisibility(View.GONE);
            viewHolder.ver.setVisibility(View.GONE);
            viewHolder.versionList.setAdapter(detailsAdapter);
        }

        if (devices.get(position).getUpdate()) {
            boolean canUpdate = VersionManager.getInstance().canUpdate;
        }
        return convertView;
    }

    /**
     * Only the nested list of parts changes; devices here and both rows keep their data.
     */
    public void setList(List<DeviceInfo> list) {
        detailsAdapter.setList(list);
    }
}
