/*
 * Abstract data-binding type for the zenvetix_navigation_illustration_dialog layout. It exposes the
 * layout's six views as final public fields and offers static factories that either inflate the
 * layout or wrap a view that is already inflated. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated overloads, and those hand the layout ID to
 * ViewDataBinding, which builds the concrete subclass that fills the fields.
 */
package io.zenvetix.navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.R;

public abstract class ZenvetixNavigationIllustrationDialogBinding extends ViewDataBinding {

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final AppCompatImageView illustration;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final AppCompatTextView title;

  /**
   * The subclass looks up the views and passes them in. _localFieldCount goes straight to
   * ViewDataBinding.
   */
  public ZenvetixNavigationIllustrationDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancelButton, AppCompatImageView close, TextView confirm,
      AppCompatImageView illustration, AppCompatTextView text, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.close = close;
    this.confirm = confirm;
    this.illustration = illustration;
    this.text = text;
    this.title = title;
  }

  @NonNull
  public static ZenvetixNavigationIllustrationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated hierarchy is added to root. When it is false, root
    // only supplies the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationIllustrationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout ID and returns the binding that data binding creates for
    // it, typed as this class.
    return ViewDataBinding.<ZenvetixNavigationIllustrationDialogBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_illustration_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ZenvetixNavigationIllustrationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the binding's root
    // view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationIllustrationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ZenvetixNavigationIllustrationDialogBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_illustration_dialog, null, false, component);
  }

  public static ZenvetixNavigationIllustrationDialogBinding bind(@NonNull View view) {
    // Wraps an already inflated view in place of inflating a new one. The view must come from this
    // same layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZenvetixNavigationIllustrationDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID lets the data-binding mapper choose the binding class, and the result is cast
    // to this type.
    return (ZenvetixNavigationIllustrationDialogBinding)bind(component, view, R.layout.zenvetix_navigation_illustration_dialog);
  }
}
