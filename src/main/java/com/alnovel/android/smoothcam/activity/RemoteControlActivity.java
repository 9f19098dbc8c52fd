/*
 * Remote-control screen that shows a camera's live image from a remote address in a WebView and
 * drives that camera over RemoteConnection. Button taps send short text commands such as "action1"
 * on background threads. Mode choices send a check command. A joystick worker thread encodes stick
 * positions into CommProtocol frames about every 100 ms. Replies arrive as DataServerEvent on the
 * main thread through EventBus, and only those replies flip isRecording and start or stop the
 * on-screen shot timer. The fields mode, isRecording, clickable and flag_run carry the state
 * shared by the click handlers, the reply handler and the push thread.
 */
package com.alnovel.android.smoothcam.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ModeNewAdapter;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.view.RemoteJoystick;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.network.NetWorkUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class RemoteControlActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Run switch for the joystick push loop. It is set true when a JoystickTouch is built and
     * cleared by onPause. The loop also exits when pushActive no longer names its own thread.
     */
    private boolean flag_run;
    /**
     * The push thread that is allowed to keep running. It is volatile so a replaced worker sees
     * the change and stops at its next loop check.
     */
    private volatile Thread pushActive;
    private TextView tvShotTime;
    private ImageView takePicture;
    private WebView wvShow;
    private ImageView ivCameraSwitch;
    private TextView tvSocket;
    private Button btExit;
    private ImageView cameraMode;
    private LinearLayout llCameraMode;
    private ListView lvCameraMode;
    private boolean choseMode;
    private Timer timerVideo;
    /**
     * Set only from remote replies in onRemoteDataReceive and never by the local taps, so it
     * follows what the camera reported.
     */
    private boolean isRecording;
    private RemoteJoystick viewJoystick;
    private String TAG = RemoteControlActivity.class.getSimpleName();
    /**
     * Current capture mode, 1 to 4, taken from the mode list as list position plus one. It decides
     * which action command the shutter sends.
     */
    private int mode = 1;
    /**
     * Cleared for 1000 ms by handleClick so that repeated taps are throttled.
     */
    private boolean clickable = true;
    /**
     * Sends the zero-based list position, not mode; position 2, for example, sends
     * "action_camera_api_check2". The send runs on the calling thread, which is the UI thread when
     * called from the list click.
     */
    private void checkmode(int mode){
        Log.i("remote_mode_change",String.format(Locale.CHINA,"action_camera_api_check%d",mode));
        RemoteConnection.getInstance().serverSend(String.format(Locale.CHINA,"action_camera_api_check%d",mode).getBytes());
    }
    /**
     * Formats elapsed seconds as HH:MM:SS. For 3725: hour is 1, minute is 125/60 = 2, second is 5,
     * giving "01:02:05".
     */
    private String getStringTime(int t) {
        int sec,minute,hour;
        hour = t / 3600;
        minute = t%3600/60;
        sec = t %60;
        return String.format(Locale.CHINA,"%02d:%02d:%02d",hour,minute,sec);
    }
    private void initView() {
        tvSocket = (TextView) findViewById(R.id.tv_socket);
        tvSocket.setText(String.format("connected to:%s", getIntent().getStringExtra("address")));
        tvShotTime = (TextView) findViewById(R.id.tv_shot_time);
        viewJoystick = ((RemoteJoystick) findViewById(R.id.view_joystick));
        // Sizes the joystick overlay to a 640:480 box scaled to the screen height; a height of
        // 1080 gives a width of 1440, centred horizontally.
        int width = ScreenUtil.getScreenHeight()*640/480;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewJoystick.setLayoutParams(lp);
        viewJoystick.setJoystickEvent(new JoystickTouch());
        wvShow = (WebView) findViewById(R.id.wv_show);
        WebSettings webSettings = wvShow.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Builds a page whose only content is an image loaded from port 8080 at the connected
        // address. The image is kept at full height and centred in a black table box, so the
        // stream fills the view vertically.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<html>")
                .append("<head>")
                .append("<meta http-equiv='Content-Type' content='text/html'; charset='UTF-8'>")
                .append("<style type='text/css'>")
                .append(".response-img {max-height: 100%;}")
                .append("#box {width: 100%;" +
                        "height: 100%;" +
                        "display: table;" +
                        "text-align: center;" +
                        "background: #000;" +
                        "}")
                .append("#box span {display: table-cell;vertical-align: middle;}")
                .append("</style>")
                .append("<title>")
                .append("</title>")
                .append("</head>")
                .append("<body style='text-align: center;margin: 0; padding: 0' >")
                .append("<div id='box'>")
                .append("<span>")
                .append("<img src='http://"+getIntent().getStringExtra("address")+":8080" +
                        "' class='response-img' style='height: 100%'/>")
                .append("</span>")
                .append("</div>")
                .append("</body>")
                .append("</html>");
        // A null base URL works here because the image source is an absolute http address.
        wvShow.loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "UTF-8", null);
        // A load error is handled like a remote "action_exit" reply: the disconnect tip and the
        // exit button appear.
        wvShow.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                tvSocket.setText(R.string.tip_remote_disconnect);
                btExit.setVisibility(View.VISIBLE);
            }
        });
        ivCameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);
        ivCameraSwitch.setOnClickListener(this);
        takePicture = (ImageView) findViewById(R.id.take_picture);
        takePicture.setOnClickListener(this);
        cameraMode = (ImageView) findViewById(R.id.camera_mode);
        cameraMode.setOnClickListener(this);
        llCameraMode = (LinearLayout) findViewById(R.id.rl_camera_mode);
        lvCameraMode = (ListView) findViewById(R.id.lv_camera_mode);
        // The chooser list is 80 dp wide and placed left of the mode panel. It is raised by a
        // fifth of the screen height plus 16 dp; on a 1080 px tall screen that is 216 px plus 16
        // dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(this,80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, llCameraMode.getId());

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         params.bottomMargin = ScreenUtil.getScreenHeight()/5 + DensityUtil.dp2px(this,16);
        lvCameraMode.setLayoutParams(params);
        lvCameraMode.setAdapter(new ModeNewAdapter(this,2));
        lvCameraMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode changes are refused while the remote reports recording; a toast is shown
                // and the list stays open.
                if (isRecording) {
                    Toast.makeText(RemoteControlActivity.this, R.string.recording_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Picking the mode that is already active only closes the chooser and sends
                // nothing.
                if (position + 1 == mode) {
                    llCameraMode.setVisibility(View.GONE);
                    lvCameraMode.setVisibility(View.GONE);
                    return;
                }
                // The check command goes out before the mode and icons change locally. The switch
                // then maps position p to mode p+1 and sets the matching shutter and mode icons.
                checkmode(position);
                switch (position) {
                    case 0://拍照
                        mode = 1;
                        takePicture.setImageResource(R.drawable.button_take_photo);
                        cameraMode.setImageResource(R.drawable.icon_xiangji);
                        break;
                    case 1://录像
                        mode = 2;
                        takePicture.setImageResource(R.drawable.icon_luxiang);
                        cameraMode.setImageResource(R.drawable.icon_shexiang);
                        break;
                    case 2://延时拍摄
                        mode = 3;
                        takePicture.setImageResource(R.drawable.icon_luxiang);
                        cameraMode.setImageResource(R.drawable.icon_yanshipaizhao);
                        break;
                    case 3://慢动作
                        mode = 4;
                        takePicture.setImageResource(R.drawable.icon_luxiang);
                        cameraMode.setImageResource(R.drawable.icon_mandongzuo);
                        break;
                }
                llCameraMode.setVisibility(View.GONE);
                lvCameraMode.setVisibility(View.GONE);
            }
        });
        btExit = (Button) findViewById(R.id.bt_exit);
        btExit.setOnClickListener(this);
    }
    /**
     * Starts a fresh Timer whose task counts ticks from zero every 1200 ms. The formatted count is
     * posted to the label through runOnUiThread, because TimerTask runs on the Timer's own thread.
     */
    private void startTime() {
        timerVideo = new Timer();
        tvShotTime.setVisibility(View.VISIBLE);
        TimerTask task = new TimerTask() {
            int t = 0;
            @Override
            public void run() {
                RemoteControlActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvShotTime.setText(getStringTime(t++));
                    }
                });
            }
        };
        timerVideo.schedule(task,0,1200);
    }
    /**
     * Cancels the tick timer and hides the label 800 ms later unless a new recording has begun by
     * then. onRemoteDataReceive flips isRecording to false right after calling this, so the
     * delayed check sees the stopped state.
     */
    private void stopTime() {
        timerVideo.cancel();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRecording) tvShotTime.setVisibility(View.INVISIBLE);
            }
        },800);
    }
    /**
     * Blocks the onClick paths that test clickable for one second. The reset is posted to the
     * looper of the calling thread, here the main thread.
     */
    public void handleClick() {
        clickable = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        },1000);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The camera switch is throttled and refused while recording. "action0" is sent from a
            // new thread, which keeps network work off the UI thread.
            case R.id.iv_camera_switch:
                if (!clickable) return;
                handleClick();
                if (isRecording) {
                    Toast.makeText(RemoteControlActivity.this, R.string.recording, Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RemoteConnection.getInstance().serverSend("action0".getBytes());
                    }
                }).start();
                break;
            case R.id.take_picture:
                if (!clickable) return;
                // The shutter sends "action" followed by the mode number. Only mode 4 starts the
                // one-second throttle, so the other modes are blocked only while an earlier
                // throttle is still running.
                switch (mode) {
                    case 1://拍照
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().serverSend("action1".getBytes());
                            }
                        }).start();
                        break;
                    case 2://录像
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().serverSend("action2".getBytes());
                            }
                        }).start();
                        break;
                    case 3://延时拍摄
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().serverSend("action3".getBytes());
                            }
                        }).start();
                        break;
                    case 4://慢动作
                        handleClick();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().serverSend("action4".getBytes());
                            }
                        }).start();
                        break;
                }
                break;
            case R.id.camera_mode:
                // Shows or hides the chooser panel and list together, and keeps choseMode in step
                // with them.
                if (choseMode) {
                    llCameraMode.setVisibility(View.GONE);
                    lvCameraMode.setVisibility(View.GONE);
                    choseMode = false;
                }else {
                    llCameraMode.setVisibility(View.VISIBLE);
                    lvCameraMode.setVisibility(View.VISIBLE);
                    choseMode = true;
                }
                break;
            case R.id.bt_exit:
                finish();
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar to black. The window goes fullscreen only when Bangjudge.isbang
        // returns false.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        if (!Bangjudge.isbang(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registers for DataServerEvent before the views are built; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_remote_control);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and cancels any running tick timer so neither outlives the screen.
        wvShow.destroy();
        if (timerVideo != null) timerVideo.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing flag_run stops the push thread at its next loop check; onResume starts a new
        // one.
        flag_run = false;
    }

    /**
     * Delivered on the main thread, so views can be updated directly. "action1" fades the shutter
     * icon in from transparent over 80 ms. "action2" to "action4" each toggle recording: they
     * start the timer when recording was off and stop it when it was on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataReceive(DataServerEvent event) {
        switch (new String(event.getData())) {
            case "action_exit":
                tvSocket.setText(R.string.tip_remote_disconnect);
                btExit.setVisibility(View.VISIBLE);
                break;
            case "action1":
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(takePicture, "alpha",0.0f,1.0f);
                animator1.setDuration(80);
                animator1.start();
                break;
            case "action2":
                if (isRecording) stopTime(); else {
                    Log.i("remote_take_video","success");
                    startTime();
                }
                isRecording = !isRecording;
                break;
            case "action3"://延时摄像
                Log.i("remote_take_time_lapse","success");
                if (isRecording) {
                    stopTime();
                } else {
                    startTime();
                }
                isRecording = !isRecording;
                break;
            case "action4":
                if (isRecording) stopTime(); else startTime();
                isRecording = !isRecording;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause ends the push loop, so coming back starts a new one.
        if (!flag_run) viewJoystick.setJoystickEvent(new JoystickTouch());
    }

    /**
     * Constructing this starts the push thread and sets flag_run to true. It is constructed in
     * initView, and again in onResume after onPause ended the loop.
     */
    class JoystickTouch extends RemoteJoystick.JoystickEvent {
        pushThread pushWorker = null;
        /**
         * The stick values are written by onJoystickChanged on the UI thread and read by the push
         * thread, which is why they are volatile.
         */
        private volatile int joystick_val_x = 0;
        private volatile int joystick_val_y = 0;
        private volatile boolean joystick_val_update = false;

        JoystickTouch() {
            pushWorker = new pushThread();
            pushActive = pushWorker;
            flag_run = true;
            pushWorker.start();
        }

        @Override
        protected void finalize() throws Throwable {
            flag_run = false;
            super.finalize();
        }

        @Override
        public void onJoystickChanged(int x, int y) {
            // Doubles the raw stick values, so x = 10 becomes 20. It also marks an update, so the
            // next loop pass sends the values even if both are now zero.
            joystick_val_x = x * 2;
            joystick_val_y = y * 2;
            joystick_val_update = true;
        }

        private class pushThread extends Thread {
            @Override
            public void run() {
                // Exits when flag_run clears or when another JoystickTouch has taken pushActive,
                // so a replaced worker stops at its next pass.
                while (flag_run && pushActive == this) {
                    // Sleeps 100 ms and retries when not on Wi-Fi, or when there is no pending
                    // update and the stick rests at zero. A held stick is therefore resent about
                    // every 100 ms, and a return to zero is sent once.
                    if (!NetWorkUtil.isWIFI(RemoteControlActivity.this) || !(joystick_val_update == true || joystick_val_y != 0 || joystick_val_x != 0)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.d("Joystick_event", "InterruptedException");
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // The update mark is cleared before the frame is built. A change that lands
                    // during the send sets it again and goes out on the next pass.
                    joystick_val_update = false;
                    // y is negated before packing, so an input y of 20 goes out as -20. The frame
                    // has type 0, id 0x0c, sender 0 and receiver 1, and CommProtocol.encode_data
                    // turns it into the bytes that are sent.
                    byte[] tmp_body = new CommProtocolCmd.customControl(0, -joystick_val_y, joystick_val_x, 1).getBytes();
                    CommProtocol.cmdFrame xp = new CommProtocol.cmdFrame();
                    xp.body = tmp_body;
                    xp.cmd_type = 0;
                    xp.cmd_id = 0x0c;
                    xp.id_receiver = 1;
                    xp.id_sender = 0;
                    byte[] data = CommProtocol.encode_data(xp);
                    RemoteConnection.getInstance().serverSend(data);

                    Log.d("Joystick_event", "x = " + joystick_val_x + "  y = " + joystick_val_y);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d("Joystick_event", "InterruptedException");
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
