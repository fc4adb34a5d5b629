/*
 * Binds the row_active layout, whose root is a FrameLayout wrapping a ConstraintLayout and five
 * other required views. Inflate builds the tree and hands its root to bind. Bind looks up each
 * child by id in a set order, stops at the first missing one, and passes the rest to the private
 * constructor. The fields are final, so each binding keeps pointing to the views of one inflated
 * row.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class RowActiveBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final TextView messageId;

  @NonNull
  public final TextView messageStatus;

  @NonNull
  public final TextView messageTag;

  @NonNull
  public final TextView messageType;

  @NonNull
  public final ImageView stop;

  private RowActiveBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout constraint,
      @NonNull TextView messageId, @NonNull TextView messageStatus, @NonNull TextView messageTag,
      @NonNull TextView messageType, @NonNull ImageView stop) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.messageId = messageId;
    this.messageStatus = messageStatus;
    this.messageTag = messageTag;
    this.messageType = messageType;
    this.stop = stop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachment is false so the row root, not the
    // parent, reaches bind.
    View root = inflater.inflate(R.layout.row_active, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowActiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Order is constraint, messageId, messageStatus, messageTag, messageType, stop; only the first
    // absent id is reported.
    missingId: {
      id = R.id.constraint;
      // Here constraint is a child under the FrameLayout root, so it must be found by id rather
      // than taken from the root.
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.messageId;
      TextView messageId = ViewBindings.findChildViewById(rootView, id);
      if (messageId == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      TextView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.messageTag;
      TextView messageTag = ViewBindings.findChildViewById(rootView, id);
      if (messageTag == null) {
        break missingId;
      }

      id = R.id.messageType;
      TextView messageType = ViewBindings.findChildViewById(rootView, id);
      if (messageType == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageView stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new RowActiveBinding((FrameLayout) rootView, constraint, messageId, messageStatus,
          messageTag, messageType, stop);
    }
    // For example, a row without stop leaves id = R.id.stop, and the message ends with id/stop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
