/*
 * Wraps the inflated activity_version view tree and exposes its five id-bearing sections as
 * fields; no data is bound to any of them. The bind and inflate methods check the root's layout
 * tag, or go through DataBindingUtil, before a binding is built. The constructor maps the views
 * into slots and marks the binding dirty. The only state is mDirtyFlags, which invalidateAll sets
 * and executeBindings clears under the object lock.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

/**
 * Binds the activity_version layout. It has no variables and no expressions; the views are only
 * exposed as fields.
 */
public class ActivityVersionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps view ids to the slots 1 to 5 that the constructor reads; a number changed here must
        // change there too.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.vision_background, 3);
        sViewsWithIds.put(R.id.tv_version, 4);
        sViewsWithIds.put(R.id.about_bar, 5);
    }

    // views
    @NonNull
    public final LinearLayout aboutBar;
    @NonNull
    public final LinearLayout appbar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final LinearLayout visionBackground;
    @NonNull
    private final LinearLayout mboundView0;
    // Invalidate flag
    private long mDirtyFlags = -1L;

    public ActivityVersionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 plus the five views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.aboutBar = (LinearLayout) bindings[5];
        this.appbar = (LinearLayout) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the other views were found by id, not by tag.
        this.mboundView0.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvVersion = (TextView) bindings[4];
        this.visionBackground = (LinearLayout) bindings[3];
        setRootTag(root);
        // Marks the single dirty bit and requests a rebind, whose only effect is to clear it
        // again.
        invalidateAll();
    }

    @NonNull
    public static ActivityVersionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVersionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; because the constructor clears that tag,
        // binding the same view twice throws.
        if (!"layout/activity_version_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVersionBinding(bindingComponent, view);
    }

    @NonNull
    public static ActivityVersionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVersionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root element's layout params are not resolved against one.
        return bind(layoutInflater.inflate(R.layout.activity_version, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityVersionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVersionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityVersionBinding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_version, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so there is never a field change to handle.
        return false;
    }

    /**
     * Nothing is bound; this only clears the flags so hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The read and the reset happen together under the lock, matching how invalidateAll
            // writes the flag.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough, since there are no variables or expressions to track
            // separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings, since the field
            // starts at -1L and invalidateAll then sets 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every id is accepted and ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
