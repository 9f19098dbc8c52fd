/*
 * Holds app-wide theme values as public static ints: drawable resource ids, ARGB colours and one
 * offset. A static initializer runs once, when the class is first used. It picks a value for
 * style, then fills the theme fields through a switch on it, and finally gives the non-UA2 styles
 * shared values for the six fields that only the UA2 branch sets. Callers read the fields
 * directly, while getView reads style each time it is called. Reassigning style later changes what
 * getView inflates but not the fields, which keep the values chosen at class load.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.tool.CTAG;

public class Style {
    public static enum styles{
        NORMAL, UA1, UA2, KB
    }

    private static  int defaultcolor1 =  Color.parseColor("#02b9ff");
    /**
     * Declared above the static block, which reads it by its simple name. Java allows such reads
     * only of fields declared earlier, and a field declared later would still hold 0 at that
     * point.
     */
    private static int defaultcolor =  Color.WHITE ;
    /**
     * The static block reassigns this right after this initializer runs.
     */
    public static styles style = styles.NORMAL;
    static {
        // Each test compares two fixed string literals, so the result is the same on every run.
        // The first two tests are false and the third, "ua1".equals("ua1"), is true, which makes
        // style UA1; the last branch is never reached.
        if ("ua1".equals("nom")){
            style = styles.NORMAL;
        }else if ("ua1".equals("kb")){
            style = styles.KB;
        }else if ("ua1".equals("ua1")){
            style = styles.UA1;
        }else if ("ua1".equals("ua2")){
            style = styles.UA2;
        }

        CTAG.showLog("BuildConfigua1");

        // Each case assigns its own set of fields, and a field that a case skips keeps the Java
        // default 0. NORMAL, for example, never sets welcome_icon, so it stays 0 under that style.
        switch (style){
            case NORMAL :
                device_icon_press  = R.drawable.home_icon_select_shebei;
                device_icon_unpress  = R.drawable.home_icon_shebei;
                device_icon_album  = R.drawable.home_icon_select_bjq;
                device_icon_unalbum  = R.drawable.home_icon_bjq;
                device_icon_info  = R.drawable.home_icon_select_me;
                device_icon_uninfo  = R.drawable.home_icon_me;
                // Eight hex digits are read with alpha first, so ff makes this blue fully opaque;
                // a six-digit string gives the same opaque result.
                main_state_background_01  = Color.parseColor("#ff02b9ff");
                main_state_background_02  = defaultcolor;
                main_state_background_03  = defaultcolor;
                // 中下区域改变
                main_mid_background_drawable_01 = 0;
                main_mid_background_drawable_02 = 0;
                main_mid_background_drawable_03 = 0;
                main_mid_background_01 =  Color.parseColor("#ff02b9ff");
                main_mid_background_02 =  defaultcolor;
                main_mid_background_03 =  defaultcolor;
                main_bottom_background_01 =defaultcolor;
                main_bottom_background_02 =defaultcolor;
                main_bottom_background_03 =defaultcolor ;
                main_bottom_background_drawable_01  = 0;
                main_bottom_background_drawable_02  = 0;
                main_bottom_background_drawable_03 = 0;
                // Color.argb(255,0x11,0x11,0x11) packs to 0xFF111111, an opaque dark grey.
                title_text_color_01 =   Color.argb(255,0x11,0x11,0x11);
                // Qualified with the class name because a static initializer may not read a field
                // declared further down by its simple name. The value read is the one assigned
                // just above, so all three title colours become 0xFF111111.
                title_text_color_02 =  Style.title_text_color_01;
                title_text_color_03=  Style.title_text_color_02;

                hint_text_color =Color.argb(255,0xc3,0xc3,0xc3);
                search_hint_text_color = Color.WHITE;
                // Only NORMAL uses a negative offset (-100); UA1, UA2 and KB all use 200.
                prompt_height = -100;
                btn_search_back_drawable = R.drawable.button_single_ok;
                btn_enter_back_drawable = R.drawable.button_single_ok;
                btn_search_text_color =  Color.BLACK;
                btn_enter_text_color =  Color.parseColor("#ffcc0000") ;
                //分割线颜色
                main_activity_line_color1 = Color.parseColor("#ff02b9ff");
                main_activity_line_color2 =  Color.parseColor("#ff000000");
                main_activity_line_color3 =  Color.parseColor("#ff000000");
                // 进度条
                adv_circle_color = Color.WHITE;
                break;
            // UA1, the style the chain above selects, keeps the NORMAL icons. It uses defaultcolor
            // (white) for every state, middle and bottom background, black for all three dividers,
            // and its own button drawables and start page.
            case UA1 :

                device_icon_press  = R.drawable.home_icon_select_shebei;
                device_icon_unpress  = R.drawable.home_icon_shebei;
                device_icon_album  = R.drawable.home_icon_select_bjq;
                device_icon_unalbum  = R.drawable.home_icon_bjq;
                device_icon_info  = R.drawable.home_icon_select_me;
                device_icon_uninfo  = R.drawable.home_icon_me;
                main_state_background_01  = defaultcolor;
                main_state_background_02 = defaultcolor;
                main_state_background_03 =  defaultcolor;
                // 中下区域改变
                main_mid_background_drawable_01 = 0;
                main_mid_background_drawable_02 = 0;
                main_mid_background_drawable_03 = 0;
                main_mid_background_01 =  defaultcolor;
                main_mid_background_02 =  defaultcolor;
                main_mid_background_03 =  defaultcolor;
                main_bottom_background_01 =defaultcolor;
                main_bottom_background_02 =defaultcolor;
                main_bottom_background_03 =defaultcolor ;
                main_bottom_background_drawable_01  = 0;
                main_bottom_background_drawable_02  = 0;
                main_bottom_background_drawable_03  = 0;
                title_text_color_01 =   Color.argb(255,0x33,0x33,0x33);
                title_text_color_02 =   Color.BLACK;
                // Reads the value assigned one line up, so the third title colour is also black.
                title_text_color_03 = Style.title_text_color_02;
                hint_text_color =Color.argb(255,150,150,150);
                search_hint_text_color = Color.GRAY;
                prompt_height = 200;
                btn_search_back_drawable = R.drawable.button_single_ua1_search;
                btn_enter_back_drawable = R.drawable.button_single_ua1_enter;
                btn_search_text_color =     Color.BLACK;
                btn_enter_text_color =   Color.WHITE ;
                welcome_icon  = R.drawable.ua1_startpage;
                //分割线颜色
                main_activity_line_color1 = Color.BLACK;
                main_activity_line_color2 =  Color.BLACK;
                main_activity_line_color3 =  Color.BLACK;
                // 进度条
                adv_circle_color = Color.parseColor("#ff279989");
                break;
            // UA2 is the only branch with its own icon set, and the only one that sets the six
            // fields the block after the switch fills for the other styles.
            case UA2 :
                device_icon_press  = R.drawable.home_icon_select_shebei_ua2_on;
                device_icon_unpress  = R.drawable.home_icon_select_shebei_ua2_off;
                device_icon_album  = R.drawable.home_icon_select_bjq_ua2_on;
                device_icon_unalbum  = R.drawable.home_icon_select_bjq_ua2_off;
                device_icon_info  = R.drawable.home_icon_select_info_ua2_on;
                device_icon_uninfo  = R.drawable.home_icon_select_info_ua2_off;
                // Color.argb(255, 255, 183, 0) is 0xFFFFB700, the same colour as the "#ffffb700"
                // strings used for the fragment backgrounds below.
                main_state_background_01  = Color.argb(255, 255, 183,0);
                main_state_background_02 = Color.BLACK;
                main_state_background_03 =  Color.BLACK;
                // 中下区域改变
                main_mid_background_drawable_01 = 0;
                main_mid_background_drawable_02 = 0;
                main_mid_background_drawable_03 = 0;
                main_mid_background_01 =  Color.argb(255, 255, 183,0);
                main_mid_background_02 =  Color.BLACK;
                main_mid_background_03 =  Color.BLACK;
                main_bottom_background_01 = Color.BLACK;
                main_bottom_background_02 = Color.BLACK;
                main_bottom_background_03 = Color.BLACK ;
                main_bottom_background_drawable_01  = 0;
                main_bottom_background_drawable_02  = 0;
                main_bottom_background_drawable_03  = 0;
                title_text_color_01 =  Color.argb(255,255,183,0);
                title_text_color_02 =  Color.WHITE;
                title_text_color_03 = Style.title_text_color_02;
                main_bottom_text_background_on = Color.parseColor("#ffffffff");
                main_bottom_text_background_off = Color.parseColor("#ff7d7d7d");
                hint_text_color =Color.argb(255,255,183,0);
                search_hint_text_color = Color.GRAY;
                prompt_height = 200;
                btn_search_back_drawable = R.drawable.button_single_ua1_search;
                btn_enter_back_drawable = R.drawable.button_single_ua1_enter;
                btn_search_text_color =     Color.BLACK;
                btn_enter_text_color =   Color.WHITE ;
                welcome_icon  = R.drawable.ua2_startpage;
                //分割线颜色
                main_activity_line_color1 =  Color.argb(255, 255, 183,0);
                main_activity_line_color2 =  Color.BLACK;
                main_activity_line_color3 =  Color.BLACK;
                // 进度条
                adv_circle_color = Color.WHITE;
                textColor_Manger = Color.parseColor("#ffed0000");//管理员字体颜色
                fragment_background_color_01 = Color.parseColor("#ffffb700");
                fragment_background_color_02 = Color.parseColor("#ffffb700");
                fragment_background_color_03 = Color.parseColor("#ffffb700");
                break;
            // KB matches NORMAL for icons, title colours and hint colour. It differs in using
            // white for all three state and middle backgrounds, a grey search hint, its own button
            // drawables with white search text and black enter text, and one light grey for all
            // three dividers.
            case KB :

                device_icon_press  = R.drawable.home_icon_select_shebei;
                device_icon_unpress  = R.drawable.home_icon_shebei;
                device_icon_album  = R.drawable.home_icon_select_bjq;
                device_icon_unalbum  = R.drawable.home_icon_bjq;
                device_icon_info  = R.drawable.home_icon_select_me;
                device_icon_uninfo  = R.drawable.home_icon_me;
                main_state_background_01  = defaultcolor;
                main_state_background_02 = defaultcolor;
                main_state_background_03 = defaultcolor;
                // 中下区域改变
                main_mid_background_drawable_01 = 0;
                main_mid_background_drawable_02 = 0;
                main_mid_background_drawable_03 = 0;
                main_mid_background_01 =  defaultcolor;
                main_mid_background_02 =  defaultcolor;
                main_mid_background_03 =  defaultcolor;
                main_bottom_background_01 =defaultcolor;
                main_bottom_background_02 =defaultcolor;
                main_bottom_background_03 =defaultcolor ;
                main_bottom_background_drawable_01  = 0;
                main_bottom_background_drawable_02  = 0;
                main_bottom_background_drawable_03 = 0;
                title_text_color_01 =   Color.argb(255,0x11,0x11,0x11);
                title_text_color_02 =  Style.title_text_color_01;
                title_text_color_03=  Style.title_text_color_02;

                hint_text_color =Color.argb(255,0xc3,0xc3,0xc3);
                search_hint_text_color = Color.GRAY;
                prompt_height = 200;
                btn_search_back_drawable = R.drawable.button_single_ok_kb;
                btn_enter_back_drawable = R.drawable.button_single_en_kb;
                btn_search_text_color =  Color.WHITE;
                btn_enter_text_color =  Color.BLACK;
                // 开始页面
                welcome_icon  = R.drawable.splash_kb;
                //分割线颜色
                main_activity_line_color1 =  Color.parseColor("#ffdddddd");
                main_activity_line_color2 =  Color.parseColor("#ffdddddd");
                main_activity_line_color3 =  Color.parseColor("#ffdddddd");
                // 进度条
                adv_circle_color = Color.WHITE;
                break;
        }

        // Runs after the switch so that NORMAL, UA1 and KB, whose branches never set these six
        // fields, share one set of values; UA2 keeps the values its branch assigned.
        if (style != styles.UA2){
            textColor_Manger = Color.parseColor("#ff02b9ff");//管理员字体颜色
            main_bottom_text_background_on = Color.parseColor("#ff000000");
            main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
            fragment_background_color_01 = Color.WHITE;
            fragment_background_color_02 = Color.WHITE;
            fragment_background_color_03 = Color.WHITE;
        }
    }


    // 图片
    // 设备图标前景图选中
    public static int device_icon_press;
    // 设备图标前景图未选中
    public static int device_icon_unpress;
    /**
     * None of these fields may be given an initializer. Field initializers and static blocks run
     * in text order, so an initializer here would run after the static block and overwrite the
     * value it chose.
     */
    public static int device_icon_album;
    public static int device_icon_unalbum;
    public static int device_icon_info;
    public static int device_icon_uninfo;
    // 状态栏1
    public static int main_state_background_01;
    // 状态栏2
    public static int main_state_background_02;
    // 状态栏3
    public static int main_state_background_03;
    /**
     * Set to 0 under every style, so only the middle-area colours below vary between styles.
     */
    public static int main_mid_background_drawable_01;
    public static int main_mid_background_drawable_02;
    public static int main_mid_background_drawable_03;
    // 中下区域改变
    public static int main_mid_background_01;
    public static int main_mid_background_02;
    public static int main_mid_background_03;
    public static int main_bottom_background_01;
    public static int main_bottom_background_02;
    public static int main_bottom_background_03;
    /**
     * Also 0 under every style, leaving the bottom colours as the only per-style bottom values.
     */
    public static int main_bottom_background_drawable_01;
    public static int main_bottom_background_drawable_02;
    public static int main_bottom_background_drawable_03;
    // 标题颜色
    public static int title_text_color_01;
    public static int title_text_color_02;
    public static int title_text_color_03;
    // 提示颜色
    public static int hint_text_color;
    // 搜索时候提示的字体颜色
    public static int search_hint_text_color;


    // 提示的偏移量
    public static int prompt_height;
    // 搜索按钮背景
    public static int btn_search_back_drawable;
    // 进入按钮背景
    public static int btn_enter_back_drawable;
    // 搜索按钮字体颜色
    public static int btn_search_text_color;
    // 进入按钮字体颜色
    public static int btn_enter_text_color;
    // 开始页面
    public static int welcome_icon;
    //分割线颜色
    public static int main_activity_line_color1;
    //分割线颜色
    public static int main_activity_line_color2;
    /**
     * Opaque white and grey under UA2, and black and a darker grey (0xFF6C6C6C) under every other
     * style.
     */
    public static int main_bottom_text_background_on;
    public static int main_bottom_text_background_off;
    public static int main_activity_line_color3;
    public static int adv_circle_color;

    /**
     * Red 0xFFED0000 under UA2, and the same 02b9ff blue used for NORMAL's accents under every
     * other style.
     */
    public static int textColor_Manger;

    /**
     * Opaque 0xFFFFB700 under UA2 and white for every other style.
     */
    public static int fragment_background_color_01;
    public static int fragment_background_color_02;
    public static int fragment_background_color_03;

    /**
     * 获得某中风格对应的view
     */
    public static View getView(Activity activity) {
        // UA1 and KB share the kb layout. NORMAL, and UA2, which has no case, both end up with the
        // namol layout.
        switch (style){
            case NORMAL :
                // With a null parent, LayoutInflater returns the root unattached and ignores its
                // layout_ attributes, so whoever adds the view supplies its layout parameters.
                return  activity.getLayoutInflater().inflate( R.layout.layout_deviceconnect_namol,null);
            case UA1 :
                return  activity.getLayoutInflater().inflate( R.layout.layout_deviceconnect_kb,null);
            case KB :
                return  activity.getLayoutInflater().inflate( R.layout.layout_deviceconnect_kb,null);
        }
        return  activity.getLayoutInflater().inflate( R.layout.layout_deviceconnect_namol,null);
    }


}
