/*
 * Shows camera modes as a single-choice RecyclerView list through the camera_mode data binding. A
 * tap on a mode with a non-empty name posts a CameraModeEvent with its position and then marks
 * that item as the only selected one, redrawing the whole list. setMyItems swaps in a new list and
 * redraws.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.CameraModeBinding;
import com.alnovel.android.smoothcam.event.CameraModeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeHolder> {
    private List<MyItem> myItems;
    private Context mContext;

    public ModeAdapter(Context context, List<MyItem> items) {
        mContext = context;
        myItems = items;
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeHolder(LayoutInflater.from(mContext).inflate(R.layout.camera_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ModeHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Clears the flag on every item and then sets it on one, so at most one is selected after any
     * call. The position must be a valid index.
     */
    public void setSelect(int position) {
        for (MyItem myItem : myItems) {
            myItem.setSelected(false);
        }
        myItems.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setMyItems(List<MyItem> listItems) {
        // Keeps the given list itself, so later setSelect calls change the caller's items.
        myItems = listItems;
        notifyDataSetChanged();
    }

    public class ModeHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CameraModeBinding binding;

        public ModeHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.itemView = itemView;
        }

        /**
         * Called on every bind, so the listener is replaced each time and captures that bind's
         * position.
         */
        public void bind(final int position) {
            binding.setItem(myItems.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with an empty name are ignored: no event, no selection change.
                    if (myItems.get(position).getName().equals("")) {
                        return;
                    }
                    EventBus.getDefault().post(new CameraModeEvent(position));
                    setSelect(position);
                }
            });
        }
    }
}
