/*
 * Concrete binding for the zenvetix_navigation_view layout, written as the other bindings are: the views are
 * collected into an array by the ID-to-slot table below and passed to the parent in its parameter
 * order. The layout declares no variables, so the binding state is a single dirty flag.
 */
package io.zenvetix.navigation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.zenvetix.navigation.R;

/**
 * Binds the screen's root layout; the custom components it exposes manage their own content.
 */
public class ZenvetixNavigationViewBindingImpl extends ZenvetixNavigationViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The screen layout includes no other layouts.
        sIncludes = null;
        // The seven IDs take slots 1 to 7, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapView, 1);
        sViewsWithIds.put(R.id.instruction, 2);
        sViewsWithIds.put(R.id.speed, 3);
        sViewsWithIds.put(R.id.overview, 4);
        sViewsWithIds.put(R.id.recenter, 5);
        sViewsWithIds.put(R.id.navigationOptions, 6);
        sViewsWithIds.put(R.id.loader, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ZenvetixNavigationViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: seven IDs plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ZenvetixNavigationViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields. Casts follow the parent's alphabetical parameters:
        // instruction from slot 2 first, then loader from slot 7 and mapView from slot 1, down to
        // speed from slot 3.
        super(bindingComponent, root, 0
            , (io.zenvetix.navigation.components.Instruction) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (org.zenvetix.android.maps.MapView) bindings[1]
            , (io.zenvetix.navigation.components.NavigationOptions) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (io.zenvetix.navigation.components.SpeedComponent) bindings[3]
            );
        // The root ConstraintLayout has no ID, so it lands in slot 0.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the "layout/zenvetix_navigation_view_0" tag once the mapper has checked it,
        // before setRootTag stores this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules one initial pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The scheduled pass ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until that pass has cleared the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is ignored, since there are no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables, so there is never a rebind from here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting the flag is all a pass does; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
