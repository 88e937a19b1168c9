/*
 * Stores an Application or Activity in v.j and passes it to v.st, then later compares the package
 * name of the object given to verifyPackage with the string v.it returns for that name and a
 * serial. init must run first, because verifyPackage reads v.j and schedules the process to kill
 * itself when v.j is null or the strings differ.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.lanterel.api.v;

public class AppBootstrap {

    /**
     * The delay is time multiplied by 100 milliseconds, so killAppDelayed(30) waits 3000 ms and
     * killAppDelayed(10) waits 1000 ms. The no-argument Handler binds to the calling thread's
     * Looper, so the caller needs a thread that has one.
     */
    public static void killAppDelayed(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, time * 100);
    }

    public static void init(Object clazz) {
        v.j = clazz;

        v.st(clazz);
    }

    public static void verifyPackage(Object clazz, int serial) {
        if (v.j == null) {
            Log.e("error", "please init application / activity first!");
            killAppDelayed(30);
        } else {
            String name = v.j.getClass().getName();

            // The kind is decided from the class name of the stored v.j, not from the passed
            // object. A name containing neither word is only logged and nothing is verified.
            if (!name.contains("Application") && !name.contains("Activity")) {
                Log.e("error", "please rename your application or acitivty like 'xxxActivity' or 'xxxApplication' ");
            } else {
                String expect = "";
                String result = "";

                boolean isApp = name.contains("Application");
                if (isApp) {
                    Application mClass = (Application) clazz;
                    expect = mClass.getPackageName();
                    result = v.it(expect, serial);
                } else if (name.contains("Activity")) {
                    Activity mClass = (Activity) clazz;
                    expect = mClass.getPackageName();
                    result = v.it(expect, serial);
                }
                // Verification passes only when v.it returns exactly the package name. Any other
                // string is logged and the process is killed after 1000 ms.
                if (!expect.equals(result)) {
                    Log.e("error", result);
                    Log.e("error", result);
                    killAppDelayed(10);
                } else {
                    // A result equal to the package name can contain "error" only if the package
                    // name itself does.
                    if (result.contains("error")) {
                        Log.d("error", result);
                    }
                }
            }
        }
    }
}
