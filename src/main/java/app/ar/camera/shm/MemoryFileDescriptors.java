/*
 * Turns a MemoryFile into a ParcelFileDescriptor that can be sent over Binder, reading its
 * descriptor through reflection.
 */
package app.ar.camera.shm;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import app.threads.Logger;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

/**
 * 获取MemoryFile的ParcelFileDescriptor
 */
public class MemoryFileDescriptors {
	/** 只读打开方式 */
	public static final int OPEN_READONLY = 1;
	/** 读写打开方式 */
	public static final int OPEN_READWRITE = 3;
	
	public static final String TAG = "a";
	
	/**
	 * 获取MemoryFile的ParcelFileDescriptor
	 *
	 * @param memoryFile MemoryFile
	 *
	 * @return ParcelFileDescriptor，失败时为null
	 */
	public static ParcelFileDescriptor toParcelFileDescriptor(MemoryFile memoryFile) {
		try {
			// getFileDescriptor is not public on MemoryFile, so it is looked up by reflection; any
			// failure returns null.
			Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
			FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
			// dup gives the parcel its own descriptor, so closing it leaves the MemoryFile's
			// descriptor open.
			return ParcelFileDescriptor.dup(fileDescriptor);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		return null;
	}

}
