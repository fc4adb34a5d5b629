package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_main, the main menu. list takes its GridLayoutManager from the
 * layout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * getRoot returns this view, never the parent it may be attached to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button disconnect;

  @NonNull
  public final TextView equipmentDescription;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button standBy;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button disconnect,
      @NonNull TextView equipmentDescription, @NonNull RecyclerView list, @NonNull Button standBy) {
    this.rootView = rootView;
    this.disconnect = disconnect;
    this.equipmentDescription = equipmentDescription;
    this.list = list;
    this.standBy = standBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent drops the root's layout_ attributes; pass the parent with false when one exists.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      id = R.id.disconnect;
      // The root cast comes after all lookups, so a wrong root type with a child missing reports
      // the missing id, not a ClassCastException.
      Button disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.equipmentDescription;
      TextView equipmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (equipmentDescription == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.standBy;
      Button standBy = ViewBindings.findChildViewById(rootView, id);
      if (standBy == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws.
      return new ActivityMainBinding((ConstraintLayout) rootView, disconnect, equipmentDescription,
          list, standBy);
    }
    // The name has the package:type/entry form, ending in id/disconnect when disconnect is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
