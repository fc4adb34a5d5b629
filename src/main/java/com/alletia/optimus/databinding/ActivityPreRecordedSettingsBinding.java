/*
 * Wraps one inflated activity_pre_recorded_settings tree and exposes its seven named children as
 * final fields: three value TextViews, the three LinearLayout rows that hold them, and the
 * toolbar. inflate builds the tree and hands it to bind, which resolves every child once and fails
 * on the first one that is absent. As a result, a binding either has every field set or is never
 * created.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_pre_recorded_settings. Each *Label field is the tappable row
 * that holds the label and its value.
 */
public final class ActivityPreRecordedSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot, whose return type is narrowed to LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each value TextView has a matching *Label row, and bind looks them up by separate ids, so both
   * must exist in the layout.
   */
  @NonNull
  public final TextView delayRepetitions;

  @NonNull
  public final LinearLayout delayRepetitionsLabel;

  @NonNull
  public final TextView delayStart;

  @NonNull
  public final LinearLayout delayStartLabel;

  @NonNull
  public final TextView repetitions;

  @NonNull
  public final LinearLayout repetitionsLabel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after all seven lookups have succeeded.
   */
  private ActivityPreRecordedSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView delayRepetitions, @NonNull LinearLayout delayRepetitionsLabel,
      @NonNull TextView delayStart, @NonNull LinearLayout delayStartLabel,
      @NonNull TextView repetitions, @NonNull LinearLayout repetitionsLabel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.delayRepetitions = delayRepetitions;
    this.delayRepetitionsLabel = delayRepetitionsLabel;
    this.delayStart = delayStart;
    this.delayStartLabel = delayStartLabel;
    this.repetitions = repetitions;
    this.repetitionsLabel = repetitionsLabel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreRecordedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the inflated root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreRecordedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_pre_recorded_settings, parent, false);
    // attachToParent true needs a non-null parent; a null one makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreRecordedSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // findChildViewById searches the descendants of rootView, so these views need not be direct
      // children of the root LinearLayout.
      id = R.id.delayRepetitions;
      TextView delayRepetitions = ViewBindings.findChildViewById(rootView, id);
      if (delayRepetitions == null) {
        break missingId;
      }

      id = R.id.delayRepetitionsLabel;
      LinearLayout delayRepetitionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (delayRepetitionsLabel == null) {
        break missingId;
      }

      id = R.id.delayStart;
      TextView delayStart = ViewBindings.findChildViewById(rootView, id);
      if (delayStart == null) {
        break missingId;
      }

      id = R.id.delayStartLabel;
      LinearLayout delayStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (delayStartLabel == null) {
        break missingId;
      }

      id = R.id.repetitions;
      TextView repetitions = ViewBindings.findChildViewById(rootView, id);
      if (repetitions == null) {
        break missingId;
      }

      id = R.id.repetitionsLabel;
      LinearLayout repetitionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (repetitionsLabel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout or this cast throws.
      return new ActivityPreRecordedSettingsBinding((LinearLayout) rootView, delayRepetitions,
          delayRepetitionsLabel, delayStart, delayStartLabel, repetitions, repetitionsLabel,
          toolbar);
    }
    // getResourceName gives the package:type/entry form of the id, and it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
