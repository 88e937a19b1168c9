/*
 * Asks the user for a new device name in a dialog whose title, current name, result key and
 * outside-touch behaviour come from fragment arguments, each read lazily on first use. setUpView
 * sizes and styles the window the same way CommonDialog does and fills or hides the title. It puts
 * the current name from KEY_DEVICE_NAME into the edit field as a hint, then wires the two buttons.
 * Confirm sends the typed text back under KEY_DEVICE_NAME, cancel sends an empty result, and both
 * then pop the navigation back stack.
 */
package com.dalterex.idev.sdk.refrigerator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.ViewModel;

import com.google.android.material.textview.MaterialTextView;
import com.dalterex.idev.sdk.base.ui.BaseDialog;
import com.dalterex.idev.sdk.refrigerator.databinding.DialogRenameBinding;

import app.context.AppContextHolder;
import shared.kit.base.android.util.view.VisibilityUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.log3.AppLogger;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RenameDialog extends BaseDialog<DialogRenameBinding, ViewModel> {
  /**
   * KEY_DEVICE_NAME serves two roles: it is the argument holding the current name, and it is the
   * key of the typed name inside the confirm result bundle.
   */
  public static final String KEY_DEVICE_NAME = "key_device_name";

  public static final String KEY_TITLE = "key_title";

  public static final String KEY_DES = "key_des";

  /**
   * KEY_RESULT lets the caller replace the default confirm key. That default, key_rename_confirm,
   * differs from CommonDialog's, while KEY_CANCEL and the argument keys share CommonDialog's
   * strings. So without KEY_RESULT, a listener can tell the two dialogs' confirmations apart but
   * not their cancellations.
   */
  public static final String KEY_RESULT = "key_result";

  /**
   * 结果键：确认
   */
  public static final String KEY_CONFIRM = "key_rename_confirm";

  /**
   * 结果键：取消
   */
  public static final String KEY_CANCEL = "key_cancel";

  public static final String KEY_CANCEL_OUTSIDE = "key_cancel_outside";

  public final Lazy titleDelegate;

  public final Lazy resultDelegate;

  public final Lazy cancelOutsideDelegate;

  /**
   * Current device name. It becomes the input hint, and its presence decides whether the input is
   * visible at all.
   */
  public final Lazy deviceNameArgDelegate;

  public Map<Integer, View> findViewCache;

  public static final RenameDialog.Companion Companion = new RenameDialog.Companion(null);

  public RenameDialog() {
    this.findViewCache = new LinkedHashMap<>();
    this.titleDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = RenameDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_TITLE) : null;
      }
    });
    // The description delegate is created but neither kept nor read.
    LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = RenameDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_DES) : null;
      }
    });
    this.resultDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = RenameDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_RESULT) : null;
      }
    });
    this.cancelOutsideDelegate = LazyKt.lazy(new Function0<Boolean>() {
      @Override
      public Boolean invoke() {
        Bundle arguments = RenameDialog.this.getArguments();
        // As in CommonDialog, a missing KEY_CANCEL_OUTSIDE reads as false through getBoolean, and
        // only absent arguments give null.
        return arguments != null ? Boolean.valueOf(arguments.getBoolean(KEY_CANCEL_OUTSIDE)) : null;
      }
    });
    this.deviceNameArgDelegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public String invoke() {
        Bundle arguments = RenameDialog.this.getArguments();
        return arguments != null ? arguments.getString(KEY_DEVICE_NAME) : null;
      }
    });
  }

  public final String getTitle() {
    return (String)this.titleDelegate.getValue();
  }

  public final String getResult() {
    return (String)this.resultDelegate.getValue();
  }

  public final Boolean getCancelOutside() {
    return (Boolean)this.cancelOutsideDelegate.getValue();
  }

  public final String getDeviceName() {
    return (String)this.deviceNameArgDelegate.getValue();
  }

  @Override
  public void setUpView() {
    super.setUpView();
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.setBackgroundDrawableResource(com.dalterex.idev.sdk.refrigerator.R.drawable.bg_corner_20_white);
        // Same sizing as CommonDialog: screen width minus dp2px(48), for example 1080 minus 144
        // gives 936 pixels.
        window.getAttributes().width = AppContextHolder.getScreenWidth() - AppContextHolder.dp2px(48);
      }

      Boolean cancelOutside = this.getCancelOutside();
      if (cancelOutside != null) {
        dialog.setCanceledOnTouchOutside(cancelOutside);
      }
    }

    final DialogRenameBinding binding = this.getMViewBinding();
    String title = this.getTitle();
    Unit deviceNameShown;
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

    // The name is set as a hint, not as text, so the field starts empty, and confirming without
    // typing sends an empty string.
    String deviceName = this.getDeviceName();
    if (deviceName != null) {
      VisibilityUtils.visible(binding.etDes);
      binding.etDes.setHint(deviceName);
      deviceNameShown = Unit.INSTANCE;
    } else {
      deviceNameShown = null;
    }

    // Without a device name argument, the edit field is passed to VisibilityUtils.gone.
    if (deviceNameShown == null) {
      VisibilityUtils.gone(binding.etDes);
    }

    MaterialTextView confirmView = binding.tvConfirm;
    Function0 confirmAction = new Function0() {
      public final void onClick() {
        // String.valueOf turns the Editable into a plain String at click time, so the bundle holds
        // a snapshot rather than the live editor content.
        String newName = String.valueOf(binding.etDes.getText());
        String tag = RenameDialog.this.getTAG();
        AppLogger.w(tag, "tvConfirm.onClick  setFragmentResult(KEY_CONFIRM, bundleOf())");
        RenameDialog currentDialog = RenameDialog.this;
        String resultKey = RenameDialog.resultKeyOf(currentDialog);
        // The result goes to the KEY_RESULT key if one was given, else to KEY_CONFIRM. For
        // example, typing Kitchen with no KEY_RESULT sends key_device_name = Kitchen under
        // key_rename_confirm.
        FragmentKt.setFragmentResult(currentDialog, resultKey != null ? resultKey : KEY_CONFIRM,
        		BundleKt.bundleOf(TuplesKt.to(KEY_DEVICE_NAME, newName)));
        androidx.navigation.fragment.FragmentKt.findNavController(RenameDialog.this).popBackStack();
      }

      @Override
      public Object invoke() {
        this.onClick();
        return Unit.INSTANCE;
      }
    };
    AppContextHolder.setOnDebouncedClick(confirmView, confirmAction);
    MaterialTextView cancelView = binding.tvCancel;
    Function0 cancelAction = new Function0() {
      public final void onClick() {
        // Cancel ignores KEY_RESULT and sends an empty bundle under KEY_CANCEL, then pops the back
        // stack the same way confirm does.
        FragmentKt.setFragmentResult(RenameDialog.this, KEY_CANCEL, BundleKt.bundleOf());
        androidx.navigation.fragment.FragmentKt.findNavController(RenameDialog.this).popBackStack();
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
    // Empties the cache after the base teardown, the same way CommonDialog does.
    this.clearFindViewCache();
  }

  /**
   * Lets the confirm handler read the KEY_RESULT argument; null means it falls back to
   * KEY_CONFIRM.
   */
  public static final String resultKeyOf(RenameDialog dialog) {
    return dialog.getResult();
  }

  /**
   * Empty holder whose marker constructor only delegates to the no-argument one.
   */
  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
