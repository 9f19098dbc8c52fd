/*
 * Shows the app's videos in a grid, opens one for playback on tap, and runs a multi-select delete
 * mode driven by MediaEvent messages on the default EventBus. The list comes from CameraConstants
 * and is reloaded when the page becomes visible, and on resume when it looks stale. mVidList,
 * mCheckList and checking are pushed together into ImageAdapter after each change. A delete
 * request opens a bottom dialog whose confirm button deletes the checked files on a worker thread
 * and hands every list and adapter update back to the UI thread.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.PlayVideoActivity;
import com.alnovel.android.smoothcam.adapter.ImageAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.trustyapp.gridheaders.TrustyGridGridView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.MediaScanner;

public class VideoFragment extends Fragment {
    private TrustyGridGridView gridListView;
    private ImageAdapter adapter;
    private ArrayList<String> mCheckList = new ArrayList<>();//被选中的路径
    private boolean checking;//是否处于编辑状态
    private ArrayList<String> mVidList = new ArrayList<>();//所有视频路径
    /**
     * Count of videos last loaded from CameraConstants.getVideoSize(), lowered by one for each
     * file deleted here; onResume reloads when it no longer matches.
     */
    private int currentSize;
    private RelativeLayout rlTip;
    /**
     * visibleHint and viewCreate come from two separate callbacks; visible is true only while both
     * hold, and it decides which MediaEvent codes this page acts on.
     */
    private boolean visibleHint;
    private boolean viewCreate;
    private boolean visible;

    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_video_title);
    }

    /**
     * Called from both onCreateView and setUserVisibleHint because the visibility hint can arrive
     * before or after the view exists, so whichever comes second finds both flags true. On that
     * path the list is reloaded and, if edit mode is still on, MediaEvent(6) is posted.
     */
    private void checkVisible() {
        if (viewCreate && visibleHint) {
            visible = true;
            mVidList.clear();
            mVidList = CameraConstants.getVideos();
            if (adapter != null) {
                adapter.setData(mVidList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
            }
            if (checking) {
                EventBus.getDefault().post(new MediaEvent(6));
            }
        } else {
            visible = false;
        }
    }

    private Bitmap getVideoThumbnail(String path, int kind) {
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, null);
        viewCreate = true;
        // Runs before the adapter exists, so on first creation it only loads mVidList, which the
        // next lines hand to the new adapter.
        checkVisible();
        gridListView = view.findViewById(R.id.grid_view_pic);
        adapter = new ImageAdapter(getContext(), mVidList);
        gridListView.setAdapter(adapter);
        gridListView.setAreHeadersSticky(false);
        rlTip = view.findViewById(R.id.rl_tip);
        gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Negative positions are ignored; any other position indexes mVidList directly, so
                // it must stay the list given to the adapter.
                if (i >= 0) {
                    startActivity(new Intent(getActivity(), PlayVideoActivity.class).putExtra("path", mVidList.get(i)));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches on event.getDelete(). POSTING runs this synchronously on the poster's thread, so
     * posts made here or in showDialog re-enter this method at once, on this fragment too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        if (event.getDelete() == 1) {
            if (visible && mCheckList.size() > 0) {
                showDialog();
            }
        } else if (event.getDelete() == 2) {
            // Codes 2, 3 and 4 change the lists only while this page is not visible. When
            // showDialog posts code 4 for its own deletion, this page is visible, so the path it
            // already removed is not touched again here.
            if (!visible) {
                mCheckList.remove(event.getPath());
            }
            if (mCheckList.size() == 0) {
                EventBus.getDefault().post(new MediaEvent(17));
            }
        } else if (event.getDelete() == 3) {
            if (!visible) {
                mCheckList.add(event.getPath());
                EventBus.getDefault().post(new MediaEvent(13));
            }
        } else if (event.getDelete() == 4) {//删除
            if (!visible) {
                mVidList.remove(event.getPath());
                mCheckList.remove(event.getPath());
            }
        } else if (event.getDelete() == 5) {//退出编辑
            // Code 5 leaves the adapter as it is and only resets edit state and the empty-list
            // tip, which shows when CameraConstants reports no videos.
            mCheckList.clear();
            checking = false;
            if (CameraConstants.getVideos().size() > 0) {
                rlTip.setVisibility(View.INVISIBLE);
            } else {
                rlTip.setVisibility(View.VISIBLE);
            }
        } else if (event.getDelete() == 0) {
            if (event.isOpenManager()) {
                checking = true;
            } else {
                checking = false;
                mCheckList.clear();
            }
            adapter.setData(mVidList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showDialog() {
        final View view = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        dialog.show();
        // The window is read after show(), so the bottom gravity, animation and transparent
        // background apply to the dialog as displayed.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // The activity is captured on the UI thread before the worker starts, and the
                // worker and its runnables use this reference throughout.
                final FragmentActivity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checking = false;

                        // The worker only reads mCheckList; the runnables it queues do not modify
                        // it, and it is cleared only in the final runnable.
                        for (final String path : mCheckList) {
                            File file = new File(path);
                            // A file already gone is not passed to MediaScanner, but its path is
                            // still removed from the list and counted below.
                            if (file.exists()) {
                                MediaScanner.getInstance(activity).deleteFile(path);
                            }

                            // Runnables queued from this worker run in order, so every path's
                            // removal runs before the final runnable. With three checked paths,
                            // currentSize drops by three and three code-4 events are posted before
                            // the list is cleared.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mVidList.remove(path);
                                    currentSize--;
                                    EventBus.getDefault().post(new MediaEvent(4,path));
                                    adapter.setData(mVidList);
                                    adapter.setCheckedData(mCheckList);
                                    adapter.setChecking(checking);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCheckList.clear();
                                // Code 5 re-enters onManagerOpen here, which also clears the
                                // checked list, sets checking false and updates the tip.
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                if (CameraConstants.getVideos().size() > 0) {
                                    rlTip.setVisibility(View.INVISIBLE);
                                } else {
                                    rlTip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                dialog.dismiss();

            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checking = false;
                mCheckList.clear();
                adapter.setData(mVidList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CameraConstants.getVideos().size() > 0) {
            rlTip.setVisibility(View.INVISIBLE);
        } else {
            rlTip.setVisibility(View.VISIBLE);
        }
        // Reloads when nothing is held or the stored count differs from
        // CameraConstants.getVideoSize(). With 5 loaded and 2 deleted here, currentSize is 3; if
        // getVideoSize() then returns 3 and the list is non-empty, the reload is skipped.
        if (mVidList.size() == 0 || currentSize != CameraConstants.getVideoSize()) {
            mVidList.clear();
            mVidList = CameraConstants.getVideos();
            currentSize = CameraConstants.getVideoSize();
            adapter.setData(mVidList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        checkVisible();
    }
}
