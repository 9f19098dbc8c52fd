/*
 * Shows the gimbal settings menu as a square, optionally rotated dialog with four action buttons
 * and a close icon. A static reference keeps getGimbalDialog from opening a second copy while one
 * is still added, and onDestroy clears it. Opening the dialog posts a SettingGimbalEvent carrying
 * the content view. Each action button posts a SettingGimbalEvent with its own code, and every
 * click, including the close icon, then dismisses the dialog.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalSettingFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Last instance shown; getGimbalDialog checks isAdded on it and onDestroy clears it only when
     * it still points to this instance.
     */
    private static GimbalSettingFragment fragment;
    private Button bt_auto_adjust;
    private Button bt_manual_adjust;
    private Button bt_calibration;
    private Button bt_remote;


    private View view;


    /**
     * Does nothing while the previous dialog is still added. The back-stack entry lets the back
     * key pop it, and show commits the transaction.
     */
    public static void getGimbalDialog(int angle,FragmentManager manager) {
        if (fragment != null && fragment.isAdded()) return;
        fragment = new GimbalSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle", angle);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(null);
        fragment.show(transaction, "");
    }

    /**
     * The close icon is wired separately in onCreateDialog; this only wires the four action
     * buttons.
     */
    private void initView(View view) {
        bt_auto_adjust = (Button) view.findViewById(R.id.bt_auto_adjust);
        bt_manual_adjust = (Button) view.findViewById(R.id.bt_manual_adjust);
        bt_calibration = (Button) view.findViewById(R.id.bt_calibration);
        bt_remote = (Button) view.findViewById(R.id.bt_remote);

        bt_auto_adjust.setOnClickListener(this);
        bt_manual_adjust.setOnClickListener(this);
        bt_calibration.setOnClickListener(this);
        bt_remote.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) fragment = null;
    }

    @Override
    public void onClick(View v) {
        // Action buttons post event codes 2 to 5 (code 1 is used when the dialog opens). The close
        // icon matches no case and only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.bt_auto_adjust :
                EventBus.getDefault().post(new SettingGimbalEvent(2));
                break;
            case R.id.bt_manual_adjust :
                EventBus.getDefault().post(new SettingGimbalEvent(3));
                break;
            case R.id.bt_calibration :
                EventBus.getDefault().post(new SettingGimbalEvent(4));
                break;
            case R.id.bt_remote :
                EventBus.getDefault().post(new SettingGimbalEvent(5));
                break;
        }
        getDialog().dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int angle = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.LoadDialogStyle);

        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_gimbal,null);
        initView(view);
        // Rotation is applied to the content view before the view is posted to subscribers.
        if (angle != 0) view.setRotation(angle);
        EventBus.getDefault().post(new SettingGimbalEvent(1,view));

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both sizes use screen width minus 56 dp, so the window is square; they are written after
        // show so the live window picks them up.
        params.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        params.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(params);

        return dialog;
    }
}
