/*
 * Runs a device-setup page: one button connects to or disconnects from a Bluetooth LE gimbal
 * through DeviceManageService, a joystick streams control frames, and three buttons and a seek bar
 * send factory frames through ProtocolService. Connecting first needs location to be on and
 * Bluetooth enabled, then goes through DeviceListActivity, whose result returns to
 * onActivityResult. The button's text doubles as the link state: service reports set it through an
 * event handler, and the click handler reads it back to choose between connect and disconnect.
 * Each created view starts a joystick push thread that onDestroyView stops.
 */
package com.alnovel.android.smoothcam.fragment.setting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.activity.RemoteControlActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.view.ViewJoystick;

import utils.sys.AppUtil;
import utils.sys.ToastUtil;

public class SettingFragment extends Fragment {
    private Button m_button_connect_ble = null;
    /**
     * Built in onViewCreated and registered with the service in onResume and setUserVisibleHint;
     * null until the view exists.
     */
    private DeviceManageService.eventHandler m_event_handler;
    /**
     * Owns the push thread of the current view; onDestroyView stops it through its running flag.
     */
    private myJoystickEvent m_joystick_event = null;
    private final static int REQUEST_SELECT_DEVICE = 1;
    private final static int REQUEST_ENABLE_BT = 2;
    /**
     * Shares the value 1 with REQUEST_SELECT_DEVICE without clashing, because permission answers
     * arrive in onRequestPermissionsResult and activity results in onActivityResult.
     */
    private final static int REQUEST_ACCESS_COARSE_LOCATION = 1;
    private final static int REQUEST_ENABLE_GPS = 3;

