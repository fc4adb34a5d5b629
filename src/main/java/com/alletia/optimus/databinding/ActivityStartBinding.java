package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_start, the login screen. The constraint field is the root
 * ConstraintLayout itself, whose ConstraintSet shows error.
 */
public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same view as rootView; bind casts the root once for this field and again for the root.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final TextView contact;

  @NonNull
  public final Button demo;

  @NonNull
  public final TextView error;

  @NonNull
  public final EditText ip;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button start;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView version;

  /**
   * Private, so a binding exists only after bind found every view.
   */
  private ActivityStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull TextView contact, @NonNull Button demo,
      @NonNull TextView error, @NonNull EditText ip, @NonNull EditText password,
      @NonNull Button start, @NonNull EditText username, @NonNull TextView version) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.contact = contact;
    this.demo = demo;
    this.error = error;
    this.ip = ip;
    this.password = password;
    this.start = start;
    this.username = username;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the root's layout_ attributes unused.
   */
  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // constraint is not a child lookup but the root view itself, so the layout root must be
      // a ConstraintLayout or this cast throws.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // Order runs by field name, contact through version, so the named id is the first absent one
      // alphabetically, not by screen position.
      id = R.id.contact;
      // findChildViewById casts to the declared type, so an id on a view of another class throws
      // ClassCastException rather than reaching the missing-id message.
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.demo;
      Button demo = ViewBindings.findChildViewById(rootView, id);
      if (demo == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.ip;
      EditText ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.start;
      Button start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // rootView and constraint end up as the same ConstraintLayout.
      return new ActivityStartBinding((ConstraintLayout) rootView, constraint, contact, demo, error,
          ip, password, start, username, version);
    }
    // The name has the package:type/entry form, such as one ending in id/ip.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch surfaces as NullPointerException, so a handler must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
