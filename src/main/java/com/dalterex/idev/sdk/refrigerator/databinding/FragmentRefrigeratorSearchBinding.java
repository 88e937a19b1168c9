/*
 * Binds the views of the fragment_refrigerator_search layout to typed, final fields. The inflate
 * overloads inflate the layout unattached, optionally add it to a parent, and pass the root to
 * bind. bind looks up each expected id in turn, stops at the first missing one, and names it in
 * the exception; otherwise it builds the binding, whose fields are then never null.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.refrigerator.R;

/**
 * Each instance is tied to the one view tree given to bind; getRoot returns that tree's
 * ConstraintLayout root.
 */
public final class FragmentRefrigeratorSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierTop;

  /**
   * btnAdd is typed as a MaterialTextView, so the layout must put that class, or a subclass, under
   * btn_add, or bind fails with a ClassCastException.
   */
  @NonNull
  public final MaterialTextView btnAdd;

  @NonNull
  public final AppCompatImageView ivRefBack;

  @NonNull
  public final AppCompatImageView ivRefTip;

  @NonNull
  public final MaterialTextView tvRefSearchTitle;

  @NonNull
  public final MaterialTextView tvRefTip;

  public FragmentRefrigeratorSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTop, @NonNull MaterialTextView btnAdd,
      @NonNull AppCompatImageView ivRefBack, @NonNull AppCompatImageView ivRefTip,
      @NonNull MaterialTextView tvRefSearchTitle, @NonNull MaterialTextView tvRefTip) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.btnAdd = btnAdd;
    this.ivRefBack = ivRefBack;
    this.ivRefTip = ivRefTip;
    this.tvRefSearchTitle = tvRefSearchTitle;
    this.tvRefTip = tvRefTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefrigeratorSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefrigeratorSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout's own root comes back; when attachToParent is true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_refrigerator_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefrigeratorSearchBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set, for the error below.
    int id;
    // As in the checks that follow, a break leaves id holding the first absent view's id; if
    // iv_ref_tip is missing, barrier_top, btn_add and iv_ref_back pass and tv_ref_search_title is
    // never looked up.
    missingId: {
      id = R.id.barrier_top;
      Barrier barrierTop = rootView.findViewById(id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.btn_add;
      MaterialTextView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.iv_ref_back;
      AppCompatImageView ivRefBack = rootView.findViewById(id);
      if (ivRefBack == null) {
        break missingId;
      }

      id = R.id.iv_ref_tip;
      AppCompatImageView ivRefTip = rootView.findViewById(id);
      if (ivRefTip == null) {
        break missingId;
      }

      id = R.id.tv_ref_search_title;
      MaterialTextView tvRefSearchTitle = rootView.findViewById(id);
      if (tvRefSearchTitle == null) {
        break missingId;
      }

      id = R.id.tv_ref_tip;
      MaterialTextView tvRefTip = rootView.findViewById(id);
      if (tvRefTip == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentRefrigeratorSearchBinding((ConstraintLayout) rootView, barrierTop, btnAdd,
          ivRefBack, ivRefTip, tvRefSearchTitle, tvRefTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
