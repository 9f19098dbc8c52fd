/*
 * Serves a horizontal picker strip whose rows each have a fixed width of one tenth of the screen.
 * The list's values sit between four blank pads on each side, so position i shows mList.get(i -
 * 4). highlightItem records the centred position and redraws the five positions around it, and
 * onBindViewHolder colours the highlighted value, its two neighbours and all other rows
 * differently.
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

public class HorizontalPickerAdapter extends RecyclerView.Adapter<HorizontalPickerAdapter.ItemViewHolder> {

	private List<String> mList;
	/**
	 * Also sets the row width, screen width divided by 2 and then by this count; 1080 px gives 108
	 * px.
	 */
	public static final int ITEM_NUM = 5;
	private int mHighlight = -1;
	/**
	 * Static so getItemStdWidth can work without an instance. It holds the application context of
	 * the last adapter built, which must be built before the first width query.
	 */
	private static Context mContext = null;

	public HorizontalPickerAdapter(List<String> list, Context context) {
		mContext = context.getApplicationContext();
		mList = list;

	}

	/**
	 * Maps the highlighted position back to the list by removing the four leading pads. mHighlight
	 * must lie in 4..size+3, so highlight position 4 returns mList.get(0).
	 */
	public String getListPositionInfo() {
		return mList.get(mHighlight - 4);
	}

	public static int getItemStdWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels / 2 / ITEM_NUM;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item, viewGroup, false);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getItemStdWidth();
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
		// Positions 0..3 and size+4..size+7 are pads and show empty text.
		String mString = String.valueOf(i >= 4 && i <= mList.size() + 3 ? mList.get(i - 4) : "");
		itemViewHolder.getTextView().setText(mString);
		// Blue needs both the highlight and a real value. A highlighted pad falls through to the
		// else-if, where a distance of 0 fails, and so gets dark_line.
		if (isSelected(i) && i >= 4 && i <= mList.size() + 3) {
			itemViewHolder.getTextView().setTextColor(mContext.getResources().getColor(R.color.blue));
		} else if (Math.abs(mHighlight - i) == 1) {
			itemViewHolder.getTextView().setTextColor(mContext.getResources().getColor(R.color.gray_line));
		} else {
			itemViewHolder.getTextView().setTextColor(mContext.getResources().getColor(R.color.dark_line));
		}
	}

	@Override
	public int getItemCount() {
		// Four leading pads plus size values plus four trailing pads. A list of 3 gives 11 rows.
		return mList.size() + ITEM_NUM + 3;
	}

	public void highlightItem(int position) {
		mHighlight = position;
		// Redraws the highlight and two positions each side, which covers the old neighbours when
		// the highlight moves by one.
		for (int index = mHighlight - 2; index <= mHighlight + 2; index++) {
			notifyItemChanged(index);
		}
	}

	public boolean isSelected(int item) {
		if (mHighlight == item) {
			return true;
		} else return false;
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextView mTextView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.item_value);
			// Tags the TextView with its holder so code holding only the view can get back to it.
			mTextView.setTag(this);
		}

		public TextView getTextView() {
			return mTextView;
		}
	}
}
