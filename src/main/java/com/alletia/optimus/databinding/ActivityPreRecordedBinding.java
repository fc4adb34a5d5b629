/*
 * Wraps one inflated activity_pre_recorded view tree and exposes its six named children as final
 * fields, which bind finds once and never looks up again. Both inflate overloads end in bind, so
 * building the tree and resolving its children happen together. bind can also be called directly
 * on a tree inflated elsewhere. A missing child stops bind with a NullPointerException that names
 * that child's resource id.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_pre_recorded: search, the messages, the chime toggle,
 * Settings and Send.
 */
public final class ActivityPreRecordedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chime;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText search;

  @NonNull
  public final Button send;

  @NonNull
  public final Button settings;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPreRecordedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chime,
      @NonNull RecyclerView list, @NonNull EditText search, @NonNull Button send,
      @NonNull Button settings, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chime = chime;
    this.list = list;
    this.search = search;
    this.send = send;
    this.settings = settings;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreRecordedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreRecordedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching: if attachToParent were passed through, inflate would return
    // parent instead of the layout root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_pre_recorded, parent, false);
    // parent may be null only when attachToParent is false; with true and a null parent, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreRecordedBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a failed lookup it names the missing view.
    int id;
    missingId: {
      // Lookups run in field order, and the first null result leaves the block, so later children
      // are not searched.
      id = R.id.chime;
      ImageView chime = ViewBindings.findChildViewById(rootView, id);
      if (chime == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.settings;
      Button settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is some other ViewGroup
      // fails here with ClassCastException rather than a missing-view error.
      return new ActivityPreRecordedBinding((ConstraintLayout) rootView, chime, list, search, send,
          settings, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
