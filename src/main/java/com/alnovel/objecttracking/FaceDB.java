package com.alnovel.objecttracking;

/**
 * Licence keys of the ArcSoft face tracking engine. The keys are issued to the app by ArcSoft and
 * are not kept in the sources; they are read from the system properties "arcsoft.appid" and
 * "arcsoft.ft_key" and are empty when those are not set, in which case the engine refuses to start.
 */
public class FaceDB {
    public static String appid = System.getProperty("arcsoft.appid", "");
    public static String ft_key = System.getProperty("arcsoft.ft_key", "");
}
