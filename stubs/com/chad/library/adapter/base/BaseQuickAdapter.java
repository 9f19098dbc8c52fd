// A small stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base) written for
// this project, only the members the project calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, each item inflated from one layout and filled by convert;
 * footer views follow the items.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FOOTER_VIEW = 0x00000555;

    private final int layoutResId;
    private List<T> data;
    private final List<View> footers = new ArrayList<>();

    /**
     * A null list is taken as empty.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills the holder for one item.
     */
    protected abstract void convert(K helper, T item);

    /**
     * Shows this list (a null list as empty) and redraws everything.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Adds a view after the items (and after earlier footers); returns its index among them.
     */
    public int addFooterView(View footer) {
        footers.add(footer);
        notifyItemInserted(data.size() + footers.size() - 1);
        return footers.size() - 1;
    }

    @Override
    public int getItemCount() {
        return data.size() + footers.size();
    }

    /**
     * Footers get their own view types, FOOTER_VIEW + index, so each keeps its own holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : FOOTER_VIEW + position - data.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType >= FOOTER_VIEW) {
            view = footers.get(viewType - FOOTER_VIEW);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        return createBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < data.size()) {
            convert(holder, data.get(position));
        }
    }

    /**
     * Only BaseViewHolder itself is built here, which is what K is in this project.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }
}
