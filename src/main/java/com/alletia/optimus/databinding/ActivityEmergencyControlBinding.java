/*
 * Binds the activity_emergency_control tree into twenty-two public fields plus the private root.
 * inflate reads the layout detached, adds it to parent when asked, and calls bind. bind looks up
 * each child id in field order and takes constraint from rootView by cast between close and
 * emergency. It then either builds the binding or throws, naming the first id not found. The
 * constructor stores references only, so every field is a live handle into the one inflated tree,
 * and getRoot and constraint return the same object.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_emergency_control: the emergency buttons and the PIN card. The
 * constraint field is the root ConstraintLayout itself.
 */
public final class ActivityEmergencyControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btn0 to btn9 are ten separate fields, one per id, not an array, so code that treats the digits
   * alike has to list each one.
   */
  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  /**
   * btnDel and btnOk are plain Buttons like the digits. The binding attaches no behaviour to any
   * of them.
   */
  @NonNull
  public final Button btnDel;

  @NonNull
  public final Button btnOk;

  /**
   * cardPin is typed as androidx CardView, so the view at this id must be of that class or a
   * subclass.
   */
  @NonNull
  public final CardView cardPin;

  @NonNull
  public final Button close;

  /**
   * Same object as rootView, because bind casts rootView for both.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final Button emergency;

  @NonNull
  public final Button evacuation;

  @NonNull
  public final TextView pinNumber;

  @NonNull
  public final Button reset;

  /**
   * shadow is a bare View, so any view class with this id passes bind.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button warning;

  /**
   * Private, so bind is the only caller, and it passes a non-null view for every parameter.
   */
  private ActivityEmergencyControlBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8,
      @NonNull Button btn9, @NonNull Button btnDel, @NonNull Button btnOk,
      @NonNull CardView cardPin, @NonNull Button close, @NonNull ConstraintLayout constraint,
      @NonNull Button emergency, @NonNull Button evacuation, @NonNull TextView pinNumber,
      @NonNull Button reset, @NonNull View shadow, @NonNull Toolbar toolbar,
      @NonNull Button warning) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnDel = btnDel;
    this.btnOk = btnOk;
    this.cardPin = cardPin;
    this.close = close;
    this.constraint = constraint;
    this.emergency = emergency;
    this.evacuation = evacuation;
    this.pinNumber = pinNumber;
    this.reset = reset;
    this.shadow = shadow;
    this.toolbar = toolbar;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmergencyControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attach.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails with NullPointerException at addView.
   */
  @NonNull
  public static ActivityEmergencyControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_emergency_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast for constraint sits after close's lookup. With a root of the wrong class, a missing
   * view among btn0 through close is reported first. The ClassCastException appears only once
   * those fourteen views are found.
   */
  @NonNull
  public static ActivityEmergencyControlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      id = R.id.btn0;
      // The lookup casts without checking, so a view with this id but another class throws
      // ClassCastException rather than the missing-view exception.
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      Button btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      Button btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      Button btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      Button btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      Button btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      Button btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btnDel;
      Button btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cardPin;
      // cardPin's lookup follows the same rule: a non-CardView at this id throws
      // ClassCastException here.
      CardView cardPin = ViewBindings.findChildViewById(rootView, id);
      if (cardPin == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // constraint is not a child lookup but the root view itself, so the layout root must be
      // a ConstraintLayout or this cast throws.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.emergency;
      Button emergency = ViewBindings.findChildViewById(rootView, id);
      if (emergency == null) {
        break missingId;
      }

      id = R.id.evacuation;
      Button evacuation = ViewBindings.findChildViewById(rootView, id);
      if (evacuation == null) {
        break missingId;
      }

      id = R.id.pinNumber;
      TextView pinNumber = ViewBindings.findChildViewById(rootView, id);
      if (pinNumber == null) {
        break missingId;
      }

      id = R.id.reset;
      Button reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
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

      id = R.id.warning;
      Button warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // rootView is cast again for the root field. That same cast already succeeded for
      // constraint, so it cannot fail here.
      return new ActivityEmergencyControlBinding((ConstraintLayout) rootView, btn0, btn1, btn2,
          btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDel, btnOk, cardPin, close, constraint,
          emergency, evacuation, pinNumber, reset, shadow, toolbar, warning);
    }
    // For example, if warning is the only id absent, all earlier lookups succeed and the message
    // ends in :id/warning.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. Callers get a fully populated binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
