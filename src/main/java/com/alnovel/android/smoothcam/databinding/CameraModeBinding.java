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
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

/**
 * Binds one camera mode MyItem: ivMode shows selectedDrawable while the item is selected,
 * otherwise drawable; tvMode shows the name, coloured by whether the item is selected.
 */
public class CameraModeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView ivMode;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvMode;
    // variables
    @Nullable
    private MyItem mItem;

    // runtime
    private long mDirtyFlags = -1L;

    public CameraModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot; slot 0 holds the item.
        super(bindingComponent, root, 1);
        // Three tagged views: slot 0 is the root, slot 1 is ivMode and slot 2 is tvMode.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivMode = (ImageView) bindings[1];
        this.ivMode.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMode = (TextView) bindings[2];
        this.tvMode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Five input bits (0x1 to 0x10), so 0x20 is the "everything" bit.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the item. Other ids return false.
        if (4 == variableId) {
            setItem((MyItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable MyItem Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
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
    /**
     * Maps property ids to bits: 0 to 0x1, 13 (selected) to 0x2, 14 (selectedDrawable) to 0x4, 2
     * (drawable) to 0x8, 8 (name) to 0x10. Other ids return false.
     */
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
        // item.name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        boolean itemSelected = false;
        java.lang.String itemName = null;
        int itemSelectedTvModeTextColorFilterColorBrownLightTvModeTextColorWhite = 0;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x2f = 0x20|0x8|0x4|0x2|0x1: everything the image depends on.
            if ((dirtyFlags & 0x2fL) != 0) {
                if (item != null) {
                    // read item.selected
                    itemSelected = item.isSelected();
                }
                // 0x80 marks the selected branch and 0x40 the unselected one. Only the drawable
                // for the branch taken is read below.
                if(itemSelected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }

                // 0x23 = 0x20|0x2|0x1: the text colour follows selected only.
                if ((dirtyFlags & 0x23L) != 0) {
                    // read item.selected ? @color/filter_color_brown_light : @color/white
                    itemSelectedTvModeTextColorFilterColorBrownLightTvModeTextColorWhite = ((itemSelected) ? (getColorFromResource(tvMode, R.color.filter_color_brown_light)) : (getColorFromResource(tvMode, R.color.white)));
                }
            }
            // 0x31 = 0x20|0x10|0x1: everything the text depends on.
            if ((dirtyFlags & 0x31L) != 0) {
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
        }
        Drawable itemSelectedItemSelectedDrawableItemDrawable = null;
        Drawable itemSelectedDrawable = null;
        Drawable itemDrawable = null;
        if ((dirtyFlags & 0x80L) != 0) {
            if (item != null) {
                // read item.selectedDrawable
                itemSelectedDrawable = item.getSelectedDrawable();
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            if (item != null) {
                // read item.drawable
                itemDrawable = item.getDrawable();
            }
        }
        if ((dirtyFlags & 0x2fL) != 0) {
            // read item.selected ? item.selectedDrawable : item.drawable
            itemSelectedItemSelectedDrawableItemDrawable = itemSelected ? itemSelectedDrawable : itemDrawable;

            ImageViewBindingAdapter.setImageDrawable(this.ivMode, itemSelectedItemSelectedDrawableItemDrawable);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            this.tvMode.setTextColor(itemSelectedTvModeTextColorFilterColorBrownLightTvModeTextColorWhite);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.tvMode, itemName);
        }
    }

    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CameraModeBinding)DataBindingUtil.<CameraModeBinding>inflate(inflater, com.alnovel.android.smoothcam.R.layout.camera_mode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CameraModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alnovel.android.smoothcam.R.layout.camera_mode, null, false), bindingComponent);
    }
    @NonNull
    public static CameraModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CameraModeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted; anything else throws.
        if (!"layout/camera_mode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraModeBinding(bindingComponent, view);
    }

}
