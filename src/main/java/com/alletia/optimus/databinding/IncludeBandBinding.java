/*
 * Binds the include_band layout, a ConstraintLayout with six required children. Inflate builds the
 * tree and passes its root to bind. Bind looks up each child by id, gives up at the first one
 * missing, and builds the binding from the rest. The fields are final, so each binding refers to
 * one band's views for its whole life.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class IncludeBandBinding implements ViewBinding {
  /**
   * The band layout's root, returned by getRoot as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView band;

  @NonNull
  public final TextView bandMax;

  @NonNull
  public final TextView bandMin;

  @NonNull
  public final SeekBar bandProgress;

  @NonNull
  public final TextView bandValue;

  @NonNull
  public final View divider;

  private IncludeBandBinding(@NonNull ConstraintLayout rootView, @NonNull TextView band,
      @NonNull TextView bandMax, @NonNull TextView bandMin, @NonNull SeekBar bandProgress,
      @NonNull TextView bandValue, @NonNull View divider) {
    this.rootView = rootView;
    this.band = band;
    this.bandMax = bandMax;
    this.bandMin = bandMin;
    this.bandProgress = bandProgress;
    this.bandValue = bandValue;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBandBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached band with no parent layout parameters; the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false gives the root parameters for that container but
    // still returns the band root itself for bind.
    View root = inflater.inflate(R.layout.include_band, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBandBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Ids are tried in the order band, bandMax, bandMin, bandProgress, bandValue, divider; the
    // first null ends the search with id still set to it.
    missingId: {
      id = R.id.band;
      TextView band = ViewBindings.findChildViewById(rootView, id);
      if (band == null) {
        break missingId;
      }

      id = R.id.bandMax;
      TextView bandMax = ViewBindings.findChildViewById(rootView, id);
      if (bandMax == null) {
        break missingId;
      }

      id = R.id.bandMin;
      TextView bandMin = ViewBindings.findChildViewById(rootView, id);
      if (bandMin == null) {
        break missingId;
      }

      id = R.id.bandProgress;
      SeekBar bandProgress = ViewBindings.findChildViewById(rootView, id);
      if (bandProgress == null) {
        break missingId;
      }

      id = R.id.bandValue;
      TextView bandValue = ViewBindings.findChildViewById(rootView, id);
      if (bandValue == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new IncludeBandBinding((ConstraintLayout) rootView, band, bandMax, bandMin,
          bandProgress, bandValue, divider);
    }
    // For example, a band without a divider leaves id = R.id.divider, and the message ends with
    // id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
