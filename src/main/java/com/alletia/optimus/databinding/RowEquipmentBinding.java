package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alletia.optimus.R;

/**
 * Typed handles to R.layout.row_equipment, one controller in the controller list.
 */
public final class RowEquipmentBinding implements ViewBinding {
  /**
   * Root is a LinearLayout; bind throws ClassCastException if the layout root is any other type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView areaNum;

  @NonNull
  public final TextView equipAddress;

  @NonNull
  public final TextView equipName;

  private RowEquipmentBinding(@NonNull LinearLayout rootView, @NonNull TextView areaNum,
      @NonNull TextView equipAddress, @NonNull TextView equipName) {
    this.rootView = rootView;
    this.areaNum = areaNum;
    this.equipAddress = equipAddress;
    this.equipName = equipName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEquipmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the row's layout_ attributes; inside a list, pass the parent with false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEquipmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate detached so bind gets the layout root; with true, inflate would return parent.
    View root = inflater.inflate(R.layout.row_equipment, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEquipmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first null lookup breaks out with id set to that view; later views are not checked.
    missingId: {
      // Checked in the order areaNum, equipAddress, equipName; only the first absent one is named.
      id = R.id.areaNum;
      // If the root is not a ViewGroup nothing is found, so bind fails here naming areaNum before
      // the LinearLayout cast is reached.
      TextView areaNum = ViewBindings.findChildViewById(rootView, id);
      if (areaNum == null) {
        break missingId;
      }

      id = R.id.equipAddress;
      TextView equipAddress = ViewBindings.findChildViewById(rootView, id);
      if (equipAddress == null) {
        break missingId;
      }

      id = R.id.equipName;
      TextView equipName = ViewBindings.findChildViewById(rootView, id);
      if (equipName == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout or this cast throws.
      return new RowEquipmentBinding((LinearLayout) rootView, areaNum, equipAddress, equipName);
    }
    // Reported as package:type/entry, ending in id/equipName when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
