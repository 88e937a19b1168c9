package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.refrigerator.R;

/** The views of dialog_select_temp_unit.xml. */
public final class DialogSelectTempUnitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvTempUnitC;

  @NonNull
  public final MaterialTextView tvTempUnitF;

  private DialogSelectTempUnitBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvTempUnitC = rootView.findViewById(R.id.tv_temp_unit_c);
    this.tvTempUnitF = rootView.findViewById(R.id.tv_temp_unit_f);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTempUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return new DialogSelectTempUnitBinding(inflater.inflate(R.layout.dialog_select_temp_unit, null, false));
  }
}
