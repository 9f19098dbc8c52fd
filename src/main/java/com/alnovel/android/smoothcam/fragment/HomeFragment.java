/*
 * Shows a pull-to-refresh list of three embedded video entries in a RecyclerView. onCreateView
 * inflates the layout and calls init, which builds the VideoInfo list and then the views;
 * HomeAdapter receives the list, the context and the fullscreen container. A pull waits 1.8
 * seconds, then rebuilds the data, or, with no network, clears it and shows a toast, and in both
 * cases attaches a new adapter.
 */
package com.alnovel.android.smoothcam.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.HomeAdapter;
import com.alnovel.android.smoothcam.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.network.NetWorkUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

@SuppressLint("WrongConstant")
public class HomeFragment extends Fragment {
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private View view;
    private List<VideoInfo> allVideoAdd = new ArrayList<>();
    private FrameLayout mFullscreenContainer;
    private SwipeRefreshLayout refreshlayout;


    private void init() {
        initDatas();
        initViews(view);
    }

    private void initDatas() {
        // Replaces the list object, so an adapter already attached keeps the old list; this is why
        // the refresh path builds a new HomeAdapter.
        allVideoAdd = new ArrayList<>();
        // The screen width is passed through DensityUtil.px2dp, rounded up with Math.ceil and cast
        // to int for %1$d; a result of 360.4 becomes 361. The height stays fixed at 210.
        double pxValue = Math.ceil(DensityUtil.px2dp(this.getContext(), ScreenUtil.getScreenWidth()));
        // The fixed locale makes the digit formatting of %1$d independent of the device locale.
        String videoUrl_1 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY5MzYyNjI5Mg\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", (int) pxValue);
        String videoUrl_2 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY4ODE5NjE1Mg\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", (int) pxValue);
        String videoUrl_3 = String.format(Locale.CHINA, "<iframe  src=\"http://player.youku.com/embed/XMjY5MTI2MzA2NA\" width=\"%1$d\" height=\"210\" align=\"middle\" frameborder=0 allowfullscreen></iframe>", (int) pxValue);

        // One variable is reused; each entry gets a new VideoInfo before it is added, so the three
        // entries stay separate.
        VideoInfo bean = new VideoInfo();
        bean.setVideoUrl(videoUrl_1);
        bean.setUploadTime("28.02.2017");
        bean.setVideoLength("01:41");
        allVideoAdd.add(bean);

        bean = new VideoInfo();
        bean.setVideoUrl(videoUrl_2);
        bean.setUploadTime("26.03.2017");
        bean.setVideoLength("01:08");
        allVideoAdd.add(bean);

        bean = new VideoInfo();
        bean.setVideoUrl(videoUrl_3);
        bean.setUploadTime("12.04.2017");
        bean.setVideoLength("01:25");
        allVideoAdd.add(bean);
    }

    private void initViews(View view) {
        mFullscreenContainer = (FrameLayout) view.findViewById(R.id.fullscreen_custom_content);
        refreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread inside the listener, so the delayed
                // block can touch the views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops first, whichever branch follows.
                        refreshlayout.setRefreshing(false);
                        if (NetWorkUtil.isNetworkAvailable(getContext())) {
                            initDatas();
                        } else {
                            // With no network, the list is emptied and the views removed, so the
                            // new adapter shows nothing.
                            allVideoAdd.clear();
                            recyclerView.removeAllViews();
                            ToastUtil.show(getContext(), R.string.network_tip);
                        }
                        // A new adapter is needed because initDatas may have replaced the list
                        // object.
                        recyclerView.setAdapter(new HomeAdapter(allVideoAdd, getContext(), mFullscreenContainer));

                    }
                }, 1800);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeAdapter(allVideoAdd, getContext(), mFullscreenContainer);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because init and initViews read it.
        view = inflater.inflate(R.layout.fragment_normal, container, false);
        init();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
