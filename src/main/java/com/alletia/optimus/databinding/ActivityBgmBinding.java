/*
 * Binds the activity_bgm tree. inflate reads the layout detached, adds it to parent when asked and
 * passes it to bind. bind finds each of the seven child views in a fixed order and then builds the
 * binding or throws, naming the first id absent. There is no constraint field, so the root
 * ConstraintLayout is reachable only through getRoot.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.activity_bgm: the chosen zones and groups, the music sources, Stop and
 * Status.
 */
public final class ActivityBgmBinding implements ViewBinding {
  /**
   * Not found by lookup. bind's final cast supplies it, so a root of another class throws
   * ClassCastException only after all seven lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final View shadow;

  @NonNull
  public final Button status;

  @NonNull
  public final Button stop;

  @NonNull
  public final Toolbar toolbar;

  /**
   * zonesGroups is a TextView here, while the attenuation binding's zonesGroups is a Button. The
   * shared name does not mean a shared type.
   */
  @NonNull
  public final TextView zonesGroups;

  /**
   * Stores references only. No listeners or adapters are attached, so list has no adapter until
   * its owner sets one.
   */
  private ActivityBgmBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull ProgressBar progress, @NonNull View shadow, @NonNull Button status,
      @NonNull Button stop, @NonNull Toolbar toolbar, @NonNull TextView zonesGroups) {
    this.rootView = rootView;
    this.list = list;
    this.progress = progress;
    this.shadow = shadow;
    this.status = status;
    this.stop = stop;
    this.toolbar = toolbar;
    this.zonesGroups = zonesGroups;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBgmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBgmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.activity_bgm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Either returns a binding with all seven views set or throws. A partial binding never
    // escapes.
    return bind(root);
  }

  /**
   * Every lookup skips rootView itself and returns null when rootView is not a ViewGroup. In that
   * case list, the first id tried, is the one reported.
   */
  @NonNull
  public static ActivityBgmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.status;
      Button status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.stop;
      Button stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zonesGroups;
      TextView zonesGroups = ViewBindings.findChildViewById(rootView, id);
      if (zonesGroups == null) {
        break missingId;
      }

      return new ActivityBgmBinding((ConstraintLayout) rootView, list, progress, shadow, status,
          stop, toolbar, zonesGroups);
    }
    // id still holds the last id tried, which is the missing one. For example, it is R.id.stop
    // when list through status were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
