// A small stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project, only
// the members the project calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * Inflates the custom layout into a container that show() adds to the decor view.
 */
public class BasePickerView {
    protected final PickerOptions options;
    private final FrameLayout rootView;
    private final View content;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(options.bgColor);
        content = LayoutInflater.from(options.context).inflate(options.layoutRes, rootView, false);
        rootView.addView(content);
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyBackCancelable && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The wheel with this id name in the custom layout, styled from the options; null if absent.
     */
    protected WheelView wheel(String idName) {
        int id = options.context.getResources().getIdentifier(idName, "id", options.context.getPackageName());
        View v = id == 0 ? null : content.findViewById(id);
        if (!(v instanceof WheelView)) {
            return null;
        }
        WheelView w = (WheelView) v;
        w.setTextColorCenter(options.textColorCenter);
        w.setTextColorOut(options.textColorOut);
        w.setTextSize(options.textSizeContent);
        w.setCyclic(options.cyclic);
        return w;
    }

    /**
     * Whether the back key closes the picker while it is shown (true by default).
     */
    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
    }

    /**
     * Adds the picker to the decor view; nothing happens when it is already shown.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) options.context).findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.requestFocus();
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    private void dismiss() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
}
