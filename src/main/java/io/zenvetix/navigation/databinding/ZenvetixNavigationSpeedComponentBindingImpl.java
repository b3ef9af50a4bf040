/*
 * Concrete binding for the zenvetix_navigation_speed_component layout, written as the other bindings are: the views are
 * collected into an array by the ID-to-slot table below and passed to the parent in its parameter
 * order. The layout declares no variables, so the binding state is a single dirty flag.
 */
package io.zenvetix.navigation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.zenvetix.navigation.R;

/**
 * Binds the speed badge; the views come only from the layout and binding passes never write to
 * them.
 */
public class ZenvetixNavigationSpeedComponentBindingImpl extends ZenvetixNavigationSpeedComponentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The badge layout includes no other layouts.
        sIncludes = null;
        // Slot 0 goes to the ID-less root, so the five IDs fill slots 1 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.speedCircle, 1);
        sViewsWithIds.put(R.id.innerCircle, 2);
        sViewsWithIds.put(R.id.speed, 3);
        sViewsWithIds.put(R.id.allowedSpeedCircle, 4);
        sViewsWithIds.put(R.id.allowedSpeed, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ZenvetixNavigationSpeedComponentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the slot count: five IDs plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ZenvetixNavigationSpeedComponentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields. The order follows the parent's parameters:
        // allowedSpeed comes first from slot 5, and speedCircle comes last from slot 1.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // The root is a LinearLayout that holds the two circles side by side.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag checked by the mapper, before setRootTag stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit so that one pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The scheduled pass calls executeBindings, which only resets the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending until the first pass clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; the value is ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is no rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
