/*
 * Binds the activity_bgm_status tree. inflate reads the layout without attaching it, adds it to
 * parent when asked, and calls bind. bind checks four child ids in order (nodata, progress,
 * scrollContent, toolbar) and either builds the binding or throws, naming the first one missing.
 * The constructor stores the found views as they are, so the fields are live handles into that
 * tree.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Typed handles to R.layout.activity_bgm_status. scrollContent receives the source and zone rows.
 */
public final class ActivityBgmStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * nodata, progress and scrollContent are separate views. Which of them shows is left to the code
   * using the binding.
   */
  @NonNull
  public final TextView nodata;

  @NonNull
  public final ProgressBar progress;

  /**
   * scrollContent is a LinearLayout, so rows added to it stack in its orientation and are neither
   * recycled nor scrolled by it.
   */
  @NonNull
  public final LinearLayout scrollContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind constructs it, after every lookup has returned non-null.
   */
  private ActivityBgmStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nodata,
      @NonNull ProgressBar progress, @NonNull LinearLayout scrollContent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.nodata = nodata;
    this.progress = progress;
    this.scrollContent = scrollContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBgmStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created without LayoutParams from any container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityBgmStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_bgm_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView's class is checked only at the final cast, after nodata, progress, scrollContent and
   * toolbar were all found.
   */
  @NonNull
  public static ActivityBgmStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      id = R.id.nodata;
      TextView nodata = ViewBindings.findChildViewById(rootView, id);
      if (nodata == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityBgmStatusBinding((ConstraintLayout) rootView, nodata, progress,
          scrollContent, toolbar);
    }
    // For example, if scrollContent is absent, id still equals R.id.scrollContent when the block
    // is left, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
