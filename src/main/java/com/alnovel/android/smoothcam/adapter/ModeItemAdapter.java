/*
 * Shows camera options as a single-choice RecyclerView list through the item_mode data binding. A
 * tap on any row posts a CameraItemEvent with its position, then setSelect makes that item the
 * only selected one and redraws the list. Unlike ModeAdapter, a tap on an item with an empty name
 * is not skipped.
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
import com.alnovel.android.smoothcam.databinding.ItemModeBinding;
import com.alnovel.android.smoothcam.event.CameraItemEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeItemAdapter extends RecyclerView.Adapter<ModeItemAdapter.ModeItemHolder> {
    private List<MyItem> myItems;
    private Context mContext;

    public ModeItemAdapter(Context context, List<MyItem> items) {
        mContext = context;
        myItems = items;
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public ModeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ModeItemHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Unsets every item before setting the one at position, so exactly one ends up selected.
     * notifyDataSetChanged then rebinds all rows so each row's binding shows the new flags.
     */
    public void setSelect(int position) {
        for (MyItem myItem : myItems) {
            myItem.setSelected(false);
        }
        myItems.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void setMyItems(List<MyItem> listItems) {
        // Stores the caller's list, not a copy, and redraws at once.
        myItems = listItems;
        notifyDataSetChanged();
    }

    public class ModeItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ItemModeBinding binding;

        public ModeItemHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.itemView = itemView;
        }

        /**
         * Runs on each bind, replacing the listener so it always posts the row's current position.
         */
        public void bind(final int position) {
            binding.setItem(myItems.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the selection changes, so listeners see the old
                    // flags if they read the items.
                    EventBus.getDefault().post(new CameraItemEvent(position));
                    setSelect(position);
                }
            });
        }
    }
}
