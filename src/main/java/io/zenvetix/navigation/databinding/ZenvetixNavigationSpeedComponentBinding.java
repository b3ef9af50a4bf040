/*
 * Abstract data-binding type for the zenvetix_navigation_speed_component layout: the speed text
 * in its circle with an inner border, and the speed limit text in its own circle. Static factories
 * as in the other bindings.
 */
package io.zenvetix.navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.R;

/**
 * Holds the five views of the speed badge, set once from the concrete binding's view array.
 */
public abstract class ZenvetixNavigationSpeedComponentBinding extends ViewDataBinding {

  /**
   * Text view inside allowedSpeedCircle that shows the speed limit.
   */
  @NonNull
  public final AppCompatTextView allowedSpeed;

  @NonNull
  public final ConstraintLayout allowedSpeedCircle;

  /**
   * Plain View that draws the inner border within speedCircle.
   */
  @NonNull
  public final View innerCircle;

  /**
   * Text view inside speedCircle that shows the current speed.
   */
  @NonNull
  public final AppCompatTextView speed;

  @NonNull
  public final ConstraintLayout speedCircle;

  /**
   * Parameters are in alphabetical order of field name; the concrete binding passes its view array
   * in this order and gives 0 as _localFieldCount.
   */
  public ZenvetixNavigationSpeedComponentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView allowedSpeed, ConstraintLayout allowedSpeedCircle,
      View innerCircle, AppCompatTextView speed, ConstraintLayout speedCircle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowedSpeed = allowedSpeed;
    this.allowedSpeedCircle = allowedSpeedCircle;
    this.innerCircle = innerCircle;
    this.speed = speed;
    this.speedCircle = speedCircle;
  }

  /**
   * Uses the process-wide default component and passes root and attachToRoot through to the
   * inflater.
   */
  @NonNull
  public static ZenvetixNavigationSpeedComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationSpeedComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and has DataBindingUtil build the binding through the mapper, which
    // checks the root tag and returns the concrete class.
    return ViewDataBinding.<ZenvetixNavigationSpeedComponentBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_speed_component, root, attachToRoot, component);
  }

  @NonNull
  public static ZenvetixNavigationSpeedComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the three-argument path further down is used with null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationSpeedComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the view is not attached, and any layout params on the root are not taken
    // from a parent.
    return ViewDataBinding.<ZenvetixNavigationSpeedComponentBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_speed_component, null, false, component);
  }

  /**
   * The view must be a root inflated from this layout; with any other tag the mapper throws
   * IllegalArgumentException.
   */
  public static ZenvetixNavigationSpeedComponentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZenvetixNavigationSpeedComponentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the mapper registers the concrete binding for this layout ID.
    return (ZenvetixNavigationSpeedComponentBinding)bind(component, view, R.layout.zenvetix_navigation_speed_component);
  }
}
