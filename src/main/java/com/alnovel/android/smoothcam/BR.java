package com.alnovel.android.smoothcam;

/**
 * Ids of the bindable properties and layout variables. Each value is the index of the name in
 * DataBinderMapperImpl's brNames, so both must list the names in the same order.
 */
public class BR {
  public static final int _all = 0;

  public static final int cameraActivity = 1;

  public static final int drawable = 2;

  public static final int firstname = 3;

  public static final int item = 4;

  public static final int main = 5;

  public static final int media = 6;

  public static final int mode = 7;

  public static final int name = 8;

  public static final int photoinfo = 9;

  public static final int picker = 10;

  public static final int selectPosition = 11;

  public static final int selectType = 12;

  public static final int selected = 13;

  public static final int selectedDrawable = 14;

  public static final int switchOn = 15;

  public static final int title = 16;

  public static final int type = 17;

  public static final int value = 18;

  public static final int view = 19;
}
