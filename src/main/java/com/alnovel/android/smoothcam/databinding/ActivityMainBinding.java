/*
 * The constructor walks the inflated tree once through mapBindings, keeps each view in a final
 * field and clears the binding tags on the clickable ones. setMain stores the activity and sets
 * dirty bit 0x1, and invalidateAll sets 0x2; either one schedules a rebind. executeBindings then
 * takes and clears the flags under the lock and gives all six clickable views one shared listener
 * that forwards clicks to MainActivity.onClick. The static bind and inflate methods check the
 * root's tag before they construct a binding.
 */
package com.alnovel.android.smoothcam.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

/**
 * Binds the activity_main layout: one variable, a MainActivity whose onClick serves the four tab
 * indicators, the delete icon and the manager text.
 */
public class ActivityMainBinding extends ViewDataBinding {
    /**
     * No included layouts are mapped, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for the views found only by id; the static block fills it
     * before any constructor runs.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1–5 and 12 are the clickable views, found by their binding tags; the views below
        // are found by id only.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.tv_search, 8);
        sViewsWithIds.put(R.id.view_container, 9);
        sViewsWithIds.put(R.id.home_bottom_hurdle, 10);
        sViewsWithIds.put(R.id.ua2_back_shade, 11);
    }

    // views
    @NonNull
    public final LinearLayout homeBottomHurdle;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorFour;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorOne;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorThree;
    @NonNull
    public final ChangeColorIconWithTextView idIndicatorTwo;
    @NonNull
    public final ImageView ivDelete;
    /**
     * Slot 0, the root of the layout.
     */
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvManager;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout ua2BackShade;
    @NonNull
    public final NoScrollViewPager viewContainer;
    // variables
    @Nullable
    private MainActivity mMain;
    // listeners
    private OnClickListenerImpl mMainOnClickAndroidViewViewOnClickListener;
    // Invalidate flag
    private long mDirtyFlags = -1L;

    /**
     * The third argument is the number of observable fields this binding watches, which is none.
     */
    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 slots: 0 is the root, 1–5 and 12 the tagged clickable views, 6–11 the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.homeBottomHurdle = (LinearLayout) bindings[10];
        this.idIndicatorFour = (ChangeColorIconWithTextView) bindings[5];
        // Clearing the binding tag after mapping leaves the view's tag free for other uses.
        this.idIndicatorFour.setTag(null);
        this.idIndicatorOne = (ChangeColorIconWithTextView) bindings[3];
        this.idIndicatorOne.setTag(null);
        this.idIndicatorThree = (ChangeColorIconWithTextView) bindings[12];
        this.idIndicatorThree.setTag(null);
        this.idIndicatorTwo = (ChangeColorIconWithTextView) bindings[4];
        this.idIndicatorTwo.setTag(null);
        this.ivDelete = (ImageView) bindings[1];
        this.ivDelete.setTag(null);
        this.mainContent = (CoordinatorLayout) bindings[0];
        this.mainContent.setTag(null);
        this.toolbar = (Toolbar) bindings[6];
        this.tvManager = (TextView) bindings[2];
        this.tvManager.setTag(null);
        this.tvSearch = (TextView) bindings[8];
        this.tvTitle = (TextView) bindings[7];
        this.ua2BackShade = (LinearLayout) bindings[11];
        this.viewContainer = (NoScrollViewPager) bindings[9];
        // Stores this binding on the root so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Sets dirty bit 0x2 so the first executeBindings pass touches the views even before a
        // main is set.
        invalidateAll();
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag comes from the processed layout; a view from another layout fails here, with its
        // actual tag in the message.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params from the XML are not applied
        // against any container.
        return bind(layoutInflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which looks up the binding class for this layout id.
        return (ActivityMainBinding) DataBindingUtil.inflate(layoutInflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so no change outside setMain or invalidateAll ever
        // dirties this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags together means that a setMain racing with this pass sets
        // its bit for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainActivity main = this.mMain;
        OnClickListenerImpl mainOnClickAndroidViewViewOnClickListener = null;

        // 0x1 is a new MainActivity and 0x2 a full invalidation. A null activity leaves the
        // listener null, so the views lose their handler.
        if ((dirtyFlags & 0x3L) != 0) {

            if (main != null) {
                // read main::onClick
                mainOnClickAndroidViewViewOnClickListener = ((mMainOnClickAndroidViewViewOnClickListener == null) ? (mMainOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mMainOnClickAndroidViewViewOnClickListener).setValue(main);
            }
        }
        // The same mask checked again: the views are updated whenever either bit is set, even when
        // the listener is null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.idIndicatorFour.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
            this.idIndicatorOne.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
            this.idIndicatorThree.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
            this.idIndicatorTwo.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
            this.ivDelete.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
            this.tvManager.setOnClickListener(mainOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough, since 0x2 leads to the same work as 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts, including the -1 the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 5 is main; other ids return false.
        if (5 == variableId) {
            // The cast throws ClassCastException for a value that isn't a MainActivity.
            setMain((MainActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Nullable
    public MainActivity getMain() {
        return mMain;
    }

    public void setMain(@Nullable MainActivity Main) {
        // Stored before the flag is set, so a pass that sees 0x1 reads this activity.
        this.mMain = Main;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 5 is BR.main; observers of this binding are told that the variable changed.
        notifyPropertyChanged(5);
        // Schedules executeBindings instead of running it, so several calls before the next frame
        // bind once.
        super.requestRebind();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * The activity that clicks go to, replaced on each rebind that has a main.
         */
        private MainActivity value;

        public OnClickListenerImpl setValue(MainActivity value) {
            this.value = value;
            // Returns null for a null activity, so the caller clears the views' listeners instead
            // of installing one that would call through null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The tapped view is passed on, so MainActivity can tell which of the six views was
            // clicked.
            this.value.onClick(arg0);
        }
    }
}
