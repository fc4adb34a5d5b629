/*
 * Gives typed, final references to the views of the activity_volumes layout, so callers can use
 * them without looking each one up. Both inflate overloads build the view tree from that layout
 * and hand the inflated root to bind. bind looks up each required child by its resource id in a
 * fixed order, then passes every result to the private constructor in one positional call. If any
 * id is absent, the lookups stop at once and bind throws a NullPointerException that names that
 * id. An instance only holds references: it registers nothing on the views and keeps no other
 * state.
 */
package com.alletia.optimus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.alletia.optimus.R;
import com.alletia.sbaseobjects.views.SProgressBar;

/**
 * Implements ViewBinding, so generic code can ask any binding for getRoot(). Every public field is
 * final and is assigned once in the private constructor, so the references never change after bind
 * returns. The views they point to belong to the inflated tree and stay mutable.
 */
public final class ActivityVolumesBinding implements ViewBinding {
  /**
   * Refers to the same object as the constraint field, because bind uses the cast root for both.
   * It is private and read only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of ten Button fields, btn0 to btn9, each found by its own id in bind. The digit suffix
   * exists only in the names; nothing here orders these buttons or links them to a value.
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
   * Declared as ImageButton, while btnOk and btn0 to btn9 are Button. The layout element with this
   * id must be an ImageButton or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ImageButton btnDel;

  @NonNull
  public final Button btnOk;

  /**
   * Typed as LinearLayout, so callers can use LinearLayout methods on it without a cast. Changing
   * the container type in the layout breaks bind at this lookup.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * A second ConstraintLayout, separate from the root: this one is found by id, while constraint
   * is the root view itself.
   */
  @NonNull
  public final ConstraintLayout cardConstraint;

  /**
   * The androidx CardView type, so the layout must use that class under this id for the cast in
   * bind to succeed.
   */
  @NonNull
  public final CardView cardPin;

  @NonNull
  public final ImageView close;

  /**
   * Points at the root view, not at a child found by id. It and getRoot() return the identical
   * object, so changes made through either one affect the same view.
   */
  @NonNull
  public final ConstraintLayout constraint;

  /**
   * currentVolume, maxVolume and minVolume are plain TextViews. This class never writes text into
   * any view, so their first content comes from the layout and later content comes from callers.
   */
  @NonNull
  public final TextView currentVolume;

  /**
   * Start of seven parallel series suffixed 01 to 10: dbLabel, dbValue, hz, maxDb, minDb, volume
   * and wrapperVolume. A shared suffix only mirrors the layout ids; no field ties one series'
   * entry to another's.
   */
  @NonNull
  public final TextView dbLabel01;

  @NonNull
  public final TextView dbLabel02;

  @NonNull
  public final TextView dbLabel03;

  @NonNull
  public final TextView dbLabel04;

  @NonNull
  public final TextView dbLabel05;

  @NonNull
  public final TextView dbLabel06;

  @NonNull
  public final TextView dbLabel07;

  @NonNull
  public final TextView dbLabel08;

  @NonNull
  public final TextView dbLabel09;

  @NonNull
  public final TextView dbLabel10;

  /**
   * Ten dbValue TextViews, held as references only. Each is found independently, so renaming one
   * id in the layout breaks only its own lookup.
   */
  @NonNull
  public final TextView dbValue01;

  @NonNull
  public final TextView dbValue02;

  @NonNull
  public final TextView dbValue03;

  @NonNull
  public final TextView dbValue04;

  @NonNull
  public final TextView dbValue05;

  @NonNull
  public final TextView dbValue06;

  @NonNull
  public final TextView dbValue07;

  @NonNull
  public final TextView dbValue08;

  @NonNull
  public final TextView dbValue09;

  @NonNull
  public final TextView dbValue10;

  @NonNull
  public final TextView emergencyTab;

  /**
   * Ten hz TextViews, each required. A layout variant without this series fails bind at hz01.
   */
  @NonNull
  public final TextView hz01;

  @NonNull
  public final TextView hz02;

  @NonNull
  public final TextView hz03;

  @NonNull
  public final TextView hz04;

  @NonNull
  public final TextView hz05;

  @NonNull
  public final TextView hz06;

  @NonNull
  public final TextView hz07;

  @NonNull
  public final TextView hz08;

  @NonNull
  public final TextView hz09;

  @NonNull
  public final TextView hz10;

  /**
   * maxDb01 to maxDb10 and minDb01 to minDb10 are looked up after the whole hz series. When views
   * are missing from several series, the earlier series is the one reported.
   */
  @NonNull
  public final TextView maxDb01;

