/*
 * Gives typed access to the activity_main2 layout, which holds a root ConstraintLayout and an
 * OpenCV JavaCameraView. The constructor takes both views from a two-slot array, the root from
 * slot 0 and the camera view from slot 1 via the id table, then raises the dirty flag through
 * invalidateAll. A Firstname string can be stored under variable id 3 and read back.
 * executeBindings copies and clears the dirty flags.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.R;

import org.opencv.android.JavaCameraView;

public class ActivityMain2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // R.id.jcv takes slot 1 and the root takes slot 0, which is why mapBindings is asked for
        // exactly 2 slots.
        sViewsWithIds.put(R.id.jcv, 1);
    }

    // views
    @NonNull
    public final JavaCameraView jcv;
    @NonNull
    private final ConstraintLayout mboundView0;
    // variables
    @Nullable
    private String mFirstname;
    // Invalidate flag
    private long mDirtyFlags = -1L;

    public ActivityMain2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.jcv = (JavaCameraView) bindings[1];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the root's tag means that a second bind call on the same view fails the tag
        // check in bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityMain2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMain2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views not inflated from activity_main2, and the exception message includes the
        // tag that was found.
        if (!"layout/activity_main2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMain2Binding(bindingComponent, view);
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(layoutInflater.inflate(R.layout.activity_main2, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMain2Binding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_main2, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Zeroing the flags under the lock is what turns hasPendingBindings false after the
            // first pass. No view assignments follow.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with the single bit 0x2, so hasPendingBindings() stays true
            // until executeBindings() runs.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 3 is accepted; any other id returns false. A non-String value with id 3 fails
        // the cast with a ClassCastException.
        if (3 == variableId) {
            setFirstname((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Nullable
    public String getFirstname() {
        return mFirstname;
    }

    public void setFirstname(@Nullable String Firstname) {
        this.mFirstname = Firstname;
    }
}
