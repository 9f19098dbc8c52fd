/*
 * Keeps typed references to the views of the activity_camera layout and sends clicks on seventeen
 * of them to a CameraActivity. The constructor fills every public field from the 78-slot array
 * that mapBindings builds. Slots 0–17 come from layout tags and slots 18–77 from the id table. Two
 * bits in mDirtyFlags drive rebinding: 0x2 is raised at construction through invalidateAll and 0x1
 * is raised by setCameraActivity. The next executeBindings pass reads and clears both bits under
 * the object lock, then assigns one shared OnClickListenerImpl to the clickable views. Instances
 * come from the static bind and inflate methods.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.seu.magicfilter.widget.MagicCameraView;

/**
 * Every view field is final and is assigned once in the constructor. After that only the activity
 * reference, the cached listener and the dirty flags change.
 */
public class ActivityCameraBinding extends ViewDataBinding {
    /**
     * Passed as null to mapBindings, so no included-layout bindings are resolved for this screen.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id that needs no binding expression to a fixed slot in the bindings array.
     * The slots run from 18 to 77, just after the tag-located slots 0–17. This table and the array
     * size of 78 passed to mapBindings have to change together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // For example, R.id.rl_container lands in slot 18, and the constructor reads it back as
        // bindings[18] to fill rlContainer.
        sViewsWithIds.put(R.id.rl_container, 18);
        sViewsWithIds.put(R.id.container, 19);
        sViewsWithIds.put(R.id.glsurfaceview_camera, 20);
        sViewsWithIds.put(R.id.textureview_camera, 21);
        sViewsWithIds.put(R.id.camera2_container, 22);
        sViewsWithIds.put(R.id.rl_camera_handle, 23);
        sViewsWithIds.put(R.id.rl_mode_setting, 24);
        sViewsWithIds.put(R.id.rv_mode, 25);
        sViewsWithIds.put(R.id.rv_mode_item, 26);
        sViewsWithIds.put(R.id.ll_control, 27);
        sViewsWithIds.put(R.id.rl_camera_mode, 28);
        sViewsWithIds.put(R.id.iv_mode_camera, 29);
        sViewsWithIds.put(R.id.iv_mode_video, 30);
        sViewsWithIds.put(R.id.sw_camera_mode, 31);
        sViewsWithIds.put(R.id.iv_picture_mode, 32);
        sViewsWithIds.put(R.id.iv_camera_mode_tip, 33);
        sViewsWithIds.put(R.id.iv_take_picture, 34);
        sViewsWithIds.put(R.id.iv_camera_switch, 35);
        sViewsWithIds.put(R.id.iv_album_preview, 36);
        sViewsWithIds.put(R.id.rl_track, 37);
        sViewsWithIds.put(R.id.iv_track_bg, 38);
        sViewsWithIds.put(R.id.iv_track_select_banyuan, 39);
        sViewsWithIds.put(R.id.iv_track_select_bg, 40);
        sViewsWithIds.put(R.id.rl_shot, 41);
        sViewsWithIds.put(R.id.tv_reso, 42);
        sViewsWithIds.put(R.id.tv_shot_time, 43);
        sViewsWithIds.put(R.id.tv_mem_available, 44);
        sViewsWithIds.put(R.id.tv_count_down, 45);
        sViewsWithIds.put(R.id.ll_setting, 46);
        sViewsWithIds.put(R.id.iv_return_home, 47);
        sViewsWithIds.put(R.id.iv_camera_setting, 48);
        sViewsWithIds.put(R.id.iv_gimbal_setting, 49);
        sViewsWithIds.put(R.id.iv_setting, 50);
        sViewsWithIds.put(R.id.rl_device_setting, 51);
        sViewsWithIds.put(R.id.rl_setting_title, 52);
        sViewsWithIds.put(R.id.rl_back, 53);
        sViewsWithIds.put(R.id.iv_back, 54);
        sViewsWithIds.put(R.id.tv_setting_title, 55);
        sViewsWithIds.put(R.id.rl_setting, 56);
        sViewsWithIds.put(R.id.rv_camera, 57);
        sViewsWithIds.put(R.id.rv_camera_item, 58);
        sViewsWithIds.put(R.id.rv_gimbal, 59);
        sViewsWithIds.put(R.id.rv_gimbal_item, 60);
        sViewsWithIds.put(R.id.rl_gimbal_status, 61);
        sViewsWithIds.put(R.id.rl_phone_status, 62);
        sViewsWithIds.put(R.id.status_bar, 63);
        sViewsWithIds.put(R.id.iv_flash, 64);
        sViewsWithIds.put(R.id.iv_battery_phone, 65);
        sViewsWithIds.put(R.id.battery_status, 66);
        sViewsWithIds.put(R.id.iv_flash2, 67);
        sViewsWithIds.put(R.id.iv_battery2, 68);
        sViewsWithIds.put(R.id.tv_warning, 69);
        sViewsWithIds.put(R.id.rl_seekbar, 70);
        sViewsWithIds.put(R.id.iv_reduce, 71);
        sViewsWithIds.put(R.id.iv_add, 72);
        sViewsWithIds.put(R.id.sb_zoom, 73);
        sViewsWithIds.put(R.id.rl_record, 74);
        sViewsWithIds.put(R.id.iv_shutter, 75);
        sViewsWithIds.put(R.id.tv_toast, 76);
        sViewsWithIds.put(R.id.manual_relativelayout, 77);
    }

    // views
    @NonNull
    public final LinearLayout batteryStatus;
    @NonNull
    public final Button btRecord;
    @NonNull
    public final Button btStart;
    @NonNull
    public final FrameLayout camera2Container;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final MagicCameraView glsurfaceviewCamera;
    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final ImageView ivAlbumPreview;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivBattery;
    @NonNull
    public final ImageView ivBattery2;
    @NonNull
    public final ImageView ivBatteryPhone;
    @NonNull
    public final ImageView ivCameraModeTip;
    @NonNull
    public final ImageView ivCameraSetting;
    @NonNull
    public final ImageView ivCameraSwitch;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivFace;
    @NonNull
    public final ImageView ivFaceClose;
    @NonNull
    public final ImageView ivFlash;
    @NonNull
    public final ImageView ivFlash2;
    @NonNull
    public final ImageView ivGimbalSetting;
    @NonNull
    public final ImageView ivModeCamera;
    @NonNull
    public final ImageView ivModeVideo;
    @NonNull
    public final ImageView ivObject;
    @NonNull
    public final ImageView ivObjectClose;
    @NonNull
    public final ImageView ivPictureMode;
    @NonNull
    public final ImageView ivReduce;
    @NonNull
    public final ImageView ivReturnHome;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ImageView ivShutter;
    @NonNull
    public final ImageView ivTakePicture;
    @NonNull
    public final ImageView ivTrack;
    @NonNull
    public final ImageView ivTrackBg;
    @NonNull
    public final ImageView ivTrackSelectBanyuan;
    @NonNull
    public final ImageView ivTrackSelectBg;
    @NonNull
    public final RelativeLayout llAllSetting;
    @NonNull
    public final RelativeLayout llCameraSetting;
    @NonNull
    public final LinearLayout llControl;
    @NonNull
    public final RelativeLayout llGimbalSetting;
    @NonNull
    public final RelativeLayout llReturnHome;
    @NonNull
    public final LinearLayout llSetting;
    @NonNull
    public final AbsoluteLayout manualRelativelayout;
    @NonNull
    public final RelativeLayout rlAlbumPreview;
    @NonNull
    public final RelativeLayout rlBack;
    @NonNull
    public final RelativeLayout rlCameraHandle;
    @NonNull
    public final RelativeLayout rlCameraMode;
    @NonNull
    public final RelativeLayout rlCameraSwitch;
    @NonNull
    public final RelativeLayout rlContainer;
    @NonNull
    public final RelativeLayout rlDeviceSetting;
    @NonNull
    public final RelativeLayout rlGimbalStatus;
    @NonNull
    public final RelativeLayout rlModeSetting;
    @NonNull
    public final RelativeLayout rlPhoneStatus;
    @NonNull
    public final RelativeLayout rlPictureMode;
    @NonNull
    public final RelativeLayout rlRecord;
    @NonNull
    public final RelativeLayout rlSeekbar;
    @NonNull
    public final RelativeLayout rlSetting;
    @NonNull
    public final RelativeLayout rlSettingTitle;
    @NonNull
    public final RelativeLayout rlShot;
    @NonNull
    public final RelativeLayout rlTakePicture;
    @NonNull
    public final RelativeLayout rlTrack;
    @NonNull
    public final RecyclerView rvCamera;
    @NonNull
    public final RecyclerView rvCameraItem;
    @NonNull
    public final RecyclerView rvGimbal;
    @NonNull
    public final RecyclerView rvGimbalItem;
    @NonNull
    public final RecyclerView rvMode;
    @NonNull
    public final RecyclerView rvModeItem;
    @NonNull
    public final RangeSeekBar sbZoom;
    @NonNull
    public final LinearLayout statusBar;
    @NonNull
    public final SwitchCompat swCameraMode;
    @NonNull
    public final TextureView textureviewCamera;
    @NonNull
    public final TextView tvCountDown;
    @NonNull
    public final TextView tvMemAvailable;
    @NonNull
    public final TextView tvReso;
    @NonNull
    public final TextView tvSettingTitle;
    @NonNull
    public final TextView tvShotTime;
    @NonNull
    public final TextView tvToast;
    @NonNull
    public final TextView tvWarning;
    /**
     * The root LinearLayout from slot 0 is held privately, and the constructor clears its tag just
     * as it does for the other tag-located views.
     */
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private CameraActivity mCameraActivity;
    // listeners
    private OnClickListenerImpl mCameraActivityOnClickAndroidViewViewOnClickListener;
    // Invalidate flag
    private long mDirtyFlags = -1L;

