package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_live_record. The constraint field is the root ConstraintLayout
 * itself, whose ConstraintSet shows and hides sent.
 */
public final class ActivityLiveRecordBinding implements ViewBinding {
  /**
   * rootView and constraint hold the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView chime;

  /**
   * A ConstraintSet applied through constraint acts on the whole screen because it is the root.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Button delete;

  @NonNull
  public final Button send;

  /**
   * sent has to stay a direct child of the root, or the root's ConstraintSet cannot place or hide
   * it.
   */
  @NonNull
  public final TextView sent;

  @NonNull
  public final TextView timer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind. Button and ImageView arguments
   * repeat, so swapping send and delete, or chime and actionIcon, would still compile.
   */
  private ActivityLiveRecordBinding(@NonNull ConstraintLayout rootView, @NonNull Button action,
      @NonNull ImageView actionIcon, @NonNull ImageView chime, @NonNull ConstraintLayout constraint,
      @NonNull Button delete, @NonNull Button send, @NonNull TextView sent, @NonNull TextView timer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.action = action;
    this.actionIcon = actionIcon;
    this.chime = chime;
    this.constraint = constraint;
    this.delete = delete;
    this.send = send;
    this.sent = sent;
    this.timer = timer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This inflates with no parent, so the root's layout_ attributes stay unresolved until it is
   * added to a container.
   */
  @NonNull
  public static ActivityLiveRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_live_record, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    // bind throws NullPointerException if any required view is missing.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // A missing action, actionIcon or chime is reported before the root cast. A missing view
      // after chime is checked only once the cast succeeds.
      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.chime;
      ImageView chime = ViewBindings.findChildViewById(rootView, id);
      if (chime == null) {
        break missingId;
      }

      // constraint is not a child lookup but the root view itself, so the layout root must be
      // a ConstraintLayout or this cast throws.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.sent;
      TextView sent = ViewBindings.findChildViewById(rootView, id);
      if (sent == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as constraint.
      return new ActivityLiveRecordBinding((ConstraintLayout) rootView, action, actionIcon, chime,
          constraint, delete, send, sent, timer, toolbar);
    }
    // id still holds the view that was not found, and its full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
