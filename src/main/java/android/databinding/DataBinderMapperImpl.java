/*
 * Maps data-binding layouts and property ids to the objects and names the binding runtime needs.
 * getDataBinder turns an inflated root view plus its layout resource id into the matching binding
 * class, and checks that the view's tag belongs to that layout. getLayoutId goes the other way,
 * from such a tag string to the layout resource id. convertBrIdToString resolves a numeric
 * property id to its name through the nested name table. No state is kept between calls apart from
 * that constant table, so the methods can be called in any order.
 */
package android.databinding;

import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.databinding.ActivityMain2Binding;
import com.alnovel.android.smoothcam.databinding.ActivityMainBinding;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBinding;
import com.alnovel.android.smoothcam.databinding.ActivityVersionBinding;
import com.alnovel.android.smoothcam.databinding.CameraModeBinding;
import com.alnovel.android.smoothcam.databinding.FlashModeBinding;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBinding;
import com.alnovel.android.smoothcam.databinding.ItemModeBinding;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBinding;
import com.alnovel.android.smoothcam.databinding.ItemSettingBinding;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBinding;
import com.alnovel.android.smoothcam.databinding.MoveTimePlasePageBinding;

/**
 * Holds no fields; every answer comes from switch statements over fixed layout ids and tag
 * strings, plus the static name array.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Uses the id directly as an index into brNames, so the ids and the array order must stay in
   * step.
   */
  @Override
  public String convertBrIdToString(int id) {
    // With the 20 names below, valid ids run from 0 to 19, for example id 4 yields "item". Ids of
    // -1 or 20 fail this bounds check instead of throwing ArrayIndexOutOfBoundsException.
    if (id >= 0 && id < InnerBrLookup.brNames.length) {
      return InnerBrLookup.brNames[id];
    }
    // Null means the id has no known name.
    return null;
  }

  /**
   * Handles 13 layouts, one case each. Each case follows the same steps: read the root view's tag,
   * reject a missing tag, then build the binding only when the tag is exactly "layout/<layout
   * name>_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Switching on R.layout values works only because they are compile-time int constants.
    switch(layoutId) {
      case  R.layout.activity_camera: {
        final Object tag = view.getTag();
        // A view with no tag cannot be matched to any layout, so it fails with a RuntimeException
        // rather than returning null.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Calling equals on the literal keeps the check null-safe. It also means a tag that is not
        // a String, or a string for a different layout, never matches.
        if("layout/activity_camera_0".equals(tag)) {
          return new ActivityCameraBinding(bindingComponent, view);
        }
        // A tag that is present but wrong is reported with its actual value, which helps show
        // which layout the view really came from.
        throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
      }
      case  R.layout.activity_main: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  R.layout.activity_main2: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_main2_0".equals(tag)) {
          return new ActivityMain2Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
      }
      case  R.layout.activity_media: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_media_0".equals(tag)) {
          return new ActivityMediaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_media is invalid. Received: " + tag);
      }
      case  R.layout.activity_version: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_version_0".equals(tag)) {
          return new ActivityVersionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_version is invalid. Received: " + tag);
      }
      case  R.layout.camera_mode: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/camera_mode_0".equals(tag)) {
          return new CameraModeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for camera_mode is invalid. Received: " + tag);
      }
      case  R.layout.flash_mode: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/flash_mode_0".equals(tag)) {
          return new FlashModeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for flash_mode is invalid. Received: " + tag);
      }
      case  R.layout.item_media_info: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_media_info_0".equals(tag)) {
          return new ItemMediaInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_media_info is invalid. Received: " + tag);
      }
      case  R.layout.item_mode: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_mode_0".equals(tag)) {
          return new ItemModeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_mode is invalid. Received: " + tag);
      }
      case  R.layout.item_my_type: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_my_type_0".equals(tag)) {
          return new ItemMyTypeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_my_type is invalid. Received: " + tag);
      }
      case  R.layout.item_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/item_setting_0".equals(tag)) {
          return new ItemSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_setting is invalid. Received: " + tag);
      }
      case  R.layout.layout_movetimelapse_tip: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/layout_movetimelapse_tip_0".equals(tag)) {
          return new LayoutMovetimelapseTipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_movetimelapse_tip is invalid. Received: " + tag);
      }
      case  R.layout.move_time_plase_page: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/move_time_plase_page_0".equals(tag)) {
          return new MoveTimePlasePageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for move_time_plase_page is invalid. Received: " + tag);
      }
    }
    // Any layout id not listed above gives null, so callers must treat null as "not a data-binding
    // layout here".
    return null;
  }

  /**
   * This multi-root overload returns null for every input, so none of these layouts can be bound
   * from an array of root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Turns a root-view tag such as "layout/item_mode_0" back into its layout resource id, using 0
   * as "unknown". The int switch compares hash codes first, and then each case confirms the match
   * with a full string comparison.
   */
  @Override
  public int getLayoutId(String tag) {
    // Calling hashCode on a null tag would throw, so a null tag returns the not-found value
    // straight away.
    if (tag == null) {
      return 0;
    }
    // Each case constant below is meant to equal the hashCode of the one tag string its case
    // compares against. Renaming a layout therefore needs both the constant and the literal
    // changed together.
    final int code = tag.hashCode();
    switch(code) {
      // A matching hash alone proves nothing, because different strings can share a hash. A string
      // that shares this hash but fails equals breaks out of the switch and reaches the return 0
      // at the end.
      case 251401759: {
        if(tag.equals("layout/activity_main2_0")) {
          return  com.alnovel.android.smoothcam.R.layout.activity_main2;
        }
        // Breaking here, rather than falling through, stops a hash collision from being checked
        // against the next layout's tag.
        break;
      }
      case 69152673: {
        if(tag.equals("layout/item_media_info_0")) {
          return  com.alnovel.android.smoothcam.R.layout.item_media_info;
        }
        break;
      }
      case 1082740058: {
        if(tag.equals("layout/item_setting_0")) {
          return  com.alnovel.android.smoothcam.R.layout.item_setting;
        }
        break;
      }
      case 361196970: {
        if(tag.equals("layout/activity_media_0")) {
          return  com.alnovel.android.smoothcam.R.layout.activity_media;
        }
        break;
      }
      case -1903840841: {
        if(tag.equals("layout/item_my_type_0")) {
          return  com.alnovel.android.smoothcam.R.layout.item_my_type;
        }
        break;
      }
      case 295267473: {
        if(tag.equals("layout/move_time_plase_page_0")) {
          return  com.alnovel.android.smoothcam.R.layout.move_time_plase_page;
        }
        break;
      }
      case -34915234: {
        if(tag.equals("layout/activity_version_0")) {
          return  com.alnovel.android.smoothcam.R.layout.activity_version;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return  com.alnovel.android.smoothcam.R.layout.activity_main;
        }
        break;
      }
      case -1475950629: {
        if(tag.equals("layout/item_mode_0")) {
          return  com.alnovel.android.smoothcam.R.layout.item_mode;
        }
        break;
      }
      case 43045512: {
        if(tag.equals("layout/flash_mode_0")) {
          return  com.alnovel.android.smoothcam.R.layout.flash_mode;
        }
        break;
      }
      case -2128941879: {
        if(tag.equals("layout/camera_mode_0")) {
          return  com.alnovel.android.smoothcam.R.layout.camera_mode;
        }
        break;
      }
      case -936599263: {
        if(tag.equals("layout/activity_camera_0")) {
          return  com.alnovel.android.smoothcam.R.layout.activity_camera;
        }
        break;
      }
      case 198833292: {
        if(tag.equals("layout/layout_movetimelapse_tip_0")) {
          return  com.alnovel.android.smoothcam.R.layout.layout_movetimelapse_tip;
        }
        break;
      }
    }
    // Reached for unknown tags and hash collisions. Zero works as the "none" value because Android
    // never assigns 0 to a real resource.
    return 0;
  }

  /**
   * Placing the table in a nested class means the array is only set up when convertBrIdToString
   * first uses it.
   */
  private static class InnerBrLookup {
    /**
     * The position of each entry is its property id, so index 0 is "_all" and index 19 is "view".
     * Inserting or reordering entries changes which name every later id resolves to.
     */
    static String[] brNames = {
      "_all"
      ,"cameraActivity"
      ,"drawable"
      ,"firstname"
      ,"item"
      ,"main"
      ,"media"
      ,"mode"
      ,"name"
      ,"photoinfo"
      ,"picker"
      ,"selectPosition"
      ,"selectType"
      ,"selected"
      ,"selectedDrawable"
      ,"switchOn"
      ,"title"
      ,"type"
      ,"value"
      ,"view"
    };
  }
}
