package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.row_message. folders holds the folder rows shown above the first
 * message.
 */
public final class RowMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView check;

  /**
   * folders and message are both LinearLayouts, so swapping their ids still binds without any
   * error.
   */
  @NonNull
  public final LinearLayout folders;

  @NonNull
  public final LinearLayout message;

  @NonNull
  public final TextView name;

  private RowMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView check,
      @NonNull LinearLayout folders, @NonNull LinearLayout message, @NonNull TextView name) {
    this.rootView = rootView;
    this.check = check;
    this.folders = folders;
    this.message = message;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the row's layout_ attributes; use the three-argument form with the list
    // as parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.row_message, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // Checked in field-name order: check, folders, message, name.
      id = R.id.check;
      // The result is cast to the declared type, so an id on a view of another class throws
      // ClassCastException here.
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.folders;
      LinearLayout folders = ViewBindings.findChildViewById(rootView, id);
      if (folders == null) {
        break missingId;
      }

      id = R.id.message;
      LinearLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout or this cast throws.
      return new RowMessageBinding((LinearLayout) rootView, check, folders, message, name);
    }
    // Gives package:type/entry, ending in id/check when check is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
