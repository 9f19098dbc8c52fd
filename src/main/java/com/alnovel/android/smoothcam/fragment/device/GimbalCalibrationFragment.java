/*
 * Shows a progress dialog for gimbal calibration and follows the device's progress pushes until
 * they report an end state. The static factory builds the fragment with its rotation angle, and
 * the caller must show it. Each onResume sends a user parameter request and, if the device
 * acknowledges with status 0, registers a handler for command 22 with ProtocolService. The handler
 * moves the bar and label on the UI thread, reports state changes as CalibrationEvent posts and
 * acknowledges every frame. onDestroy unregisters the handler.
 */
package com.alnovel.android.smoothcam.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class GimbalCalibrationFragment extends DialogFragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int width;
    /**
     * Handler that is currently or was last registered; onResume and onDestroy use it to
     * unregister before replacing or tearing down.
     */
    ProtocolService.cmdHandler calibrationHandler;


    public static DialogFragment getGimbalDialog(int angle) {
        DialogFragment fragment = new GimbalCalibrationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle", angle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View contentView) {
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_calibration);
        textView = (TextView) contentView.findViewById(R.id.tv_progress);
    }

    /**
     * The label moves by integer arithmetic on the bar's current pixel width: a 540 px bar at
     * progress 50 gives 540 * 50 / 108 = 250 px.
     */
    private void setCurrentProgress(int progress) {
        progressBar.setProgress(progress);
        width = progressBar.getWidth();
        textView.setTranslationX(width * progress / 108);
        textView.setText(String.format(Locale.ENGLISH,"%d%%",progress));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int angle = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calibration, null);
        initView(view);
        if (angle != 0) view.setRotation(angle);
        // Subscribers receive the rotated content view before the dialog is created.
        EventBus.getDefault().post(new CalibrationEvent(1, view));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both sizes come from screen width, so the window is square; the attributes are applied
        // after show so they affect the live window.
        params.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        params.height = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(getActivity(), (float) (40 + 16));
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        byte[] value = {1};
        // Removes the handler from an earlier resume so that a second resume does not register two
        // handlers.
        if (calibrationHandler != null) {
            ProtocolService.getService().removeCmdHandler(calibrationHandler);
        }
        calibrationHandler = new ProtocolService.cmdHandler(22,0) {

            @Override
            public int handler(CommProtocol.cmdFrame frame) {
                final CommProtocolCmd.acaProgressPush push = new CommProtocolCmd.acaProgressPush(frame.body);
                // The frame can arrive while the fragment is detached; UI updates are skipped
                // then, but the ack below is still sent.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 1 updates progress and 0 only posts an event; 2 and 3 post
                            // different events, unregister the handler and close the dialog.
                            switch (push.status) {
                                case 1:
                                    setCurrentProgress(push.progress);
                                    break;
                                case 2:
                                    EventBus.getDefault().post(new CalibrationEvent(3));
                                    ProtocolService.getService().removeCmdHandler(calibrationHandler);
                                    getDialog().dismiss();
                                    break;
                                case 3:
                                    EventBus.getDefault().post(new CalibrationEvent(4));
                                    ProtocolService.getService().removeCmdHandler(calibrationHandler);
                                    getDialog().dismiss();
                                    break;
                                case 0:
                                    EventBus.getDefault().post(new CalibrationEvent(2));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Every pushed frame is acknowledged with an empty-bodied frame of type 1 and the
                // same command id, with sender and receiver swapped.
                CommProtocol.cmdFrame frame_ack = new CommProtocol.cmdFrame();
                frame_ack.body = null;
                frame_ack.cmd_type = 1;
                frame_ack.cmd_id = 22;
                frame_ack.id_receiver = frame.id_sender;
                frame_ack.id_sender = frame.id_receiver;
                ProtocolService.getService().sendCmd(frame_ack);
                return 0;
            }
        };
        // The handler is added only if setUserParam returns a non-null ack with status 0;
        // otherwise no progress is shown.
        CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1,5,value);
        if (ack != null && ack.status == 0) {
            ProtocolService.getService().addCmdHandler(calibrationHandler);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops pushes that arrive later from touching the
        // destroyed fragment's views.
        if (calibrationHandler != null) {
            ProtocolService.getService().removeCmdHandler(calibrationHandler);
        }
        super.onDestroy();
    }

}
