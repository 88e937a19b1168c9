/*
 * Holds typed references to every view the refrigerator settings layout needs, and builds them
 * from an inflated view tree. Both inflate overloads lead into bind, which looks up each view by
 * id under the root and passes them all to the constructor in one call. A binding therefore exists
 * only once all thirteen child views are found. A missing view ends bind with a
 * NullPointerException that names that view's resource, and getRoot returns the ConstraintLayout
 * the lookups started from.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.refrigerator.R;

/**
 * Every field is final and set once by the constructor, and none of them is null when the binding
 * is built through bind.
 */
public final class FragmentRefrigeratorSettingBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to this type, so the layout's top
   * element has to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final AppCompatImageView ivRefBack;

  @NonNull
  public final LinearLayoutCompat llMaxControl;

  @NonNull
  public final LinearLayoutCompat llMinControl;

  @NonNull
  public final LinearLayoutCompat llRefAppMsg;

  @NonNull
  public final LinearLayoutCompat llRename;

  @NonNull
  public final LinearLayoutCompat llReset;

  @NonNull
  public final LinearLayoutCompat llTempUnitChange;

  @NonNull
  public final MaterialTextView tvDeviceName;

  @NonNull
  public final MaterialTextView tvRefAbout;

  @NonNull
  public final MaterialTextView tvRefSettingTitle;

  @NonNull
  public final MaterialTextView tvTempUnit;

  @NonNull
  public final View viewRefDivider;

  /**
   * Stores the given views as they are and checks nothing, so any caller other than bind must pass
   * views that belong to one layout.
   */
  public FragmentRefrigeratorSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTop, @NonNull AppCompatImageView ivRefBack,
      @NonNull LinearLayoutCompat llMaxControl, @NonNull LinearLayoutCompat llMinControl,
      @NonNull LinearLayoutCompat llRefAppMsg, @NonNull LinearLayoutCompat llRename,
      @NonNull LinearLayoutCompat llReset, @NonNull LinearLayoutCompat llTempUnitChange,
      @NonNull MaterialTextView tvDeviceName, @NonNull MaterialTextView tvRefAbout,
      @NonNull MaterialTextView tvRefSettingTitle, @NonNull MaterialTextView tvTempUnit,
      @NonNull View viewRefDivider) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.ivRefBack = ivRefBack;
    this.llMaxControl = llMaxControl;
    this.llMinControl = llMinControl;
    this.llRefAppMsg = llRefAppMsg;
    this.llRename = llRename;
    this.llReset = llReset;
    this.llTempUnitChange = llTempUnitChange;
    this.tvDeviceName = tvDeviceName;
    this.tvRefAbout = tvRefAbout;
    this.tvRefSettingTitle = tvRefSettingTitle;
    this.tvTempUnit = tvTempUnit;
    this.viewRefDivider = viewRefDivider;
  }

  /**
   * Satisfies ViewBinding by returning the same root that bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout parameters have no parent to be resolved
   * against and the result stays detached.
   */
  @NonNull
  public static FragmentRefrigeratorSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefrigeratorSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, and the view is added to the parent by hand
    // afterwards. This way bind receives the layout's own root rather than the parent, which its
    // lookups and cast rely on.
    View root = inflater.inflate(R.layout.fragment_refrigerator_setting, parent, false);
    // With attachToParent true the parent has to be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's subtree in the same order as the constructor parameters and stops at the
   * first miss. For example, if ll_reset is absent, the six lookups after it are skipped and the
   * exception names ll_reset.
   */
  @NonNull
  public static FragmentRefrigeratorSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first view not found; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.barrier_top;
      Barrier barrierTop = rootView.findViewById(id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.iv_ref_back;
      AppCompatImageView ivRefBack = rootView.findViewById(id);
      if (ivRefBack == null) {
        break missingId;
      }

      id = R.id.ll_max_control;
      LinearLayoutCompat llMaxControl = rootView.findViewById(id);
      if (llMaxControl == null) {
        break missingId;
      }

      id = R.id.ll_min_control;
      LinearLayoutCompat llMinControl = rootView.findViewById(id);
      if (llMinControl == null) {
        break missingId;
      }

      id = R.id.ll_ref_app_msg;
      LinearLayoutCompat llRefAppMsg = rootView.findViewById(id);
      if (llRefAppMsg == null) {
        break missingId;
      }

      id = R.id.ll_rename;
      LinearLayoutCompat llRename = rootView.findViewById(id);
      if (llRename == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      LinearLayoutCompat llReset = rootView.findViewById(id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.ll_temp_unit_change;
      LinearLayoutCompat llTempUnitChange = rootView.findViewById(id);
      if (llTempUnitChange == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      MaterialTextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_ref_about;
      MaterialTextView tvRefAbout = rootView.findViewById(id);
      if (tvRefAbout == null) {
        break missingId;
      }

      id = R.id.tv_ref_setting_title;
      MaterialTextView tvRefSettingTitle = rootView.findViewById(id);
      if (tvRefSettingTitle == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      MaterialTextView tvTempUnit = rootView.findViewById(id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.view_ref_divider;
      View viewRefDivider = rootView.findViewById(id);
      if (viewRefDivider == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentRefrigeratorSettingBinding((ConstraintLayout) rootView, barrierTop,
          ivRefBack, llMaxControl, llMinControl, llRefAppMsg, llRename, llReset, llTempUnitChange,
          tvDeviceName, tvRefAbout, tvRefSettingTitle, tvTempUnit, viewRefDivider);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies which layout id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
