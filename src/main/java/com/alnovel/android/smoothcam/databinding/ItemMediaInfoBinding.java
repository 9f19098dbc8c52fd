/*
 * Binds a MediaInfoItem to a RelativeLayout row with two TextViews: the item's name goes to tvName
 * and its value to tvValue. The item comes in through setPhotoinfo or through setVariable with id
 * 9, and later property callbacks reach onChangePhotoinfo through onFieldChange. Both paths only
 * set bits in mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits
 * under the instance lock, then reads the item and writes only the texts whose bits are set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;

public class ItemMediaInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both lookup tables are null because every mapped view here has a binding tag and nothing is
     * included.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvValue;
    // variables
    @Nullable
    private MediaInfoItem mPhotoinfo;

    // runtime
    private long mDirtyFlags = -1L;

    public ItemMediaInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed field: the photoinfo item at local id 0.
        super(bindingComponent, root, 1);
        // Three slots: the root at 0, tvName at 1 and tvValue at 2. Each binding tag is cleared
        // after the cast.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootView = (RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.tvValue = (TextView) bindings[2];
        this.tvValue.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 0x8 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both 0xb and 0xd, so a full refresh rewrites both name and value.
            mDirtyFlags = 0x8L;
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
        if (9 == variableId) {
            setPhotoinfo((MediaInfoItem) variable);
        }
        else {
            // Ids other than 9 are not handled here and report false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setPhotoinfo(@Nullable MediaInfoItem Photoinfo) {
        // Points the property listener at the new item under local field 0; a null item just
        // removes it.
        updateRegistration(0, Photoinfo);
        this.mPhotoinfo = Photoinfo;
        synchronized(this) {
            // 0x1 means the item object itself changed, and both text masks include it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public MediaInfoItem getPhotoinfo() {
        return mPhotoinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePhotoinfo((MediaInfoItem) object, fieldId);
        }
        // Unknown local ids produce no dirty bit and no rebind.
        return false;
    }
    private boolean onChangePhotoinfo(MediaInfoItem Photoinfo, int fieldId) {
        // the whole item changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // photoinfo.name
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // photoinfo.value
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other property ids of the item are ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a change that arrives during binding set new bits and
            // schedule another pass.
            mDirtyFlags = 0;
        }
        java.lang.String photoinfoName = null;
        java.lang.String photoinfoValue = null;
        com.alnovel.android.smoothcam.bean.MediaInfoItem photoinfo = mPhotoinfo;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xb is 0x8|0x2|0x1. For a value-only change (0x4) this is skipped, and getName
                // is not called.
                if ((dirtyFlags & 0xbL) != 0 && photoinfo != null) {
                    // read photoinfo.name
                    photoinfoName = photoinfo.getName();
                }
                // 0xd is 0x8|0x4|0x1. With a null photoinfo both strings stay null, so both texts
                // are cleared.
                if ((dirtyFlags & 0xdL) != 0 && photoinfo != null) {
                    // read photoinfo.value
                    photoinfoValue = photoinfo.getValue();
                }
        }
        // Each TextView is written only when its own mask matched, so a change to one field leaves
        // the other view untouched.
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.tvName, photoinfoName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.tvValue, photoinfoValue);
        }
    }

    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemMediaInfoBinding)DataBindingUtil.<ItemMediaInfoBinding>inflate(inflater, com.alnovel.android.smoothcam.R.layout.item_media_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root tag in bind.
        return bind(inflater.inflate(com.alnovel.android.smoothcam.R.layout.item_media_info, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMediaInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMediaInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Refuses a view whose tag is not this layout's and throws a RuntimeException showing the
        // tag found.
        if (!"layout/item_media_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMediaInfoBinding(bindingComponent, view);
    }

}
