/*
 * Shows a list of strings, one view_item row each, by writing every string into item_value. The
 * list given to the constructor becomes the adapter's data.
 */
package com.alnovel.android.smoothcam.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;

import java.util.List;

public class MoveTimeLapseTimeAndSpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MoveTimeLapseTimeAndSpeedAdapter(@Nullable List<String> data) {
        super(R.layout.view_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        TextView tv=helper.getView(R.id.item_value);
        tv.setText(item);

    }

}