    /**
     * Passes 0 to the base class as the number of observed local fields, which matches
     * onFieldChange tracking none. Each cast must match the view type the layout declares at that
     * slot, or construction stops with a ClassCastException.
     */
    public ActivityCameraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Builds a 78-element array in which slot 0 is the root, slots 1–17 are the views located
        // by their layout tags, and slots 18–77 are filled through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 78, sIncludes, sViewsWithIds);
        this.batteryStatus = (LinearLayout) bindings[66];
        this.btRecord = (Button) bindings[16];
        // Tags are cleared on slots 0–17 once the views are mapped. These are the root plus
        // exactly the views that get click listeners in executeBindings().
        this.btRecord.setTag(null);
        this.btStart = (Button) bindings[17];
        this.btStart.setTag(null);
        this.camera2Container = (FrameLayout) bindings[22];
        this.container = (FrameLayout) bindings[19];
        this.glsurfaceviewCamera = (MagicCameraView) bindings[20];
        this.ivAdd = (ImageView) bindings[72];
        this.ivAlbumPreview = (ImageView) bindings[36];
        this.ivBack = (ImageView) bindings[54];
        this.ivBattery = (ImageView) bindings[15];
        this.ivBattery.setTag(null);
        this.ivBattery2 = (ImageView) bindings[68];
        this.ivBatteryPhone = (ImageView) bindings[65];
        this.ivCameraModeTip = (ImageView) bindings[33];
        this.ivCameraSetting = (ImageView) bindings[48];
        this.ivCameraSwitch = (ImageView) bindings[35];
        this.ivClose = (ImageView) bindings[6];
        this.ivClose.setTag(null);
        this.ivFace = (ImageView) bindings[9];
        this.ivFace.setTag(null);
        this.ivFaceClose = (ImageView) bindings[7];
        this.ivFaceClose.setTag(null);
        this.ivFlash = (ImageView) bindings[64];
        this.ivFlash2 = (ImageView) bindings[67];
        this.ivGimbalSetting = (ImageView) bindings[49];
        this.ivModeCamera = (ImageView) bindings[29];
        this.ivModeVideo = (ImageView) bindings[30];
        this.ivObject = (ImageView) bindings[10];
        this.ivObject.setTag(null);
        this.ivObjectClose = (ImageView) bindings[8];
        this.ivObjectClose.setTag(null);
        this.ivPictureMode = (ImageView) bindings[32];
        this.ivReduce = (ImageView) bindings[71];
        this.ivReturnHome = (ImageView) bindings[47];
        this.ivSetting = (ImageView) bindings[50];
        this.ivShutter = (ImageView) bindings[75];
        this.ivTakePicture = (ImageView) bindings[34];
        this.ivTrack = (ImageView) bindings[5];
        this.ivTrack.setTag(null);
        this.ivTrackBg = (ImageView) bindings[38];
        this.ivTrackSelectBanyuan = (ImageView) bindings[39];
        this.ivTrackSelectBg = (ImageView) bindings[40];
        this.llAllSetting = (RelativeLayout) bindings[14];
        this.llAllSetting.setTag(null);
        this.llCameraSetting = (RelativeLayout) bindings[12];
        this.llCameraSetting.setTag(null);
        this.llControl = (LinearLayout) bindings[27];
        this.llGimbalSetting = (RelativeLayout) bindings[13];
        this.llGimbalSetting.setTag(null);
        this.llReturnHome = (RelativeLayout) bindings[11];
        this.llReturnHome.setTag(null);
        this.llSetting = (LinearLayout) bindings[46];
        this.manualRelativelayout = (AbsoluteLayout) bindings[77];
        // The root is read from slot 0. Because its tag is cleared here, a later bind call on the
        // same root view no longer passes the tag check.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlAlbumPreview = (RelativeLayout) bindings[4];
        this.rlAlbumPreview.setTag(null);
        this.rlBack = (RelativeLayout) bindings[53];
        this.rlCameraHandle = (RelativeLayout) bindings[23];
        this.rlCameraMode = (RelativeLayout) bindings[28];
        this.rlCameraSwitch = (RelativeLayout) bindings[3];
        this.rlCameraSwitch.setTag(null);
        this.rlContainer = (RelativeLayout) bindings[18];
        this.rlDeviceSetting = (RelativeLayout) bindings[51];
        this.rlGimbalStatus = (RelativeLayout) bindings[61];
        this.rlModeSetting = (RelativeLayout) bindings[24];
        this.rlPhoneStatus = (RelativeLayout) bindings[62];
        this.rlPictureMode = (RelativeLayout) bindings[1];
        this.rlPictureMode.setTag(null);
        this.rlRecord = (RelativeLayout) bindings[74];
        this.rlSeekbar = (RelativeLayout) bindings[70];
        this.rlSetting = (RelativeLayout) bindings[56];
        this.rlSettingTitle = (RelativeLayout) bindings[52];
        this.rlShot = (RelativeLayout) bindings[41];
        this.rlTakePicture = (RelativeLayout) bindings[2];
        this.rlTakePicture.setTag(null);
        this.rlTrack = (RelativeLayout) bindings[37];
        this.rvCamera = (RecyclerView) bindings[57];
        this.rvCameraItem = (RecyclerView) bindings[58];
        this.rvGimbal = (RecyclerView) bindings[59];
        this.rvGimbalItem = (RecyclerView) bindings[60];
        this.rvMode = (RecyclerView) bindings[25];
        this.rvModeItem = (RecyclerView) bindings[26];
        this.sbZoom = (RangeSeekBar) bindings[73];
        this.statusBar = (LinearLayout) bindings[63];
        this.swCameraMode = (SwitchCompat) bindings[31];
        this.textureviewCamera = (TextureView) bindings[21];
        this.tvCountDown = (TextView) bindings[45];
        this.tvMemAvailable = (TextView) bindings[44];
        this.tvReso = (TextView) bindings[42];
        this.tvSettingTitle = (TextView) bindings[55];
        this.tvShotTime = (TextView) bindings[43];
        this.tvToast = (TextView) bindings[76];
        this.tvWarning = (TextView) bindings[69];
        // Stores this binding on the root view so the data binding library can later find it from
        // that view.
        setRootTag(root);
        // Raises dirty bit 0x2 and requests a rebind, so the listener pass runs even if
        // setCameraActivity is never called. With no activity set, that pass leaves the seventeen
        // clickable views without a listener.
        invalidateAll();
    }

    /**
     * Binds an already inflated view using the default component held by DataBindingUtil.
     */
    @NonNull
    public static ActivityCameraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCameraBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view that does not carry the activity_camera tag. A view from another
        // layout, or a root whose tag this class already cleared, throws here, and the message
        // shows the tag that was found.
        if (!"layout/activity_camera_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCameraBinding(bindingComponent, view);
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then sends the new root through bind for
        // the tag check and field mapping.
        return bind(layoutInflater.inflate(R.layout.activity_camera, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the given parent and selects the binding class registered
        // for this layout, so the returned binding is cast to this type.
        return (ActivityCameraBinding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_camera, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks this binding dirty
        // through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A setCameraActivity call that
        // arrives during the pass raises a new bit and leads to another pass, so the change is not
        // lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The activity is read once into a local, so both blocks below work with the same value
        // even if the field is replaced meanwhile.
        CameraActivity cameraActivity = this.mCameraActivity;
        OnClickListenerImpl cameraActivityOnClickAndroidViewViewOnClickListener = null;

        // The mask covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 = 0x2.
        // After setCameraActivity they include 0x1, and 0x1 & 0x3 = 0x1. Either way the result is
        // nonzero, so the listener is rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null activity skips this block and leaves the local listener null. Otherwise the
            // single OnClickListenerImpl is created on first use and re-pointed with setValue on
            // later passes. Views bound earlier therefore follow the new activity as soon as
            // setValue runs.
            if (cameraActivity != null) {
                // read cameraActivity::onClick
                cameraActivityOnClickAndroidViewViewOnClickListener = ((mCameraActivityOnClickAndroidViewViewOnClickListener == null) ? (mCameraActivityOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCameraActivityOnClickAndroidViewViewOnClickListener).setValue(cameraActivity);
            }
        }
        // Uses the same mask, so the listener prepared above is applied in the same pass. When the
        // listener is null, setOnClickListener(null) leaves each of the 17 views with no click
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btRecord.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.btStart.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivBattery.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivFace.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivFaceClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivObject.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivObjectClose.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.ivTrack.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llAllSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llCameraSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llGimbalSetting.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.llReturnHome.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlAlbumPreview.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlCameraSwitch.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlPictureMode.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
            this.rlTakePicture.setOnClickListener(cameraActivityOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is stored. It is enough for executeBindings() to reassign every listener, because executeBindings()
            // tests the combined mask 0x3.
            mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule an executeBindings pass instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true while any dirty bit is set, including the 0x2 bit raised at construction,
        // until executeBindings() clears the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 selects the activity variable. Any other id returns false, which tells the caller
        // the variable is not part of this layout. A value of the wrong type with id 1 fails the
        // cast with a ClassCastException.
        if (1 == variableId) {
            setCameraActivity((CameraActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Nullable
    public CameraActivity getCameraActivity() {
        // Returns the last value passed to setCameraActivity, which can be null.
        return mCameraActivity;
    }

    /**
     * The activity is stored before bit 0x1 is raised, so the pass that the bit triggers reads the
     * new value. notifyPropertyChanged(1) reports the change of variable 1 to listeners registered
     * on this binding, and requestRebind schedules that pass.
     */
    public void setCameraActivity(@Nullable CameraActivity CameraActivity) {
        this.mCameraActivity = CameraActivity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * This is the activity that receives the clicks. setValue replaces it in place, so every
         * view holding this instance switches to the new activity together.
         */
        private CameraActivity value;

        /**
         * Returning null for a null activity means the caller hands the views no listener instead
         * of this instance.
         */
        public OnClickListenerImpl setValue(CameraActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Clicks on all 17 bound views land in CameraActivity.onClick with the tapped view, so
            // that method has to tell them apart by the view. executeBindings() hands this instance out only
            // after setValue received a non-null activity.
            this.value.onClick(arg0);
        }
    }
}
