/*
 * Drives a RecyclerView of camera setting rows. Each row is bound to a MyItem through data
 * binding. Taps and switch toggles become preference writes, camera engine calls, gimbal commands
 * and EventBus events for other screens to react to. On a click, a row's type and selectType
 * choose the action; its selectPosition chooses what the switch does. Selection highlighting lives
 * in the MyItem list itself, and setSelect moves it after most choices. Gimbal commands go through
 * setGimbalParam, which checks the connection and reports failures as SettingGimbalEvent codes.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.databinding.ItemSettingBinding;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraHolder> {

    /**
     * The caller's list is held as is, and setSelect changes the selected flags of its items
     * directly.
     */
    private List<MyItem> myItems;
    private Context mContext;
    /**
     * Default shared preferences of the app, used for the keys below and for the video size keys
     * written in saveSize.
     */
    private SharedPreferences preference;

    private final String KEY_PREF_SCENE_MODE = "scene_mode";

    private final String KEY_PREF_FACE_BEAUTY = "face_beauty";
    /**
     * Under this key the row index itself is saved, not a label.
     */
    private final String KEY_PREF_GRIDDING_STATUS = "gridding_status";
    private final String KEY_PREF_FACE_BEAUTY_LEVEL = "face_beauty_level";

    public CameraAdapter(Context context, List<MyItem> myItems) {
        this.mContext = context;
        this.myItems = myItems;
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public void onBindViewHolder(CameraHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public CameraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CameraHolder(LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false));
    }

    public class CameraHolder extends RecyclerView.ViewHolder {
        private ItemSettingBinding binding;
        private View itemView;
        private SwitchCompat mswitch;

        public CameraHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.itemView = itemView;
            mswitch = (SwitchCompat) itemView.findViewById(R.id.sw_setting);

        }

        /**
         * Runs on every bind, so both listeners are replaced each time and capture the row's
         * current position.
         */
        public void bind(final int position) {
            binding.setItem(myItems.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 rows open a sub-setting, passing the row's mode along with its
                    // position in a SettingEvent.
                    if (myItems.get(position).getType() == 1) {
                        int type = myItems.get(position).getMode();
                        EventBus.getDefault().post(new SettingEvent(position, type));
                    } else if (myItems.get(position).getType() == 2) {
                        Log.i("", "onClick: " + myItems.get(position).getSelectType());
                        if (myItems.get(position).getSelectType() == 1) {
                            // The beauty event goes out first; if face beauty is off, the method
                            // returns so the highlight does not move.
                            EventBus.getDefault().post(new BeautyEvent(2, position));
                            String value = preference.getString(KEY_PREF_FACE_BEAUTY, "off");
                            if (value.equals("off")) {
                                return;
                            }
                        } else if (myItems.get(position).getSelectType() == 2) {
                            CameraManager.loadWhiteBalance(myItems.get(position).getValue());
                            EventBus.getDefault().post(new SelectEvent(2, position));
                        } else if (myItems.get(position).getSelectType() == 3) {
                            preference.edit().putInt(KEY_PREF_GRIDDING_STATUS, position).apply();
                            EventBus.getDefault().post(new SelectEvent(3, position));
                        } else if (myItems.get(position).getSelectType() == 4) {
                            switch (position) {
                                // Row 0 sends 77 for param types 2, 3 and 6 in turn, each only if
                                // the previous one was acknowledged, and type 7 follows only when
                                // all three succeed. A failed step ends the chain, yet the
                                // SelectEvent below is still posted.
                                case 0:
                                    if (DeviceManageService.isConnected()) {
                                        boolean flag = false;
                                        if (setGimbalParam(77, 2)) {
                                            if (setGimbalParam(77, 3)) {
                                                if (setGimbalParam(77, 6)) {
                                                    flag = true;
                                                } else
                                                    flag = false;
                                            } else
                                                flag = false;
                                        }
                                        if (flag)
                                            setGimbalParam(77, 7);
                                    } else {
                                        // Without a connection, code 6 is posted and the method
                                        // leaves without moving the selection.
                                        EventBus.getDefault().post(new SettingGimbalEvent(6));
                                        return;
                                    }
                                    break;
                                case 1:
                                    if (DeviceManageService.isConnected()) {
                                        boolean flag = false;
                                        // Row 1 runs the same chain with -1, which goes out as the
                                        // byte 0xFF.
                                        if (setGimbalParam(-1, 2)) {
                                            if (setGimbalParam(-1, 3)) {
                                                if (setGimbalParam(-1, 6)) {
                                                    flag = true;
                                                } else
                                                    flag = false;
                                            } else
                                                flag = false;
                                        }
                                        if (flag)
                                            setGimbalParam(-1, 7);
                                    } else {
                                        EventBus.getDefault().post(new SettingGimbalEvent(6));
                                        return;
                                    }
                                    default:
                            }
                            EventBus.getDefault().post(new SelectEvent(4, position));
                        } else if (myItems.get(position).getSelectType() == 5) {
                            // Rows map in reverse: position p sends 3 - p, so row 0 sends 3 and
                            // row 3 sends 0.
                            int value = 3 - position;
                            // Before 0 is sent, a 1 goes out with the same param type, and its
                            // result is not checked.
                            if(value == 0){
                                setGimbalParam(1, 1);
                            }
                            // Only an acknowledged send posts the SelectEvent and moves the
                            // highlight; otherwise the method returns.
                            if (setGimbalParam(value, 1)) {
                                EventBus.getDefault().post(new SelectEvent(5, position));
                            } else {
                                return;
                            }
                        } else if (myItems.get(position).getSelectType() == 6) {
                            List<Size> sizes = CameraEngine.getSupportedVidSizes();
                            Size size_ = new Size(3840, 2160);
                            // When the engine lacks 3840x2160 but forced 4K is allowed, that size
                            // goes in at index 0. This shifts every other size down one, so row 0
                            // maps to 4K.
                            if (!CameraConstants.hasSize(sizes, size_)) {
                                if (CameraActivity.supports_force_video_4k) {
                                    // 添加orign 3840x2160
                                    sizes.add(0, size_);
                                }
                            }
                            // The row position indexes straight into this list, so it must fall
                            // within its bounds.
                            Size SelectedSize = sizes.get(position);
                            saveSize(SelectedSize);
                        } else if (myItems.get(position).getSelectType() == 7) {
                            //先关闭再设置所选模式
                            CameraEngine.setFlash(0);
                            // The row position itself is the flash mode handed to the engine.
                            CameraEngine.setFlash(position);
                            EventBus.getDefault().post(new FlashEvent(position));
                            CTAG.showLog("position:" + position);
                        }
                        setSelect(position);
                    } else if (myItems.get(position).getSelectType() == 8) {
                        EventBus.getDefault().post(new SettingEvent(position, 3));
                    }
                }
            });
            mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Any exception here is caught and dropped, so a failure leaves the switch
                    // toggled with no further effect.
                    try {
                        // The switch action is chosen by selectPosition, not by the row position.
                        switch (myItems.get(position).getSelectPosition()) {
                            case 1:
                                Log.i("", "onCheckedChanged: " + b);
                                String value;
                                // hdr is stored only when the switch is on, the back camera is
                                // active and the engine supports HDR. Every other case writes
                                // auto, including switching on with the front camera.
                                if (b && !CameraEngine.isFront() && CameraEngine.supportHDR()) {
                                    value = "hdr";
                                    preference.edit().putString(KEY_PREF_SCENE_MODE, value).apply();
                                } else {
                                    value = "auto";
                                    preference.edit().putString(KEY_PREF_SCENE_MODE, value).apply();
                                }
                                CameraManager.loadHDR(value);
                                break;
                            case 2:
                                // Turning beauty on highlights row 2, and turning it off clears
                                // every highlight; both paths end by posting a second BeautyEvent.
                                if (b) {
                                    preference.edit().putString(KEY_PREF_FACE_BEAUTY, "on").apply();
                                    EventBus.getDefault().post(new BeautyEvent(1, 1));
                                    setSelect(2);
                                } else {
                                    preference.edit().putString(KEY_PREF_FACE_BEAUTY, "off").apply();
                                    EventBus.getDefault().post(new BeautyEvent(1, 0));
                                    setSelect(-1);
                                }
                                EventBus.getDefault().post(new BeautyEvent(2, 2));
                                break;
                            case 3:
                                Log.i("", "onCheckedChanged: " + b);
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Swaps in a new list and redraws every row; later clicks read from this list.
     */
    public void setMyItems(List<MyItem> myItems) {
        this.myItems = myItems;
        notifyDataSetChanged();
    }

    /**
     * Camera ID 0 counts as the back camera; any other ID counts as front.
     */
    private boolean isFront() {
        if (CameraEngine.cameraID == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes to front_video_size or back_video_size, depending on the active camera, as width x
     * height: 1920 by 1080 is stored as 1920x1080.
     */
    private void saveSize(Size size) {
        SharedPreferences.Editor editor = preference.edit();
        String key = null;
        if (isFront()) {
            key = "front_video_size";
        } else {
            key = "back_video_size";
        }
        String size_KEY = size.getWidth() + "x" + size.getHeight();
        editor.putString(key, size_KEY);
        editor.apply();
    }

    /**
     * Sends value as a single byte with paramType, with 1 as the first setUserParam argument; the
     * cast keeps only value's low 8 bits. Returns true only for a non-null ack with status 0. A
     * bad ack posts SettingGimbalEvent(7), no connection posts (6), and both return false.
     */
    private boolean setGimbalParam(int value, int paramType) {
        if (DeviceManageService.isConnected()) {
            CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam(1, paramType, new byte[]{(byte) value});
            if (userParamAck != null && userParamAck.status == 0) {
                return true;
            }
            EventBus.getDefault().post(new SettingGimbalEvent(7));
            return false;
        } else {
            EventBus.getDefault().post(new SettingGimbalEvent(6));
        }
        return false;
    }

    /**
     * Clears every selected flag, then sets the one at position, so -1 leaves nothing selected. No
     * notify call is made here.
     */
    private void setSelect(int position) {
        for (MyItem item : myItems) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        if (position >= 0) {
            myItems.get(position).setSelected(true);
        }
    }
}
