/*
 * Binds the fragment_volume layout, whose root is a ScrollView, to eight required child views.
 * Inflate builds the tree and hands the root to bind. Bind finds each child by id in a fixed order
 * and passes them to the private constructor. The first absent child ends binding with a
 * NullPointerException that names its id. A root of another type fails on the ScrollView cast.
 * Fields are final and assigned once, so the binding always points into the tree it was built
 * from.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class FragmentVolumeBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ScrollView, matching the layout's root element.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout bandsContainer;

  @NonNull
  public final TextView bandsLabel;

  @NonNull
  public final TextView general;

  @NonNull
  public final View generalBackground;

  @NonNull
  public final TextView generalMax;

  @NonNull
  public final TextView generalMin;

  @NonNull
  public final SeekBar generalProgress;

  @NonNull
  public final TextView generalValue;

  private FragmentVolumeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bandsContainer, @NonNull TextView bandsLabel, @NonNull TextView general,
      @NonNull View generalBackground, @NonNull TextView generalMax, @NonNull TextView generalMin,
      @NonNull SeekBar generalProgress, @NonNull TextView generalValue) {
    this.rootView = rootView;
    this.bandsContainer = bandsContainer;
    this.bandsLabel = bandsLabel;
    this.general = general;
    this.generalBackground = generalBackground;
    this.generalMax = generalMax;
    this.generalMin = generalMin;
    this.generalProgress = generalProgress;
    this.generalValue = generalValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not built against any container, and
    // the caller must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left false so that inflate returns the ScrollView root that bind casts; any
    // requested attachment follows separately.
    View root = inflater.inflate(R.layout.fragment_volume, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVolumeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Checked in the order bandsContainer, bandsLabel, general, generalBackground, generalMax,
    // generalMin, generalProgress, generalValue; only the first absent one is reported.
    missingId: {
      id = R.id.bandsContainer;
      LinearLayout bandsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bandsContainer == null) {
        break missingId;
      }

      id = R.id.bandsLabel;
      TextView bandsLabel = ViewBindings.findChildViewById(rootView, id);
      if (bandsLabel == null) {
        break missingId;
      }

      id = R.id.general;
      TextView general = ViewBindings.findChildViewById(rootView, id);
      if (general == null) {
        break missingId;
      }

      id = R.id.generalBackground;
      View generalBackground = ViewBindings.findChildViewById(rootView, id);
      if (generalBackground == null) {
        break missingId;
      }

      id = R.id.generalMax;
      TextView generalMax = ViewBindings.findChildViewById(rootView, id);
      if (generalMax == null) {
        break missingId;
      }

      id = R.id.generalMin;
      TextView generalMin = ViewBindings.findChildViewById(rootView, id);
      if (generalMin == null) {
        break missingId;
      }

      id = R.id.generalProgress;
      SeekBar generalProgress = ViewBindings.findChildViewById(rootView, id);
      if (generalProgress == null) {
        break missingId;
      }

      id = R.id.generalValue;
      TextView generalValue = ViewBindings.findChildViewById(rootView, id);
      if (generalValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, even when every child was
      // found.
      return new FragmentVolumeBinding((ScrollView) rootView, bandsContainer, bandsLabel, general,
          generalBackground, generalMax, generalMin, generalProgress, generalValue);
    }
    // For example, a missing generalProgress leaves id = R.id.generalProgress, and the message
    // ends with id/generalProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
