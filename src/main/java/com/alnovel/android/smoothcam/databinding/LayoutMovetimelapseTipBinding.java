/*
 * Drives which parts of the move time-lapse tip panel are visible from three ObservableBoolean
 * fields of a CameraActivity. setView stores the activity and marks it dirty. Each executeBindings
 * pass reads the activity's moveTimeLapseTimeSetting, moveTimeLapseSpeedSetting and
 * moveTimeLapseUIShow, registers each one under local ids 0, 1 and 2, and turns each boolean into
 * a pair of opposite visibilities. A later change to any of those booleans reaches onFieldChange,
 * sets that field's own dirty bit, and so recomputes only its pair of views. Of the thirty-three
 * views mapped in the constructor, only six are ever written here.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.CarouselPicker;

/**
 * The five low bits of mDirtyFlags are the inputs: 0x1 time setting, 0x2 speed setting, 0x4 UI
 * show, 0x8 a new activity from setView, 0x10 a full rebind.
 */
public class LayoutMovetimelapseTipBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These views have only ids in the layout, so mapBindings finds each by id and stores it
        // at the index given here; slots 0 to 6 hold the tagged bound views instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_close, 7);
        sViewsWithIds.put(R.id.rv_add_photo, 8);
        sViewsWithIds.put(R.id.time_advanced_setting, 9);
        sViewsWithIds.put(R.id.rl_time, 10);
        sViewsWithIds.put(R.id.rv_stop_time, 11);
        sViewsWithIds.put(R.id.tv_interval_unit, 12);
        sViewsWithIds.put(R.id.iv_speed_arrow, 13);
        sViewsWithIds.put(R.id.tv_time, 14);
        sViewsWithIds.put(R.id.speed_advanced_setting, 15);
        sViewsWithIds.put(R.id.rl_speed, 16);
        sViewsWithIds.put(R.id.rv_angle, 17);
        sViewsWithIds.put(R.id.tv_time_unit, 18);
        sViewsWithIds.put(R.id.ll_calibration, 19);
        sViewsWithIds.put(R.id.tv_next, 20);
        sViewsWithIds.put(R.id.tv_previous, 21);
        sViewsWithIds.put(R.id.tv_close2, 22);
        sViewsWithIds.put(R.id.rl_speed2, 23);
        sViewsWithIds.put(R.id.rv_interval, 24);
        sViewsWithIds.put(R.id.tv_interval_unit2, 25);
        sViewsWithIds.put(R.id.iv_speed_arrow2, 26);
        sViewsWithIds.put(R.id.tv_time2, 27);
        sViewsWithIds.put(R.id.tv_sustain_time, 28);
        sViewsWithIds.put(R.id.tv_time3, 29);
        sViewsWithIds.put(R.id.tv_ultimately_time, 30);
        sViewsWithIds.put(R.id.ll_calibration2, 31);
        sViewsWithIds.put(R.id.tv_confirm2, 32);
    }

    @NonNull
    public final ImageView ivSpeedArrow;
    @NonNull
    public final ImageView ivSpeedArrow2;
    @NonNull
    public final RelativeLayout llCalibration;
    @NonNull
    public final RelativeLayout llCalibration2;
    @NonNull
    public final LinearLayout llFirstSetting;
    @NonNull
    public final LinearLayout llLastSetting;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView3;
    @NonNull
    private final RelativeLayout mboundView5;
    @NonNull
    public final RelativeLayout rlSpeed;
    @NonNull
    public final RelativeLayout rlSpeed2;
    @NonNull
    public final RelativeLayout rlTime;
    @NonNull
    public final RelativeLayout rlTimepicker;
    @NonNull
    public final RelativeLayout rlTimepicker2;
    @NonNull
    public final RecyclerView rvAddPhoto;
    @NonNull
    public final CarouselPicker rvAngle;
    @NonNull
    public final RecyclerView rvInterval;
    @NonNull
    public final CarouselPicker rvStopTime;
    @NonNull
    public final TextView speedAdvancedSetting;
    @NonNull
    public final TextView timeAdvancedSetting;
    @NonNull
    public final ImageView tvClose;
    @NonNull
    public final ImageView tvClose2;
    @NonNull
    public final TextView tvConfirm2;
    @NonNull
    public final TextView tvIntervalUnit;
    @NonNull
    public final TextView tvIntervalUnit2;
    @NonNull
    public final TextView tvNext;
    @NonNull
    public final ImageView tvPrevious;
    @NonNull
    public final TextView tvSustainTime;
    @NonNull
    public final RelativeLayout tvTime;
    @NonNull
    public final RelativeLayout tvTime2;
    @NonNull
    public final RelativeLayout tvTime3;
    @NonNull
    public final TextView tvTimeUnit;
    @NonNull
    public final TextView tvUltimatelyTime;
    /**
     * -1 sets every bit until the constructor's invalidateAll() replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private CameraActivity mView;

    public LayoutMovetimelapseTipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 matches local field ids 0 to 2, routed in onFieldChange(int, Object, int).
        super(bindingComponent, root, 3);
        // map the views of the layout into the bindings array
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
        // Views found by id keep their tags; only the views found by binding tag get setTag(null)
        // below.
        this.ivSpeedArrow = (ImageView) bindings[13];
        this.ivSpeedArrow2 = (ImageView) bindings[26];
        this.llCalibration = (RelativeLayout) bindings[19];
        this.llCalibration2 = (RelativeLayout) bindings[31];
        this.llFirstSetting = (LinearLayout) bindings[1];
        this.llFirstSetting.setTag(null);
        this.llLastSetting = (LinearLayout) bindings[6];
        this.llLastSetting.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rlSpeed = (RelativeLayout) bindings[16];
        this.rlSpeed2 = (RelativeLayout) bindings[23];
        this.rlTime = (RelativeLayout) bindings[10];
        this.rlTimepicker = (RelativeLayout) bindings[2];
        this.rlTimepicker.setTag(null);
        this.rlTimepicker2 = (RelativeLayout) bindings[4];
        this.rlTimepicker2.setTag(null);
        this.rvAddPhoto = (RecyclerView) bindings[8];
        this.rvAngle = (CarouselPicker) bindings[17];
        this.rvInterval = (RecyclerView) bindings[24];
        this.rvStopTime = (CarouselPicker) bindings[11];
        this.speedAdvancedSetting = (TextView) bindings[15];
        this.timeAdvancedSetting = (TextView) bindings[9];
        this.tvClose = (ImageView) bindings[7];
        this.tvClose2 = (ImageView) bindings[22];
        this.tvConfirm2 = (TextView) bindings[32];
        this.tvIntervalUnit = (TextView) bindings[12];
        this.tvIntervalUnit2 = (TextView) bindings[25];
        this.tvNext = (TextView) bindings[20];
        this.tvPrevious = (ImageView) bindings[21];
        this.tvSustainTime = (TextView) bindings[28];
        this.tvTime = (RelativeLayout) bindings[14];
        this.tvTime2 = (RelativeLayout) bindings[27];
        this.tvTime3 = (RelativeLayout) bindings[29];
        this.tvTimeUnit = (TextView) bindings[18];
        this.tvUltimatelyTime = (TextView) bindings[30];
        // attach this binding to the root view
        setRootTag(root);
        // The first pass runs with mView null, so all three booleans read false: both
        // hidden-setting views visible, both pickers gone, first setting shown and last setting
        // gone.
        invalidateAll();
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_movetimelapse_tip carries this tag; any other view, or
        // a null tag, raises a RuntimeException.
        if (!"layout/layout_movetimelapse_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutMovetimelapseTipBinding(bindingComponent, view);
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then validates the root through
        // bind(View, DataBindingComponent).
        return bind(inflater.inflate(R.layout.layout_movetimelapse_tip, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutMovetimelapseTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LayoutMovetimelapseTipBinding) DataBindingUtil.inflate(inflater, R.layout.layout_movetimelapse_tip, root, attachToRoot, bindingComponent);
    }

    /**
     * Only fieldId 0 is handled; it sets 0x2, which the 0x1a mask tests, so only mboundView5 and
     * rlTimepicker2 are refreshed. Any other id returns false and sets nothing.
     */
    private boolean onChangeViewMoveTimeLapseSpeedSetting(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x1, which the 0x19 mask tests, so only mboundView3 and rlTimepicker are refreshed.
     */
    private boolean onChangeViewMoveTimeLapseTimeSetting(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4, which the 0x1c mask tests, so only llFirstSetting and llLastSetting change.
     */
    private boolean onChangeViewMoveTimeLapseUIShow(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the local ids passed in executeBindings(): 0 time setting, 1 speed setting, 2 UI
        // show.
        switch (localFieldId) {
            case 0:
                return onChangeViewMoveTimeLapseTimeSetting((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewMoveTimeLapseSpeedSetting((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewMoveTimeLapseUIShow((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing under one lock keeps a change that lands during this pass for the
        // next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int timeSettingHiddenVisibility = 0;
        ObservableBoolean viewMoveTimeLapseTimeSetting = null;
        boolean viewMoveTimeLapseTimeSettingGet = false;
        ObservableBoolean viewMoveTimeLapseSpeedSetting = null;
        int speedSettingHiddenVisibility = 0;
        ObservableBoolean viewMoveTimeLapseUIShow = null;
        boolean viewMoveTimeLapseUIShowGet = false;
        CameraActivity view = mView;
        boolean viewMoveTimeLapseSpeedSettingGet = false;
        int timePickerVisibility = 0;
        int speedPickerVisibility = 0;
        int firstSettingVisibility = 0;
        int lastSettingVisibility = 0;

        // 0x1f covers all five input bits; when none is set, no field is read and no view is
        // written.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x19 = 0x10 | 0x8 | 0x1, so a full rebind, a new activity or a time-setting
                // change each reread this field.
                if (((dirtyFlags & 0x19L) != 0)) {

                        // With a null activity the field stays null, the value reads false, and
                        // the time group falls back to the hidden view visible and the picker
                        // gone.
                        if (view != null) {
                            // read view.moveTimeLapseTimeSetting
                            viewMoveTimeLapseTimeSetting = view.moveTimeLapseTimeSetting;
                        }
                    // Passes the current field, possibly null, under local id 0. This id must
                    // match case 0 of onFieldChange(int, Object, int), or changes to this field set the wrong
                    // dirty bit.
                    updateRegistration(0, viewMoveTimeLapseTimeSetting);

                        // A null ObservableBoolean is treated the same as false. Example: true
                        // gives mboundView3 GONE and rlTimepicker VISIBLE; false swaps them.
                        if (viewMoveTimeLapseTimeSetting != null) {
                            // read view.moveTimeLapseTimeSetting.get()
                            viewMoveTimeLapseTimeSettingGet = viewMoveTimeLapseTimeSetting.get();
                        }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(viewMoveTimeLapseTimeSettingGet) {
                                dirtyFlags |= 0x40L;
                                    dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                    dirtyFlags |= 0x200L;
                        }
                    }

                    // read view.moveTimeLapseTimeSetting.get() ? View.GONE : View.VISIBLE
                    timeSettingHiddenVisibility = ((viewMoveTimeLapseTimeSettingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read view.moveTimeLapseTimeSetting.get() ? View.VISIBLE : View.GONE
                    timePickerVisibility = ((viewMoveTimeLapseTimeSettingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // 0x1a pairs the speed-setting bit 0x2 with the same full-rebind and new-activity
                // bits, and this group reads moveTimeLapseSpeedSetting under local id 1.
                if (((dirtyFlags & 0x1aL) != 0)) {

                        if (view != null) {
                            // read view.moveTimeLapseSpeedSetting
                            viewMoveTimeLapseSpeedSetting = view.moveTimeLapseSpeedSetting;
                        }
                    // Registering again on every pass follows whatever ObservableBoolean the
                    // activity holds now, so a field object swapped in before setView is the one
                    // that is watched afterwards.
                    updateRegistration(1, viewMoveTimeLapseSpeedSetting);

                        // Example: true gives mboundView5 GONE and rlTimepicker2 VISIBLE; false,
                        // or a null field, swaps them.
                        if (viewMoveTimeLapseSpeedSetting != null) {
                            // read view.moveTimeLapseSpeedSetting.get()
                            viewMoveTimeLapseSpeedSettingGet = viewMoveTimeLapseSpeedSetting.get();
                        }
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(viewMoveTimeLapseSpeedSettingGet) {
                                dirtyFlags |= 0x100L;
                                    dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                    dirtyFlags |= 0x8000L;
                        }
                    }

                    // read view.moveTimeLapseSpeedSetting.get() ? View.GONE : View.VISIBLE
                    speedSettingHiddenVisibility = ((viewMoveTimeLapseSpeedSettingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read view.moveTimeLapseSpeedSetting.get() ? View.VISIBLE : View.GONE
                    speedPickerVisibility = ((viewMoveTimeLapseSpeedSettingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // 0x1c groups the UI-show bit 0x4 with the full-rebind and new-activity bits; this
                // group reads moveTimeLapseUIShow.
                if (((dirtyFlags & 0x1cL) != 0)) {

                        if (view != null) {
                            // read view.moveTimeLapseUIShow
                            viewMoveTimeLapseUIShow = view.moveTimeLapseUIShow;
                        }
                    // Local id 2 must match case 2 of onFieldChange, or UI-show changes would set
                    // another group's bit.
                    updateRegistration(2, viewMoveTimeLapseUIShow);

                        // Example: true hides llFirstSetting with GONE and shows llLastSetting;
                        // false, or a null field, shows the first setting and hides the last.
                        if (viewMoveTimeLapseUIShow != null) {
                            // read view.moveTimeLapseUIShow.get()
                            viewMoveTimeLapseUIShowGet = viewMoveTimeLapseUIShow.get();
                        }
                    if((dirtyFlags & 0x1cL) != 0) {
                        if(viewMoveTimeLapseUIShowGet) {
                                dirtyFlags |= 0x1000L;
                                    dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                        }
                    }

                    // read view.moveTimeLapseUIShow.get() ? View.GONE : View.VISIBLE
                    firstSettingVisibility = ((viewMoveTimeLapseUIShowGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read view.moveTimeLapseUIShow.get() ? View.VISIBLE : View.GONE
                    lastSettingVisibility = ((viewMoveTimeLapseUIShowGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // All values are computed before any view is written, and each write is gated by its
        // group's mask, so a change to one boolean leaves the other two pairs untouched.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.llFirstSetting.setVisibility(firstSettingVisibility);
            this.llLastSetting.setVisibility(lastSettingVisibility);
        }
        // mboundView3 and rlTimepicker always receive opposite values, so exactly one of the pair
        // is visible after this write.
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView3.setVisibility(timeSettingHiddenVisibility);
            this.rlTimepicker.setVisibility(timePickerVisibility);
        }
        // The speed pair follows the same rule: mboundView5 and rlTimepicker2 are never both
        // visible or both gone.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.mboundView5.setVisibility(speedSettingHiddenVisibility);
            this.rlTimepicker2.setVisibility(speedPickerVisibility);
        }
    }

    @Nullable
    public CameraActivity getView() {
        return mView;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs 0x10, which every group mask includes, so the next pass
            // rereads all three fields and registers them again.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // view
            case 19:
                setView((CameraActivity) variable);
                return true;
        }
        return false;
    }

    /**
     * Registers nothing itself; the three fields are registered during the next executeBindings,
     * and the 0x8 bit set here makes every group run in that pass.
     */
    public void setView(@Nullable CameraActivity View) {
        this.mView = View;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Reports id 19, the same id that setVariable accepts for the activity.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
}
