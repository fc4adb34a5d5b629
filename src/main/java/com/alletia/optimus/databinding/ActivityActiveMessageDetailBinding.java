/*
 * Gives typed access to every view in the active-message detail layout: label/value text pairs
 * separated by divider views inside a card, plus a stop button and a toolbar. The inflate
 * overloads build the view tree from R.layout.activity_active_message_detail and pass it to bind.
 * bind looks up each child by ID in a fixed order and constructs the binding only once all of them
 * are present. If any lookup returns null, bind stops there and throws a NullPointerException
 * naming that ID, so a partly filled binding is never returned.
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

public final class ActivityActiveMessageDetailBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which fulfils the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * Divider fields are typed as plain View, so bind accepts whatever view class the layout places
   * under these IDs.
   */
  @NonNull
  public final View fifthDivider;

  /**
   * Fields come in Label/Value pairs sharing a stem, such as fileInfoLabel and fileInfoValue;
   * settingsLabel has no Value partner, while settingsLabel1 to settingsLabel3 pair with
   * settingsValue1 to settingsValue3.
   */
  @NonNull
  public final TextView fileInfoLabel;

  @NonNull
  public final TextView fileInfoValue;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final TextView groupsLabel;

  @NonNull
  public final TextView groupsValue;

  @NonNull
  public final TextView inputLabel;

  @NonNull
  public final TextView inputValue;

  @NonNull
  public final TextView priorityLabel;

  @NonNull
  public final TextView priorityValue;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final TextView settingsLabel;

  @NonNull
  public final TextView settingsLabel1;

  @NonNull
  public final TextView settingsLabel2;

  @NonNull
  public final TextView settingsLabel3;

  @NonNull
  public final TextView settingsValue1;

  @NonNull
  public final TextView settingsValue2;

  @NonNull
  public final TextView settingsValue3;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView statusValue;

  /**
   * Typed as Button, so the lookup for R.id.stop assigns to a Button; if the layout holds a
   * different widget class under that ID, the assignment fails with ClassCastException.
   */
  @NonNull
  public final Button stop;

  @NonNull
  public final View thirdDivider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final TextView typeValue;

  @NonNull
  public final TextView zonesLabel;

  @NonNull
  public final TextView zonesValue;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   * Parameters follow field order, and swapping two arguments of the same type would still compile
   * but bind the wrong views.
   */
  private ActivityActiveMessageDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull View fifthDivider, @NonNull TextView fileInfoLabel,
      @NonNull TextView fileInfoValue, @NonNull View firstDivider, @NonNull View fourthDivider,
      @NonNull TextView groupsLabel, @NonNull TextView groupsValue, @NonNull TextView inputLabel,
      @NonNull TextView inputValue, @NonNull TextView priorityLabel,
      @NonNull TextView priorityValue, @NonNull View secondDivider, @NonNull TextView settingsLabel,
      @NonNull TextView settingsLabel1, @NonNull TextView settingsLabel2,
      @NonNull TextView settingsLabel3, @NonNull TextView settingsValue1,
      @NonNull TextView settingsValue2, @NonNull TextView settingsValue3,
      @NonNull TextView statusLabel, @NonNull TextView statusValue, @NonNull Button stop,
      @NonNull View thirdDivider, @NonNull Toolbar toolbar, @NonNull TextView typeLabel,
      @NonNull TextView typeValue, @NonNull TextView zonesLabel, @NonNull TextView zonesValue) {
    this.rootView = rootView;
    this.card = card;
    this.fifthDivider = fifthDivider;
    this.fileInfoLabel = fileInfoLabel;
    this.fileInfoValue = fileInfoValue;
    this.firstDivider = firstDivider;
    this.fourthDivider = fourthDivider;
    this.groupsLabel = groupsLabel;
    this.groupsValue = groupsValue;
    this.inputLabel = inputLabel;
    this.inputValue = inputValue;
    this.priorityLabel = priorityLabel;
    this.priorityValue = priorityValue;
    this.secondDivider = secondDivider;
    this.settingsLabel = settingsLabel;
    this.settingsLabel1 = settingsLabel1;
    this.settingsLabel2 = settingsLabel2;
    this.settingsLabel3 = settingsLabel3;
    this.settingsValue1 = settingsValue1;
    this.settingsValue2 = settingsValue2;
    this.settingsValue3 = settingsValue3;
    this.statusLabel = statusLabel;
    this.statusValue = statusValue;
    this.stop = stop;
    this.thirdDivider = thirdDivider;
    this.toolbar = toolbar;
    this.typeLabel = typeLabel;
    this.typeValue = typeValue;
    this.zonesLabel = zonesLabel;
    this.zonesValue = zonesValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout attributes are not turned into layout
   * params until a caller adds the view to a container.
   */
  @NonNull
  public static ActivityActiveMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; with true it would return the parent
    // instead of the inflated root that bind needs.
    View root = inflater.inflate(R.layout.activity_active_message_detail, parent, false);
    // Attaching requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveMessageDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still set to the ID
    // just tried. Control never falls off the end, because the block finishes with a return.
    missingId: {
      // Lookups run in alphabetical order of ID name, and the first absent view is the one
      // reported. For example, a layout missing both groupsValue and zonesValue yields an error
      // naming groupsValue.
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.fifthDivider;
      View fifthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fifthDivider == null) {
        break missingId;
      }

      id = R.id.fileInfoLabel;
      TextView fileInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoLabel == null) {
        break missingId;
      }

      id = R.id.fileInfoValue;
      TextView fileInfoValue = ViewBindings.findChildViewById(rootView, id);
      if (fileInfoValue == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.fourthDivider;
      View fourthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fourthDivider == null) {
        break missingId;
      }

      id = R.id.groupsLabel;
      TextView groupsLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupsLabel == null) {
        break missingId;
      }

      id = R.id.groupsValue;
      TextView groupsValue = ViewBindings.findChildViewById(rootView, id);
      if (groupsValue == null) {
        break missingId;
      }

      id = R.id.inputLabel;
      TextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = R.id.inputValue;
      TextView inputValue = ViewBindings.findChildViewById(rootView, id);
      if (inputValue == null) {
        break missingId;
      }

      id = R.id.priorityLabel;
      TextView priorityLabel = ViewBindings.findChildViewById(rootView, id);
      if (priorityLabel == null) {
        break missingId;
      }

      id = R.id.priorityValue;
      TextView priorityValue = ViewBindings.findChildViewById(rootView, id);
      if (priorityValue == null) {
        break missingId;
      }

      id = R.id.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.settingsLabel;
      TextView settingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel == null) {
        break missingId;
      }

      id = R.id.settingsLabel1;
      TextView settingsLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel1 == null) {
        break missingId;
      }

      id = R.id.settingsLabel2;
      TextView settingsLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel2 == null) {
        break missingId;
      }

      id = R.id.settingsLabel3;
      TextView settingsLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel3 == null) {
        break missingId;
      }

      id = R.id.settingsValue1;
      TextView settingsValue1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsValue1 == null) {
        break missingId;
      }

      id = R.id.settingsValue2;
      TextView settingsValue2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsValue2 == null) {
        break missingId;
      }

      id = R.id.settingsValue3;
      TextView settingsValue3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsValue3 == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.statusValue;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.stop;
      Button stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.thirdDivider;
      View thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      // The field is the AppCompat Toolbar, so a platform android.widget.Toolbar under this ID
      // would not satisfy the assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.typeValue;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      id = R.id.zonesLabel;
      TextView zonesLabel = ViewBindings.findChildViewById(rootView, id);
      if (zonesLabel == null) {
        break missingId;
      }

      // zonesValue is the final check, so reaching the return below means every lookup succeeded.
      id = R.id.zonesValue;
      TextView zonesValue = ViewBindings.findChildViewById(rootView, id);
      if (zonesValue == null) {
        break missingId;
      }

      // The root is cast only after all children are found. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException here rather than with the missing-view message.
      return new ActivityActiveMessageDetailBinding((ConstraintLayout) rootView, card, fifthDivider,
          fileInfoLabel, fileInfoValue, firstDivider, fourthDivider, groupsLabel, groupsValue,
          inputLabel, inputValue, priorityLabel, priorityValue, secondDivider, settingsLabel,
          settingsLabel1, settingsLabel2, settingsLabel3, settingsValue1, settingsValue2,
          settingsValue3, statusLabel, statusValue, stop, thirdDivider, toolbar, typeLabel,
          typeValue, zonesLabel, zonesValue);
    }
    // Reachable only through a break; getResourceName gives the full package:type/entry name of
    // the last ID tried, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
