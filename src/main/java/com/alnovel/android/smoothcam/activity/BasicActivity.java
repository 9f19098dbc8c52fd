package com.alnovel.android.smoothcam.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alnovel.android.smoothcam.broadcast.NetworkReceiver;

import utils.sys.ToastUtil;

/**
 * 基础的页面，用来对应网络变化情况
 */
public class BasicActivity extends AppCompatActivity implements NetworkReceiver.NetEvent {
    private NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NetworkReceiver.event is a static field, so each created or resumed activity replaces the
        // previous listener; only the latest one gets onNetChange.
        NetworkReceiver.event = this;
        // Manifest receivers no longer get CONNECTIVITY_ACTION (API 24+), so it is registered here.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkReceiver.event = this;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        if (NetworkReceiver.event == this) NetworkReceiver.event = null;
        super.onDestroy();
    }

    @Override
    public void onNetChange(boolean netWorkState) {
        if (netWorkState) {
            ToastUtil.show(this, "\u7f51\u7edc\u5df2\u8fde\u63a5");
        } else {
            ToastUtil.show(this, "\u7f51\u7edc\u5df2\u65ad\u5f00");
        }
    }

}
