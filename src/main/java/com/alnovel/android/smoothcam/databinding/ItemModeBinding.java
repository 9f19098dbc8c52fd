/*
 * Shows one of two drawables of a MyItem in an ImageView: the selected drawable when the item is
 * selected, the plain drawable otherwise. setItem registers the item and marks it dirty, and
 * onChangeItem sets a bit when selected, selectedDrawable or drawable changes. executeBindings
 * snapshots and clears the flags under the instance lock and reads selected first. It then adds a
 * local bit for the chosen branch and fetches only that branch's drawable before setting it on the
 * ImageView.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public class ItemModeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView ivMode;
    @NonNull
    private final LinearLayout rootView;
    // variables
    @Nullable
    private MyItem mItem;

    // runtime
    private long mDirtyFlags = -1L;

    public ItemModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field: the item at local id 0.
        super(bindingComponent, root, 1);
        // Two slots: the root LinearLayout at 0 and the ImageView at 1. Their binding tags are
        // cleared after lookup.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivMode = (ImageView) bindings[1];
        this.ivMode.setTag(null);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the full-refresh bit, one above the four change bits 0x1 to 0x8, and it lies
            // in mask 0x1f.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true before the first bind as well, since the flags start at -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setItem((MyItem) variable);
        }
        else {
            // Any variable id but 4 is rejected.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable MyItem Item) {
        // Moves the listener to the new item at local field 0, so its later property changes reach
        // onFieldChange; null removes it.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 falls in mask 0x1f, so replacing the item recomputes the image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public MyItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((MyItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(MyItem Item, int fieldId) {
        // the whole item changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // item.selected
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // item.selectedDrawable
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // item.drawable
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other property ids return false and leave the flags untouched.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen together, so changes made during binding are kept for the
            // next pass.
            mDirtyFlags = 0;
        }
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        boolean itemSelected = false;

        // Any of the five bits (item, selected, selectedDrawable, drawable, full refresh) forces
        // the selected state to be read again.
        if ((dirtyFlags & 0x1fL) != 0) {


                // With a null item, itemSelected stays false and the 0x20 branch is taken.
                // itemDrawable then stays null and the image is cleared.
                if (item != null) {
                    // read item.selected
                    itemSelected = item.isSelected();
                }
                // These extra bits live only in the local copy and choose which drawable to fetch:
                // 0x40 for selected, 0x20 for not selected.
                if(itemSelected) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        Drawable itemSelectedItemSelectedDrawableItemDrawable = null;
        Drawable itemSelectedDrawable = null;
        Drawable itemDrawable = null;
        // Only the current branch's drawable is read. For example, selected true sets 0x40, so
        // getSelectedDrawable is called and getDrawable is skipped; itemDrawable stays null but is
        // not chosen.
        if ((dirtyFlags & 0x40L) != 0) {
            if (item != null) {
                // read item.selectedDrawable
                itemSelectedDrawable = item.getSelectedDrawable();
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            if (item != null) {
                // read item.drawable
                itemDrawable = item.getDrawable();
            }
        }
        // Runs whenever 0x1f matched, so a change to either drawable re-sets the image with
        // whichever one the selected state picks.
        if ((dirtyFlags & 0x1fL) != 0) {
            // read item.selected ? item.selectedDrawable : item.drawable
            itemSelectedItemSelectedDrawableItemDrawable = itemSelected ? itemSelectedDrawable : itemDrawable;

            ImageViewBindingAdapter.setImageDrawable(this.ivMode, itemSelectedItemSelectedDrawableItemDrawable);
        }
    }

    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemModeBinding)DataBindingUtil.<ItemModeBinding>inflate(inflater, com.alnovel.android.smoothcam.R.layout.item_mode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without attaching to a parent, then checks the root tag in bind.
        return bind(inflater.inflate(com.alnovel.android.smoothcam.R.layout.item_mode, null, false), bindingComponent);
    }
    @NonNull
    public static ItemModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemModeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry this layout's root tag; any other tag raises a RuntimeException.
        if (!"layout/item_mode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemModeBinding(bindingComponent, view);
    }

}
