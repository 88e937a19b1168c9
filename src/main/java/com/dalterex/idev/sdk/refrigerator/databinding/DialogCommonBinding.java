package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.refrigerator.R;

/** The views of dialog_common.xml. */
public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final MaterialTextView tvDes;

  @NonNull
  public final MaterialTextView tvConfirm;

  @NonNull
  public final MaterialTextView tvCancel;

  private DialogCommonBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvTitle = rootView.findViewById(R.id.tv_title);
    this.tvDes = rootView.findViewById(R.id.tv_des);
    this.tvConfirm = rootView.findViewById(R.id.tv_confirm);
    this.tvCancel = rootView.findViewById(R.id.tv_cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return new DialogCommonBinding(inflater.inflate(R.layout.dialog_common, null, false));
  }
}
