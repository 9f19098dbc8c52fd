/*
 * Binds the move_time_plase_page layout to typed fields: a LinearLayout root, an ImageView and a
 * TextView, found through mapBindings using the id-to-slot table built in the static block.
 * Instances come from the static inflate or bind factories; bind accepts only a view whose tag
 * equals the layout tag string. A CarouselPicker and a CameraActivity can be stored through their
 * setters or through setVariable. A dirty-flag word, read and written under synchronized(this),
 * tracks whether bindings are pending.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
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
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.CarouselPicker;

public class MoveTimePlasePageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Filled from slot 1 of the mapped bindings array, as sViewsWithIds assigns R.id.iv.
     */
    public final ImageView iv;
    @Nullable
    private CarouselPicker mPicker;
    @Nullable
    private CameraActivity mView;
    /**
     * Starts non-zero, so a fresh binding counts as pending; hasPendingBindings reports true for
     * any value other than 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    public final TextView tv;

    public MoveTimePlasePageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree into an array of 3 slots: index 0 is the root, and indexes 1 and 2
        // come from sViewsWithIds for R.id.iv and R.id.tv.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.iv = (ImageView)bindings[1];
        this.mboundView0 =(LinearLayout) bindings[0];
        // Clears the root's tag, which bind compared against the layout tag string; setRootTag
        // then associates the root with this binding.
        this.mboundView0.setTag((Object)null);
        this.tv = (TextView)bindings[2];
        this.setRootTag(root);
        // Sets the flags to a non-zero value, so hasPendingBindings reports true until
        // executeBindings runs.
        this.invalidateAll();
    }

    @NonNull
    public static MoveTimePlasePageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MoveTimePlasePageBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Rejects any view whose tag is not this layout's tag; a null tag or another layout's tag
        // throws RuntimeException before any child view is cast.
        if (!"layout/move_time_plase_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new MoveTimePlasePageBinding(component, view);
        }
    }

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and without attaching, then passes the view to bind, which
        // checks its tag.
        return bind(inflater.inflate(R.layout.move_time_plase_page, (ViewGroup)null, false), component);
    }

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MoveTimePlasePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Delegates to DataBindingUtil, which returns the binding for this layout; the cast
        // assumes that binding is of this type.
        return (MoveTimePlasePageBinding)DataBindingUtil.inflate(inflater, R.layout.move_time_plase_page, root, attachToRoot, component);
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change is reported as needing a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            // Taking and zeroing the flags under the lock makes hasPendingBindings return false
            // afterwards.
            this.mDirtyFlags = 0L;

        }
    }

    @Nullable
    public CarouselPicker getPicker() {
        return this.mPicker;
    }

    @Nullable
    public CameraActivity getView() {
        return this.mView;
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Runs under the same lock as executeBindings, so a reset and an invalidation cannot
            // interleave.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    public void setPicker(@Nullable CarouselPicker Picker) {
        // Only stores the reference; it does not change mDirtyFlags or request a rebind.
        this.mPicker = Picker;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 19 routes to setView and id 10 to setPicker; any other id returns false, which tells
        // the caller the variable is not part of this layout. Each cast throws ClassCastException
        // if the object has the wrong type.
        if (19 == variableId) {
            this.setView((CameraActivity)variable);
        } else {
            if (10 != variableId) {
                return false;
            }

            this.setPicker((CarouselPicker)variable);
        }

        return true;
    }

    public void setView(@Nullable CameraActivity View) {
        this.mView = View;
    }

    static {
        // Maps view ids to the slots that mapBindings fills; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv, 1);
        sViewsWithIds.put(R.id.tv, 2);
    }
}
