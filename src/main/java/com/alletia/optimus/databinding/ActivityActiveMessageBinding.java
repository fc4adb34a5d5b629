/*
 * Wraps an inflated active-message layout so callers reach its list, empty-state text and toolbar
 * through typed fields instead of repeated lookups. Either inflate overload builds the view tree
 * and hands it to bind. bind resolves each required child by ID and returns a binding only when
 * all are found; otherwise it throws, naming the first missing ID.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class ActivityActiveMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView nodata;

  @NonNull
  public final Toolbar toolbar;

  private ActivityActiveMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull RecyclerView list, @NonNull TextView nodata,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.list = list;
    this.nodata = nodata;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is passed as false and handled below, so bind always gets the inflated root and
    // never the parent. A true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_active_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is exposed as constraint, so both fields hold the same object; a root that is not
      // a ConstraintLayout throws ClassCastException before any child lookup.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // id is set before each lookup so a break leaves it on the ID that failed; for example, a
      // layout without nodata ends with id == R.id.nodata.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.nodata;
      TextView nodata = ViewBindings.findChildViewById(rootView, id);
      if (nodata == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityActiveMessageBinding((ConstraintLayout) rootView, constraint, list,
          nodata, toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
