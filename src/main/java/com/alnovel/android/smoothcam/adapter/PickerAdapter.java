/*
 * Shows a list of strings as picker rows; tapping a row smoothly scrolls the given RecyclerView to
 * that row's position. swapData replaces the list and redraws every row.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.TextVH> {

	private Context context;
	private List<String> dataList;
	private RecyclerView recyclerView;

	/**
	 * recyclerView may be null; then tapping a row does nothing.
	 */
	public PickerAdapter(Context context, List<String> dataList, RecyclerView recyclerView) {
		this.context = context;
		this.dataList = dataList;
		this.recyclerView = recyclerView;
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	@Override
	public void onBindViewHolder(TextVH holder, final int position) {
		holder.itemText.setText(dataList.get(position));
		holder.itemText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recyclerView != null) recyclerView.smoothScrollToPosition(position);
			}
		});
	}

	@Override
	public TextVH onCreateViewHolder(ViewGroup parent, int viewType ) {
		View view = LayoutInflater.from(context).inflate(R.layout.picker_item_layout, parent, false);
		return new TextVH(view);
	}

	/**
	 * The list is held as given, and getItemCount reads its size on each call.
	 */
	public void swapData(List<String> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	class TextVH extends RecyclerView.ViewHolder {
		TextView itemText;

		public TextVH(View itemView) {
			super(itemView);
			itemText = itemView.findViewById(R.id.picker_item);
		}
	}
}
