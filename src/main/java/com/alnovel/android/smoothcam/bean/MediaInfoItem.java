package com.alnovel.android.smoothcam.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * One "name: value" row of a media file's info, shown through ItemMediaInfoBinding.
 */
public class MediaInfoItem extends BaseObservable {
    private String name;
    private String value;

    public MediaInfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public String getValue() {
        return value;
    }
}
