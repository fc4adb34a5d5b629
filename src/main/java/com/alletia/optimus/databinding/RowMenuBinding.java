package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.row_menu, one main-menu tile. buttonClick is the tappable tile holding
 * the icon and label.
 */
public final class RowMenuBinding implements ViewBinding {
  /**
   * Root is a FrameLayout; any other root type makes the final cast in bind throw.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badge;

  /**
   * buttonClick, buttonIcon and buttonLabel are separate lookups, so each id must exist even
   * though one view holds the others.
   */
  @NonNull
  public final LinearLayout buttonClick;

  @NonNull
  public final ImageView buttonIcon;

  @NonNull
  public final TextView buttonLabel;

  private RowMenuBinding(@NonNull FrameLayout rootView, @NonNull TextView badge,
      @NonNull LinearLayout buttonClick, @NonNull ImageView buttonIcon,
      @NonNull TextView buttonLabel) {
    this.rootView = rootView;
    this.badge = badge;
    this.buttonClick = buttonClick;
    this.buttonIcon = buttonIcon;
    this.buttonLabel = buttonLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the tile's layout_ attributes are not applied; pass the parent with false
    // inside a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.row_menu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // Field-name order makes badge the first check, so a missing badge is reported even when
      // other views are also absent.
      id = R.id.badge;
      // Searches below the root only; giving the FrameLayout itself one of these ids would not
      // satisfy the lookup.
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.buttonClick;
      LinearLayout buttonClick = ViewBindings.findChildViewById(rootView, id);
      if (buttonClick == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      ImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonLabel;
      TextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout or this cast throws.
      return new RowMenuBinding((FrameLayout) rootView, badge, buttonClick, buttonIcon,
          buttonLabel);
    }
    // The message ends in id/badge, id/buttonClick and so on, after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
