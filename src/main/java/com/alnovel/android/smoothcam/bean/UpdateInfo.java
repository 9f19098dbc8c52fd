package com.alnovel.android.smoothcam.bean;

/**
 * One entry of the server's "devices_release_01" list, filled by Gson from the JSON keys of the
 * same names.
 */
public class UpdateInfo {
    private String name;
    private String currentversion;

    public String getName() {
        return name;
    }

    public String getCurrentversion() {
        return currentversion;
    }
}
