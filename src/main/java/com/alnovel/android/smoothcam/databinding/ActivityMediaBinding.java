/*
 * Wraps the inflated activity_media view tree, exposing its views as fields and sending clicks on
 * ivDelete and tvManager to a MediaActivity. The static bind and inflate methods check the root's
 * layout tag, or go through DataBindingUtil, before a binding is built. The constructor maps the
 * views into slots and marks everything dirty. setMedia and invalidateAll set bits in mDirtyFlags
 * under the object lock and request a rebind. executeBindings later takes and clears those bits,
 * then attaches one shared OnClickListenerImpl to both views, or null while no activity is set.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MediaActivity;

/**
 * Binds the activity_media layout: one variable, a MediaActivity whose onClick serves the delete
 * icon and the manager text.
 */
public class ActivityMediaBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views without a binding tag to their slots; the constructor reads slots 3 to
     * 5 by these same numbers, so the two must stay in step.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.view_pager_view_pager, 5);
    }

    // views
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final PagerSlidingTabStrip tabs;
    @NonNull
    public final TextView tvManager;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ViewPager viewPagerViewPager;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private MediaActivity mMedia;
    // listeners
    private OnClickListenerImpl mMediaOnClickAndroidViewViewOnClickListener;
    // Invalidate flag
    private long mDirtyFlags = -1L;

    public ActivityMediaBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: 0 is the root, 1 and 2 the tagged clickable views, 3–5 the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivDelete = (ImageView) bindings[1];
        // The tags that marked bound views are cleared once mapping is done; tabs, tvTitle and
        // viewPagerViewPager are left as they are.
        this.ivDelete.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tabs = (PagerSlidingTabStrip) bindings[4];
        this.tvManager = (TextView) bindings[2];
        this.tvManager.setTag(null);
        this.tvTitle = (TextView) bindings[3];
        this.viewPagerViewPager = (ViewPager) bindings[5];
        // Stores this binding on the root view, so it can be looked up from the view later.
        setRootTag(root);
        // Starts with bit 0x2 set and a rebind requested, so the first executeBindings runs even
        // if setMedia is never called.
        invalidateAll();
    }

    @NonNull
    public static ActivityMediaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMediaBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constructor clears the root's plain tag, so calling this bind a second time on the
        // same view throws.
        if (!"layout/activity_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMediaBinding(bindingComponent, view);
    }

    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root element's layout params are not resolved against one.
        return bind(layoutInflater.inflate(R.layout.activity_media, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMediaBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMediaBinding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_media, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // MediaActivity is held as a plain variable with no observable registration, so no field
        // change ever marks a dirty bit.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and resetting under the lock means a concurrent setMedia either lands before and
        // is consumed here, or leaves its bit for the next run.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaActivity media = this.mMedia;
        OnClickListenerImpl mediaOnClickAndroidViewViewOnClickListener = null;

        // 0x1 is a new MediaActivity and 0x2 a full invalidation. A null activity leaves the
        // listener null, so the views lose their handler.
        if ((dirtyFlags & 0x3L) != 0) {

            // The listener object is created once and reused; setValue only swaps the activity it
            // forwards to.
            if (media != null) {
                // read media::onClick
                mediaOnClickAndroidViewViewOnClickListener = ((mMediaOnClickAndroidViewViewOnClickListener == null) ? (mMediaOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mMediaOnClickAndroidViewViewOnClickListener).setValue(media);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views share one listener, so MediaActivity.onClick must tell them apart by the
            // view it receives.
            this.ivDelete.setOnClickListener(mediaOnClickAndroidViewViewOnClickListener);
            this.tvManager.setOnClickListener(mediaOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial value of -1L counts as pending until the first executeBindings clears
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 6 is media; other ids return false.
        if (6 == variableId) {
            setMedia((MediaActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Nullable
    public MediaActivity getMedia() {
        return mMedia;
    }

    public void setMedia(@Nullable MediaActivity Media) {
        this.mMedia = Media;
        synchronized (this) {
            // The listener is not swapped here; the new activity takes effect at the next
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private MediaActivity value;

        public OnClickListenerImpl setValue(MediaActivity value) {
            this.value = value;
            // Returning null for a null activity lets the caller pass the result straight to
            // setOnClickListener and clear the handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // value is never null here, because setValue returns this only for a non-null activity
            // and is called only when media is non-null.
            this.value.onClick(arg0);
        }
    }
}
