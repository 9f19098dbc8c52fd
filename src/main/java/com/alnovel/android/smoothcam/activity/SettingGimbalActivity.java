/*
 * Shows and edits a gimbal's user parameters over the device link. When the screen opens, a worker
 * thread reads six parameters and sets the matching switches and segmented groups, and each user
 * change writes one parameter back. Each read sets a read_ flag that the matching listener checks,
 * so values loaded from the device are not written back. The screen also offers a reset, which
 * writes item 11 and then rereads everything, and a calibration, which writes item 5 and follows
 * progress pushes on command 22 until success, failure or dismissal. Two buttons return to
 * CameraActivity.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.fanrunqi.waveprogress.WaveProgressView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import info.hoang8f.android.segmented.SegmentedGroup;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

public class SettingGimbalActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Switch for item 9 (pan); checked means the device value is 1.
     */
    private Switch swPanReverse;
    /**
     * Switch for item 8 (tilt), with the same rule.
     */
    private Switch swTiltReverse;
    private LinearLayout llReset;
    /**
     * Rapid config writes items 6 and 7, hv mode item 10, horizontal speed item 3 and vertical
     * speed item 2.
     */
    private SegmentedGroup segmentedRapidConfig;
    private SegmentedGroup segmentedHvMode;
    private SegmentedGroup segmentedSpeedHor;
    private SegmentedGroup segmentedSpeedVer;
    private Button btCalibration;
    private Button btManualAdjust;
    private TextView tvFinish;
    private RelativeLayout rlBack;
    /**
     * One guard flag per control. Each is true from the moment a read result is accepted on the
     * worker thread until its posted UI update has run, and its listener skips the write during
     * that time.
     */
    private boolean read_config = false;
    private boolean read_speed_hor = false;
    private boolean read_speed_ver = false;
    private boolean read_hv_mode = false;
    private boolean read_pan_reverse = false;
    private boolean read_tilt_reverse = false;
    /**
     * Latest calibration push handler, kept in a field so onDestroy can unregister it if a
     * calibration is still being followed.
     */
    private ProtocolService.cmdHandler handler;

    /**
     * Reads one parameter of group 1. It is called from the worker thread in getParams_2, so
     * failure toasts are posted to the UI thread. It returns the ack only when the ack is non-null
     * with status 0. A missing device, a null ack or a non-zero status each give null after a
     * toast.
     */
    private CommProtocolCmd.userParamAck getGimbalParam(int item) {
        if (DeviceManageService.isConnected()) {
            CommProtocolCmd.userParamAck ack = DeviceControl.getUserParam(1, item);
            if (ack == null || ack.status != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(SettingGimbalActivity.this, R.string.tip_read_fail);
                    }
                });
            } else return ack;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(SettingGimbalActivity.this, R.string.device_not_connect);
                }
            });
        }
        return null;
    }

    /**
     * Runs the six reads one after another on a new thread, in the order 9, 8, 10, 7, 3, 2, and
     * posts each control update back to the UI thread. A failed read leaves that control as it was
     * and the loop moves on to the next item. If the device is not connected, nothing starts and
     * no toast is shown. The reset confirm also calls it.
     */
    private void getParams_2() {
        if (DeviceManageService.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommProtocolCmd.userParamAck ack = getGimbalParam(9); // pan reverse
                    if (ack != null) {
                        read_pan_reverse = true;
                        // Only the first data byte is used, and it stays signed in the checks
                        // below.
                        final byte value = ack.data[0];
                        Log.i("settinggimbal", String.valueOf(value));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any value other than 1, including 0, leaves the switch
                                // unchecked.
                                swPanReverse.setChecked(((int) value) == 1);
                                read_pan_reverse = false;
                            }
                        });
                    }
                    ack = getGimbalParam(8); // tilt reverse
                    if (ack != null) {
                        read_tilt_reverse = true;
                        final byte value = ack.data[0];
                        Log.i("settinggimbal", String.valueOf(value));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swTiltReverse.setChecked(((int) value) == 1);
                                read_tilt_reverse = false;
                            }
                        });
                    }
                    ack = getGimbalParam(10); // hv mode
                    if (ack != null) {
                        // The flag is set on this worker thread before check() is posted. The
                        // listener then sees it and treats the change as a read, not a user
                        // choice. It is cleared once check() has run, which calls no listener when
                        // the value read is the one already checked. The other read_ flags (the
                        // switches' too) work the same way.
                        read_hv_mode = true;
                        final byte value = ack.data[0];
                        Log.i("settinggimbal", String.valueOf(value));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Zero selects free mode; any other value selects hv.
                                if ((int) value == 0) segmentedHvMode.check(R.id.button_hv_mode_free);
                                else segmentedHvMode.check(R.id.button_hv_mode_hv);
                                read_hv_mode = false;
                            }
                        });
                    }
                    // The rapid setting is shown from item 7 alone, while its listener writes the
                    // same value to both items 6 and 7.
                    ack = getGimbalParam(7); // tilt follow raw
                    if (ack != null) {
                        read_config = true;
                        final byte value = ack.data[0];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Signed ranges: -102 to -1 is quick, 0 to 77 is slow, and all
                                // else (-128 to -103, 78 to 127) is medium. Each value the
                                // listener writes lands on its own button: -1 gives quick, 77
                                // gives slow, and -103 fails both tests and gives medium.
                                if (-1*103 < (int) value && (int) value <= -1) {
                                    segmentedRapidConfig.check(R.id.button_rapid_config_quick);
                                } else if (-1*103 < (int) value && (int) value <= 77) {
                                    segmentedRapidConfig.check(R.id.button_rapid_config_slow);
                                } else {
                                    segmentedRapidConfig.check(R.id.button_rapid_config_medium);
                                }
                                read_config = false;
                            }
                        });
                    }
                    ack = getGimbalParam(3); // pan follow speed
                    if (ack != null) {
                        read_speed_hor = true;
                        final byte value = ack.data[0];
                        Log.i("settinggimbal", String.valueOf(value));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same three ranges as the rapid setting, here for item 3.
                                if (-1*103 < (int) value && (int) value <= -1) {
                                    segmentedSpeedHor.check(R.id.button_speed_quick_hor);
                                } else if (-1*103 < (int) value && (int) value <= 77) {
                                    segmentedSpeedHor.check(R.id.button_speed_slow_hor);
                                } else {
                                    segmentedSpeedHor.check(R.id.button_speed_medium_hor);
                                }
                                read_speed_hor = false;
                            }
                        });
                    }
                    ack = getGimbalParam(2); // tilt follow speed
                    if (ack != null) {
                        read_speed_ver = true;
                        final byte value = ack.data[0];
                        Log.i("settinggimbal", String.valueOf(value));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same three ranges again, for item 2.
                                if (-1*103 < (int) value && (int) value <= -1) {
                                    segmentedSpeedVer.check(R.id.button_speed_quick_ver);
                                } else if (-1*103 < (int) value && (int) value <= 77) {
                                    segmentedSpeedVer.check(R.id.button_speed_slow_ver);
                                } else {
                                    segmentedSpeedVer.check(R.id.button_speed_medium_ver);
                                }
                                read_speed_ver = false;
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Each listener turns the new state into a one-byte value and writes it at once. The device
     * read starts only after every listener is set.
     */
    private void initData() {
        swPanReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change made by getParams_2 is not written back.
                if (read_pan_reverse) return;
                Log.i("settinggimbal", String.valueOf("write swPanReverse "+isChecked));
                int value = isChecked ? 1 : 0;
                // When the write fails, the switch is set back to its state before the tap.
                if (!setGimbalParam(value, 9)) { // pan reverse
                    swPanReverse.setChecked(!isChecked);
                }
            }
        });
        swTiltReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as the pan switch, for the tilt read.
                if (read_tilt_reverse) return;
                Log.i("settinggimbal", String.valueOf("write swTiltReverse "+isChecked));
                int value = isChecked ? 1 : 0;
                if (!setGimbalParam(value, 8)) { // tilt reverse
                    swTiltReverse.setChecked(!isChecked);
                }
            }
        });
        segmentedRapidConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // While read_config is true, the change came from getParams_2, so nothing is
                // written. getParams_2 clears the flag once its check() has run.
                if (!read_config) {
                    Log.i("settinggimbal", String.valueOf("write "+id));
                    int value;
                    // Slow writes 77, medium -103 and quick -1, and the read ranges map each of
                    // these back to the same button. Any other id, such as the -1 that RadioGroup
                    // passes when the check is cleared, writes nothing.
                    switch (id) {
                        case R.id.button_rapid_config_slow:
                            value = 77;
                            break;
                        case R.id.button_rapid_config_medium:
                            value = -1*103;
                            break;
                        case R.id.button_rapid_config_quick:
                            value = -1;
                            break;
                        default:
                            return;
                    }
                    // Both items get the same value. If the first write fails, the second is still
                    // tried, and the group keeps the new selection either way.
                    setGimbalParam(value, 6); // pan follow raw
                    setGimbalParam(value, 7); // tilt follow raw
                }
            }
        });
        segmentedHvMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (!read_hv_mode) {
                    Log.i("settinggimbal", String.valueOf("write "+id));
                    int value;
                    switch (id) {
                        case R.id.button_hv_mode_free:
                            value = 0;
                            break;
                        case R.id.button_hv_mode_hv:
                            value = 1;
                            break;
                        default:
                            return;
                    }
                    // A failed write only shows a toast; unlike the switches, the selection is not
                    // put back.
                    setGimbalParam(value, 10); // hv mode
                }
            }
        });
        segmentedSpeedHor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (!read_speed_hor) {
                    Log.i("settinggimbal", String.valueOf("write "+id));
                    int value;
                    switch (id) {
                        case R.id.button_speed_slow_hor:
                            value = 77;
                            break;
                        case R.id.button_speed_medium_hor:
                            value = -1*103;
                            break;
                        case R.id.button_speed_quick_hor:
                            value = -1;
                            break;
                        default:
                            return;
                    }
                    // Horizontal speed uses the same three values as the rapid setting, but goes
                    // only to item 3.
                    setGimbalParam(value, 3); // pan follow speed
                }
            }
        });
        segmentedSpeedVer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (!read_speed_ver) {
                    Log.i("settinggimbal", String.valueOf("write "+id));
                    int value;
                    switch (id) {
                        case R.id.button_speed_slow_ver:
                            value = 77;
                            break;
                        case R.id.button_speed_medium_ver:
                            value = -1*103;
                            break;
                        case R.id.button_speed_quick_ver:
                            value = -1;
                            break;
                        default:
                            return;
                    }
                    // Vertical speed goes only to item 2.
                    setGimbalParam(value, 2); // tilt follow speed
                }
            }
        });

        getParams_2();
    }

    /**
     * Must run after setContentView so the lookups find the layout's views. This activity handles
     * clicks for reset, calibration, manual adjust, finish and back.
     */
    private void initView() {
        swPanReverse = findViewById(R.id.sw_pan_reverse);
        swTiltReverse = findViewById(R.id.sw_tilt_reverse);
        llReset = findViewById(R.id.ll_gimbal_reset);
        llReset.setOnClickListener(this);
        segmentedRapidConfig = findViewById(R.id.segmented_rapid_config);
        segmentedHvMode = findViewById(R.id.segmented_hv_mode);
        segmentedSpeedHor = findViewById(R.id.segmented_speed_hor);
        segmentedSpeedVer = findViewById(R.id.segmented_speed_ver);
        btCalibration = findViewById(R.id.bt_calibration);
        btCalibration.setOnClickListener(this);
        btManualAdjust = findViewById(R.id.bt_manual_adjust);
        btManualAdjust.setOnClickListener(this);
        tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    /**
     * Sets up the window, inflates the layout, binds the views, then wires the listeners and
     * starts the read. initData needs the fields that initView fills, so that order has to stay.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
//将activity设置为全屏显示,隐藏状态栏
        if(!Bangjudge.isbang(this)) {
            // Fullscreen is applied only when Bangjudge.isbang returns false; otherwise the status
            // bar stays visible, and on Lollipop and later it is black.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_setting_gimbal);
        initView();
        initData();
    }

    /**
     * Dispatches the five views registered in initView by id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                // With CLEAR_TOP, if CameraActivity is already in the task, the activities above
                // it, this one included, are finished and it comes to the front.
                intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.bt_manual_adjust:
                intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same launch as finish, plus a true horizontal_adjust extra for CameraActivity to
                // read.
                intent.putExtra("horizontal_adjust", true);
                startActivity(intent);
                break;
            case R.id.bt_calibration:
                // Calibration goes through a confirm dialog first. Confirm dismisses it and opens
                // the progress dialog; without a device only a toast is shown.
                if (DeviceManageService.isConnected()) {
                    View view = getLayoutInflater().inflate(R.layout.gimbal_calibrtion_tip, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(view);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setWindowAnimations(R.style.dialogWindowAnim);
                    WindowManager.LayoutParams params = window.getAttributes();
                    int screenWidth = ScreenUtil.getScreenWidth();
                    int screenHeight = ScreenUtil.getScreenHeight();
                    // The width is three quarters of the shorter screen side, so 1080x1920
                    // portrait and 1920x1080 landscape both give 810.
                    if (screenWidth > screenHeight) {
                        params.width = (screenHeight * 3 / 4);
                    } else {
                        params.width = (screenWidth * 3 / 4);
                    }
                    window.setAttributes(params);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showCalibrationDialog();
                        }
                    });
                    ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, getString(R.string.device_not_connect));
                }
                break;
            case R.id.ll_gimbal_reset:
                if (DeviceManageService.isConnected()) {
                    View view = getLayoutInflater().inflate(R.layout.layout_reset_tip, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setView(view);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setWindowAnimations(R.style.dialogWindowAnim);
                    WindowManager.LayoutParams params = window.getAttributes();
                    int screenWidth = ScreenUtil.getScreenWidth();
                    int screenHeight = ScreenUtil.getScreenHeight();
                    if (screenWidth > screenHeight) {
                        params.width = (screenHeight * 3 / 4);
                    } else {
                        params.width = (screenWidth * 3 / 4);
                    }
                    window.setAttributes(params);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    ((TextView) view.findViewById(R.id.tv_reset)).setText(R.string.gimbal_reset_confirm);
                    ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Writes 1 to item 11, then rereads every value so the controls match
                            // the device afterwards. The reread runs even when the write failed.
                            setGimbalParam(1, 11);
                            getParams_2();
                            dialog.dismiss();
                        }
                    });
                    ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }
                break;
        }
    }

    /**
     * Shows a 150 by 150 dp dialog holding a wave progress view; setCalibrationHandler then starts
     * the calibration and feeds progress into that view.
     */
    public void showCalibrationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_calibration1, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dp2px(this, 150);
        params.height = DensityUtil.dp2px(this, 150);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCalibrationHandler(dialog, v);
    }

    /**
     * Sets the progress view to 0, builds a handler for command 22 pushes, then writes 1 to item 5
     * of group 1. The handler is registered only when that write is acked with status 0. Otherwise
     * a toast shows "ack error" followed by the status (nothing after it when the ack is null),
     * and the dialog stays at its prepare text.
     */
    private void setCalibrationHandler(final AlertDialog dialog, final View v) {
        final WaveProgressView progressView = (WaveProgressView)v.findViewById(R.id.waveProgressbar);
        progressView.setCurrent(0, getString(R.string.device_calibration_prepare));
        String amarillo_oscuro = "#ffc400";
        progressView.setText(amarillo_oscuro, 42);
        byte[] cmd_data = new byte[1];
        cmd_data[0] = (byte) 1;
        // listen for calibration progress pushes
        handler = new ProtocolService.cmdHandler(22, 0) {

            @Override
            public int handler(CommProtocol.cmdFrame frame) {
                // The push is parsed where the frame arrives; only the view updates are posted to
                // the UI thread.
                final CommProtocolCmd.acaProgressPush push = new CommProtocolCmd.acaProgressPush(frame.body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status values other than 0 to 3 change nothing on screen, but they are
                        // still acknowledged below.
                        switch (push.status) {
                            case 0: // started
                                progressView.setCurrent(0, getString(R.string.device_calibration_start));
                                break;
                            case 1: // calculating
                                // The progress is also shown as text; for example, 40 gives "40%".
                                progressView.setCurrent(push.progress, push.progress + "%");
                                break;
                            case 2: // success
                                progressView.setCurrent(100, getString(R.string.device_calibration_success));
                                // On success the handler is unregistered so later pushes stop
                                // reaching this dialog. The dialog closes after 1000 ms so the
                                // final text stays visible briefly.
                                ProtocolService.getService().removeCmdHandler(SettingGimbalActivity.this.handler);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1000);
                                break;
                            case 3: // failed
                                // Failure also fills the bar to 100, with the fail text instead.
                                progressView.setCurrent(100, getString(R.string.device_calibration_fail));
                                ProtocolService.getService().removeCmdHandler(SettingGimbalActivity.this.handler);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1000);
                                break;
                        }
                    }
                });
                // Every push is answered, whatever its status, with an empty-body frame of type 1
                // and id 22. Sender and receiver are swapped from the incoming frame so the reply
                // goes back to the sender.
                CommProtocol.cmdFrame ack_frame = new CommProtocol.cmdFrame();
                ack_frame.body = null;
                ack_frame.cmd_type = 1;
                ack_frame.cmd_id = 22;
                ack_frame.id_receiver = frame.id_sender;
                ack_frame.id_sender = frame.id_receiver;
                ProtocolService.getService().sendCmd(ack_frame);
                return 0;
            }
        };
        // Captured in a local so the dismiss listener removes this dialog's own handler, even if a
        // later calibration has replaced the field by then.
        final ProtocolService.cmdHandler calibrationHandler = handler;
        // Dismissal in any way, including the delayed dismiss after success or failure,
        // unregisters the handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ProtocolService.getService().removeCmdHandler(calibrationHandler);
            }
        });
        CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1, 5, cmd_data);
        if (ack == null || ack.status != 0) {
            ToastUtil.show(this, "ack error" + (ack == null ? "" : ack.status));
        } else {
            ProtocolService.getService().addCmdHandler(handler);
        }
    }

    /**
     * Writes one byte to the given item of group 1 and returns true only for a non-null ack with
     * status 0. It is called on the UI thread from the listeners and the reset dialog, so toasts
     * are shown directly. The int is narrowed to a byte, so -103, -1 and 77 are sent unchanged.
     */
    private boolean setGimbalParam(int value, int item) {
        if (DeviceManageService.isConnected()) {
            byte[] data = {(byte) value};
            CommProtocolCmd.userParamAck ack = DeviceControl.setUserParam(1, item, data);
            if (ack == null || ack.status != 0) {
                ToastUtil.show(this, R.string.tip_write_fail);
            } else return true;
        } else {
            ToastUtil.show(this, R.string.device_not_connect);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the last calibration handler in case its dialog was still following progress
        // when the activity ends.
        if (handler != null) ProtocolService.getService().removeCmdHandler(handler);
        super.onDestroy();
    }

}
