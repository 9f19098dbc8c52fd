/*
 * Shows picture paths from CameraConstants.getPictures() in a grid, opens a tapped one in the
 * picture viewer only when multi-select mode is off, and deletes the checked paths after a
 * confirmation dialog anchored to the bottom of the screen. checkVisible turns viewCreate and
 * visibleHint into visible and reloads the list. onManagerOpen, subscribed to the default EventBus
 * from onCreate to onDestroy, reacts to MediaEvent codes that toggle multi-select, share
 * selections with hidden pages and open the dialog. Deletion runs on a worker thread, and each
 * list change, followed by the final code 5 reset, is posted to the UI thread in order.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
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
import com.alnovel.android.smoothcam.activity.PlayPictureActivity;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class PictureFragment extends Fragment {
    /**
     * True once the view exists; together with visibleHint it gates checkVisible.
     */
    private boolean viewCreate;
    private boolean visibleHint;
    private TrustyGridGridView gridListView;
    private ImageAdapter adapter;
    /**
     * Grid contents. Each reload replaces the reference, so it is passed to the adapter again
     * through setData.
     */
    private ArrayList<String> mPicList = new ArrayList<>();
    /**
     * Selected picture paths; emptied by cancel, a finished delete, code 5, or code 0 closing the
     * manager.
     */
    private ArrayList<String> mCheckList = new ArrayList<>();
    private boolean checking;
    private boolean visible;
    /**
     * getPictureSize() at the last onResume reload, lowered by one for each deleted path.
     */
    private int currentSize;
    /**
     * Tip that is visible only while getPictures() is empty.
     */
    private RelativeLayout rlTip;

    /**
     * Either lifecycle call may come first, so nothing happens until both flags are set. The
     * adapter is still null when this runs from onCreateView; the list is then given to the
     * ImageAdapter constructor instead.
     */
    private void checkVisible() {
        if (viewCreate && visibleHint) {
            visible = true;
            mPicList.clear();
            mPicList = CameraConstants.getPictures();//获取列表
            if (adapter != null) {
                adapter.setData(mPicList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
            }
            // If multi-select mode is still on when the page appears, code 6 is posted.
            if (checking) {
                EventBus.getDefault().post(new MediaEvent(6));
            }

        } else {
            visible = false;
        }
    }

    public PictureFragment() {
        // Required empty public constructor
    }

    /**
     * Static, so the title is available without an instance.
     */
    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_pic_title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        checkVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, including while the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic, null);
        // Set before checkVisible so an earlier visibility hint now takes effect.
        viewCreate = true;
        checkVisible();
        gridListView = (TrustyGridGridView) view.findViewById(R.id.grid_view_pic);
        // Created after checkVisible, so it starts with the list that call may have loaded.
        adapter = new ImageAdapter(getContext(), mPicList);
        gridListView.setAdapter(adapter);
        gridListView.setAreHeadersSticky(false);
        rlTip = (RelativeLayout) view.findViewById(R.id.rl_tip);
        gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    if (!checking) {//不在多选模式下才播放图片
                        Intent intent = new Intent(getActivity(), PlayPictureActivity.class);
                        // The tapped path is sent under the extra key "path".
                        intent.putExtra("path", mPicList.get(position));
                        getActivity().startActivity(intent);
                    }

                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Ends event delivery to this fragment before the base class finishes destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Branches on getDelete(). With POSTING it runs on whichever thread posted; the delete step
     * below posts from the UI thread. All subscribed pages see every event, and visible decides
     * which one acts.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        if (event.getDelete() == 1) {
            if (visible) {
                // Only the visible page with at least one selected path opens the dialog for code
                // 1.
                if (mCheckList.size() <= 0) {
                    return;
                } else {
                    showDialog();
                }
            }

        } else if (event.getDelete() == 3) {
            // Hidden pages record the path from code 3 in their own selection and reply with code
            // 13; the visible page ignores it.
            if (visible) {
                return;
            } else {
                mCheckList.add(event.getPath());
                EventBus.getDefault().post(new MediaEvent(13));
            }
        } else if (event.getDelete() == 4) {//删除单个文件
            // Code 4 comes from the delete step with each removed path; hidden pages drop it from
            // both lists, while the visible page already handled it itself.
            if (!visible) {
                mPicList.remove(event.getPath());
                mCheckList.remove(event.getPath());
            } else {
                return;
            }
        } else if (event.getDelete() == 2) {
            // A hidden page removes the path from its selection on code 2.
            if (!visible) {
                mCheckList.remove(event.getPath());
            }
            // Checked on every page whatever its visibility: a page whose selection is now empty
            // posts code 17. The unbraced if covers only the post.
            if (mCheckList.size() == 0)
                EventBus.getDefault().post(new MediaEvent(17));
        } else if (event.getDelete() == 5) {
            // Every page leaves multi-select mode on code 5 and sets its tip from a fresh picture
            // count, without refreshing the adapter.
            mCheckList.clear();
            checking = false;
            if (CameraConstants.getPictures().size() > 0) {
                rlTip.setVisibility(View.INVISIBLE);
            } else {
                rlTip.setVisibility(View.VISIBLE);
            }
        } else if (event.getDelete() == 0) {
            // Code 0 turns multi-select on or off; turning it off also discards the selection
            // before the adapter refresh.
            if (event.isOpenManager()) {
                checking = true;
            } else {
                checking = false;
                mCheckList.clear();
            }
            adapter.setData(mPicList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tip visibility follows a fresh picture count on each resume.
        if (CameraConstants.getPictures().size() > 0) {
            rlTip.setVisibility(View.INVISIBLE);
        } else {
            rlTip.setVisibility(View.VISIBLE);
        }
        // The reload compares against getPictureSize() rather than the list length. For example,
        // after loading 8 pictures and deleting 2, currentSize is 6; a getPictureSize() of 6 skips
        // the reload, while 7 reloads.
        if (mPicList.size() == 0 || currentSize != CameraConstants.getPictureSize()) {
            mPicList.clear();
            mPicList = CameraConstants.getPictures();
            currentSize = CameraConstants.getPictureSize();
            adapter.setData(mPicList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
    }

    private void showDialog() {
        // Bottom sheet from layout_delete_tip, opened only for the visible page with a non-empty
        // selection.
        View dialogView1 = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(dialogView1);
        dialog.show();
        // Window styling happens after show(): animation, bottom gravity, then a transparent
        // background around the custom layout.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvConfirm = (TextView) dialogView1.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Taken on the UI thread because the worker thread below needs it for MediaScanner
                // and runOnUiThread.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Multi-select mode ends before deletion starts, so every refresh below
                        // draws the grid without selection state.
                        checking = false;
                        // Files that still exist are deleted via MediaScanner; a path no longer on
                        // disk is still removed from the grid.
                        for (final String s : mCheckList) {
                            if (new File(s).exists()) {
                                MediaScanner.getInstance(activity).deleteFile(s);
                            }
                            // Per path, the UI thread removes it from mPicList, decrements
                            // currentSize so the next onResume matches, posts code 4 for hidden
                            // pages and refreshes the adapter.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPicList.remove(s);
                                    currentSize--;
                                    EventBus.getDefault().post(new MediaEvent(4, s));
                                    adapter.setData(mPicList);
                                    adapter.setCheckedData(mCheckList);
                                    adapter.setChecking(checking);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }

                        // Posted after all per-path tasks, which the UI thread runs in posting
                        // order. The selection is cleared only after every removal is applied,
                        // then code 5 resets every page.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCheckList.clear();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                if (CameraConstants.getPictures().size() > 0) {
                                    rlTip.setVisibility(View.INVISIBLE);
                                } else {
                                    rlTip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                // Dismissed right away; file removal continues on the worker thread.
                dialog.dismiss();
            }
        });
        TextView tvCancel = (TextView) dialogView1.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets this page directly and posts code 5 so the others also leave
                // multi-select mode.
                checking = false;
                mCheckList.clear();
                adapter.setData(mPicList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }
}
