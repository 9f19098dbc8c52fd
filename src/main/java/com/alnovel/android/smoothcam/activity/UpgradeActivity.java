/*
 * Shows the firmware versions of the connected devices and runs their upgrades: after the version
 * fetch is started it polls until the versions are compared, the network drops or a 5-second timer
 * gives up. "Upgrade all" first downloads any missing firmware files on a background thread, then
 * upgrades the devices one after another, each waiting on a shared semaphore that the status
 * handler releases when a device finishes or fails. A single-device path, doUpgrade, uses the same
 * download and status machinery. All threads report back through the main-thread handler or
 * runOnUiThread, which update one shared progress dialog. A stability check polls one device's
 * status up to 200 times and reports the failure count.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.DeviceInfoAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.DeviceUpgradeService;
import com.alnovel.android.smoothcam.services.DeviceUpgradeService.eventHandler;
import com.alnovel.android.smoothcam.services.DeviceUpgradeService.upgradeStep;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.view.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import utils.network.NetWorkUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

/**
 * Message codes 1 and 2 mean download failed and download finished, 3 and 4 carry stability-test
 * progress and result; UPDATE_ONE and UPDATE_ALL also serve as the progress mode of
 * DeviceStatusEventHandler.
 */
@SuppressLint("WrongConstant")
public class UpgradeActivity extends BasicActivity implements OnClickListener{

	private static final int UPDATE_ONE = 1;
	private static final int UPDATE_ALL = 2;
	private ListView deviceListView;
	private DeviceInfoAdapter deviceDetailsAdapter;
	private SwipeRefreshLayout refreshLayout;
	private ProgressDialog progress;

	/**
	 * Percent of the upgrade-all dialog already earned by finished devices; the idle report treats
	 * exactly 100 as the end of the run.
	 */
	private int upgradeProgress;
	/**
	 * True while the run includes the BLE firmware (id 6); finishing such a run disconnects and
	 * restarts the app instead of refetching versions.
	 */
	private boolean upgradeBLE;
	private Button bt_updateAll;

	private View footerView;
	final String logTag = "activity_upgrade";
	/**
	 * The device id and label of a single upgrade, kept so the download-finished message can
	 * resume it with doUpgrade.
	 */
	private int updateid;
	private TextView tipText;
	private TextView tvFinish;
	private LoadingDialog tips;
	/**
	 * Set by the 5-second timer to stop updateView polling, and cleared each time polling starts
	 * again.
	 */
	private boolean stopGet;
	private Timer timer;
	private RelativeLayout rlBack;
	/**
	 * Tells the download-finished message whether the download belongs to "upgrade all" or to a
	 * single upgrade.
	 */
	private boolean updateall;
	/**
	 * Percent of the download dialog earned by files already downloaded; downloadAll adds the
	 * current file's share on top.
	 */
	private int downloadProgress;
	private Button bt_check;
	FTPService.DownLoadProgressListener download_listener = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint({ "WrongConstant", "NewApi" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread; worker threads post here because they must not touch views.
			switch (msg.what) {
				// The downloads are done: continue with the upgrade that asked for them.
				case UPDATE_ALL:
					dismissDialog();
					downloadProgress = 0;
					bt_updateAll.setClickable(true);
					Toast.makeText(UpgradeActivity.this, R.string.download_finished, Toast.LENGTH_SHORT).show();
					if (updateall) {
						tryUpgrade();
					} else {
						doUpgrade(updateid, tipText);
						return;
					}
					updateall = false;
					break;
				// Sent by DownloadFirmwareThread when a download fails; clears the pending upgrade
				// flags.
				case UPDATE_ONE:
					downloadProgress = 0;
					bt_updateAll.setClickable(true);
					Toast.makeText(UpgradeActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
					dismissDialog();
					updateall = false;
					upgradeBLE = false;
					break;
				// arg1 runs 2, 4, ... 200 in the stability test, so halving it fits the dialog's
				// maximum of 100.
				case 3:
					setCurrentProgress(msg.arg1/2);
					break;
				case 4:
					dismissDialog();
					String strResult = "";
					// arg1 is the failure count, at most 20 because the test stops there; for 4
					// failures, 196 > 180 passes and the rate shown is 196 / 2 = 98%, while 20
					// failures gives 180 and fails.
					if ((200 - msg.arg1) > 180) {
						strResult = "200次测试，失败次数为：" + msg.arg1 + "  成功率：" + (200 - msg.arg1) /2 + "%";
					} else {
						strResult = "失败次数超过20次，测试未通过";
					}
					new AlertDialog.Builder(UpgradeActivity.this)
							.setTitle(R.string.test_result)
							.setMessage(strResult)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
					bt_check.setClickable(true);
					break;
			}
		}
	};
	/**
	 * True between onResume and onPause; updateView and onNetChange do nothing while it is false.
	 */
	private boolean inActivity = true;
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.setStatusBarColor(Color.BLACK);
		}
		// Fullscreen is applied unless Bangjudge.isbang(this) returns true.
		if (!Bangjudge.isbang(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_upgrade);
		initView();
		// The loading dialog must exist before updateView, which dismisses it, and before
		// checkTime, whose timer dismisses it.
		tips = new LoadingDialog().builder(UpgradeActivity.this);
		tips.show();
		updateView();
		checkTime();
	}

