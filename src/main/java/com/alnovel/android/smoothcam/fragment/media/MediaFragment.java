/*
 * Shows the paths returned by CameraConstants.getFlies() in a grid, opens a tapped entry in a
 * picture or video viewer, and deletes a checked selection after a confirmation dialog anchored to
 * the bottom of the screen. Visibility comes from two flags: viewCreate is set in onCreateView and
 * visibleHint in setUserVisibleHint. checkVisible combines them into visible and reloads the list.
 * From onCreate to onDestroy the fragment listens on the default EventBus, and onManagerOpen
 * switches multi-select mode, keeps mCheckList in step with sibling pages and opens the dialog.
 * Deletion removes files on a worker thread, applies each list change on the UI thread, then posts
 * code 5 to reset every page.
 */
package com.alnovel.android.smoothcam.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class MediaFragment extends android.support.v4.app.Fragment {
    private String TAG = "MediaFragment";
    /**
     * Set once the view is inflated; checkVisible needs both this and visibleHint before it treats
     * the page as shown.
     */
    private boolean viewCreate;
    private boolean visibleHint;
    private TrustyGridGridView gridListView;
    private ImageAdapter adapter;
    /**
     * Paths shown in the grid. A reload clears the old list object and then points this field at a
     * fresh getFlies() result, so the adapter must be handed the new list through setData each
     * time.
     */
    private ArrayList<String> mMedList = new ArrayList<>();
    /**
     * Paths selected for deletion. It is emptied on cancel, after a delete run, on code 5 and when
     * code 0 closes the manager.
     */
    private ArrayList<String> mCheckList = new ArrayList<>();
    /**
     * True while multi-select mode is on; it is pushed to the adapter together with mCheckList on
     * each refresh.
     */
    private boolean checking;
    private boolean visible;
    /**
     * Item count at the last onResume reload, decremented by the delete step.
     */
    private int currentSize;
    /**
     * Empty-state tip: visible when the file list is empty, invisible otherwise.
     */
    private RelativeLayout rlTip;

    /**
     * Called from setUserVisibleHint and from onCreateView, which can arrive in either order, so
     * it only acts once both flags are true. On the onCreateView call the adapter does not exist
     * yet, hence the null check; the reloaded list then reaches the adapter through its
     * constructor.
     */
    private void checkVisible() {
        if (viewCreate && visibleHint) {
            visible = true;
            mMedList.clear();
            mMedList = CameraConstants.getFlies();//获取列表
            Log.i("galleryvisible", "visible=="+true);
            if (adapter != null){
                adapter.setData(mMedList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
            }
            // A page that becomes visible while multi-select mode is still on announces it with
            // code 6.
            if (checking) {
                Log.i("galleryvisible", "checking");
                EventBus.getDefault().post(new MediaEvent(6));
            }

        } else {
            visible = false;
        }
    }

    /**
     * Static, so the tab title can be read without creating the fragment.
     */
    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.library_media_title);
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
        // Paired with unregister in onDestroy, so events arrive for the whole fragment lifetime,
        // including while no view exists.
        EventBus.getDefault().register(this);
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_med, null);
        // Set before checkVisible, so a visibility hint that arrived earlier can take effect now.
        viewCreate = true;
        checkVisible();
        Log.i(TAG, "onCreateView: ");
        gridListView = (TrustyGridGridView) view.findViewById(R.id.grid_view_pic);
        // Built after checkVisible, so the adapter wraps whatever list checkVisible may just have
        // loaded.
        adapter = new ImageAdapter(getContext(), mMedList);
        gridListView.setAdapter(adapter);
        gridListView.setAreHeadersSticky(false);
        rlTip = (RelativeLayout) view.findViewById(R.id.rl_tip);

        gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    String mediaName = mMedList.get(position);
                    Log.i("mediaName",mediaName);
                    Intent intent;
                    // Only a name ending in lowercase "jpg" opens the picture viewer; anything
                    // else, for example "clip.mp4", opens the video viewer. Taps open an item even
                    // while multi-select mode is on.
                    if (mediaName.endsWith("jpg")){
                        intent = new Intent(getActivity(), PlayPictureActivity.class);
                    }else {
                        intent = new Intent(getActivity(), PlayVideoActivity.class);
                    }
                    // The full path travels under the extra key "path".
                    intent.putExtra("path", mediaName);
                    getActivity().startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Removing the subscription before super.onDestroy stops the bus from delivering events to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches on getDelete(). POSTING mode runs this on the poster's thread, which is the UI
     * thread for the delete step in showDialog. Every subscribed page receives each event, so the
     * visible checks decide which page acts.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        if (event.getDelete() == 1) {
            if (visible) {
                // Code 1 acts only on the visible page, and only when something is selected; an
                // empty selection is ignored.
                if (mCheckList.size() <= 0) {
                    return;
                } else {
                    showDialog();
                }
            }

        } else if (event.getDelete() == 3) {
            // Code 3 is handled by hidden pages only: each one adds the path to its own selection
            // and answers with code 13.
            if (visible) {
                return;
            } else {
                mCheckList.add(event.getPath());
                EventBus.getDefault().post(new MediaEvent(13));
            }
        } else if (event.getDelete() == 4) {//删除单个文件
            // Code 4 is posted by the delete step below with each removed path. The visible page
            // returns, since its own delete step already dropped the path; hidden pages remove it
            // from both lists.
            if (!visible) {
                mMedList.remove(event.getPath());
                mCheckList.remove(event.getPath());
            } else {
                return;
            }
        } else if (event.getDelete() == 2) {
            // Code 2 removes a path from the selection of hidden pages only.
            if (!visible) {
                mCheckList.remove(event.getPath());
            }
        } else if (event.getDelete() == 5) {
            // Code 5 reaches every page, visible or not: each one leaves multi-select mode,
            // empties its selection and sets the tip from a fresh file count. The adapter is not
            // refreshed here.
            mCheckList.clear();
            checking = false;
            if (CameraConstants.getFlies().size()>0){
                rlTip.setVisibility(View.INVISIBLE);
            }else {
                rlTip.setVisibility(View.VISIBLE);
            }
        } else if (event.getDelete() == 0) {
            // Code 0 opens or closes the manager. Closing also drops the selection, and either way
            // the adapter is refreshed.
            if (event.isOpenManager()) {
                checking = true;
            } else {
                checking = false;
                mCheckList.clear();
            }
            adapter.setData(mMedList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // The tip is reset from a fresh count on every resume, whether or not the list reloads
        // below.
        if (CameraConstants.getFlies().size()>0){
            rlTip.setVisibility(View.INVISIBLE);
        }else {
            rlTip.setVisibility(View.VISIBLE);
        }
        // Reload only if nothing is loaded yet or the count differs from the last load. The delete
        // step decrements currentSize for each removed path so it stays in step.
        if (mMedList.size() == 0 || currentSize != CameraConstants.getFlies().size()) {
            mMedList.clear();
            // For example, after a load of 10 items and one deletion, currentSize is 9. If
            // getFlies() now returns 9 entries nothing reloads; 11 entries would trigger a reload.
            mMedList = CameraConstants.getFlies();
            currentSize = mMedList.size();
            adapter.setData(mMedList);
            adapter.setCheckedData(mCheckList);
            adapter.setChecking(checking);
            adapter.notifyDataSetChanged();
        }
        Log.i("galleryvisible", "onresume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    private void showDialog() {
        // Confirmation sheet built from layout_delete_tip; it is reached only through code 1 on
        // the visible page with a non-empty selection.
        View dialogView1 = getLayoutInflater().inflate(R.layout.layout_delete_tip, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(dialogView1);
        dialog.show();
        // After show(), the window gets a custom animation, bottom gravity and a transparent
        // background, so only the inflated layout is drawn.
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

                // Captured on the UI thread because the worker needs it for MediaScanner and for
                // runOnUiThread.
                final FragmentActivity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Multi-select mode is switched off before any file is touched, so each UI
                        // refresh below already shows the normal grid.
                        checking = false;
                        // Each selected path that still exists on disk is deleted through
                        // MediaScanner. A path already missing on disk is still removed from the
                        // grid below.
                        for (final String s : mCheckList) {
                            if (new File(s).exists()) {
                                MediaScanner.getInstance(activity).deleteFile(s);
                            }

                            // One UI-thread task per path: it drops the path from the grid,
                            // decrements currentSize so onResume sees no count change, and posts
                            // code 4 so hidden pages drop it too.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMedList.remove(s);
                                    currentSize--;
                                    EventBus.getDefault().post(new MediaEvent(4, s));
                                    adapter.setData(mMedList);
                                    adapter.setCheckedData(mCheckList);
                                    adapter.setChecking(checking);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // Queued after every per-path task, and tasks posted from this thread run
                        // in order, so the selection is cleared only after all removals are
                        // applied; code 5 then resets every page.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCheckList.clear();
                                EventBus.getDefault().post(new MediaEvent(5));
                                Toast.makeText(activity, R.string.file_delete, Toast.LENGTH_SHORT).show();
                                if (CameraConstants.getFlies().size()>0){
                                    rlTip.setVisibility(View.INVISIBLE);
                                }else {
                                    rlTip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();

                // The dialog closes at once while deletion carries on in the background.
                dialog.dismiss();
            }
        });
        TextView tvCancel = (TextView) dialogView1.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves multi-select mode and clears the selection locally, then posts
                // code 5 so the other pages reset as well.
                checking = false;
                mCheckList.clear();
                adapter.setData(mMedList);
                adapter.setCheckedData(mCheckList);
                adapter.setChecking(checking);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MediaEvent(5));
                dialog.dismiss();
            }
        });
    }
}
