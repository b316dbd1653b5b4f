/*
 * Binding type for the dialog_exit_fragment layout, holding non-null references to that layout's
 * seven views. Every static bind and inflate entry point ends in ViewDataBinding's bind or
 * inflateInternal with R.layout.dialog_exit_fragment. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones take the component explicitly. A
 * concrete subclass hands the views in once through the constructor after mapping them from the
 * inflated tree.
 */
package com.cynoza.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynoza.tv.R;

public abstract class DialogExitFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final Guideline exitGuideline;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView clickText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView exitText;

  /**
   * The views are stored in the order received, so a subclass must pass them in exactly this
   * parameter order or fields get the wrong view.
   */
  protected DialogExitFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, ImageView qrcodeImage, Guideline exitGuideline, TextView cancelText,
      TextView clickText, TextView descText, TextView exitText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.qrcodeImage = qrcodeImage;
    this.exitGuideline = exitGuideline;
    this.cancelText = cancelText;
    this.clickText = clickText;
    this.descText = descText;
    this.exitText = exitText;
  }

  /**
   * Uses the default binding component, the same one the component-free inflate overloads use.
   */
  public static DialogExitFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogExitFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogExitFragmentBinding)bind(component, view, R.layout.dialog_exit_fragment);
  }

  @NonNull
  public static DialogExitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogExitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters for the inflated root and, with attachToParent true, also
    // receives it as a child.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogExitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (DialogExitFragmentBinding)inflateInternal(inflater, R.layout.dialog_exit_fragment, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static DialogExitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return (DialogExitFragmentBinding)inflateInternal(inflater, R.layout.dialog_exit_fragment, null, false, component);
  }
}
