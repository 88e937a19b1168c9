/*
 * Shows a confirm/cancel dialog whose title, description, result key and outside-touch behaviour
 * come from its fragment arguments. Each argument is read through its own lazy delegate the first
 * time its getter runs. setUpView applies the window styling, fills or hides the two texts and
 * wires both buttons. Either button reports back with setFragmentResult and then pops the
 * navigation back stack, so the dialog has to be reachable from a NavController while the caller
 * listens on the result key.
 */
package com.dalterex.idev.sdk.refrigerator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.ViewModel;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.base.ui.BaseDialog;
import com.dalterex.idev.sdk.refrigerator.databinding.DialogCommonBinding;

import app.context.AppContextHolder;
import shared.kit.base.android.util.view.VisibilityUtils;

import app.log3.AppLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonDialog extends BaseDialog<DialogCommonBinding, ViewModel> {
  /**
   * Argument keys: KEY_TITLE and KEY_DES supply the texts, KEY_RESULT replaces the confirm result
   * key, and KEY_CANCEL_OUTSIDE sets whether a touch outside cancels.
   */
  public static final String KEY_TITLE = "key_title";

  public static final String KEY_DES = "key_des";

  public static final String KEY_RESULT = "key_result";

  /**
   * 结果键：确认
   */
  public static final String KEY_CONFIRM = "key_confirm";

  /**
   * 结果键：取消
   */
  public static final String KEY_CANCEL = "key_cancel";

  public static final String KEY_CANCEL_OUTSIDE = "key_cancel_outside";

  /**
   * Each delegate computes its value on the first getValue and then caches it, so arguments
   * changed after that first read are not seen.
   */
  public final Lazy titleDelegate;

  public final Lazy descriptionDelegate;

  public final Lazy resultDelegate;

  public final Lazy cancelOutsideDelegate;

  /**
   * Cleared in onDestroyView after the base class has torn down the view.
   */
  public Map<Integer, View> findViewCache;

  public static final CommonDialog.Companion Companion = new CommonDialog.Companion(null);

  public CommonDialog() {
    this.findViewCache = new LinkedHashMap<>();
    this.titleDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = CommonDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_TITLE) : null;
      }
    });
    this.descriptionDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = CommonDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_DES) : null;
      }
    });
    this.resultDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = CommonDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_RESULT) : null;
      }
    });
    this.cancelOutsideDelegate = LazyKt.lazy(new Function0<Boolean>() {
      @Override
      public Boolean invoke() {
        Bundle arguments = CommonDialog.this.getArguments();
        // Bundle.getBoolean returns false for an absent key, so arguments without
        // KEY_CANCEL_OUTSIDE give false rather than null. Null comes only when there are no
        // arguments at all.
        return arguments != null ? Boolean.valueOf(arguments.getBoolean(KEY_CANCEL_OUTSIDE)) : null;
      }
    });
  }

  public final String getTitle() {
    return (String)this.titleDelegate.getValue();
  }

  public final String getDescription() {
    return (String)this.descriptionDelegate.getValue();
  }

  public final String getResult() {
    return (String)this.resultDelegate.getValue();
  }

  public final Boolean getCancelOutside() {
    return (Boolean)this.cancelOutsideDelegate.getValue();
  }

  @Override
  public void setUpView() {
    super.setUpView();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.setBackgroundDrawableResource(com.dalterex.idev.sdk.refrigerator.R.drawable.bg_corner_20_white);
        // Width is the screen width minus dp2px(48). With getScreenWidth returning 1080 and
        // dp2px(48) returning 144, the window is 936 pixels wide.
        window.getAttributes().width = AppContextHolder.getScreenWidth() - AppContextHolder.dp2px(48);
      }

      // Outside-touch cancelling is changed only when an argument bundle exists; with none, the
      // dialog keeps its default.
      Boolean cancelOutside = this.getCancelOutside();
      if (cancelOutside != null) {
        dialog.setCanceledOnTouchOutside(cancelOutside);
      }
    }

    final DialogCommonBinding binding = this.getMViewBinding();
    String title = this.getTitle();
    // Each Unit flag records whether the non-null branch ran. A null flag sends that text view to
    // VisibilityUtils.gone, so a missing title or description hides its view.
    Unit descriptionShown;
    Unit titleShown;
    if (title != null) {
      VisibilityUtils.visible(binding.tvTitle);
      binding.tvTitle.setText(title);
      titleShown = Unit.INSTANCE;
    } else {
      titleShown = null;
    }

    if (titleShown == null) {
      VisibilityUtils.gone(binding.tvTitle);
    }

    String description = this.getDescription();
    if (description != null) {
      VisibilityUtils.visible(binding.tvDes);
      binding.tvDes.setText(description);
      descriptionShown = Unit.INSTANCE;
    } else {
      descriptionShown = null;
    }

    if (descriptionShown == null) {
      VisibilityUtils.gone(binding.tvDes);
    }

    MaterialTextView confirmView = binding.tvConfirm;
    Function0 confirmAction = new Function0() {
      public final void onClick() {
        String tag = CommonDialog.this.getTAG();
        AppLogger.w(tag, "tvConfirm.onClick  setFragmentResult(KEY_CONFIRM, bundleOf())");
        CommonDialog currentDialog = CommonDialog.this;
        // The confirm result goes to the key passed under KEY_RESULT, or to KEY_CONFIRM when none
        // was given, with an empty bundle. The result is set before popBackStack, so it is already
        // queued for the listener when the dialog leaves.
        String resultKey = CommonDialog.resultKeyOf(currentDialog);
        FragmentKt.setFragmentResult(currentDialog, resultKey != null ? resultKey : KEY_CONFIRM, BundleKt.bundleOf());
        androidx.navigation.fragment.FragmentKt.findNavController(CommonDialog.this).popBackStack();
      }

      @Override
      public Object invoke() {
        this.onClick();
        return Unit.INSTANCE;
      }
    };
    // The click action is handed to setOnDebouncedClick as a Kotlin Function0, whose invoke only
    // runs onClick and returns Unit.
    AppContextHolder.setOnDebouncedClick(confirmView, confirmAction);
    MaterialTextView cancelView = binding.tvCancel;
    Function0 cancelAction = new Function0() {
      public final void onClick() {
        // Cancel always reports under KEY_CANCEL, whatever KEY_RESULT holds, so callers that set a
        // custom result key still listen on KEY_CANCEL for this button.
        FragmentKt.setFragmentResult(CommonDialog.this, KEY_CANCEL, BundleKt.bundleOf());
        androidx.navigation.fragment.FragmentKt.findNavController(CommonDialog.this).popBackStack();
      }

      @Override
      public Object invoke() {
        this.onClick();
        return Unit.INSTANCE;
      }
    };
    AppContextHolder.setOnDebouncedClick(cancelView, cancelAction);
  }

  public void clearFindViewCache() {
    this.findViewCache.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView, so the cache is emptied once the base teardown is done.
    this.clearFindViewCache();
  }

  /**
   * Static accessor the confirm handler uses to read the KEY_RESULT argument. It returns null when
   * no result key was passed, which makes the handler fall back to KEY_CONFIRM.
   */
  public static final String resultKeyOf(CommonDialog dialog) {
    return dialog.getResult();
  }

  /**
   * Holds nothing. The constructor taking DefaultConstructorMarker only delegates to the
   * no-argument one.
   */
  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
