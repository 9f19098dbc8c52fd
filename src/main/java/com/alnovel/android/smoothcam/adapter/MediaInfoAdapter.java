/*
 * Lists details of one media file in a RecyclerView. The constructor builds the items once from
 * MediaInfoUtil.getMediaInfos for the given path, and each row hands its item to the
 * item_media_info data binding, which fills the views. The list is never rebuilt, so another file
 * needs a new adapter.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBinding;
import com.alnovel.android.smoothcam.util.MediaInfoUtil;

import java.util.List;

public class MediaInfoAdapter extends RecyclerView.Adapter<MediaInfoAdapter.MyHolder> {
    private List<MediaInfoItem> myItems;
    private Context mContext;

    public MediaInfoAdapter(Context context, String path) {
        mContext = context;
        // Items are fixed at construction; nothing here reloads them.
        myItems = MediaInfoUtil.getMediaInfos(path, context);
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_media_info, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(myItems.get(position));
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ItemMediaInfoBinding binding;

        public MyHolder(View itemView) {
            super(itemView);
            // Binds the layout once per inflated row; bind then only swaps the photoinfo variable.
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(MediaInfoItem item) {
            binding.setPhotoinfo(item);
        }
    }
}
