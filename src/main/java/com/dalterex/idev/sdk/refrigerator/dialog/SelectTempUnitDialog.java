/*
 * Offers a choice between two temperature units in a bottom sheet and reports the pick as a
 * fragment result. setUpView clears the window background and the background of the view hosting
 * the layout, then wires the two text views. Each view sends an int under RESULT_SELECT_TEMP_UNIT
 * with the request key REQUEST_KEY_SELECT_TEMP_UNIT and then dismisses the sheet. Unlike the other
 * dialogs, it closes with dismiss rather than by popping a back stack, and it reads no arguments.
 */
package com.dalterex.idev.sdk.refrigerator.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.ViewModel;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.base.ui.BaseBottomSheetDialogFragment;
import com.dalterex.idev.sdk.refrigerator.databinding.DialogSelectTempUnitBinding;

import app.context.AppContextHolder;

import app.log3.AppLogger;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SelectTempUnitDialog extends BaseBottomSheetDialogFragment<DialogSelectTempUnitBinding, ViewModel> {
  /**
   * Callers register their listener for REQUEST_KEY_SELECT_TEMP_UNIT and read the int stored under
   * RESULT_SELECT_TEMP_UNIT.
   */
  public static final String REQUEST_KEY_SELECT_TEMP_UNIT = "request_key_select_temp_unit";

  public static final String RESULT_SELECT_TEMP_UNIT = "result_select_temp_unit";

  public Map<Integer, View> findViewCache;

  public static final SelectTempUnitDialog.Companion Companion = new SelectTempUnitDialog.Companion(null);

  public SelectTempUnitDialog() {
    this.findViewCache = new LinkedHashMap<>();
  }

  @Override
  public void setUpView() {
    super.setUpView();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // ColorDrawable(0) is fully transparent, since the ARGB value 0 has zero alpha.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The parent of the binding root is logged first. It is then given a transparent
        // background as well, but only when it is a ViewGroup.
        ViewParent viewParent = this.getMViewBinding().getRoot().getParent();
        if (viewParent != null) {
          AppLogger.w(this.getTAG(), String.valueOf(viewParent));
          ViewGroup parentGroup = viewParent instanceof ViewGroup ? (ViewGroup)viewParent : null;
          if (parentGroup != null) {
            parentGroup.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
          }
        }
      }
    }

    DialogSelectTempUnitBinding binding = this.getMViewBinding();
    MaterialTextView celsiusView = binding.tvTempUnitC;
    Function0 celsiusAction = new Function0() {
      public final void onClick() {
        // tvTempUnitC reports 0 and tvTempUnitF reports 1. The result is set before dismiss, so it
        // is already pending when the sheet closes.
        FragmentKt.setFragmentResult(SelectTempUnitDialog.this, REQUEST_KEY_SELECT_TEMP_UNIT, BundleKt.bundleOf(TuplesKt.to(RESULT_SELECT_TEMP_UNIT, 0)));
        SelectTempUnitDialog.this.dismiss();
      }

      @Override
      public Object invoke() {
        this.onClick();
        return Unit.INSTANCE;
      }
    };
    AppContextHolder.setOnDebouncedClick(celsiusView, celsiusAction);
    MaterialTextView fahrenheitView = binding.tvTempUnitF;
    Function0 fahrenheitAction = new Function0() {
      public final void onClick() {
        FragmentKt.setFragmentResult(SelectTempUnitDialog.this, REQUEST_KEY_SELECT_TEMP_UNIT, BundleKt.bundleOf(TuplesKt.to(RESULT_SELECT_TEMP_UNIT, 1)));
        SelectTempUnitDialog.this.dismiss();
      }

      @Override
      public Object invoke() {
        this.onClick();
        return Unit.INSTANCE;
      }
    };
    AppContextHolder.setOnDebouncedClick(fahrenheitView, fahrenheitAction);
  }

  public void clearFindViewCache() {
    this.findViewCache.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Empties the view cache after the base class has torn down the view.
    this.clearFindViewCache();
  }

  /**
   * Empty holder with a constructor that only delegates to the no-argument one.
   */
  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
