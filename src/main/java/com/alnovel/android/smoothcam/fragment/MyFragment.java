package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MyAdapter;
import com.alnovel.android.smoothcam.function.publictool.Style;

/**
 * My tab of MainActivity: the MyAdapter list (about, which opens VersionActivity, clear cache and
 * the default save path).
 */
public class MyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        view.setBackgroundColor(Style.fragment_background_color_03);
        RecyclerView rvMy = (RecyclerView) view.findViewById(R.id.rv_my);
        rvMy.setLayoutManager(new LinearLayoutManager(getContext()));
        // MyAdapter casts its context to Activity when restarting the app, so it gets the activity.
        rvMy.setAdapter(new MyAdapter(getActivity()));
        return view;
    }
}
