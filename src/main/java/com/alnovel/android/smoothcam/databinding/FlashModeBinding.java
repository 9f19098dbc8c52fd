/*
 * Binds a MyItem to a layout with a LinearLayout and one TextView. The item's name becomes the
 * text, and the text color follows its selected state. The item comes in through setItem or
 * setVariable, and its later property callbacks arrive through onFieldChange; both paths only OR
 * bits into mDirtyFlags and ask for a rebind. executeBindings then takes a snapshot of those bits,
 * clears them, and updates only the view properties whose bits are set. Every read and write of
 * mDirtyFlags happens under the instance lock, so a change that lands during binding sets fresh
 * bits for the next pass.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public class FlashModeBinding extends ViewDataBinding {
    /**
     * sIncludes and sViewsWithIds are both null because this layout has no included layouts and no
     * views that are looked up only by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView ivMode;
    @NonNull
    public final LinearLayout llMode;
    // variables
    @Nullable
    private MyItem mItem;

    // runtime
    private long mDirtyFlags = -1L;

    /**
     * Wraps a root that is already inflated. bindings[0] is the root LinearLayout and bindings[1]
     * the TextView; each is found by its binding tag, which is then cleared.
     */
    public FlashModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields; setItem registers the item at local id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivMode = (TextView) bindings[1];
        this.ivMode.setTag(null);
        this.llMode = (LinearLayout) bindings[0];
        this.llMode.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flag value with 0x8, so the first executeBindings writes
        // both the color and the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-refresh bit and belongs to both masks 0xb and 0xd in
            // executeBindings, so every bound property is rewritten.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means the views still lag behind the item.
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
            // Any id other than 4 is refused, so the caller can tell this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable MyItem Item) {
        // Moves the change listener from the previous item to the new one under local field id 0,
        // which onFieldChange dispatches on; a null item just drops it.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the whole item as replaced and is in both read masks, so name and
            // color are both refreshed.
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
                // Only local field 0 exists; returning false for other ids reports that nothing
                // became dirty.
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
        // item.name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Changes to other properties of the item are ignored and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags together keeps a change that arrives after this point
            // for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        boolean itemSelected = false;
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        int itemSelectedItemTextColorFilterColorBrownLightViewItemTextColorWhite = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x8|0x2|0x1: full refresh, selected changed, or item replaced. A name-only
            // change sets 0x4, which misses this mask, so the color is left alone.
            if((dirtyFlags & 0xbL) != 0) {
                // A null item leaves itemSelected false, so the text falls back to the white
                // color.
                if (item != null) {
                    // read item.selected
                    itemSelected = item.isSelected();
                }
                if(itemSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }


                // read item.selected ? @color/filter_color_brown_light : @color/white
                itemSelectedItemTextColorFilterColorBrownLightViewItemTextColorWhite = ((itemSelected) ? (getColorFromResource(ivMode, R.color.filter_color_brown_light)) : (getColorFromResource(ivMode, R.color.white)));
            }
            // 0xd is 0x8|0x4|0x1; a null item leaves itemName null, which clears the text.
            if ((dirtyFlags & 0xdL) != 0) {
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
        }
        // All reads finish before any write, and each view property is touched only when its mask
        // matched.
        if ((dirtyFlags & 0xbL) != 0) {

            this.ivMode.setTextColor(itemSelectedItemTextColorFilterColorBrownLightViewItemTextColorWhite);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.ivMode, itemName);
        }
    }

    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The variants without a component argument use the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FlashModeBinding)DataBindingUtil.<FlashModeBinding>inflate(inflater, com.alnovel.android.smoothcam.R.layout.flash_mode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FlashModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alnovel.android.smoothcam.R.layout.flash_mode, null, false), bindingComponent);
    }
    @NonNull
    public static FlashModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FlashModeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise a RuntimeException naming the tag
        // actually found is thrown.
        if (!"layout/flash_mode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FlashModeBinding(bindingComponent, view);
    }

}
