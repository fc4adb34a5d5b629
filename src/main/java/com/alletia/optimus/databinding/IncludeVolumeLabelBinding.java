/*
 * Binds the include_volume_label layout, whose whole content is one TextView. Bind checks the root
 * for null and exposes that single view both as the root and as tab, with no child lookups.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletia.optimus.R;

public final class IncludeVolumeLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tab;

  private IncludeVolumeLabelBinding(@NonNull TextView rootView, @NonNull TextView tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeVolumeLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeVolumeLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept false so the returned view is the TextView itself, which bind casts.
    View root = inflater.inflate(R.layout.include_volume_label, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeVolumeLabelBinding bind(@NonNull View rootView) {
    // With no lookups, nothing else would reject null: casting null succeeds and would produce a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tab and rootView are the same object; this throws ClassCastException if the root is not a
    // TextView.
    TextView tab = (TextView) rootView;
    return new IncludeVolumeLabelBinding((TextView) rootView, tab);
  }
}
