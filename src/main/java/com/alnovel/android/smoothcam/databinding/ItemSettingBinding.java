/*
 * Binds one row of the item_setting layout to a MyItem. The constructor maps six views from the
 * inflated tree. setItem stores the item, registers it for change callbacks under local id 0 and
 * marks it dirty. Property changes on that item arrive through onFieldChange, which hands them to
 * onChangeItem to set one dirty bit each. executeBindings later takes and clears those bits under
 * the lock and rewrites only the views whose group of bits is set: title text, name text, switch
 * state, and the visibility of the arrow, switch and select icon.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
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
 * Each low bit of mDirtyFlags marks one input: 0x1 the item, 0x2 name, 0x4 title, 0x8 switchOn,
 * 0x10 type, 0x20 selected, 0x40 a full rebind. Every read in executeBindings is guarded by a mask
 * built from these bits.
 */
public class ItemSettingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null tables tell mapBindings there are no included layouts and no views to find by id
        // alone, so all six slots come from the layout's own bound views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivSelect;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final SwitchCompat swSetting;
    @NonNull
    public final TextView tvReso;
    @NonNull
    public final TextView tvTitle;
    /**
     * Starts with every bit set, though the constructor's invalidateAll() replaces it with 0x40
     * before any pass runs.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private MyItem mItem;

    public ItemSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 matches the single local field id, 0 for the item, handled in onFieldChange(int, Object, int).
        super(bindingComponent, root, 1);
        // map the views of the layout into the bindings array
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivArrow = (ImageView) bindings[4];
        this.ivArrow.setTag(null);
        this.ivSelect = (ImageView) bindings[5];
        this.ivSelect.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swSetting = (SwitchCompat) bindings[3];
        this.swSetting.setTag(null);
        this.tvReso = (TextView) bindings[1];
        this.tvReso.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        // attach this binding to the root view
        setRootTag(root);
        // Queues a first full pass so the views are filled even before setItem; with mItem still
        // null that pass shows the switch, hides the arrow and select icon, and clears both texts.
        invalidateAll();
    }

    @NonNull
    public static ItemSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_setting carries this tag; any other view, including one
        // with a null tag, is rejected with a RuntimeException before any cast of its children.
        if (!"layout/item_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSettingBinding(bindingComponent, view);
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then checks the tag through bind(View,
        // DataBindingComponent).
        return bind(inflater.inflate(R.layout.item_setting, null, false), bindingComponent);
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSettingBinding) DataBindingUtil.inflate(inflater, R.layout.item_setting, root, attachToRoot, bindingComponent);
    }

    /**
     * fieldId 0 means every property changed, so it marks the item bit, which every mask in executeBindings()
     * includes. Each branch returns true only after setting its bit; an unknown id returns false
     * and leaves the flags alone.
     */
    private boolean onChangeItem(MyItem object, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        // name
        } else if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        // title
        } else if (fieldId == 16) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        // switchOn
        } else if (fieldId == 15) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        // type
        } else if (fieldId == 17) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        // selected
        } else if (fieldId == 13) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 exists, the item registered in setItem; any other id returns false and
        // marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeItem((MyItem) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under one lock means a change marked while this pass runs
        // sets fresh bits for the next pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int arrowVisibility = 0;
        int switchVisibility = 0;
        int selectVisibility = 0;
        String title = null;
        boolean itemSwitchOn = false;
        int typeInt = 0;
        boolean typeIsOne = false;
        MyItem item = mItem;
        String itemName = null;
        boolean itemSelected = false;
        boolean typeIsZero = false;

        // 0x7f covers bits 0x1 to 0x40; when none is set, no property is read and no view is
        // written.
        if ((dirtyFlags & 0x7fL) != 0) {

                // 0x45 = 0x40 | 0x4 | 0x1, so the title is reread on a full rebind, a title change
                // or a new item.
                if (((dirtyFlags & 0x45L) != 0)) {
                    if (item != null) {
                        // read item.title
                        title = item.getTitle();
                    }
                }
                // With a null item typeInt stays 0, so the switch shows and the arrow hides.
                // Example: type 2 makes both tests false, and arrow and switch both get 4.
                if (((dirtyFlags & 0x51L) != 0)) {
                    if (item != null) {
                        // read item.type
                        typeInt = item.getType();
                    }

                    typeIsOne = (typeInt) == (1);

                    typeIsZero = (typeInt) == (0);
                if((dirtyFlags & 0x51L) != 0) {
                    if(typeIsOne) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x51L) != 0) {
                    if(typeIsZero) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // the arrow shows for type 1, the switch for type 0
                    arrowVisibility = ((typeIsOne) ? (0):(4));
                    // 4 is View.INVISIBLE and 0 View.VISIBLE, so a hidden arrow or switch still
                    // keeps its space in the row.
                    switchVisibility = ((typeIsZero) ? (0):(4));
                }

                // 0x49 groups a full rebind, a switchOn change and a new item; a null item leaves
                // the switch unchecked.
                if (((dirtyFlags & 0x49L) != 0)) {
                    if (item != null) {
                        // read item.switchOn
                        itemSwitchOn = item.isSwitchOn();
                    }
                }
                // 0x61 groups selected with the full-rebind and item bits; a null item reads as
                // not selected, so the select icon gets 4 and is hidden.
                if (((dirtyFlags & 0x61L) != 0)) {
                    if (item != null) {
                        // read item.selected
                        itemSelected = item.isSelected();
                    }
                if((dirtyFlags & 0x61L) != 0) {
                    if(itemSelected) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    selectVisibility = ((itemSelected) ? (0):(4));
                }

                // 0x43 groups name; the name is written to tvReso, not tvTitle, and a null item
                // gives null text.
                if (((dirtyFlags & 0x43L) != 0)) {
                    if (item != null) {
                        // read item.name
                        itemName = item.getName();
                    }
                }
        }
        // Each write uses the same mask as the value it applies, so a view is touched only when
        // one of its inputs was marked, and the defaults above are never written on their own.
        if ((dirtyFlags & 0x51L) != 0) {
            this.ivArrow.setVisibility(arrowVisibility);
            this.swSetting.setVisibility(switchVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.ivSelect.setVisibility(selectVisibility);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swSetting, itemSwitchOn);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.tvReso, itemName);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }

    @Nullable
    public MyItem getItem() {
        return mItem;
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
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x40 alone forces every group, since every mask in executeBindings()
            // includes it.
            mDirtyFlags = 0x40L;
        }
        // Asks the base class for a pass; the 0x40 bit set just above makes that pass rewrite
        // every view.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // item
            case 4:
                setItem((MyItem) variable);
                return true;
        }
        return false;
    }

    public void setItem(@Nullable MyItem Item) {
        // observe the new item
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // 0x1 refreshes every item-derived view, because each mask in executeBindings() includes it.
            mDirtyFlags |= 0x1L;
        }
        // 4 is the same variable id that setVariable accepts for the item.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
