/*
 * Maps each of the project's data-binding layouts to its binding class, as the data-binding
 * compiler would: a root view must carry the tag "layout/<name>_0" of the layout it was inflated
 * from.
 */
package io.zenvetix.navigation;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.databinding.ZenvetixNavigationIllustrationDialogBindingImpl;
import io.zenvetix.navigation.databinding.ZenvetixNavigationInstructionBindingImpl;
import io.zenvetix.navigation.databinding.ZenvetixNavigationOptionsBindingImpl;
import io.zenvetix.navigation.databinding.ZenvetixNavigationSpeedComponentBindingImpl;
import io.zenvetix.navigation.databinding.ZenvetixNavigationViewBindingImpl;

import java.util.function.BiFunction;

/**
 * Each layout is registered in two tables under the same layout resource ID: the tag its root view
 * must carry, and the constructor of its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Looked up by layout ID in getDataBinder, and scanned by value in reverse by getLayoutId.
     */
    private static final SparseArray<String> TAGS = new SparseArray<>();
    /**
     * Holds an entry for a layout ID exactly when TAGS does, because both are filled only through
     * add.
     */
    private static final SparseArray<BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDINGS = new SparseArray<>();

    static {
        // SparseArray keeps its keys sorted, so the order of these calls does not set the order
        // that getLayoutId scans in.
        add(R.layout.zenvetix_navigation_view, "layout/zenvetix_navigation_view_0", ZenvetixNavigationViewBindingImpl::new);
        add(R.layout.zenvetix_navigation_instruction, "layout/zenvetix_navigation_instruction_0", ZenvetixNavigationInstructionBindingImpl::new);
        add(R.layout.zenvetix_navigation_options, "layout/zenvetix_navigation_options_0", ZenvetixNavigationOptionsBindingImpl::new);
        add(R.layout.zenvetix_navigation_speed_component, "layout/zenvetix_navigation_speed_component_0", ZenvetixNavigationSpeedComponentBindingImpl::new);
        add(R.layout.zenvetix_navigation_illustration_dialog, "layout/zenvetix_navigation_illustration_dialog_0", ZenvetixNavigationIllustrationDialogBindingImpl::new);
    }

    /**
     * Writes both tables under the same key; registering a layout ID a second time replaces its
     * tag and its constructor together.
     */
    private static void add(int layoutId, String tag, BiFunction<DataBindingComponent, View, ViewDataBinding> binding) {
        TAGS.put(layoutId, tag);
        BINDINGS.put(layoutId, binding);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String tag = TAGS.get(layoutId);
        // Returns null for a layout that is not in the table, so the binding is built by another
        // mapper or not at all.
        if (tag == null) return null;
        // The root must have been inflated from this layout; a missing or different tag throws,
        // for example a null tag yields "Received: null".
        if (!tag.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + tag + " is invalid. Received: " + view.getTag());
        }
        return BINDINGS.get(layoutId).apply(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has several root views, so a multi-root request gets no binding.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Linear scan over the five entries; 0 comes back when no registered tag matches, for
        // example for a tag with a different suffix.
        for (int i = 0; i < TAGS.size(); i++) {
            if (TAGS.valueAt(i).equals(tag)) return TAGS.keyAt(i);
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No binding variable IDs are known here, so none can be named.
        return null;
    }
}
