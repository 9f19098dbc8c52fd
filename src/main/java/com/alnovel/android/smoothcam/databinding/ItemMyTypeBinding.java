/*
 * Binds a MyItem to a RelativeLayout row with two ImageViews and two TextViews. drawable and
 * selectedDrawable go to ivMyItem and ivMyItem2, name goes to tvMyItem, and value goes to
 * tvCacheSize. The item arrives through setItem, and onChangeItem turns each property callback
 * into one dirty bit per property. executeBindings snapshots and clears the flags under the
 * instance lock, reads only the properties whose masks match, and writes each of the four views
 * only when its own mask matched. The two LinearLayout fields receive no bound values.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public class ItemMyTypeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two LinearLayouts have no bound values, so they are located by resource id and
        // placed at slots 5 and 6 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_my_item, 5);
        sViewsWithIds.put(R.id.ll_my_item2, 6);
    }
    // views
    @NonNull
    public final ImageView ivMyItem;
    @NonNull
    public final ImageView ivMyItem2;
    @NonNull
    public final LinearLayout llMyItem;
    @NonNull
    public final LinearLayout llMyItem2;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvCacheSize;
    @NonNull
    public final TextView tvMyItem;
    // variables
    @Nullable
    private MyItem mItem;

    // runtime
    private long mDirtyFlags = -1L;

    public ItemMyTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Seven slots: 0 is the root, 1 to 4 are the bound views, and 5 and 6 are the layouts
        // found by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivMyItem = (ImageView) bindings[1];
        this.ivMyItem.setTag(null);
        this.ivMyItem2 = (ImageView) bindings[4];
        this.ivMyItem2.setTag(null);
        // These two layouts get no tag reset, unlike the views found by binding tag.
        this.llMyItem = (LinearLayout) bindings[5];
        this.llMyItem2 = (LinearLayout) bindings[6];
        this.rootView = (RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.tvCacheSize = (TextView) bindings[3];
        this.tvCacheSize.setTag(null);
        this.tvMyItem = (TextView) bindings[2];
        this.tvMyItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-refresh bit, above the five change bits 0x1 to 0x10, and it is part
            // of every view mask.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts out true, since the flags begin at -1.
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
            // Only variable id 4 is accepted.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable MyItem Item) {
        // Re-registers the property listener at local field 0 on the new item; null just detaches
        // it.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 is in all four view masks, so a new item refreshes every view.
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
        // item.drawable
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // item.name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // item.value
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // item.selectedDrawable
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Property ids not listed leave the flags and views unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps changes made during binding for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String itemValue = null;
        boolean itemValueIsNull = false;
        Drawable itemDrawable = null;
        Drawable itemSelectedDrawable = null;
        java.lang.String itemName = null;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;

        if ((dirtyFlags & 0x3fL) != 0) {



                // 0x29 is 0x20|0x8|0x1: full refresh, value changed, or item replaced.
                if((dirtyFlags & 0x29L) != 0) {
                    if (item != null) {
                        // read item.value
                        itemValue = item.getValue();
                    }
                    // read item.value == null
                    itemValueIsNull = itemValue == null;
                    // These local bits record the null test for this pass only and never reach
                    // mDirtyFlags.
                    dirtyFlags |= (itemValueIsNull) ? 0x80L : 0x40L;
                }

                // 0x31 is 0x20|0x10|0x1. Below, 0x23 covers drawable (0x2) and 0x25 covers name
                // (0x4). A null item leaves every value null.
                if ((dirtyFlags & 0x31L) != 0 && item != null) {
                    // read item.selectedDrawable
                    itemSelectedDrawable = item.getSelectedDrawable();
                }
                if ((dirtyFlags & 0x23L) != 0 && item != null) {
                    // read item.drawable
                    itemDrawable = item.getDrawable();
                }
                if ((dirtyFlags & 0x25L) != 0 && item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }

        // For example, a name-only change sets 0x4. Only 0x25 matches, so only tvMyItem is
        // rewritten while the images and the cache text keep their content.
        if ((dirtyFlags & 0x23L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivMyItem, itemDrawable);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivMyItem2, itemSelectedDrawable);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // When value is null, null is passed and the text is cleared.
            TextViewBindingAdapter.setText(this.tvCacheSize, itemValueIsNull ? null : itemValue);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            TextViewBindingAdapter.setText(this.tvMyItem, itemName);
        }
    }

    @NonNull
    public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemMyTypeBinding)DataBindingUtil.<ItemMyTypeBinding>inflate(inflater, com.alnovel.android.smoothcam.R.layout.item_my_type, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alnovel.android.smoothcam.R.layout.item_my_type, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMyTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_my_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyTypeBinding(bindingComponent, view);
    }

}
