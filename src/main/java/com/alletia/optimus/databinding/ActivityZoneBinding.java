/*
 * Holds typed references to the views of the activity_zone layout so callers reach them without
 * searching the tree again. Either inflate overload builds the view tree and hands its root to
 * bind. Bind finds each required child by id, stops at the first one absent, and passes them all
 * to the private constructor. A caller that already has the inflated tree can call bind directly.
 * Every field is final and set once, so a binding stays tied to the tree it was built from.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

public final class ActivityZoneBinding implements ViewBinding {
  /**
   * The inflated layout root; getRoot returns it typed as ConstraintLayout, so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Same object as rootView: bind takes it by casting the root rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView scene;

  @NonNull
  public final LinearLayout scenesContainer;

  @NonNull
  public final ScrollView scenesScroll;

  @NonNull
  public final View tabIndicator;

  @NonNull
  public final LinearLayout tabsContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityZoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ConstraintLayout constraint, @NonNull FrameLayout container,
      @NonNull TextView scene, @NonNull LinearLayout scenesContainer,
      @NonNull ScrollView scenesScroll, @NonNull View tabIndicator,
      @NonNull LinearLayout tabsContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.constraint = constraint;
    this.container = container;
    this.scene = scene;
    this.scenesContainer = scenesContainer;
    this.scenesScroll = scenesScroll;
    this.tabIndicator = tabIndicator;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for the root, so
    // the caller must size and attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that suit it. Attaching is left
    // false here and done by addView below, so bind always receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_zone, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups run in a fixed order and the block is left at the first null, so only the first
    // missing view is reported even if several are absent.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout; the constructor
      // call below repeats the same cast.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.scene;
      TextView scene = ViewBindings.findChildViewById(rootView, id);
      if (scene == null) {
        break missingId;
      }

      id = R.id.scenesContainer;
      LinearLayout scenesContainer = ViewBindings.findChildViewById(rootView, id);
      if (scenesContainer == null) {
        break missingId;
      }

      id = R.id.scenesScroll;
      ScrollView scenesScroll = ViewBindings.findChildViewById(rootView, id);
      if (scenesScroll == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      LinearLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view.
      return new ActivityZoneBinding((ConstraintLayout) rootView, arrow, constraint, container,
          scene, scenesContainer, scenesScroll, tabIndicator, tabsContainer, toolbar);
    }
    // getResourceName gives the id's full resource name. For example, a tree without scene leaves
    // id = R.id.scene, and the message ends in id/scene.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