  @NonNull
  public final TextView maxDb02;

  @NonNull
  public final TextView maxDb03;

  @NonNull
  public final TextView maxDb04;

  @NonNull
  public final TextView maxDb05;

  @NonNull
  public final TextView maxDb06;

  @NonNull
  public final TextView maxDb07;

  @NonNull
  public final TextView maxDb08;

  @NonNull
  public final TextView maxDb09;

  @NonNull
  public final TextView maxDb10;

  @NonNull
  public final TextView maxVolume;

  @NonNull
  public final TextView minDb01;

  @NonNull
  public final TextView minDb02;

  @NonNull
  public final TextView minDb03;

  @NonNull
  public final TextView minDb04;

  @NonNull
  public final TextView minDb05;

  @NonNull
  public final TextView minDb06;

  @NonNull
  public final TextView minDb07;

  @NonNull
  public final TextView minDb08;

  @NonNull
  public final TextView minDb09;

  @NonNull
  public final TextView minDb10;

  @NonNull
  public final TextView minVolume;

  /**
   * SProgressBar is a type from a separate package. bind checks only that this id resolves to that
   * class or a subclass.
   */
  @NonNull
  public final SProgressBar miniProgress;

  @NonNull
  public final ImageView miniStatus;

  @NonNull
  public final TextView musicTab;

  /**
   * Declared as plain View, so the layout element with this id can be any view class without
   * affecting bind. Callers that need a specific type must cast it themselves.
   */
  @NonNull
  public final View mute;

  @NonNull
  public final TextView muteText;

  @NonNull
  public final TextView pagingTab;

  /**
   * A TextView like please and requirements; the binding treats all three alike, as required views
   * with no special handling.
   */
  @NonNull
  public final TextView pinNumber;

  @NonNull
  public final TextView please;

  @NonNull
  public final Button presets;

  /**
   * Uses the same SProgressBar type as miniProgress but is a separate view with its own id; the
   * two are never compared or linked here.
   */
  @NonNull
  public final SProgressBar progress;

  @NonNull
  public final TextView requirements;

  @NonNull
  public final TextView sceneChange;

  /**
   * Like mute, typed as plain View, so any view class is accepted under this id. shadow and
   * wrapperVolumeBackground follow the same rule.
   */
  @NonNull
  public final View selectedTab;

  @NonNull
  public final View shadow;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar. The layout
   * must use the AppCompat class for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The platform SeekBar type, distinct from the ten VerticalSeekBar fields below. Its id is
   * checked only against SeekBar and its subclasses.
   */
  @NonNull
  public final SeekBar volume;

  /**
   * VerticalSeekBar comes from the h6ah4i vertical seekbar library. Each of the ten has a
   * wrapperVolume field with the same suffix, but bind finds the two by id separately and never
   * checks that one contains the other.
   */
  @NonNull
  public final VerticalSeekBar volume01;

  @NonNull
  public final VerticalSeekBar volume02;

  @NonNull
  public final VerticalSeekBar volume03;

  @NonNull
  public final VerticalSeekBar volume04;

  @NonNull
  public final VerticalSeekBar volume05;

  @NonNull
  public final VerticalSeekBar volume06;

  @NonNull
  public final VerticalSeekBar volume07;

  @NonNull
  public final VerticalSeekBar volume08;

  @NonNull
  public final VerticalSeekBar volume09;

  @NonNull
  public final VerticalSeekBar volume10;

  @NonNull
  public final TextView volumeLabel;

  /**
   * Ten VerticalSeekBarWrapper fields, each required. Their lookups run after all ten
   * VerticalSeekBar lookups.
   */
  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume01;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume02;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume03;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume04;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume05;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume06;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume07;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume08;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume09;

  @NonNull
  public final VerticalSeekBarWrapper wrapperVolume10;

  /**
   * Typed as plain View, so its class in the layout may change freely; only the id must stay
   * present.
   */
  @NonNull
  public final View wrapperVolumeBackground;

  /**
   * Last field and last constructor parameter. It is also the last lookup in bind, so it is
   * reported as missing only when every other view was found.
   */
  @NonNull
  public final Button zonesGroups;

