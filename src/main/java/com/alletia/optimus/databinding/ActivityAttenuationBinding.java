/*
 * Wraps an inflated activity_attenuation tree in typed, non-null fields. inflate reads the layout
 * without attaching it, adds it to parent when asked, and hands the root to bind. bind looks up
 * each child id in a fixed order and then either calls the private constructor with every view or
 * throws, naming the first id not found. The constructor only stores references, so the fields
 * point at the live views of that one tree, and getRoot returns the same object as constraint.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;
import pro.usura.usuraknob.KnobView;

/**
 * Typed handles to R.layout.activity_attenuation. The constraint field is the root ConstraintLayout
 * itself; the knob, its step labels num0 to num5, miniProgress and miniStatus are its direct
 * children.
 */
public final class ActivityAttenuationBinding implements ViewBinding {
  /**
   * Exposed through getRoot. The constructor receives this same view again as constraint.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  /**
   * KnobView comes from the pro.usura.usuraknob library, so the view at this id must be of that
   * class or a subclass.
   */
  @NonNull
  public final KnobView knob;

  @NonNull
  public final ProgressBar miniProgress;

  @NonNull
  public final ImageView miniStatus;

  /**
   * mute is typed as a LinearLayout rather than a Button. muteText is bound as its own TextView
   * field.
   */
  @NonNull
  public final LinearLayout mute;

  @NonNull
  public final TextView muteText;

  /**
   * num0 through num5 are six separate fields, not an array, so code that walks the labels has to
   * name each one.
   */
  @NonNull
  public final TextView num0;

  @NonNull
  public final TextView num1;

  @NonNull
  public final TextView num2;

  @NonNull
  public final TextView num3;

  @NonNull
  public final TextView num4;

  @NonNull
  public final TextView num5;

  /**
   * progress and miniProgress are distinct ProgressBar views with separate ids.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button sceneChange;

  /**
   * shadow is a bare View, so a view of any class at this id satisfies bind.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button zonesGroups;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityAttenuationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull KnobView knob,
      @NonNull ProgressBar miniProgress, @NonNull ImageView miniStatus, @NonNull LinearLayout mute,
      @NonNull TextView muteText, @NonNull TextView num0, @NonNull TextView num1,
      @NonNull TextView num2, @NonNull TextView num3, @NonNull TextView num4,
      @NonNull TextView num5, @NonNull ProgressBar progress, @NonNull Button sceneChange,
      @NonNull View shadow, @NonNull Toolbar toolbar, @NonNull Button zonesGroups) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.knob = knob;
    this.miniProgress = miniProgress;
    this.miniStatus = miniStatus;
    this.mute = mute;
    this.muteText = muteText;
    this.num0 = num0;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.progress = progress;
    this.sceneChange = sceneChange;
    this.shadow = shadow;
    this.toolbar = toolbar;
    this.zonesGroups = zonesGroups;
  }

  /**
   * This is the view a caller hands to setContentView or adds to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttenuationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no LayoutParams from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, or parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityAttenuationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_attenuation, parent, false);
    // Passing parent to inflate above still lets the inflater build root's LayoutParams from it.
    // The actual attach happens only here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if any required id is absent, so inflate never returns a partly filled binding.
    return bind(root);
  }

  /**
   * Can also wrap a view inflated elsewhere. rootView must be a ConstraintLayout, with every id
   * below found beneath it.
   */
  @NonNull
  public static ActivityAttenuationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // constraint is not a child lookup but the root view itself, so the layout root must be
      // a ConstraintLayout or this cast throws.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.knob;
      // The lookup casts without checking. A view found with this id but of another class throws
      // ClassCastException here, not the missing-view exception.
      KnobView knob = ViewBindings.findChildViewById(rootView, id);
      if (knob == null) {
        break missingId;
      }

      id = R.id.miniProgress;
      ProgressBar miniProgress = ViewBindings.findChildViewById(rootView, id);
      if (miniProgress == null) {
        break missingId;
      }

      id = R.id.miniStatus;
      ImageView miniStatus = ViewBindings.findChildViewById(rootView, id);
      if (miniStatus == null) {
        break missingId;
      }

      id = R.id.mute;
      LinearLayout mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.muteText;
      TextView muteText = ViewBindings.findChildViewById(rootView, id);
      if (muteText == null) {
        break missingId;
      }

      id = R.id.num0;
      TextView num0 = ViewBindings.findChildViewById(rootView, id);
      if (num0 == null) {
        break missingId;
      }

      id = R.id.num1;
      TextView num1 = ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.num2;
      TextView num2 = ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.num3;
      TextView num3 = ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.num4;
      TextView num4 = ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }

      id = R.id.num5;
      TextView num5 = ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sceneChange;
      Button sceneChange = ViewBindings.findChildViewById(rootView, id);
      if (sceneChange == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zonesGroups;
      Button zonesGroups = ViewBindings.findChildViewById(rootView, id);
      if (zonesGroups == null) {
        break missingId;
      }

      // rootView is cast again for the root field. That cast already succeeded for constraint, so
      // this one cannot fail.
      return new ActivityAttenuationBinding((ConstraintLayout) rootView, constraint, knob,
          miniProgress, miniStatus, mute, muteText, num0, num1, num2, num3, num4, num5, progress,
          sceneChange, shadow, toolbar, zonesGroups);
    }
    // getResourceName gives a package:type/entry string, so a missing knob produces a message
    // ending in :id/knob.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so bind never returns null. Callers that catch by type must
    // catch this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
