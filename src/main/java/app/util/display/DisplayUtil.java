/*
 * Static helpers that read the screen's pixel size from the default display and write a bitmap to
 * a file as JPEG. The two metrics methods differ in their version checks and in which
 * DisplayMetrics fields they fill.
 */
package app.util.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dalterex.libs.comnutils.utils.OsUtils;

import app.threads.IoUtils;
import app.threads.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 屏幕分辨率获取与图片保存的工具类
 */
public class DisplayUtil {

	public static String TAG = "VPlayerUtil";

	/**
	 * 获取屏幕的真正分辨率
	 */
	@SuppressLint("NewApi")
	public static DisplayMetrics getRealDisplayMetrics(Context c) {
		DisplayMetrics dm = new DisplayMetrics();
		// On newer systems only width and height are set on a fresh DisplayMetrics, so density and
		// the other fields keep their defaults. Older systems return the resource metrics, which
		// can exclude system decorations.
		if (OsUtils.isJelly_Bean_Mr1OrLater()) {
			WindowManager windowManager = (WindowManager)c.getSystemService((c.WINDOW_SERVICE));
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			dm.widthPixels = point.x;
			dm.heightPixels = point.y;
		} else {
			dm = c.getResources().getDisplayMetrics();
		}
		return dm;
	}

	@SuppressLint("NewApi")
	public static DisplayMetrics getDisplayMetrics(Context c) {
		WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outPoint = new Point();
		// From API 19 the real size is used; below that, getSize is used, which can report less
		// than the physical screen.
		if (Build.VERSION.SDK_INT >= 19) {
			display.getRealSize(outPoint);
		} else {
			display.getSize(outPoint);
		}
		
		// Only width and height are set; the other fields keep their defaults.
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = outPoint.x;
        dm.heightPixels = outPoint.y;
		
        return dm;
	}
	
	/**
     * 保存图片到指定文件
     * @param bmp 要保存的图片，保存后会被回收
     * @param savePath 保存的文件路径
     * @return 保存成功返回 true
     */
    public static boolean saveBitmap(Bitmap bmp, String savePath) {
        // A null or already recycled bitmap returns false without creating or touching the file.
        if (bmp != null && !bmp.isRecycled()) {
        	BufferedOutputStream out = null;

        	try {
        		File currentFile = new File(savePath);
        		out = new BufferedOutputStream(new FileOutputStream(currentFile));
        		// Quality 100 gives the least JPEG compression; the output is JPEG whatever
        		// extension savePath has.
        		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        		out.flush();
        	} catch (Exception e) {
        		Logger.exception(TAG, e);
        		return false;
        	} finally {
        		// The bitmap is recycled on failure as well as on success, so callers must not use
        		// it after this call.
        		if (bmp != null) {
        			bmp.recycle();
        		}
        		IoUtils.closeQuietly(out);
        	}

        	return true;
        }

        return false;
    }
}
