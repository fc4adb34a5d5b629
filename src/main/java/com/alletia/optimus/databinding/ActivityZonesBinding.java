/*
 * Binds the activity_zones layout. Inflate builds the view tree and passes its root to bind, which
 * looks up eight required children by id in a set order and hands them, with the root, to the
 * private constructor. A missing child stops binding with a NullPointerException naming that id. A
 * root of any type other than ConstraintLayout fails on the cast. The public fields are final, so
 * each binding stays tied to the one tree it was made from.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class ActivityZonesBinding implements ViewBinding {
  /**
   * Returned by getRoot as ConstraintLayout; it is the view to pass to setContentView or add to a
   * container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final TextView filter;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView nodata;

  @NonNull
  public final EditText search;

  @NonNull
  public final Button secondaryAction;

  @NonNull
  public final TextView select;

  @NonNull
  public final Toolbar toolbar;

  private ActivityZonesBinding(@NonNull ConstraintLayout rootView, @NonNull Button action,
      @NonNull TextView filter, @NonNull RecyclerView list, @NonNull TextView nodata,
      @NonNull EditText search, @NonNull Button secondaryAction, @NonNull TextView select,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.action = action;
    this.filter = filter;
    this.list = list;
    this.nodata = nodata;
    this.search = search;
    this.secondaryAction = secondaryAction;
    this.select = select;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZonesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout parameters are built for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept false here so the inflater returns the layout root; with attachment on,
    // it would return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_zones, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZonesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The block is left at the first null, so id names the earliest missing view in this order:
    // action, filter, list, nodata, search, secondaryAction, select, toolbar.
    missingId: {
      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.filter;
      TextView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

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

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.secondaryAction;
      Button secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = R.id.select;
      TextView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when no lookup returned null; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ActivityZonesBinding((ConstraintLayout) rootView, action, filter, list, nodata,
          search, secondaryAction, select, toolbar);
    }
    // For example, a tree lacking nodata leaves id = R.id.nodata, and the message ends with
    // id/nodata.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
