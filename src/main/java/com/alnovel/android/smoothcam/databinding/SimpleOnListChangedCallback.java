/*
 * Adapts ObservableList change callbacks to one abstract onChanged method. Subclasses implement
 * only onChanged, and each inserted, removed, moved or changed range forwards the sender to it
 * while dropping the positions and counts.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.ObservableList;

public abstract class SimpleOnListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
    public abstract void onChanged(T sender);

    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        this.onChanged(sender);
    }

    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        this.onChanged(sender);
    }

    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        this.onChanged(sender);
    }

    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        this.onChanged(sender);
    }
}