    /**
     * Offered when network location is off; confirming opens the system location settings, whose
     * result returns as REQUEST_ENABLE_GPS.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.location_tip);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(locationIntent, REQUEST_ENABLE_GPS);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart only by request code; codes not raised here are logged as errors.
        switch (requestCode) {
            case REQUEST_SELECT_DEVICE:
                // A cancelled pick, or one without data, does nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A remote pick comes back under "address" and opens the remote screen instead.
                    if (deviceAddress == null) {
                        startActivity(new Intent(getActivity(), RemoteControlActivity.class).putExtras(data));
                        break;
                    }
                    // The resolved device is used only for the log line below; the connection
                    // itself is started by address.
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

                    Log.d("DeviceManageService", "... onActivityResultdevice.address=" + device + ",name=" + device.getName() + ",mserviceValue" + device);

                    // A false return is only logged; on success the toast says connecting, and the
                    // label changes only when the event handler gets the connected report.
                    if (!DeviceManageService.getService().connectBLEDevice(deviceAddress)) {
                        Log.d("DeviceManageService", "m_uart_service.connect(deviceAddress) == false");
                    } else {
                        Toast.makeText(getActivity(), "连接中...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), "蓝牙已打开", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("DeviceManageService", "BT not enabled");
                    Toast.makeText(getActivity(), "请打开蓝牙", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ENABLE_GPS:
                // -1 is the value of Activity.RESULT_OK.
                if (resultCode == -1) {
                    Toast toast = Toast.makeText(getActivity(), "GPS已打开", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Log.d("DeviceManageService", "BT not enabled");
                }
                break;
            default:
                Log.e("DeviceManageService", "wrong request code");
                break;
        }
    }//onActivityResult

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the button and every listener are wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The push thread reads this flag on every loop, so it stops within about one 100 ms
        // sleep; each new view starts a thread of its own.
        if (m_joystick_event != null) {
            m_joystick_event.running = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("main_activety", "protected void onDestroy()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCESS_COARSE_LOCATION: {
                // An empty result array is treated like a grant and shows nothing; only a denial
                // shows the notice below.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    final android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                    builder1.setTitle("Functionality limited");
                    builder1.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder1.setPositiveButton(android.R.string.ok, null);
                    builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder1.show();
                }
                return;
            }
        }
    }

    /**
     * The service keeps one handler and the device tab registers its own on every resume, so this
     * page registers after it, and only while it is the page in front, or when it becomes so.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // m_event_handler is set in onViewCreated, which runs before onResume.
            DeviceManageService.registerEventHandler(m_event_handler);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before onViewCreated, when neither the handler nor the
        // button exists; the button is assigned before the handler, so a non-null handler means
        // showLinkState can use the button.
        if (isVisibleToUser && m_event_handler != null) {
            DeviceManageService.registerEventHandler(m_event_handler);
            // The page behind missed the service's reports, so its label shows the link as it is now.
            showLinkState();
        }
    }

    /**
     * The button's label tells the link: the gimbal connected to, or none.
     */
    private void showLinkState() {
        if (DeviceManageService.isConnected()) {
            // Both branches enable the button; the text alone carries the state the click handler
            // reads back.
            m_button_connect_ble.setEnabled(true);
            m_button_connect_ble.setText(String.format("%s%s", getString(R.string.connect_to), Device.getDevice().getName()));
        } else {
            m_button_connect_ble.setEnabled(true);
            m_button_connect_ble.setText(R.string.connect_device);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("main_activety", "protected void onStop()");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_button_connect_ble = view.findViewById(R.id.button_connect_ble);
        m_button_connect_ble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: location, then Bluetooth, then the label; a failing step
                // opens its own prompt and nothing else happens on this click.
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (!AppUtil.isNetworkLocEnable(getActivity())) {
                    showDialog();
                } else if (!adapter.isEnabled()) {
                    Log.i("蓝牙调试", "onClick - BT not enabled yet");
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    // The label is compared with the connect_device string; any other text, such
                    // as the connected-to name, means a link exists and the click disconnects.
                    if (m_button_connect_ble.getText().equals(getString(R.string.connect_device))) {
                        Intent newIntent = new Intent(getActivity(), DeviceListActivity.class);
                        newIntent.putExtra("request", 0);
                        startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
                    } else {
                        DeviceManageService.getService().disconnectBleDevice();
                    }
                }
            }
        });

        // Sets the label from the service's current state before any report arrives.
        showLinkState();

        // Reports are matched by exact string. Every button change is posted to the UI thread, and
        // "connecting" and "disconnecting" change nothing. Registered as it comes in front.
        m_event_handler = new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String report) {
                super.eventReport(report);
                switch (report) {
                    case "Ble device connected.":
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(String.format("%s%s", getString(R.string.connect_to), Device.getDevice().getName()));
                            }
                        });
                        break;
                    case "Ble device disconnected.":
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(R.string.connect_device);
                            }
                        });
                        break;
                    // A lost link differs from a disconnect only by the extra toast.
                    case "Ble device lost.":
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                m_button_connect_ble.setEnabled(true);
                                m_button_connect_ble.setText(R.string.connect_device);
                                ToastUtil.show(getActivity(), R.string.abnormal_disconnect_tip);
                            }
                        });
                        break;
                    case "Ble device connecting.":
                        break;
                    case "Ble device disconnecting.":
                        break;
                    default:
                        break;
                }
            }
        };

        //joystick init
        ViewJoystick m_joystick_view = view.findViewById(R.id.view_joystick);
        // Each new event object starts its own push thread in its constructor.
        m_joystick_event = new myJoystickEvent();
        m_joystick_view.setJoystickEvent(m_joystick_event);
        //button save_joint_angle click event callback initialize
        Button m_save_joint_angel_button = view.findViewById(R.id.button_save_joint_angle);
        m_save_joint_angel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not connected the click does nothing. The four factoryControl flags pick
                // the action by position: this button sets the first, the gyro button the second,
                // the accelerometer button the third, and the seek bar the fourth with a data
                // byte; each is framed as type 0, id 15, receiver 1, sender 0.
                if (DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl factory_cmd = new CommProtocolCmd.factoryControl((byte) 1, (byte) 0, (byte) 0, (byte) 0, null);
                    CommProtocol.cmdFrame cmd_factory = new CommProtocol.cmdFrame();
                    cmd_factory.body = factory_cmd.getBytes();
                    cmd_factory.cmd_type = 0;
                    cmd_factory.cmd_id = 15;
                    cmd_factory.id_receiver = 1;
                    cmd_factory.id_sender = 0;
                    //发送Control命令
                    ProtocolService.getService().sendCmd(cmd_factory);
                }
            }
        });
        //button save_gyro_bias click event callback initialize
        Button m_save_gyro_bias_button = view.findViewById(R.id.button_save_gyro_bias);
        m_save_gyro_bias_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl factory_cmd = new CommProtocolCmd.factoryControl((byte) 0, (byte) 1, (byte) 0, (byte) 0, null);
                    CommProtocol.cmdFrame cmd_factory = new CommProtocol.cmdFrame();
                    cmd_factory.body = factory_cmd.getBytes();
                    cmd_factory.cmd_type = 0;
                    cmd_factory.cmd_id = 15;
                    cmd_factory.id_receiver = 1;
                    cmd_factory.id_sender = 0;
                    //发送Control命令
                    ProtocolService.getService().sendCmd(cmd_factory);
                }
            }
        });
        //button save_acc_bias click event callback initialize
        Button m_save_acc_bias_button = view.findViewById(R.id.button_save_acc_bias);
        m_save_acc_bias_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceManageService.isConnected()) {
                    CommProtocolCmd.factoryControl factory_cmd = new CommProtocolCmd.factoryControl((byte) 0, (byte) 0, (byte) 1, (byte) 0, null);
                    CommProtocol.cmdFrame cmd_factory = new CommProtocol.cmdFrame();
                    cmd_factory.body = factory_cmd.getBytes();
                    cmd_factory.cmd_type = 0;
                    cmd_factory.cmd_id = 15;
                    cmd_factory.id_receiver = 1;
                    cmd_factory.id_sender = 0;
                    //发送Control命令
                    ProtocolService.getService().sendCmd(cmd_factory);
                }
            }
        });
        //seekbar
        SeekBar m_seekBar2 = view.findViewById(R.id.seekBar_acc_roll_change);
        m_seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Kept between callbacks only so the touch start and stop logs can show the last
            // value.
            private int seekbar_data = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Centres the bar at 50: progress 80 gives 30 and progress 20 gives -30, sent
                // below as one signed byte. A frame goes out on every change while connected,
                // whether the user moved the bar or not.
                seekbar_data = progress - 50;
                if (DeviceManageService.isConnected()) {
                    byte[] temp_data = new byte[1];
                    temp_data[0] = (byte) seekbar_data;
                    CommProtocolCmd.factoryControl factory_cmd = new CommProtocolCmd.factoryControl((byte) 0, (byte) 0, (byte) 0, (byte) 1, temp_data);
                    CommProtocol.cmdFrame cmd_factory = new CommProtocol.cmdFrame();
                    cmd_factory.body = factory_cmd.getBytes();
                    cmd_factory.cmd_type = 0;
                    cmd_factory.cmd_id = 15;
                    cmd_factory.id_receiver = 1;
                    cmd_factory.id_sender = 0;
                    //发送Control命令
                    ProtocolService.getService().sendCmd(cmd_factory);
                    Log.d("seekbar_data", "send acc change data " + seekbar_data);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("seekbar_data", "seekbar_data start at " + seekbar_data);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("seekbar_data", "seekbar_data end at " + seekbar_data);
            }
        });
        // From API 23 location access is granted at run time; the dialog explains first and its
        // dismiss triggers the request, whose answer comes to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @TargetApi(23)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION);
                    }
                });
                builder.show();
            }
        }
    }

    //自定义遥控信息回调接口
    class myJoystickEvent extends ViewJoystick.JoystickEvent {
        /**
         * Cleared by onDestroyView or finalize to end the push loop; volatile so the worker sees
         * the change.
         */
        volatile boolean running = false;
        pushThread pushWorker = null;
        /**
         * Written in onJoystickChanged and read by pushThread, hence volatile.
         */
        private volatile int joystick_val_x = 0;
        private volatile int joystick_val_y = 0;
        /**
         * Set on each joystick change and cleared by the worker when it sends, so a frame goes out
         * even when the new position is zero.
         */
        private volatile boolean joystick_val_update = false;

        /**
         * The thread starts at construction, so every instance owns one running thread from then
         * on.
         */
        myJoystickEvent() {
            pushWorker = new pushThread();
            running = true;
            pushWorker.start();
        }

        @Override
        protected void finalize() throws Throwable {
            // Clearing running ends the push loop.
            running = false;
            super.finalize();
        }

        @Override
        public void onJoystickChanged(float x, float y) {
            // x acts as a length and y as an angle in radians: x = 100, y = 0 gives (100, 0); y =
            // π/2 gives (0, 100), as cos(π/2) truncates to 0. Fractions are truncated toward zero.
            joystick_val_x = (int) (java.lang.Math.cos((double) y) * x);
            joystick_val_y = (int) ((double) x * java.lang.Math.sin((double) y));
            joystick_val_update = true;
        }

        private class pushThread extends Thread {
            @Override
            public void run() {
                while (running) {
                    // Sends every 100 ms while the stick is off centre, even without new changes;
                    // returning to (0, 0) sets the flag, so a zero frame is sent before sending
                    // stops.
                    if (DeviceManageService.isConnected() && (joystick_val_update || joystick_val_y != 0 || joystick_val_x != 0)) {
                        joystick_val_update = false;
                        // The y value is sent negated, ahead of x; joystick frames use type 0, id
                        // 12.
                        CommProtocolCmd.customControl customer_cmd = new CommProtocolCmd.customControl(0, -joystick_val_y, joystick_val_x, 1);
                        CommProtocol.cmdFrame cmd_video_control = new CommProtocol.cmdFrame();
                        cmd_video_control.body = customer_cmd.getBytes();
                        cmd_video_control.cmd_type = 0;
                        cmd_video_control.cmd_id = 12;
                        cmd_video_control.id_receiver = 1;
                        cmd_video_control.id_sender = 0;
                        //发送Control命令
                        ProtocolService.getService().sendCmd(cmd_video_control);
                        Log.d("Joystick_event", "x = " + joystick_val_x + "  y = " + joystick_val_y);
                    }

                    // An interrupt only ends the current sleep and is logged; the loop stops only
                    // through running.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d("Joystick_event", "x = " + joystick_val_x + "  y = " + joystick_val_y);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
