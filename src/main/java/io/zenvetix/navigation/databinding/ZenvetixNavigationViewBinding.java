/*
 * Abstract data-binding type for the zenvetix_navigation_view layout, the navigation screen. It
 * exposes the map, the instruction panel, the bottom bar, the speed badge, the overview and
 * recenter buttons and the loader as final public fields, with the same static factories as the
 * other bindings.
 */
package io.zenvetix.navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.components.Instruction;
import io.zenvetix.navigation.components.NavigationOptions;
import io.zenvetix.navigation.components.SpeedComponent;

import org.zenvetix.android.maps.MapView;

/**
 * Only the views that have IDs are exposed; the root ConstraintLayout is held by the concrete
 * binding.
 */
public abstract class ZenvetixNavigationViewBinding extends ViewDataBinding {

  /**
   * Custom component that makes up the instruction panel.
   */
  @NonNull
  public final Instruction instruction;

  @NonNull
  public final ProgressBar loader;

  /**
   * The map itself, fetched in code through getMapAsync.
   */
  @NonNull
  public final MapView mapView;

  /**
   * Custom component for the bottom bar, whose layout has its own binding.
   */
  @NonNull
  public final NavigationOptions navigationOptions;

  @NonNull
  public final AppCompatButton overview;

  @NonNull
  public final AppCompatButton recenter;

  /**
   * Custom component that wraps the speed badge layout.
   */
  @NonNull
  public final SpeedComponent speed;

  /**
   * Parameters are in alphabetical order of field name; the concrete binding's casts must follow
   * this order, not its slot numbers.
   */
  public ZenvetixNavigationViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Instruction instruction, ProgressBar loader, MapView mapView,
      NavigationOptions navigationOptions, AppCompatButton overview, AppCompatButton recenter,
      SpeedComponent speed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.instruction = instruction;
    this.loader = loader;
    this.mapView = mapView;
    this.navigationOptions = navigationOptions;
    this.overview = overview;
    this.recenter = recenter;
    this.speed = speed;
  }

  @NonNull
  public static ZenvetixNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes parent and attach flag through with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Through the mapper, inflateInternal checks for the root tag
    // "layout/zenvetix_navigation_view_0" and builds the concrete binding.
    return ViewDataBinding.<ZenvetixNavigationViewBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_view, root, attachToRoot, component);
  }

  @NonNull
  public static ZenvetixNavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the four-argument path below with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and not attached.
    return ViewDataBinding.<ZenvetixNavigationViewBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_view, null, false, component);
  }

  /**
   * The view must be the tagged root of this layout, or the mapper throws.
   */
  public static ZenvetixNavigationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZenvetixNavigationViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the mapper's registration of the concrete binding for this layout.
    return (ZenvetixNavigationViewBinding)bind(component, view, R.layout.zenvetix_navigation_view);
  }
}