  /**
   * Private, so instances come only from bind. Many neighbouring parameters share a type;
   * dbLabel10 and dbValue01, for example, are both TextView. Swapping two same-typed arguments
   * still compiles but wires the wrong views, so the parameter order must match the call in bind
   * exactly.
   */
  private ActivityVolumesBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8,
      @NonNull Button btn9, @NonNull ImageButton btnDel, @NonNull Button btnOk,
      @NonNull LinearLayout buttonsLayout, @NonNull ConstraintLayout cardConstraint,
      @NonNull CardView cardPin, @NonNull ImageView close, @NonNull ConstraintLayout constraint,
      @NonNull TextView currentVolume, @NonNull TextView dbLabel01, @NonNull TextView dbLabel02,
      @NonNull TextView dbLabel03, @NonNull TextView dbLabel04, @NonNull TextView dbLabel05,
      @NonNull TextView dbLabel06, @NonNull TextView dbLabel07, @NonNull TextView dbLabel08,
      @NonNull TextView dbLabel09, @NonNull TextView dbLabel10, @NonNull TextView dbValue01,
      @NonNull TextView dbValue02, @NonNull TextView dbValue03, @NonNull TextView dbValue04,
      @NonNull TextView dbValue05, @NonNull TextView dbValue06, @NonNull TextView dbValue07,
      @NonNull TextView dbValue08, @NonNull TextView dbValue09, @NonNull TextView dbValue10,
      @NonNull TextView emergencyTab, @NonNull TextView hz01, @NonNull TextView hz02,
      @NonNull TextView hz03, @NonNull TextView hz04, @NonNull TextView hz05, @NonNull TextView hz06,
      @NonNull TextView hz07, @NonNull TextView hz08, @NonNull TextView hz09, @NonNull TextView hz10,
      @NonNull TextView maxDb01, @NonNull TextView maxDb02, @NonNull TextView maxDb03,
      @NonNull TextView maxDb04, @NonNull TextView maxDb05, @NonNull TextView maxDb06,
      @NonNull TextView maxDb07, @NonNull TextView maxDb08, @NonNull TextView maxDb09,
      @NonNull TextView maxDb10, @NonNull TextView maxVolume, @NonNull TextView minDb01,
      @NonNull TextView minDb02, @NonNull TextView minDb03, @NonNull TextView minDb04,
      @NonNull TextView minDb05, @NonNull TextView minDb06, @NonNull TextView minDb07,
      @NonNull TextView minDb08, @NonNull TextView minDb09, @NonNull TextView minDb10,
      @NonNull TextView minVolume, @NonNull SProgressBar miniProgress, @NonNull ImageView miniStatus,
      @NonNull TextView musicTab, @NonNull View mute, @NonNull TextView muteText,
      @NonNull TextView pagingTab, @NonNull TextView pinNumber, @NonNull TextView please,
      @NonNull Button presets, @NonNull SProgressBar progress, @NonNull TextView requirements,
      @NonNull TextView sceneChange, @NonNull View selectedTab, @NonNull View shadow,
      @NonNull Toolbar toolbar, @NonNull SeekBar volume, @NonNull VerticalSeekBar volume01,
      @NonNull VerticalSeekBar volume02, @NonNull VerticalSeekBar volume03,
      @NonNull VerticalSeekBar volume04, @NonNull VerticalSeekBar volume05,
      @NonNull VerticalSeekBar volume06, @NonNull VerticalSeekBar volume07,
      @NonNull VerticalSeekBar volume08, @NonNull VerticalSeekBar volume09,
      @NonNull VerticalSeekBar volume10, @NonNull TextView volumeLabel,
      @NonNull VerticalSeekBarWrapper wrapperVolume01,
      @NonNull VerticalSeekBarWrapper wrapperVolume02,
      @NonNull VerticalSeekBarWrapper wrapperVolume03,
      @NonNull VerticalSeekBarWrapper wrapperVolume04,
      @NonNull VerticalSeekBarWrapper wrapperVolume05,
      @NonNull VerticalSeekBarWrapper wrapperVolume06,
      @NonNull VerticalSeekBarWrapper wrapperVolume07,
      @NonNull VerticalSeekBarWrapper wrapperVolume08,
      @NonNull VerticalSeekBarWrapper wrapperVolume09,
      @NonNull VerticalSeekBarWrapper wrapperVolume10, @NonNull View wrapperVolumeBackground,
      @NonNull Button zonesGroups) {
    // Plain assignments with no null checks. @NonNull is only an annotation for tools here; the
    // real guarantee that no field is null comes from bind breaking out before it ever reaches
    // this constructor.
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
    this.buttonsLayout = buttonsLayout;
    this.cardConstraint = cardConstraint;
    this.cardPin = cardPin;
    this.close = close;
    this.constraint = constraint;
    this.currentVolume = currentVolume;
    this.dbLabel01 = dbLabel01;
    this.dbLabel02 = dbLabel02;
    this.dbLabel03 = dbLabel03;
    this.dbLabel04 = dbLabel04;
    this.dbLabel05 = dbLabel05;
    this.dbLabel06 = dbLabel06;
    this.dbLabel07 = dbLabel07;
    this.dbLabel08 = dbLabel08;
    this.dbLabel09 = dbLabel09;
    this.dbLabel10 = dbLabel10;
    this.dbValue01 = dbValue01;
    this.dbValue02 = dbValue02;
    this.dbValue03 = dbValue03;
    this.dbValue04 = dbValue04;
    this.dbValue05 = dbValue05;
    this.dbValue06 = dbValue06;
    this.dbValue07 = dbValue07;
    this.dbValue08 = dbValue08;
    this.dbValue09 = dbValue09;
    this.dbValue10 = dbValue10;
    this.emergencyTab = emergencyTab;
    this.hz01 = hz01;
    this.hz02 = hz02;
    this.hz03 = hz03;
    this.hz04 = hz04;
    this.hz05 = hz05;
    this.hz06 = hz06;
    this.hz07 = hz07;
    this.hz08 = hz08;
    this.hz09 = hz09;
    this.hz10 = hz10;
    this.maxDb01 = maxDb01;
    this.maxDb02 = maxDb02;
    this.maxDb03 = maxDb03;
    this.maxDb04 = maxDb04;
    this.maxDb05 = maxDb05;
    this.maxDb06 = maxDb06;
    this.maxDb07 = maxDb07;
    this.maxDb08 = maxDb08;
    this.maxDb09 = maxDb09;
    this.maxDb10 = maxDb10;
    this.maxVolume = maxVolume;
    this.minDb01 = minDb01;
    this.minDb02 = minDb02;
    this.minDb03 = minDb03;
    this.minDb04 = minDb04;
    this.minDb05 = minDb05;
    this.minDb06 = minDb06;
    this.minDb07 = minDb07;
    this.minDb08 = minDb08;
    this.minDb09 = minDb09;
    this.minDb10 = minDb10;
    this.minVolume = minVolume;
    this.miniProgress = miniProgress;
    this.miniStatus = miniStatus;
    this.musicTab = musicTab;
    this.mute = mute;
    this.muteText = muteText;
    this.pagingTab = pagingTab;
    this.pinNumber = pinNumber;
    this.please = please;
    this.presets = presets;
    this.progress = progress;
    this.requirements = requirements;
    this.sceneChange = sceneChange;
    this.selectedTab = selectedTab;
    this.shadow = shadow;
    this.toolbar = toolbar;
    this.volume = volume;
    this.volume01 = volume01;
    this.volume02 = volume02;
    this.volume03 = volume03;
    this.volume04 = volume04;
    this.volume05 = volume05;
    this.volume06 = volume06;
    this.volume07 = volume07;
    this.volume08 = volume08;
    this.volume09 = volume09;
    this.volume10 = volume10;
    this.volumeLabel = volumeLabel;
    this.wrapperVolume01 = wrapperVolume01;
    this.wrapperVolume02 = wrapperVolume02;
    this.wrapperVolume03 = wrapperVolume03;
    this.wrapperVolume04 = wrapperVolume04;
    this.wrapperVolume05 = wrapperVolume05;
    this.wrapperVolume06 = wrapperVolume06;
    this.wrapperVolume07 = wrapperVolume07;
    this.wrapperVolume08 = wrapperVolume08;
    this.wrapperVolume09 = wrapperVolume09;
    this.wrapperVolume10 = wrapperVolume10;
    this.wrapperVolumeBackground = wrapperVolumeBackground;
    this.zonesGroups = zonesGroups;
  }

  /**
   * Returns ConstraintLayout instead of View, a covariant override of ViewBinding.getRoot, so
   * callers can use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent. With no parent to build LayoutParams from, the inflater does not apply the
   * root element's layout_ attributes to the root, and the view comes back unattached.
   */
  @NonNull
  public static ActivityVolumesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   * A non-null parent with false still lets the inflater build the root's LayoutParams for that
   * parent type.
   */
  @NonNull
  public static ActivityVolumesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. LayoutInflater.inflate returns the parent, not the
    // inflated view, when it attaches, and bind needs the inflated root; so attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_volumes, parent, false);
    // The root is added to parent before bind runs. If bind then throws for a missing view, the
    // root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads and direct callers of bind share this one lookup and validation path.
    return bind(root);
  }

  /**
   * Accepts an already inflated view tree. The root must be a ConstraintLayout and every required
   * id must be found with the expected class; otherwise an exception is thrown, and a partial
   * binding is never returned.
   */
  @NonNull
  public static ActivityVolumesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it stays in scope after a break. The block's first
    // statement assigns it, which meets Java's definite assignment rule for the read after the
    // block.
    int id;
    // A labeled block used as a forward jump: every failed lookup breaks out here, and the success
    // path returns from inside it. Code after the block therefore runs only when a view is
    // missing. The label and the later String variable share a name without conflict, because Java
    // keeps labels in a separate namespace.
    missingId: {
      // Each lookup sets id first, so on a break id names exactly the view that failed. The order
      // below decides which view is reported when several are absent, because the first failure
      // stops all later lookups.
      id = R.id.btn0;
      // findChildViewById looks in the tree under rootView and returns null when nothing has the
      // id. Its generic result is cast to the declared local type at assignment, so a view of the
      // wrong class throws ClassCastException rather than yielding null.
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      // Null means the id is absent from this tree. The binding never substitutes a default view.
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

      // Cast to ImageButton. A plain Button under this id is found but fails the cast, since
      // ImageButton does not extend Button.
      id = R.id.btnDel;
      ImageButton btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Found as LinearLayout. A different ViewGroup subclass with this id throws at the
      // assignment rather than breaking to the missing-id path.
      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // Found by id, unlike constraint just below. A layout in which this id sits on the root
      // itself is not matched, because the search looks only under rootView.
      id = R.id.cardConstraint;
      ConstraintLayout cardConstraint = ViewBindings.findChildViewById(rootView, id);
      if (cardConstraint == null) {
        break missingId;
      }

      id = R.id.cardPin;
      CardView cardPin = ViewBindings.findChildViewById(rootView, id);
      if (cardPin == null) {
        break missingId;
      }

      // This is the last lookup before the root is cast to ConstraintLayout. If any view up to
      // here is missing, a wrong root type goes unreported, because the cast is never reached.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root view itself is the "constraint" layout
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.currentVolume;
      TextView currentVolume = ViewBindings.findChildViewById(rootView, id);
      if (currentVolume == null) {
        break missingId;
      }

      // Each series is looked up in suffix order, dbLabel01 to dbLabel10, then dbValue01 to
      // dbValue10, and so on. For example, if dbValue03 is missing, all ten dbLabel lookups plus
      // dbValue01 and dbValue02 have already succeeded, id holds R.id.dbValue03, and the exception
      // names that id.
      id = R.id.dbLabel01;
      TextView dbLabel01 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel01 == null) {
        break missingId;
      }

      id = R.id.dbLabel02;
      TextView dbLabel02 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel02 == null) {
        break missingId;
      }

      id = R.id.dbLabel03;
      TextView dbLabel03 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel03 == null) {
        break missingId;
      }

      id = R.id.dbLabel04;
      TextView dbLabel04 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel04 == null) {
        break missingId;
      }

      id = R.id.dbLabel05;
      TextView dbLabel05 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel05 == null) {
        break missingId;
      }

      id = R.id.dbLabel06;
      TextView dbLabel06 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel06 == null) {
        break missingId;
      }

      id = R.id.dbLabel07;
      TextView dbLabel07 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel07 == null) {
        break missingId;
      }

      id = R.id.dbLabel08;
      TextView dbLabel08 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel08 == null) {
        break missingId;
      }

      id = R.id.dbLabel09;
      TextView dbLabel09 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel09 == null) {
        break missingId;
      }

      id = R.id.dbLabel10;
      TextView dbLabel10 = ViewBindings.findChildViewById(rootView, id);
      if (dbLabel10 == null) {
        break missingId;
      }

      id = R.id.dbValue01;
      TextView dbValue01 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue01 == null) {
        break missingId;
      }

      id = R.id.dbValue02;
      TextView dbValue02 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue02 == null) {
        break missingId;
      }

      id = R.id.dbValue03;
      TextView dbValue03 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue03 == null) {
        break missingId;
      }

      id = R.id.dbValue04;
      TextView dbValue04 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue04 == null) {
        break missingId;
      }

      id = R.id.dbValue05;
      TextView dbValue05 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue05 == null) {
        break missingId;
      }

      id = R.id.dbValue06;
      TextView dbValue06 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue06 == null) {
        break missingId;
      }

      id = R.id.dbValue07;
      TextView dbValue07 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue07 == null) {
        break missingId;
      }

      id = R.id.dbValue08;
      TextView dbValue08 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue08 == null) {
        break missingId;
      }

      id = R.id.dbValue09;
      TextView dbValue09 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue09 == null) {
        break missingId;
      }

      id = R.id.dbValue10;
      TextView dbValue10 = ViewBindings.findChildViewById(rootView, id);
      if (dbValue10 == null) {
        break missingId;
      }

      id = R.id.emergencyTab;
      TextView emergencyTab = ViewBindings.findChildViewById(rootView, id);
      if (emergencyTab == null) {
        break missingId;
      }

      id = R.id.hz01;
      TextView hz01 = ViewBindings.findChildViewById(rootView, id);
      if (hz01 == null) {
        break missingId;
      }

      id = R.id.hz02;
      TextView hz02 = ViewBindings.findChildViewById(rootView, id);
      if (hz02 == null) {
        break missingId;
      }

      id = R.id.hz03;
      TextView hz03 = ViewBindings.findChildViewById(rootView, id);
      if (hz03 == null) {
        break missingId;
      }

      id = R.id.hz04;
      TextView hz04 = ViewBindings.findChildViewById(rootView, id);
      if (hz04 == null) {
        break missingId;
      }

      id = R.id.hz05;
      TextView hz05 = ViewBindings.findChildViewById(rootView, id);
      if (hz05 == null) {
        break missingId;
      }

      id = R.id.hz06;
      TextView hz06 = ViewBindings.findChildViewById(rootView, id);
      if (hz06 == null) {
        break missingId;
      }

      id = R.id.hz07;
      TextView hz07 = ViewBindings.findChildViewById(rootView, id);
      if (hz07 == null) {
        break missingId;
      }

      id = R.id.hz08;
      TextView hz08 = ViewBindings.findChildViewById(rootView, id);
      if (hz08 == null) {
        break missingId;
      }

      id = R.id.hz09;
      TextView hz09 = ViewBindings.findChildViewById(rootView, id);
      if (hz09 == null) {
        break missingId;
      }

      id = R.id.hz10;
      TextView hz10 = ViewBindings.findChildViewById(rootView, id);
      if (hz10 == null) {
        break missingId;
      }

      id = R.id.maxDb01;
      TextView maxDb01 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb01 == null) {
        break missingId;
      }

      id = R.id.maxDb02;
      TextView maxDb02 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb02 == null) {
        break missingId;
      }

      id = R.id.maxDb03;
      TextView maxDb03 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb03 == null) {
        break missingId;
      }

      id = R.id.maxDb04;
      TextView maxDb04 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb04 == null) {
        break missingId;
      }

      id = R.id.maxDb05;
      TextView maxDb05 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb05 == null) {
        break missingId;
      }

      id = R.id.maxDb06;
      TextView maxDb06 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb06 == null) {
        break missingId;
      }

      id = R.id.maxDb07;
      TextView maxDb07 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb07 == null) {
        break missingId;
      }

      id = R.id.maxDb08;
      TextView maxDb08 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb08 == null) {
        break missingId;
      }

      id = R.id.maxDb09;
      TextView maxDb09 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb09 == null) {
        break missingId;
      }

      id = R.id.maxDb10;
      TextView maxDb10 = ViewBindings.findChildViewById(rootView, id);
      if (maxDb10 == null) {
        break missingId;
      }

      id = R.id.maxVolume;
      TextView maxVolume = ViewBindings.findChildViewById(rootView, id);
      if (maxVolume == null) {
        break missingId;
      }

      id = R.id.minDb01;
      TextView minDb01 = ViewBindings.findChildViewById(rootView, id);
      if (minDb01 == null) {
        break missingId;
      }

      id = R.id.minDb02;
      TextView minDb02 = ViewBindings.findChildViewById(rootView, id);
      if (minDb02 == null) {
        break missingId;
      }

      id = R.id.minDb03;
      TextView minDb03 = ViewBindings.findChildViewById(rootView, id);
      if (minDb03 == null) {
        break missingId;
      }

      id = R.id.minDb04;
      TextView minDb04 = ViewBindings.findChildViewById(rootView, id);
      if (minDb04 == null) {
        break missingId;
      }

      id = R.id.minDb05;
      TextView minDb05 = ViewBindings.findChildViewById(rootView, id);
      if (minDb05 == null) {
        break missingId;
      }

      id = R.id.minDb06;
      TextView minDb06 = ViewBindings.findChildViewById(rootView, id);
      if (minDb06 == null) {
        break missingId;
      }

      id = R.id.minDb07;
      TextView minDb07 = ViewBindings.findChildViewById(rootView, id);
      if (minDb07 == null) {
        break missingId;
      }

      id = R.id.minDb08;
      TextView minDb08 = ViewBindings.findChildViewById(rootView, id);
      if (minDb08 == null) {
        break missingId;
      }

      id = R.id.minDb09;
      TextView minDb09 = ViewBindings.findChildViewById(rootView, id);
      if (minDb09 == null) {
        break missingId;
      }

      id = R.id.minDb10;
      TextView minDb10 = ViewBindings.findChildViewById(rootView, id);
      if (minDb10 == null) {
        break missingId;
      }

      id = R.id.minVolume;
      TextView minVolume = ViewBindings.findChildViewById(rootView, id);
      if (minVolume == null) {
        break missingId;
      }

      id = R.id.miniProgress;
      SProgressBar miniProgress = ViewBindings.findChildViewById(rootView, id);
      if (miniProgress == null) {
        break missingId;
      }

      id = R.id.miniStatus;
      ImageView miniStatus = ViewBindings.findChildViewById(rootView, id);
      if (miniStatus == null) {
        break missingId;
      }

      id = R.id.musicTab;
      TextView musicTab = ViewBindings.findChildViewById(rootView, id);
      if (musicTab == null) {
        break missingId;
      }

      // Resolved as plain View, so this check fails only when the id is absent, never because of
      // the view's class.
      id = R.id.mute;
      View mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.muteText;
      TextView muteText = ViewBindings.findChildViewById(rootView, id);
      if (muteText == null) {
        break missingId;
      }

      id = R.id.pagingTab;
      TextView pagingTab = ViewBindings.findChildViewById(rootView, id);
      if (pagingTab == null) {
        break missingId;
      }

      // An ordinary required TextView lookup. It sits between pagingTab and please, which follow
      // the same constructor order.
      id = R.id.pinNumber;
      TextView pinNumber = ViewBindings.findChildViewById(rootView, id);
      if (pinNumber == null) {
        break missingId;
      }

      id = R.id.please;
      TextView please = ViewBindings.findChildViewById(rootView, id);
      if (please == null) {
        break missingId;
      }

      id = R.id.presets;
      Button presets = ViewBindings.findChildViewById(rootView, id);
      if (presets == null) {
        break missingId;
      }

      id = R.id.progress;
      SProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.requirements;
      TextView requirements = ViewBindings.findChildViewById(rootView, id);
      if (requirements == null) {
        break missingId;
      }

      id = R.id.sceneChange;
      TextView sceneChange = ViewBindings.findChildViewById(rootView, id);
      if (sceneChange == null) {
        break missingId;
      }

      // Like mute, accepted as any View. Only the presence of the id is checked for selectedTab,
      // shadow and wrapperVolumeBackground.
      id = R.id.selectedTab;
      View selectedTab = ViewBindings.findChildViewById(rootView, id);
      if (selectedTab == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // Cast to androidx.appcompat.widget.Toolbar. A platform android.widget.Toolbar under this id
      // is found but fails the cast, since neither class extends the other.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Looked up as SeekBar, so any SeekBar or subclass is accepted under this id. The ten
      // VerticalSeekBar ids are checked separately with their own type.
      id = R.id.volume;
      SeekBar volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      // The ten VerticalSeekBar lookups run before their wrappers. A layout lacking both volume05
      // and wrapperVolume05 therefore reports volume05.
      id = R.id.volume01;
      VerticalSeekBar volume01 = ViewBindings.findChildViewById(rootView, id);
      if (volume01 == null) {
        break missingId;
      }

      id = R.id.volume02;
      VerticalSeekBar volume02 = ViewBindings.findChildViewById(rootView, id);
      if (volume02 == null) {
        break missingId;
      }

      id = R.id.volume03;
      VerticalSeekBar volume03 = ViewBindings.findChildViewById(rootView, id);
      if (volume03 == null) {
        break missingId;
      }

      id = R.id.volume04;
      VerticalSeekBar volume04 = ViewBindings.findChildViewById(rootView, id);
      if (volume04 == null) {
        break missingId;
      }

      id = R.id.volume05;
      VerticalSeekBar volume05 = ViewBindings.findChildViewById(rootView, id);
      if (volume05 == null) {
        break missingId;
      }

      id = R.id.volume06;
      VerticalSeekBar volume06 = ViewBindings.findChildViewById(rootView, id);
      if (volume06 == null) {
        break missingId;
      }

      id = R.id.volume07;
      VerticalSeekBar volume07 = ViewBindings.findChildViewById(rootView, id);
      if (volume07 == null) {
        break missingId;
      }

      id = R.id.volume08;
      VerticalSeekBar volume08 = ViewBindings.findChildViewById(rootView, id);
      if (volume08 == null) {
        break missingId;
      }

      id = R.id.volume09;
      VerticalSeekBar volume09 = ViewBindings.findChildViewById(rootView, id);
      if (volume09 == null) {
        break missingId;
      }

      id = R.id.volume10;
      VerticalSeekBar volume10 = ViewBindings.findChildViewById(rootView, id);
      if (volume10 == null) {
        break missingId;
      }

      id = R.id.volumeLabel;
      TextView volumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      // Found by id alone. Nothing here verifies that wrapperVolume01 is the parent of volume01.
      id = R.id.wrapperVolume01;
      VerticalSeekBarWrapper wrapperVolume01 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume01 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume02;
      VerticalSeekBarWrapper wrapperVolume02 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume02 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume03;
      VerticalSeekBarWrapper wrapperVolume03 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume03 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume04;
      VerticalSeekBarWrapper wrapperVolume04 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume04 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume05;
      VerticalSeekBarWrapper wrapperVolume05 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume05 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume06;
      VerticalSeekBarWrapper wrapperVolume06 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume06 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume07;
      VerticalSeekBarWrapper wrapperVolume07 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume07 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume08;
      VerticalSeekBarWrapper wrapperVolume08 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume08 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume09;
      VerticalSeekBarWrapper wrapperVolume09 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume09 == null) {
        break missingId;
      }

      id = R.id.wrapperVolume10;
      VerticalSeekBarWrapper wrapperVolume10 = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolume10 == null) {
        break missingId;
      }

      id = R.id.wrapperVolumeBackground;
      View wrapperVolumeBackground = ViewBindings.findChildViewById(rootView, id);
      if (wrapperVolumeBackground == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every required id resolved to a view of the
      // expected class.
      id = R.id.zonesGroups;
      Button zonesGroups = ViewBindings.findChildViewById(rootView, id);
      if (zonesGroups == null) {
        break missingId;
      }

      // rootView is cast again for the first argument. It is the same object already held in
      // constraint, so both fields end up referring to one view. The argument order must match the
      // constructor's parameter order exactly.
      return new ActivityVolumesBinding((ConstraintLayout) rootView, btn0, btn1, btn2, btn3, btn4,
          btn5, btn6, btn7, btn8, btn9, btnDel, btnOk, buttonsLayout, cardConstraint, cardPin,
          close, constraint, currentVolume, dbLabel01, dbLabel02, dbLabel03, dbLabel04, dbLabel05,
          dbLabel06, dbLabel07, dbLabel08, dbLabel09, dbLabel10, dbValue01, dbValue02, dbValue03,
          dbValue04, dbValue05, dbValue06, dbValue07, dbValue08, dbValue09, dbValue10, emergencyTab,
          hz01, hz02, hz03, hz04, hz05, hz06, hz07, hz08, hz09, hz10, maxDb01, maxDb02, maxDb03,
          maxDb04, maxDb05, maxDb06, maxDb07, maxDb08, maxDb09, maxDb10, maxVolume, minDb01,
          minDb02, minDb03, minDb04, minDb05, minDb06, minDb07, minDb08, minDb09, minDb10,
          minVolume, miniProgress, miniStatus, musicTab, mute, muteText, pagingTab, pinNumber,
          please, presets, progress, requirements, sceneChange, selectedTab, shadow, toolbar,
          volume, volume01, volume02, volume03, volume04, volume05, volume06, volume07, volume08,
          volume09, volume10, volumeLabel, wrapperVolume01, wrapperVolume02, wrapperVolume03,
          wrapperVolume04, wrapperVolume05, wrapperVolume06, wrapperVolume07, wrapperVolume08,
          wrapperVolume09, wrapperVolume10, wrapperVolumeBackground, zonesGroups);
    }
    // Reached only through a break, so id holds the first id that failed. getResourceName turns
    // the number into a readable name of the form package:id/entry; a missing dbValue03, for
    // example, ends the message with :id/dbValue03.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a binding with an absent
    // field. The message names only the first missing id, so several missing views surface one at
    // a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
