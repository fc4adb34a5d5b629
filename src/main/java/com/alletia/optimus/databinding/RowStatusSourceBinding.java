package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletia.optimus.R;

/**
 * Binding for R.layout.row_status_source, whose root view is itself the textview TextView.
 */
public final class RowStatusSourceBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Holds the same object as rootView, because this layout has no child views to look up.
   */
  @NonNull
  public final TextView textview;

  private RowStatusSourceBinding(@NonNull TextView rootView, @NonNull TextView textview) {
    this.rootView = rootView;
    this.textview = textview;
  }

  /**
   * getRoot() is typed TextView, so callers get the row's text view without a cast.
   */
  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * With no parent, no layout params are generated from the root's layout_ attributes.
   */
  @NonNull
  public static RowStatusSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowStatusSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.row_status_source, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowStatusSourceBinding bind(@NonNull View rootView) {
    // No child lookup happens here. Without this check, a null root would pass the casts and
    // yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root is itself textview; it must be a TextView or this cast throws
    // ClassCastException.
    TextView textview = (TextView) rootView;
    // Both arguments are the same view, so getRoot() and textview always return one object.
    return new RowStatusSourceBinding((TextView) rootView, textview);
  }
}
