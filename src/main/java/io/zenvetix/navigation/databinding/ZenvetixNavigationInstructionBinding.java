/*
 * Abstract data-binding type for the zenvetix_navigation_instruction layout. It exposes nine views
 * as final public fields: an icon and distance texts, a main container, and a second container
 * with its own icon, label and text. Static factories either inflate the layout or wrap a
 * hierarchy that is already inflated. The overloads without a component pass DataBindingUtil's
 * default component to the deprecated overloads, which give the layout ID to ViewDataBinding.
 * ViewDataBinding creates the concrete subclass, and that subclass looks up each view and hands it
 * to the constructor here.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.zenvetix.navigation.R;

public abstract class ZenvetixNavigationInstructionBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatTextView distanceToNextInstruction;

  @NonNull
  public final AppCompatTextView distanceToNextInstruction2;

  @NonNull
  public final AppCompatImageView instructionIcon;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final TextView next;

  @NonNull
  public final AppCompatTextView nextInstruction;

  @NonNull
  public final ConstraintLayout nextInstructionContainer;

  @NonNull
  public final AppCompatImageView nextInstructionIcon;

  @NonNull
  public final AppCompatTextView nextInstructionText;

  /**
   * The parameters arrive in alphabetical field order, and the subclass must pass views in this
   * same order. Swapping two views of the same type would compile but wire the wrong view.
   */
  public ZenvetixNavigationInstructionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView distanceToNextInstruction,
      AppCompatTextView distanceToNextInstruction2, AppCompatImageView instructionIcon,
      ConstraintLayout mainView, TextView next, AppCompatTextView nextInstruction,
      ConstraintLayout nextInstructionContainer, AppCompatImageView nextInstructionIcon,
      AppCompatTextView nextInstructionText) {
    // _localFieldCount is passed unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.distanceToNextInstruction = distanceToNextInstruction;
    this.distanceToNextInstruction2 = distanceToNextInstruction2;
    this.instructionIcon = instructionIcon;
    this.mainView = mainView;
    this.next = next;
    this.nextInstruction = nextInstruction;
    this.nextInstructionContainer = nextInstructionContainer;
    this.nextInstructionIcon = nextInstructionIcon;
    this.nextInstructionText = nextInstructionText;
  }

  @NonNull
  public static ZenvetixNavigationInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated views are added to root. When it is false, root only
    // provides layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout ID and returns the binding created for it.
    return ViewDataBinding.<ZenvetixNavigationInstructionBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_instruction, root, attachToRoot, component);
  }

  @NonNull
  public static ZenvetixNavigationInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller adds the root view to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ZenvetixNavigationInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ZenvetixNavigationInstructionBinding>inflateInternal(inflater, R.layout.zenvetix_navigation_instruction, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  public static ZenvetixNavigationInstructionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZenvetixNavigationInstructionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID tells the data-binding mapper which binding to create, and the result is cast
    // to this type.
    return (ZenvetixNavigationInstructionBinding)bind(component, view, R.layout.zenvetix_navigation_instruction);
  }
}
