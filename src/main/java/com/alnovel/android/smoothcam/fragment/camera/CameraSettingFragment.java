/*
 * Shows the camera settings dialog, which offers flash, HDR scene mode, grid overlay, face
 * detection and a capture delay. Each option is a group of buttons held in a list in the same
 * order as the index its setter takes, and exactly one button per group gets the selected
 * background. onCreate builds the preferences handle and empty lists, onCreateDialog inflates and
 * sizes the window, and initView fills the lists and marks the current choices. Flash and HDR are
 * saved to default SharedPreferences and applied to the camera directly; grid, face and delay
 * changes go out only as SettingCameraEvent posts on EventBus.
 */
package com.alnovel.android.smoothcam.fragment.camera;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.event.SettingCameraEvent;
import com.seu.magicfilter.camera.CameraEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class CameraSettingFragment extends DialogFragment implements View.OnClickListener {

    public final static String KEY_PREF_DELAY_TIME = "delay_time";
    public final static String KEY_PREF_SCENE_MODE = "scene_mode";
    private static final String KEY_PREF_FLASH_MODE = "flash_mode";
    private static final String KEY_PREF_GRIDDING_STATUS = "gridding_status";
    private static final String KEY_PREF_FACE_DETECT = "face_detect";

    /**
     * Order must match flashBts and the index passed to CameraEngine.setFlash: 0 auto, 1 off, 2
     * on.
     */
    private static final int FLASH_OPTIONS[] ={
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on,
    };
    /**
     * Holds the instance currently shown so that getCameraDialog can refuse to open a second copy
     * while one is still added.
     */
    private static CameraSettingFragment fragment;
    private View view;
    private Button btFlashAuto;
    private Button btFlashOff;
    private List<Button> flashBts;
    /**
     * Index into FLASH_OPTIONS and flashBts; it keeps its previous value (0 on a new instance)
     * when the stored flash string matches no option.
     */
    private int mCurrentFlash;
    private Button btFlashOn;
    private Button btHdrOn;
    private List<Button> hdrBts;
    private Button btHdrOff;
    private SharedPreferences preference;
    private Button btGriddingOn;
    private List<Button> griddingBts;
    private Button btGriddingOff;
    private Button btFaceOn;
    private Button btFaceOff;
    private List<Button> faceBts;
    private Button btDelay1s;
    private List<Button> delayBts;
    private Button btDelay2s;
    private Button btDelay4s;

    /**
     * Returns without doing anything while the last shown instance is still added, so repeated
     * taps open only one dialog. The back-stack entry lets the back key pop the dialog, and show
     * commits the transaction itself.
     */
    public static void getCameraDialog(int angle,FragmentManager fm) {
        if (fragment != null && fragment.isAdded()) return;
        fragment = new CameraSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle", angle);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.addToBackStack(null);
        fragment.show(transaction, "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads every stored setting from this object.
        preference = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The lists are created here and filled in initView, so each is empty until onCreateDialog
        // has run.
        flashBts = new ArrayList<>();
        hdrBts = new ArrayList<>();
        griddingBts = new ArrayList<>();
        faceBts = new ArrayList<>();
        delayBts = new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The angle rotates the whole content view so the dialog can follow device orientation; 0
        // leaves it upright.
        int angle = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.LoadDialogStyle);

        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_camera,null);
        if (angle != 0) view.setRotation(angle);
        // Subscribers receive the inflated, already rotated view before its buttons are wired up.
        EventBus.getDefault().post(new SettingCameraEvent(1,view));
        initView(view);

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are both derived from screen width, so the window is square: a 1080 px
        // screen where 56 dp comes to 168 px gives a 912 x 912 window. The attributes are written
        // back after show so they apply to the live window.
        params.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        params.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(params);

        return dialog;
    }

    /**
     * Wires every option button to onClick and highlights the stored choice for each group; it
     * relies on preference and the button lists from onCreate.
     */
    private void initView(View view) {
        btFlashOn = (Button) view.findViewById(R.id.bt_flash_on);
        btFlashOff = (Button) view.findViewById(R.id.bt_flash_off);
        btFlashAuto = (Button) view.findViewById(R.id.bt_flash_auto);
        btFlashOn.setOnClickListener(this);
        btFlashOff.setOnClickListener(this);
        btFlashAuto.setOnClickListener(this);
        flashBts.add(btFlashAuto);
        flashBts.add(btFlashOff);
        flashBts.add(btFlashOn);
        // The default string is compared against the three option labels; if it equals none of
        // them, mCurrentFlash is left unchanged.
        String currentFlash = preference.getString(KEY_PREF_FLASH_MODE, getString(R.string.off));
        for (int i=0;i<FLASH_OPTIONS.length;i++) {
            if (getString(FLASH_OPTIONS[i]).equals(currentFlash)) {
                mCurrentFlash = i;
            }
        }
        flashBts.get(mCurrentFlash).setBackgroundResource(R.drawable.button_dialog_select);


        btHdrOn = (Button) view.findViewById(R.id.bt_hdr_on);
        btHdrOff = (Button) view.findViewById(R.id.bt_hdr_off);
        btHdrOn.setOnClickListener(this);
        btHdrOff.setOnClickListener(this);
        hdrBts.add(btHdrOn);
        hdrBts.add(btHdrOff);

        // Only the exact value "hdr" highlights HDR on; any other stored value, including the
        // "auto" default, highlights off.
        String sceneMode = preference.getString(KEY_PREF_SCENE_MODE, "auto");

        if (sceneMode.equals("hdr")) {
            btHdrOn.setBackgroundResource(R.drawable.button_dialog_select);
        }else {
            btHdrOff.setBackgroundResource(R.drawable.button_dialog_select);
        }

        btGriddingOn = (Button) view.findViewById(R.id.bt_gridding_on);
        btGriddingOff = (Button) view.findViewById(R.id.bt_gridding_off);
        btGriddingOn.setOnClickListener(this);
        btGriddingOff.setOnClickListener(this);
        griddingBts.add(btGriddingOn);
        griddingBts.add(btGriddingOff);

        // The grid flag is stored as an int, where any nonzero value counts as on.
        boolean currentGridding = preference.getInt(KEY_PREF_GRIDDING_STATUS, 0) != 0;

        if (currentGridding) {
            btGriddingOn.setBackgroundResource(R.drawable.button_dialog_select);
        }else {
            btGriddingOff.setBackgroundResource(R.drawable.button_dialog_select);
        }
        // Pushes the stored scene mode to the camera each time the dialog opens, not only when the
        // HDR buttons are pressed.
        CameraManager.setSceneMode(sceneMode);

        btFaceOn = (Button) view.findViewById(R.id.bt_face_on);
        btFaceOff = (Button) view.findViewById(R.id.bt_face_off);
        btFaceOn.setOnClickListener(this);
        btFaceOff.setOnClickListener(this);
        faceBts.add(btFaceOn);
        faceBts.add(btFaceOff);
        boolean faceDetect = preference.getBoolean(KEY_PREF_FACE_DETECT, false);
        if (faceDetect) {
            btFaceOn.setBackgroundResource(R.drawable.button_dialog_select);
        }else {
            btFaceOff.setBackgroundResource(R.drawable.button_dialog_select);
        }

        btDelay1s = (Button) view.findViewById(R.id.bt_delay_1s);
        btDelay2s = (Button) view.findViewById(R.id.bt_delay_2s);
        btDelay4s = (Button) view.findViewById(R.id.bt_delay_4s);
        btDelay1s.setOnClickListener(this);
        btDelay2s.setOnClickListener(this);
        btDelay4s.setOnClickListener(this);
        delayBts.add(btDelay1s);
        delayBts.add(btDelay2s);
        delayBts.add(btDelay4s);
        // Stored values of 0 to 2 are used as the button index directly, and larger ones are
        // divided by 3, so a stored 6 selects index 2, the 4 s button.
        int delay = preference.getInt(KEY_PREF_DELAY_TIME, 0);
        delayBts.get((delay > 2) ? (delay / 3) : delay).setBackgroundResource(R.drawable.button_dialog_select);

    }

    /**
     * Resets all three delay buttons, highlights the chosen one and posts its index (0, 1 or 2),
     * not a number of seconds. Nothing is saved here.
     */
    private void setDelay(int time) {
        for (Button bt : delayBts){
            bt.setBackgroundResource(R.drawable.button_dialog);
        }
        delayBts.get(time).setBackgroundResource(R.drawable.button_dialog_select);
        EventBus.getDefault().post(new SettingCameraEvent(2,time));
    }

    private void setFace(int index) {
        for (Button bt : faceBts){
            bt.setBackgroundResource(R.drawable.button_dialog);
        }
        faceBts.get(index).setBackgroundResource(R.drawable.button_dialog_select);
        // The event carries true when index 0, the "on" button, was chosen.
        EventBus.getDefault().post(new SettingCameraEvent(3,index == 0));
    }

    /**
     * Unlike the event-only setters, this saves the option label under the flash key, which
     * initView later matches back to an index, and hands the same index to CameraEngine.
     */
    private void setFlash(int id) {
        for (Button bt : flashBts){
            bt.setBackgroundResource(R.drawable.button_dialog);
        }
        flashBts.get(id).setBackgroundResource(R.drawable.button_dialog_select);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_PREF_FLASH_MODE, getString(FLASH_OPTIONS[id]));
        editor.apply();

        CameraEngine.setFlash(id);
    }

    private void setGridding(int index) {
        for (Button bt : griddingBts){
            bt.setBackgroundResource(R.drawable.button_dialog);
        }
        griddingBts.get(index).setBackgroundResource(R.drawable.button_dialog_select);
        // Index 0 is "on", so the event carries true for on and false for off; the setting is not
        // saved here.
        EventBus.getDefault().post(new SettingCameraEvent(4,index == 0));
    }

    private void setHDR(int index) {
        for (Button bt : hdrBts){
            bt.setBackgroundResource(R.drawable.button_dialog);
        }
        hdrBts.get(index).setBackgroundResource(R.drawable.button_dialog_select);
        // Index 0 saves and applies "hdr", and any other index saves and applies "auto".
        String scene = "auto";
        if (index == 0) {
            preference.edit().putString(KEY_PREF_SCENE_MODE,"hdr").apply();
            scene = "hdr";
        } else {
            preference.edit().putString(KEY_PREF_SCENE_MODE,"auto").apply();
        }
        CameraManager.setSceneMode(scene);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points to this instance, so a newer
        // dialog's guard is not reset.
        if (fragment == this) fragment = null;
    }

    @Override
    public void onClick(View v) {
        // Each case maps a button to the list index its setter expects. The close icon dismisses
        // the dialog without changing any setting.
        switch (v.getId()) {
            case R.id.bt_flash_auto:
                setFlash(0);
                break;
            case R.id.bt_flash_off:
                setFlash(1);
                break;
            case R.id.bt_flash_on:
                setFlash(2);
                break;
            case R.id.bt_delay_1s:
                setDelay(0);
                break;
            case R.id.bt_delay_2s:
                setDelay(1);
                break;
            case R.id.bt_delay_4s:
                setDelay(2);
                break;
            case R.id.bt_hdr_on:
                setHDR(0);
                break;
            case R.id.bt_hdr_off:
                setHDR(1);
                break;
            case R.id.bt_gridding_off:
                setGridding(1);
                break;
            case R.id.bt_gridding_on:
                setGridding(0);
                break;
            case R.id.bt_face_off:
                setFace(1);
                break;
            case R.id.bt_face_on:
                setFace(0);
                break;
            case R.id.iv_close:
                Dialog dialog = getDialog();
                dialog.dismiss();
                break;
        }
    }
}