	/**
	 * Each call makes a new Timer, because onPause cancels the old one and a cancelled Timer
	 * cannot schedule again; after 5 s on the timer's thread it hides the loading dialog and ends
	 * polling.
	 */
	private void checkTime() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (tips.isShowing()) tips.dismiss();
				stopGet = true;
			}
		}, 5000);
	}

	/**
	 * When the network comes back while in the foreground, restarts the version fetch, its polling
	 * and its timeout.
	 */
	@Override
	public void onNetChange(boolean isNetAvailable) {
		if (isNetAvailable && inActivity) {
			stopGet = false;
			VersionManager.getInstance().update(this);
			tips.show();
			updateView();
			checkTime();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		inActivity = false;
		if (timer != null) timer.cancel();
		if (tips.isShowing()) tips.dismiss();
	}
	@Override
	protected void onResume() {
		super.onResume();
		inActivity = true;
	}

	/**
	 * Starts with no permits; each device's exit or error report releases one so UpgradeAllThread
	 * can go on to the next stage.
	 */
	private Semaphore semaphore_upgrade_all = new Semaphore(0);
	/**
	 * Set by an error report before the permit is released, so the waiting upgrade thread sees it
	 * and stops.
	 */
	private boolean upgradeError;
	/**
	 * Closes the dialog made by the most recent showDialog; every path that shows one relies on
	 * this.
	 */
	private void dismissDialog() {
		progress.dismiss();
	}
	/**
	 * Builds a new non-cancelable 0..100 horizontal dialog on every call, replacing the reference
	 * the progress setters use.
	 */
	private void showDialog(String message) {
		progress = new ProgressDialog(this); 
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(100);
		progress.setMessage(message);
		progress.setCancelable(false);
		progress.show();
	}
	private void setCurrentProgress(int progressNum) {
		progress.setProgress(progressNum);
	}
	@SuppressLint("WrongConstant")
	private void showTips() {
		Toast.makeText(this, R.string.device_not_connect, Toast.LENGTH_SHORT).show();
		bt_updateAll.setClickable(true);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			// The button stays disabled from here until a check fails or a worker finishes.
			case R.id.button_upgrade_all:
				updateall = true;
				bt_updateAll.setClickable(false);
				if (DeviceManageService.isConnected()) {
					int dialog;
					if(!NetWorkUtil.isNetworkAvailable(this)) {
						dialog = R.string.network_tip;
					}else {
						if(VersionManager.getInstance().getUpdates) {
							tryUpgrade();
						}else {
							dialog = R.string.read_state_wait;
							Toast.makeText(this, dialog, Toast.LENGTH_SHORT).show();
							bt_updateAll.setClickable(true);
						}
						return;
					}

					Toast.makeText(this, dialog, Toast.LENGTH_SHORT).show();
					bt_updateAll.setClickable(true);
				} else {
					showTips();
				}
				break;
			case R.id.tv_finish:
				Intent intent = new Intent(this, CameraActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			// Runs the 200-query test off the main thread and posts the failure count as message
			// 4.
			case R.id.button_stable_check:
                // 测试稳定性，连续查询回应
                if (DeviceManageService.isConnected()) {
                    bt_check.setClickable(false);
                    showDialog(getString(R.string.start_check));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int errorCount = testConnectionQuality();
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.arg1 = errorCount;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    showTips();
                }
		        break;
		}
	}
	/**
	 * Shows the dialog and starts a download thread if firmware files are still needed, otherwise
	 * starts the sequential upgrade; with no updates or canUpdate false it only toasts and enables
	 * the button again.
	 */
	private void tryUpgrade() {
		int tipId;
		if(VersionManager.getInstance().updateDevices.size() != 0) {
			if (VersionManager.getInstance().canUpdate) {
				// The dialog is shown before the worker starts, because the worker reports its
				// progress to it.
				Thread worker;
				if (VersionManager.getInstance().needDownload(UpgradeActivity.this)) {
					tipId = R.string.download_hold_on;
					worker = new DownloadFirmwareThread();
				} else {
					tipId = R.string.upgrade_hold_on;
					worker = new UpgradeAllThread(VersionManager.getInstance().updateDevices);
				}
				showDialog(getString(tipId));
				worker.start();
				bt_updateAll.setClickable(false);
				return;
			} else {
				tipId = R.string.version_limit_tip;
			}
		}else {
			tipId = R.string.upgrade_no_tip;
		}
		Toast.makeText(UpgradeActivity.this, tipId, Toast.LENGTH_SHORT).show();
		bt_updateAll.setClickable(true);
	}
	/**
	 * The upgrade button is in the list footer, so it is found through footerView and not the
	 * activity layout.
	 */
	private void initView() {
		refreshLayout = findViewById(R.id.sr_refresh);
		deviceListView = (ListView) findViewById(R.id.list_device);
		footerView = getLayoutInflater().inflate(R.layout.device_list_footer, null);
		deviceListView.addFooterView(footerView);
		deviceDetailsAdapter = new DeviceInfoAdapter(this, VersionManager.getInstance().getDevices());
		deviceListView.setAdapter(deviceDetailsAdapter);
		// Download progress arrives from FTPService and is spread across the number of pending
		// updates by downloadAll.
		download_listener = new FTPService.DownLoadProgressListener() {
			@Override
			public void onDownLoadProgress(String currentStep, long downProcess, File file) {
				Log.e(logTag, currentStep + "  process:" + downProcess);
				downloadAll(downProcess,VersionManager.getInstance().updates.size());
			}
		};
		bt_updateAll = (Button) footerView.findViewById(R.id.button_upgrade_all);
		bt_updateAll.setOnClickListener(this);

		refreshLayout.setProgressBackgroundColorSchemeResource(
				android.R.color.white);
		// 设置下拉进度的主题颜色
		refreshLayout.setColorSchemeResources(R.color.accent, R.color.vpi__background_holo_dark, R.color.app_blue);
		// Pull-to-refresh restarts the version fetch, its timeout and its polling, like
		// onNetChange.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				VersionManager.getInstance().update(UpgradeActivity.this);
				stopGet = false;
				checkTime();
				updateView();
			}
		});
		bt_check = findViewById(R.id.button_stable_check);
		bt_check.setOnClickListener(this);
		tvFinish = findViewById(R.id.tv_finish);
		tvFinish.setOnClickListener(this);

		rlBack = findViewById(R.id.rl_back);
		rlBack.setOnClickListener(this);
	}
	/**
	 * Re-posts itself every second until the versions are compared, the network is gone or the
	 * timeout set stopGet, then reports which of those three ended it.
	 */
	private void updateView() {
		if (!inActivity) return;
		if (!VersionManager.getInstance().getCompare()  && NetWorkUtil.isNetworkAvailable(this) && !stopGet) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateView();
				}
			}, 1000);
		} else {
			// Only a finished comparison with the network up refreshes the list; a timeout offers
			// a retry dialog.
			tips.dismiss();
			refreshLayout.setRefreshing(false);
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, R.string.network_tip);
			} else if (!stopGet){
				ToastUtil.show(this, R.string.version_get_success);
				deviceDetailsAdapter.setList(VersionManager.getInstance().getDevices());
			} else {
				showTimeOutDialog();
			}
			stopGet = false;
		}
	}
	/**
	 * download_listener stays null until initView assigns it in onCreate.
	 */
	public UpgradeActivity() {
		download_listener = null;
	}
	/**
	 * Offers to retry the version fetch or to leave the activity.
	 */
	@SuppressLint("WrongConstant")
	private void showTimeOutDialog() {
		View version_tip_view = getLayoutInflater().inflate(R.layout.layout_version_tip, null);
		AlertDialog.Builder dialog_tip = new AlertDialog.Builder(UpgradeActivity.this);
		final AlertDialog dialog = dialog_tip.create();
		dialog.setView(version_tip_view);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is three quarters of the shorter screen side: 1920 x 1080 gives 1080 * 3 / 4 =
		// 810 in either orientation.
		int deviceWidth = ScreenUtil.getScreenWidth();
		int deviceHeight = ScreenUtil.getScreenHeight();
		if (deviceWidth > deviceHeight) {
			lp.width = deviceHeight * 3 / 4;
		} else {
			lp.width = deviceWidth * 3 / 4;
		}
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) version_tip_view.findViewById(R.id.tv_reset)).setText(R.string.get_version_timeout);
		((TextView) version_tip_view.findViewById(R.id.tv_confirm)).setOnClickListener(new OnClickListener() {
			// Retry restarts the fetch exactly as onCreate does.
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				VersionManager.getInstance().update(UpgradeActivity.this);
				if (tips == null) tips = new LoadingDialog().builder(UpgradeActivity.this);
				tips.show();
				updateView();
				checkTime();
			}
		});
		((TextView) version_tip_view.findViewById(R.id.tv_cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				UpgradeActivity.this.finish();
			}
		});
		ToastUtil.show(UpgradeActivity.this, R.string.get_version_timeout);
	}
	/**
	 * Upgrades one device: downloads any missing files first, and the download-finished message
	 * calls back here with the stored id and label.
	 */
	public void doUpgrade(int id,final TextView textView){
		// Id 6 is the BLE firmware, the same id UpgradeAllThread uses for its last stage.
		if(id==6){
			upgradeBLE = true;
		}
		updateid = id;
		tipText = textView;
		if(NetWorkUtil.isNetworkAvailable(this)){
			if (VersionManager.getInstance().needDownload(this)) {
				showDialog(getString(R.string.download_hold_on));
				new DownloadFirmwareThread().start();
				return;
			}
			int devId = id;
			if (DeviceManageService.isConnected()) {
				// The id becomes two lowercase hex digits, so id 6 reads "firmware_06.enc" and id
				// 10 "firmware_0a.enc".
				String filename = "firmware" +  String.format("_%02x",devId) + ".enc";
				if (new File(CameraConstants.getFilePath(getApplication()) + "/" + filename).exists()) {
					Log.d(logTag, "textView_upgrade onClick");
					DeviceUpgradeService upgradeService = new DeviceUpgradeService();
					upgradeService.setEventHandler(new DeviceStatusEventHandler(textView, UPDATE_ONE));
					showDialog(getString(R.string.upgrade_hold_on));
					upgradeService.startUpgrade(devId, CameraConstants.getFilePath(getApplication()) + "/" + filename);
				} else {
					Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
					textView.setClickable(true);
					upgradeBLE = false;
				}
			} else {
				upgradeBLE = false;
				showTips();
			}
		}else {
			upgradeBLE = false;
			Toast.makeText(this, R.string.network_tip, Toast.LENGTH_SHORT).show();
			bt_updateAll.setClickable(true);
		}

	}

	/**
	 * The status label of the part at index: the parts are rows of the version list inside row 1
	 * of the device list, which may hold fewer rows than parts; a missing row gets a label that
	 * is not shown.
	 */
	private TextView stateText(int index) {
		// ListView.getChildAt counts only rows that are currently laid out, so a row scrolled off
		// screen comes back as null.
		View row = ((ListView) deviceListView.getChildAt(1).findViewById(R.id.lv_version)).getChildAt(index);
		return row != null ? (TextView) row.findViewById(R.id.textView_imu_state) : new TextView(this);
	}

	/**
	 * Downloads the firmware of every device index in order and stops at the first failure with
	 * message 1; on success message 2 is sent 600 ms later.
	 */
	private class DownloadFirmwareThread extends Thread {
		@Override
		public void run() {
			for (int i = 0; i < CameraConstants.DEVICES_SIZE; i++) {
				int id = CameraConstants.getIdByIndex(i);
				if (!VersionManager.getInstance().downloadFirmware(id, UpgradeActivity.this,download_listener)) {
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
					return;
				}
				Log.d(logTag, "firmware download success.");
				// Each finished file adds 100 / DEVICES_SIZE to the base, except the last: with 5
				// devices the base goes 0, 20, 40, 60, 80.
				if (i < CameraConstants.DEVICES_SIZE -1)
					downloadProgress = downloadProgress + 100 / CameraConstants.DEVICES_SIZE;
			}

			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessageDelayed(msg, 600);
		}
	}
	/**
	 * Turns upgrade reports of one device into label text, dialog progress and semaphore releases;
	 * mode chooses single-device or upgrade-all progress.
	 */
	private class DeviceStatusEventHandler extends eventHandler {
		private TextView text_view = null;
		private int mode;
		public DeviceStatusEventHandler(TextView view,int mode) {
			text_view = view;
			this.mode = mode;
		}

		@Override
		public void statusReport(upgradeStep step, final int value) {
			switch (step) {
				case UPGRADE_STEP_REQUEST_DEV_STATE:
					break;
				case UPGRADE_STEP_REQUEST_TRANSMIT_START:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							text_view.setText(R.string.prepare);
						}
					});
					break;
				// value runs up to 1000 at the end of the transfer: in single mode 1000 / 10 shows
				// 100%, in upgrade-all mode it is only this device's share.
				case UPGRADE_STEP_REQUEST_TRANSMIT:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							text_view.setText(R.string.upgrade);
							if (mode == UPDATE_ONE){
								setCurrentProgress(value/10);
							}else {
								updateAll(value,VersionManager.getInstance().updateDevices.size());
							}
						}
					});
					break;
				// The released permit wakes UpgradeAllThread for the next device; the label is
				// hidden 800 ms later.
				case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE:
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							text_view.setText(R.string.finished);
							text_view.setClickable(true);
							semaphore_upgrade_all.release();
							new Handler().postDelayed(new Runnable() {
								@Override
								@SuppressLint("WrongConstant")
								public void run() {
									text_view.setVisibility(View.GONE);
								}
							}, 800);
						}
					});
					break;
				// The run counts as finished when upgrade-all has reached 100 or a single upgrade
				// reported 1000.
				case UPGAREDE_IDLE:
					Log.d("DeviceStatusEventHandle", "idle state");
					if (upgradeProgress ==100 || (mode == UPDATE_ONE && value == 1000)) {
						upgradeProgress = 0;
						dismissDialog();
						runOnUiThread(new Runnable() {
							public void run() {
								bt_updateAll.setClickable(true);
							}
						});
						// A non-BLE run refetches versions after 2 s; after the BLE firmware the
						// device is disconnected and the user is sent back to MainActivity on a
						// new task.
						if (!upgradeBLE) {
							Handler mHandler = new Handler(UpgradeActivity.this.getMainLooper());
							mHandler.postDelayed(new Runnable() {
								public void run() {
									VersionManager.getInstance().update(UpgradeActivity.this);
									tips.show();
									stopGet = false;
									updateView();
									checkTime();
								}
							},2000);

						} else {
							UpgradeActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									DeviceManageService.getService().disconnectBleDevice();
									if (!upgradeError) Toast.makeText(UpgradeActivity.this, R.string.upgrade_finished, Toast.LENGTH_SHORT).show();
									new AlertDialog.Builder(UpgradeActivity.this)
											.setMessage(R.string.update_ble_tip)
											.setCancelable(false)
											.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												Intent mIntent = new Intent(UpgradeActivity.this, MainActivity.class);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(mIntent);
												}
											}).show();

								}
							});
						}
						upgradeBLE = false;
					}
					break;
				// An error ends the run: the released permit lets the upgrade thread return, and
				// the heartbeat is restarted only if it is stopped and the device is still
				// connected.
				case UPGRADE_STEP_ERR:
					runOnUiThread(new Runnable(){
						@SuppressLint("WrongConstant")
						@Override
						public void run() {
							text_view.setText(R.string.fail);
							text_view.setClickable(true);
							bt_updateAll.setText(R.string.upgrade_all_hint);
							bt_updateAll.setClickable(true);
							upgradeError = true;
							semaphore_upgrade_all.release();
							dismissDialog();
							upgradeProgress = 0;
							if (!HeartBeatConnection.getInstance().isRunning() && DeviceManageService.isConnected()) {
								HeartBeatConnection.getInstance().start();
								Toast.makeText(UpgradeActivity.this, R.string.upgrade_error_tip, Toast.LENGTH_SHORT).show();
							} else {
								ToastUtil.show(UpgradeActivity.this, R.string.abnormal_disconnect_tip);
							}
						}
					});
					break;
				default:
					break;
			}
		}

	}
	/**
	 * The current file's share is downProcess / (num * 10) on top of the finished-file base: num
	 * 5, downProcess 500 and base 40 show 500 / 50 + 40 = 50.
	 */
	private void downloadAll(long downProcess,int num) {
		int progress = (int)downProcess / (num * 10);
		progress = progress + downloadProgress;
		setCurrentProgress(progress);
	}
	/**
	 * Shows the running device's share on top of the finished ones and adds it to the total when
	 * the device reaches 1000: with 2 devices each adds 50, with 3 each adds 1000 / 30 = 33.
	 */
	private void updateAll(int value,int arg){
		int progress = (int)value / (arg * 10);
		setCurrentProgress(upgradeProgress + progress);
		if(value==1000){
			upgradeProgress = upgradeProgress + progress;
			// Three devices would total 33 * 3 = 99 and never reach the 100 the idle report waits
			// for, so 66 is raised to 67; counts 1, 2, 4 and 5 divide 100 without loss.
			if(upgradeProgress == 66 &&VersionManager.getInstance().updateDevices.size()==3){
				upgradeProgress =67;
			}
		}
	}
	/**
	 * Upgrades the listed devices one at a time, each stage blocking on the semaphore until its
	 * exit or error report; deviceIds holds list indices that map to firmware ids 1, 2, 3, 4, 6
	 * with five devices and 1, 3, 4, 6 with four.
	 */
	public class UpgradeAllThread extends Thread {
		List<Integer> deviceIds;

		public UpgradeAllThread(List<Integer> deviceIds) {
			this.deviceIds = deviceIds;
		}

		/**
		 * Changes the footer button from this worker thread by posting to the UI thread.
		 */
		private void setButtonText(final int resId, final boolean enable) {
			UpgradeActivity.this.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Button bt = (Button) footerView.findViewById(R.id.button_upgrade_all);
					bt.setText(resId);
					footerView.findViewById(R.id.button_upgrade_all).setClickable(enable);
				}
			});
		}
		@Override
		public void run() {
			// The heartbeat is stopped for the whole run and started again only after the last
			// stage.
			HeartBeatConnection.getInstance().finish();
			// Drains leftover permits, for example from single-device exit reports, so the
			// first acquire really waits, and clears an error left by a single-device upgrade.
			semaphore_upgrade_all.drainPermits();
			upgradeError = false;
			// The first stage waits on no delay, and its label row is always index 0.
			if (deviceIds.contains(0)){
				// 升级imu
				setButtonText(R.string.upgrade_imu, false);
				DeviceUpgradeService upgradeService = new DeviceUpgradeService();
				TextView text = stateText(0);
				upgradeService.setEventHandler(new DeviceStatusEventHandler(text,UPDATE_ALL));
				int devId = 1;
				String filename = "firmware" + String.format("_%02x", devId)  + ".enc";
				upgradeService.startUpgrade(devId, CameraConstants.getFilePath(getApplication()) + "/" + filename);
				try {
					semaphore_upgrade_all.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The error flag is cleared before returning so the next run starts clean; the
				// error report already reset the UI.
				if (upgradeError) {
					upgradeError = false;
					return;
				}
			}
			// With four devices there is no motor1 stage, and the later stages read their index
			// one lower.
			if (deviceIds.contains(1) && CameraConstants.DEVICES_SIZE == 5) {
				setButtonText(R.string.upgrade_motor1, false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceUpgradeService upgradeService = new DeviceUpgradeService();
				TextView text = stateText(1);
				upgradeService.setEventHandler(new DeviceStatusEventHandler(text,UPDATE_ALL));
				int devId = 2;
				String filename = "firmware" + String.format("_%02x", devId) + ".enc";
				upgradeService.startUpgrade(devId, CameraConstants.getFilePath(getApplication()) + "/" + filename);
				try {
					semaphore_upgrade_all.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (upgradeError) {
					upgradeError = false;
					return;
				}
			}

			// Index 2 with five devices or index 1 with four both mean firmware 3.
			if ((deviceIds.contains(2) && CameraConstants.DEVICES_SIZE == 5)
					|| (deviceIds.contains(1) && CameraConstants.DEVICES_SIZE == 4)) {
				setButtonText(R.string.upgrade_motor2, false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceUpgradeService upgradeService = new DeviceUpgradeService();
				TextView text = stateText(CameraConstants.DEVICES_SIZE == 5? 2:1);
				upgradeService.setEventHandler(new DeviceStatusEventHandler(text,UPDATE_ALL));
				int devId = 3;
				String filename = "firmware" + String.format("_%02x", devId) + ".enc";
				Log.i("update_file:",CameraConstants.getFilePath(getApplication()) + "/" + filename);
				upgradeService.startUpgrade(devId, CameraConstants.getFilePath(getApplication()) + "/" + filename);
				try {
					semaphore_upgrade_all.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (upgradeError) {
					upgradeError = false;
					return;
				}
			}
			if (deviceIds.contains(3) && CameraConstants.DEVICES_SIZE == 5 ||
					deviceIds.contains(2) && CameraConstants.DEVICES_SIZE == 4) {
				setButtonText(R.string.upgrade_motor3, false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceUpgradeService upgradeService = new DeviceUpgradeService();
				TextView text = stateText(CameraConstants.DEVICES_SIZE == 5? 3:2);
				upgradeService.setEventHandler(new DeviceStatusEventHandler(text,UPDATE_ALL));
				int devId = 4;
				String filename = "firmware" + String.format("_%02x",devId)  + ".enc";
				upgradeService.startUpgrade(devId, CameraConstants.getFilePath(getApplication()) + "/" + filename);
				try {
					semaphore_upgrade_all.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (upgradeError) {
					upgradeError = false;
					return;
				}
			}
			// Last stage: the BLE firmware, which makes the idle report disconnect and restart the
			// app.
			if (deviceIds.contains(4)  && CameraConstants.DEVICES_SIZE == 5 ||
					deviceIds.contains(3) && CameraConstants.DEVICES_SIZE == 4) {
				upgradeBLE = true;
				//更新ble固件
				setButtonText(R.string.upgrade_ble, false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DeviceUpgradeService upgradeService = new DeviceUpgradeService();
				final TextView text = stateText(CameraConstants.DEVICES_SIZE == 5? 4:3);
				upgradeService.setEventHandler(new DeviceStatusEventHandler(text, UPDATE_ALL));
				int bleid = 6;
				String bleFilename = "firmware" +String.format("_%02x", bleid) + ".enc";
				upgradeService.startUpgrade(bleid, CameraConstants.getFilePath(getApplication()) + "/" + bleFilename);
				try {
					semaphore_upgrade_all.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (upgradeError) {
					upgradeBLE = false;
					upgradeError = false;
					return;
				}
			}
			// Shows "finished" for one second before the button returns to its normal text and is
			// enabled.
			setButtonText(R.string.upgrade_finished, false);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			setButtonText(R.string.upgrade_all_hint, true);
			HeartBeatConnection.getInstance().start();
		}
	}
	/**
	 * Queries device 1's status 200 times and counts null answers, stopping early at 20 failures.
	 */
	public int testConnectionQuality() {
		int i = 200;
		int errorCount = 0;
		// The post-decrement gives i the values 199 down to 0 inside the loop, so exactly 200
		// queries run.
		while (i-- > 0) {
			// Every second query posts progress 200 - i, which runs 2, 4, ... 200 and becomes
			// 1..100 after the handler halves it.
			if (i % 2 == 0) {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.arg1 = 200 - i;
				handler.sendMessage(msg);
			}
			if (VersionManager.getInstance().getDeviceStatus(1) == null) {
				errorCount++;
				if (errorCount >= 20) {
					break;
				}
			}
		}
		Log.d("activity_upgrade", "testConnectionQuality error counter = " + errorCount);
		return errorCount;
	}
}
