/*
 * Wraps a full-screen, non-cancelable Dialog that shows the dialog_loading layout. builder must be
 * called first: until then mDialog is null and show, dismiss and isShowing do nothing or return
 * false. Because back presses and outside touches cannot close it, only dismiss hides it.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnovel.android.smoothcam.R;

import utils.sys.ScreenUtil;

public class LoadingDialog {
    private Dialog mDialog;
    private View view;

    public View getView() {
        return view;
    }

    public LoadingDialog builder(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,
                null);
        // The empty listener consumes clicks on the content so they do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ;
            }
        });

        mDialog = new Dialog(context, R.style.LoadDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();
        // The window height excludes the navigation bar height.
        lp.height = ScreenUtil.getScreenHeight() - ScreenUtil.getNavBarHeight(context);
        dialogWindow.setAttributes(lp);
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // The guard makes repeated show calls harmless.
        if (mDialog != null && !mDialog.isShowing())
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

}
