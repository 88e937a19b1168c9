/*
 * Shows msg as a long toast on the context held by AppContextHolder, rejecting a null msg before
 * any toast is built.
 */
package app.log3;

import android.widget.Toast;

import app.context.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;

public final class AppToast {

    public static final AppToast INSTANCE = new AppToast();

    public final void show(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Toast.makeText(AppContextHolder.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
