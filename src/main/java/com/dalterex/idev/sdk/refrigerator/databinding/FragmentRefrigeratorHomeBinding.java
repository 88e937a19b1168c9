/*
 * Binds the views of the fragment_refrigerator_home layout to typed, final fields, so callers
 * reach each one without doing their own lookups. Both inflate overloads inflate the layout
 * unattached, optionally add it to a parent, and then hand the root to bind, which also works on a
 * view tree inflated elsewhere. bind looks up every expected id in a fixed order and stops at the
 * first one that is absent, turning that id into its resource name for the exception message. The
 * constructor is reached only when every lookup succeeds, so an instance built by bind never holds
 * a null field.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.base.ui.widget.RoundProgressView;
import com.dalterex.idev.sdk.refrigerator.R;

/**
 * Holds one reference per view of the layout together with its root; the fields are final, so a
 * binding stays tied to the one view tree it was built from.
 */
public final class FragmentRefrigeratorHomeBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot hands it back.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier; bind only requires that a view with this id exists and is a
   * Barrier.
   */
  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final ConstraintLayout clBigTemp;

  @NonNull
  public final ConstraintLayout clDisconnect;

  @NonNull
  public final ConstraintLayout clLock;

  @NonNull
  public final ConstraintLayout clPower;

  @NonNull
  public final ConstraintLayout clSave;

  /**
   * Each image view field must be an AppCompatImageView or a subclass; the generic findViewById
   * casts on assignment in bind, so a view of another class under the same id fails there with a
   * ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public final AppCompatImageView ivCycleLeft;

  @NonNull
  public final AppCompatImageView ivCycleMiddle;

  @NonNull
  public final AppCompatImageView ivCycleRight;

  @NonNull
  public final AppCompatImageView ivDisconnect;

  @NonNull
  public final AppCompatImageView ivLeft;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final AppCompatImageView ivPower;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatImageView ivSave;

  @NonNull
  public final AppCompatImageView ivTemp;

  @NonNull
  public final AppCompatImageView ivVoltage;

  @NonNull
  public final LinearLayoutCompat llDoubleTemp;

  @NonNull
  public final LinearLayoutCompat llVoltageTemperature;

  /**
   * RoundProgressView comes from the SDK's base widget package rather than from the platform, so
   * the layout must declare that class, or a subclass, under round_progress.
   */
  @NonNull
  public final RoundProgressView roundProgress;

  /**
   * A plain platform SeekBar; any SeekBar subclass placed under seekbar_temp satisfies the lookup
   * as well.
   */
  @NonNull
  public final SeekBar seekbarTemp;

  @NonNull
  public final MaterialTextView tvBatteryProtect;

  @NonNull
  public final MaterialTextView tvCycleLeft;

  @NonNull
  public final MaterialTextView tvCycleMiddle;

  @NonNull
  public final MaterialTextView tvCycleRight;

  @NonNull
  public final MaterialTextView tvDisconnect;

  @NonNull
  public final MaterialTextView tvLock;

  @NonNull
  public final MaterialTextView tvPower;

  @NonNull
  public final MaterialTextView tvSave;

  @NonNull
  public final MaterialTextView tvSeekbarTempLeft;

  @NonNull
  public final MaterialTextView tvSeekbarTempRight;

  @NonNull
  public final MaterialTextView tvSingleTempLeft;

  @NonNull
  public final MaterialTextView tvSingleTempRight;

  @NonNull
  public final MaterialTextView tvTemp;

  @NonNull
  public final MaterialTextView tvTempBig;

  @NonNull
  public final MaterialTextView tvTempSmallLeft;

  @NonNull
  public final MaterialTextView tvTempSmallRight;

  @NonNull
  public final MaterialTextView tvTempSmallTop;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvVoltage;

  /**
   * Typed as plain View, so whatever view class the layout puts under this id is accepted without
   * a cast failure.
   */
  @NonNull
  public final View viewLeftMiddle;

  @NonNull
  public final View viewMiddleRight;

  /**
   * Stores the references as given without checking them; the NonNull annotations are read only by
   * lint and other tools, so calling this directly with nulls is not stopped at run time.
   */
  public FragmentRefrigeratorHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTop, @NonNull ConstraintLayout clBigTemp,
      @NonNull ConstraintLayout clDisconnect, @NonNull ConstraintLayout clLock,
      @NonNull ConstraintLayout clPower, @NonNull ConstraintLayout clSave,
      @NonNull AppCompatImageView ivCycleLeft, @NonNull AppCompatImageView ivCycleMiddle,
      @NonNull AppCompatImageView ivCycleRight, @NonNull AppCompatImageView ivDisconnect,
      @NonNull AppCompatImageView ivLeft, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView ivPower, @NonNull AppCompatImageView ivRight,
      @NonNull AppCompatImageView ivSave, @NonNull AppCompatImageView ivTemp,
      @NonNull AppCompatImageView ivVoltage, @NonNull LinearLayoutCompat llDoubleTemp,
      @NonNull LinearLayoutCompat llVoltageTemperature, @NonNull RoundProgressView roundProgress,
      @NonNull SeekBar seekbarTemp, @NonNull MaterialTextView tvBatteryProtect,
      @NonNull MaterialTextView tvCycleLeft, @NonNull MaterialTextView tvCycleMiddle,
      @NonNull MaterialTextView tvCycleRight, @NonNull MaterialTextView tvDisconnect,
      @NonNull MaterialTextView tvLock, @NonNull MaterialTextView tvPower,
      @NonNull MaterialTextView tvSave, @NonNull MaterialTextView tvSeekbarTempLeft,
      @NonNull MaterialTextView tvSeekbarTempRight, @NonNull MaterialTextView tvSingleTempLeft,
      @NonNull MaterialTextView tvSingleTempRight, @NonNull MaterialTextView tvTemp,
      @NonNull MaterialTextView tvTempBig, @NonNull MaterialTextView tvTempSmallLeft,
      @NonNull MaterialTextView tvTempSmallRight, @NonNull MaterialTextView tvTempSmallTop,
      @NonNull MaterialTextView tvTitle, @NonNull MaterialTextView tvVoltage,
      @NonNull View viewLeftMiddle, @NonNull View viewMiddleRight) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.clBigTemp = clBigTemp;
    this.clDisconnect = clDisconnect;
    this.clLock = clLock;
    this.clPower = clPower;
    this.clSave = clSave;
    this.ivCycleLeft = ivCycleLeft;
    this.ivCycleMiddle = ivCycleMiddle;
    this.ivCycleRight = ivCycleRight;
    this.ivDisconnect = ivDisconnect;
    this.ivLeft = ivLeft;
    this.ivLock = ivLock;
    this.ivPower = ivPower;
    this.ivRight = ivRight;
    this.ivSave = ivSave;
    this.ivTemp = ivTemp;
    this.ivVoltage = ivVoltage;
    this.llDoubleTemp = llDoubleTemp;
    this.llVoltageTemperature = llVoltageTemperature;
    this.roundProgress = roundProgress;
    this.seekbarTemp = seekbarTemp;
    this.tvBatteryProtect = tvBatteryProtect;
    this.tvCycleLeft = tvCycleLeft;
    this.tvCycleMiddle = tvCycleMiddle;
    this.tvCycleRight = tvCycleRight;
    this.tvDisconnect = tvDisconnect;
    this.tvLock = tvLock;
    this.tvPower = tvPower;
    this.tvSave = tvSave;
    this.tvSeekbarTempLeft = tvSeekbarTempLeft;
    this.tvSeekbarTempRight = tvSeekbarTempRight;
    this.tvSingleTempLeft = tvSingleTempLeft;
    this.tvSingleTempRight = tvSingleTempRight;
    this.tvTemp = tvTemp;
    this.tvTempBig = tvTempBig;
    this.tvTempSmallLeft = tvTempSmallLeft;
    this.tvTempSmallRight = tvTempSmallRight;
    this.tvTempSmallTop = tvTempSmallTop;
    this.tvTitle = tvTitle;
    this.tvVoltage = tvVoltage;
    this.viewLeftMiddle = viewLeftMiddle;
    this.viewMiddleRight = viewMiddleRight;
  }

  /**
   * Returns the root that bind received, which satisfies the ViewBinding contract.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build LayoutParams for the root, so the layout_ attributes
   * on the root element are dropped until the caller attaches it somewhere.
   */
  @NonNull
  public static FragmentRefrigeratorHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the added view is attached
   * through parent.addView.
   */
  @NonNull
  public static FragmentRefrigeratorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build fitting LayoutParams for the root, while false
    // keeps the inflated root as the return value; with true it would return the parent, and bind
    // would then search and cast the parent instead.
    View root = inflater.inflate(R.layout.fragment_refrigerator_home, parent, false);
    // Attaching after inflation gives the same end state as attachToRoot true, but the binding
    // still gets the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as for a tree inflated elsewhere, so a layout that lacks an expected
    // id fails here at once.
    return bind(root);
  }

  @NonNull
  public static FragmentRefrigeratorHomeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set, for the error below.
    int id;
    // Control leaves this block either through the return at its end or through a break, so the
    // code after the block runs only for a missing view.
    missingId: {
      // The lookups follow the constructor's parameter order, and only the first absent id is
      // reported: if cl_lock is missing, barrier_top, cl_big_temp and cl_disconnect pass, id is
      // set to R.id.cl_lock, the break fires, and no later id is looked up.
      id = R.id.barrier_top;
      Barrier barrierTop = rootView.findViewById(id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.cl_big_temp;
      ConstraintLayout clBigTemp = rootView.findViewById(id);
      if (clBigTemp == null) {
        break missingId;
      }

      id = R.id.cl_disconnect;
      ConstraintLayout clDisconnect = rootView.findViewById(id);
      if (clDisconnect == null) {
        break missingId;
      }

      id = R.id.cl_lock;
      ConstraintLayout clLock = rootView.findViewById(id);
      if (clLock == null) {
        break missingId;
      }

      id = R.id.cl_power;
      ConstraintLayout clPower = rootView.findViewById(id);
      if (clPower == null) {
        break missingId;
      }

      id = R.id.cl_save;
      ConstraintLayout clSave = rootView.findViewById(id);
      if (clSave == null) {
        break missingId;
      }

      id = R.id.iv_cycle_left;
      AppCompatImageView ivCycleLeft = rootView.findViewById(id);
      if (ivCycleLeft == null) {
        break missingId;
      }

      id = R.id.iv_cycle_middle;
      AppCompatImageView ivCycleMiddle = rootView.findViewById(id);
      if (ivCycleMiddle == null) {
        break missingId;
      }

      id = R.id.iv_cycle_right;
      AppCompatImageView ivCycleRight = rootView.findViewById(id);
      if (ivCycleRight == null) {
        break missingId;
      }

      id = R.id.iv_disconnect;
      AppCompatImageView ivDisconnect = rootView.findViewById(id);
      if (ivDisconnect == null) {
        break missingId;
      }

      id = R.id.iv_left;
      AppCompatImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      AppCompatImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_power;
      AppCompatImageView ivPower = rootView.findViewById(id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_save;
      AppCompatImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.iv_temp;
      AppCompatImageView ivTemp = rootView.findViewById(id);
      if (ivTemp == null) {
        break missingId;
      }

      id = R.id.iv_voltage;
      AppCompatImageView ivVoltage = rootView.findViewById(id);
      if (ivVoltage == null) {
        break missingId;
      }

      id = R.id.ll_double_temp;
      LinearLayoutCompat llDoubleTemp = rootView.findViewById(id);
      if (llDoubleTemp == null) {
        break missingId;
      }

      id = R.id.ll_voltage_temperature;
      LinearLayoutCompat llVoltageTemperature = rootView.findViewById(id);
      if (llVoltageTemperature == null) {
        break missingId;
      }

      id = R.id.round_progress;
      // findViewById searches rootView itself and its descendants, so a view nested at any depth
      // in the layout is found.
      RoundProgressView roundProgress = rootView.findViewById(id);
      if (roundProgress == null) {
        break missingId;
      }

      id = R.id.seekbar_temp;
      SeekBar seekbarTemp = rootView.findViewById(id);
      if (seekbarTemp == null) {
        break missingId;
      }

      id = R.id.tv_battery_protect;
      MaterialTextView tvBatteryProtect = rootView.findViewById(id);
      if (tvBatteryProtect == null) {
        break missingId;
      }

      id = R.id.tv_cycle_left;
      MaterialTextView tvCycleLeft = rootView.findViewById(id);
      if (tvCycleLeft == null) {
        break missingId;
      }

      id = R.id.tv_cycle_middle;
      MaterialTextView tvCycleMiddle = rootView.findViewById(id);
      if (tvCycleMiddle == null) {
        break missingId;
      }

      id = R.id.tv_cycle_right;
      MaterialTextView tvCycleRight = rootView.findViewById(id);
      if (tvCycleRight == null) {
        break missingId;
      }

      id = R.id.tv_disconnect;
      MaterialTextView tvDisconnect = rootView.findViewById(id);
      if (tvDisconnect == null) {
        break missingId;
      }

      id = R.id.tv_lock;
      MaterialTextView tvLock = rootView.findViewById(id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tv_power;
      MaterialTextView tvPower = rootView.findViewById(id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tv_save;
      MaterialTextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_seekbar_temp_left;
      MaterialTextView tvSeekbarTempLeft = rootView.findViewById(id);
      if (tvSeekbarTempLeft == null) {
        break missingId;
      }

      id = R.id.tv_seekbar_temp_right;
      MaterialTextView tvSeekbarTempRight = rootView.findViewById(id);
      if (tvSeekbarTempRight == null) {
        break missingId;
      }

      id = R.id.tv_single_temp_left;
      MaterialTextView tvSingleTempLeft = rootView.findViewById(id);
      if (tvSingleTempLeft == null) {
        break missingId;
      }

      id = R.id.tv_single_temp_right;
      MaterialTextView tvSingleTempRight = rootView.findViewById(id);
      if (tvSingleTempRight == null) {
        break missingId;
      }

      id = R.id.tv_temp;
      MaterialTextView tvTemp = rootView.findViewById(id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_big;
      MaterialTextView tvTempBig = rootView.findViewById(id);
      if (tvTempBig == null) {
        break missingId;
      }

      id = R.id.tv_temp_small_left;
      MaterialTextView tvTempSmallLeft = rootView.findViewById(id);
      if (tvTempSmallLeft == null) {
        break missingId;
      }

      id = R.id.tv_temp_small_right;
      MaterialTextView tvTempSmallRight = rootView.findViewById(id);
      if (tvTempSmallRight == null) {
        break missingId;
      }

      id = R.id.tv_temp_small_top;
      MaterialTextView tvTempSmallTop = rootView.findViewById(id);
      if (tvTempSmallTop == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_voltage;
      MaterialTextView tvVoltage = rootView.findViewById(id);
      if (tvVoltage == null) {
        break missingId;
      }

      id = R.id.view_left_middle;
      // No cast narrower than View is applied here, so only a missing id can end the lookup at
      // this step.
      View viewLeftMiddle = rootView.findViewById(id);
      if (viewLeftMiddle == null) {
        break missingId;
      }

      id = R.id.view_middle_right;
      View viewMiddleRight = rootView.findViewById(id);
      if (viewMiddleRight == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; passing a root of another class throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new FragmentRefrigeratorHomeBinding((ConstraintLayout) rootView, barrierTop,
          clBigTemp, clDisconnect, clLock, clPower, clSave, ivCycleLeft, ivCycleMiddle,
          ivCycleRight, ivDisconnect, ivLeft, ivLock, ivPower, ivRight, ivSave, ivTemp,
          ivVoltage, llDoubleTemp, llVoltageTemperature, roundProgress, seekbarTemp,
          tvBatteryProtect, tvCycleLeft, tvCycleMiddle, tvCycleRight, tvDisconnect, tvLock,
          tvPower, tvSave, tvSeekbarTempLeft, tvSeekbarTempRight, tvSingleTempLeft,
          tvSingleTempRight, tvTemp, tvTempBig, tvTempSmallLeft, tvTempSmallRight, tvTempSmallTop,
          tvTitle, tvVoltage, viewLeftMiddle, viewMiddleRight);
    }
    // getResourceName gives the package:type/entry form, so a missing cl_lock yields a message
    // ending in id/cl_lock rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partly filled binding, which keeps
    // the rule that no field is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
