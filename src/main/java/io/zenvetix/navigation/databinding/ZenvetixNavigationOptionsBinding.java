/*
 * Abstract data-binding type for the zenvetix_navigation_options layout. It exposes eleven views as
 * final public fields: texts for arrival time, locality, remaining distance and remaining time, a
 * status icon and text, a stop image, and plain View elements for two dots and a separator. Static
 * factories inflate the layout or wrap a view that is already inflated. The overloads without a
 * component use DataBindingUtil's default component and pass the layout ID to ViewDataBinding,
 * which supplies the concrete subclass that fills these fields.
 */
package io.zenvetix.navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.R;

public abstract class ZenvetixNavigationOptionsBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView arrivalTime;

  /**
   * Plain View rather than a widget subtype, so only generic View operations such as visibility
   * and background are available.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView locality;

  @NonNull
  public final AppCompatTextView remainingDistance;

  @NonNull
  public final AppCompatTextView remainingTime;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatImageView stop;

  /**
   * The views must be passed in this alphabetical parameter order. dot1, dot2 and separator share
   * the View type, so a swapped argument would still compile.
   */
  public ZenvetixNavigationOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView arrivalTime, View dot1, View dot2,
      AppCompatImageView icon, AppCompatTextView locality, AppCompatTextView remainingDistance,
      AppCompatTextView remainingTime, View separator, AppCompatImageView statusIcon,
      AppCompatTextView statusText, AppCompatImageView stop) {
    // _localFieldCount goes unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalTime = arrivalTime;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.icon = icon;
    this.locality = locality;
    this.remainingDistance = remainingDistance;
    this.remainingTime = remainingTime;
    this.separator = separator;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.stop = stop;
  }

  @NonNull
  public static ZenvetixNavigationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views join root. Otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout ID and returns the binding built for it.
    return ViewDataBinding.<ZenvetixNavigationOptionsBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_options, root, attachToRoot, component);
  }

  @NonNull
  public static ZenvetixNavigationOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ZenvetixNavigationOptionsBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_options, null, false, component);
  }

  public static ZenvetixNavigationOptionsBinding bind(@NonNull View view) {
    // Wraps a hierarchy already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZenvetixNavigationOptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID selects the binding class through the data-binding mapper, and the result is
    // cast to this type.
    return (ZenvetixNavigationOptionsBinding)bind(component, view, R.layout.zenvetix_navigation_options);
  }
}
