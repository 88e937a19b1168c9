/*
 * Runs video jobs on top of VideoLib and VideoConverter: thumbnail extraction, MP4 conversion,
 * cutting, speed change and compression. The static helpers work on the caller's thread and report
 * through return values. getVideoThumbs and zipVideoAsync run on ThreadPoolManager, report through
 * a VideoProcessListener and record each job's STATE_ value in zipStates. Compression tries
 * VideoConverter first when file and device allow it, and otherwise falls back to VideoLib with a
 * simulated progress ticker. The singleton owns zipStates and listeners, which the static
 * extractImages also reads.
 */
package app.video.process;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.libs.video.VideoLib;

import lib.kit.app.core.data.codec.CodecSupport;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadPoolManager;
import app.threads.ThreadUtils;
import app.util.TextCheckUtils;
import app.util.TimeUtils;
import video.convert.VideoConverter;
import app.video.transcode.Transcoder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoOperator {
	
	public static final String CROP_PRE = "crop_";
	public static final String CROP_SUF = "_mycrop_temp";
	public static final String COVER_SUF = "_temp_cover.jpeg";
	public static final String COVER_SUF0 = "0_temp_cover.jpeg";
	public static final String COVER_SUF1 = "1_temp_cover.jpeg";
	public static final String COVER_SUF2 = "2_temp_cover.jpeg";
	
	
	/**
	 * All three resolution constants hold the same value.
	 */
	public static final String RESOLUTION_SD = "1920x1080";
	public static final String RESOLUTION_720P = "1920x1080";
	public static final String RESOLUTION_1080P = "1920x1080";

	public static String tag = "VideoOperateService";

	public static final int UNUSUAL_VIDEO = 0x111111;
	
	public Map<String, VideoProcessListener> listeners;

	/**
	 * Job state per key: the input path for thumbnail jobs, the destination path for compression
	 * jobs.
	 */
	public Map<String, Integer> zipStates;
	
	/**
	 * Stop flag for ZipProgressTicker: the ticker keeps running while this is false, and ZipTask
	 * sets it true once the blocking VideoLib compression returns or throws.
	 */
	public boolean zipInProgress = false;

	public static VideoOperator instance;
	
	  /**
	   * Each construction replaces the static instance, so a direct new also becomes the object
	   * that getInstance returns.
	   */
	  public VideoOperator() {
	    instance = this;
	    listeners = Collections.synchronizedMap(new HashMap<String, VideoProcessListener>());
	    zipStates = Collections.synchronizedMap(new HashMap<String, Integer>());
	    Collections.synchronizedMap(new HashMap<>());
	  }

	public static synchronized VideoOperator getInstance() {
		if (instance == null) {
			instance = new VideoOperator();
		}
		return instance;
	}
	
	/**
	 * Deletes the temp directory encoded in a path by cutting the path after the first CROP_SUF;
	 * for example "/tmp/a_mycrop_temp/crop_00.jpeg" deletes "/tmp/a_mycrop_temp". Paths without
	 * the suffix are left alone.
	 */
	public void cleanCropTemp(String inputFile) {
		if(TextCheckUtils.isBlank(inputFile)){
			return;
		}
		int index = inputFile.indexOf(CROP_SUF);
		if(index >= 0){
			inputFile = inputFile.substring(0, index + CROP_SUF.length());
			FileUtils.deleteFile(inputFile, null);
		}
	}
	
	public static String[] nxtModels = new String[] { "HUAWEI NXT-DL00", "HUAWEI NXT-AL10", "HUAWEI NXT-CL00", "HUAWEI NXT-TL00" };

	/**
	 * True only for the listed models under the matching brand; ZipTask uses it to skip
	 * VideoConverter on them.
	 */
	public static boolean isNxtDevice() {
		if ("HUAWEI".equals(android.os.Build.BRAND)) {
			for (String nxtModel : nxtModels) {
				if (nxtModel.equals(android.os.Build.MODEL)) {
					Logger.info(tag, "isMcLibConpressGreenOnIOS = false, android.os.Build.BRAND = " + android.os.Build.BRAND + ", model = " + android.os.Build.MODEL);
					return true;
				}
			}
		}
		return false;
	}

	public static boolean mcLibSupported = false;
	public static boolean mcLibChecked = false;
	public static boolean isMclicGetThumbParaFaild;

	public static boolean isForceStopExtract = false;

	/**
	 * A missing file gives false without touching the cache. Otherwise the first call caches true,
	 * and later calls return the cached mcLibSupported, which changes only if other code writes
	 * the public fields.
	 */
	public static boolean isMcLibUsable(String url) {
		if (!FileUtils.exists(url)) {
			Logger.info(tag, "isSuportMcLib url unexist:" + url);
			return false;
		}
		if (mcLibChecked) {
			Logger.debug(tag, "isSuportMcLib:" + mcLibSupported);
			return mcLibSupported;
		}
		mcLibSupported = true;
		mcLibChecked = true;
		return mcLibSupported;
	}

	 /**
	  * Writes imagenumber 96x54 JPEG frames, with frame i taken at i * alldurationtime, so that
	  * argument is the spacing between frames. Returns null for a blank, invalid or missing input,
	  * or when no JPEG is found afterwards. Throws on cancellation, a busy VideoLib, a force stop
	  * or a -5 result.
	  */
	 public static String[] extractImages(float alldurationtime, int imagenumber, String inputFile, String bitmapdirstr, VideoProcessListener listeners) throws Exception {
		if (TextCheckUtils.isBlank(inputFile) || !FileUtils.isValidPath(inputFile)) {
			return null;
		}
		File file = new File(inputFile);
		if (!file.exists()) {
			return null;
		}
		String dirStr = null;
		long startTime = System.currentTimeMillis();
		
		String destPathPrefix = null;
		Logger.info(tag, "extractImgsFromVideo:" + inputFile + ", l = " + listeners+ ",thumbCount:"+imagenumber);
		Logger.info(tag, "extractImgsFromVideo start: " + startTime);
		VideoProcessListener l = listeners;
		if (TextCheckUtils.isBlank(bitmapdirstr)) {
			dirStr = getCropTempDir(inputFile);
		} else {
			dirStr = bitmapdirstr + "/" + FileUtils.getBaseName(inputFile) + CROP_SUF;
		}
		FileUtils.mkdirs(dirStr);
		destPathPrefix = dirStr + "/" + CROP_PRE;
		
		for (int i = 0; i < imagenumber; i++) {
			
			if (l == null) {
				// Without a listener argument, the one registered for this input in the
				// singleton's map is used, so VideoOperator.instance must already exist.
				l = VideoOperator.instance.listeners.get(inputFile);
			}

			if (l != null && l.isCancelled()) {
				throw new Exception("extractImgsFromVideo end failed.");
			}
			
			// The "0" is literal, not padding: i = 3 gives crop_03.jpeg and i = 12 gives
			// crop_012.jpeg.
			String DestPath = destPathPrefix + "0" + i + ".jpeg";

			Logger.info(tag, "VideoLib.getInstance().isOprating = " + VideoLib.getInstance().isOprating + ", isForceStopExtractingImgs = " + isForceStopExtract);
			// Checked before each frame; the flag is cleared so the next extraction is not stopped
			// by the same request.
			if (VideoLib.getInstance().isOprating || isForceStopExtract) {
				Logger.warn(tag, "VideoLib.getInstance().isOprating, stop.");
				isForceStopExtract = false;
				throw new Exception("extractImgsFromVideo end failed.");
			}

			int rst = VideoLib.getInstance().extractImgFromVideo(inputFile, DestPath, "96x54", i * alldurationtime);

			Logger.info(tag, "l != null : " + (l != null));
			if (l != null) {
				// Progress rises by 10 per frame, so the third frame reports 30, and the frame
				// path is passed as extra.
				l.onProgressChanged(inputFile, (i + 1) * 10, DestPath);
			}
			TimeUtils.sleepQuietly(100);
			if ((rst == -5) || VideoLib.getInstance().isOprating || isForceStopExtract) {
				Logger.info(tag, "rst = " + rst + ", isOprating = " + VideoLib.getInstance().isOprating + ", isForceStopExtractingImgs = " + isForceStopExtract);
				isForceStopExtract = false;
				throw new Exception("extractImgsFromVideo end failed.");
			}

		}
		isForceStopExtract = false;
		long endTime = System.currentTimeMillis();
		Logger.info(tag, "extractImgsFromVideo end:cost-"+(endTime-startTime));
		File bitmapdir = new File(dirStr);
		if(bitmapdir.exists() && bitmapdir.isDirectory()){
			
			// list() returns bare names. Matching JPEGs are rewritten to full paths in place, but
			// other entries such as cover files stay in the returned array as bare names; one
			// matching JPEG is enough to return it.
			String files[] = bitmapdir.list();
			boolean success = false;
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].contains(COVER_SUF) && files[i].endsWith(".jpeg")) {
						files[i] = dirStr + "/" + files[i];
						success = true;
					}
				}
			}
			if (success) {
				return files;
			}
		}
		
		return null;
	}

	/**
	 * Builds <temp cache><base name>_mycrop_temp, or, for a path that already contains the suffix,
	 * the path without its extension plus the suffix. It then creates that directory and a
	 * no-media marker file inside it.
	 */
	public static String getCropTempDir(String inputFile) {
		if (inputFile == null) {
			return null;
		}
		String parentDir = StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getBaseName(inputFile) + CROP_SUF;
		if (inputFile.contains(CROP_SUF)) {
			parentDir = FileUtils.getPathWithoutExt(inputFile) + CROP_SUF;
		}
		FileUtils.mkdirs(parentDir);
		
		if (!new File(parentDir + StorageMgr.NOMEDIA_FOLDER_FILENAME).exists()) {
			try {
				new File(parentDir, StorageMgr.NOMEDIA_FOLDER_FILENAME).createNewFile();
			} catch (IOException e) {
				Logger.printException(tag, e);
			}
		}
		return parentDir;
	}

	/**
	 * Any Throwable from the copy, including a failed stop of the muxer, is logged and turned into
	 * false.
	 */
	public static boolean modifyPlaySpeed(String inputFile, String outputFile, float speed) {
		try {
			PlaySpeedModifier.changePlaySpeed(inputFile, outputFile, speed);
			return true;
		} catch (Throwable e) {
			Logger.error(tag, "modifyPlaySpeed", e);
			return false;
		}
	}

	/**
	 * Returns 0 only when VideoLib reports 0 and the output file exists; any other result or an
	 * exception gives -1.
	 */
	public static int convertToMp4(String inputFile, String outputFile) {
		Logger.info(tag, "inputFile=" + inputFile + ",outPutFile=" + outputFile);
		try {
			VideoLib.getInstance();
			if (VideoLib.getInstance().toMp4Video(inputFile, outputFile, false) == 0 && new File(outputFile).exists()) {
				return 0;
			}
		} catch (Exception e) {
			Logger.printException(tag, e);
		}
		return -1;
	}

	// Keeps the range [startMs, endMs] when isInclude is set, otherwise removes it from the video.
	public static int cutVideo(long startMs, long endMs, long durationMs, String inputFile, String outputFile, boolean isInclude) {
		Logger.info(tag, "inputFile=" + inputFile + ",outPutFile=" + outputFile + ",isInclude=" + isInclude);
		try {
			// Times go to VideoLib in seconds as a start and a length, so keeping 2000 to 5000 ms
			// calls splitVideo(2.0, 3.0).
			if (isInclude) {
				return VideoLib.getInstance().splitVideo(startMs / 1000.0F, (endMs - startMs) / 1000.0F, inputFile, outputFile);
			}
			// Removing a range that starts at 0 keeps the tail: an end of 3000 ms in a 10000 ms
			// video gives splitVideo(3.0, 7.0).
			if (startMs == 0L) {
				return VideoLib.getInstance().splitVideo(endMs / 1000.0F, (durationMs - endMs) / 1000.0F, inputFile, outputFile);
			}
			if (endMs == durationMs) {
				return VideoLib.getInstance().splitVideo(0.0F, startMs / 1000.0F, inputFile, outputFile);
			}
			return VideoLib.getInstance().delVideo(startMs / 1000.0F, endMs / 1000.0F, inputFile, outputFile);
		} catch (Exception e) {
			Logger.printException(tag, e);
			return -1;
		}
	}

	public static int convertToMp4WithMute(String inputFile, String outputFile, boolean mute) {
		Logger.info(tag, "inputFile=" + inputFile + ",outPutFile=" + outputFile + ",mute:" + mute);
		try {
			if (VideoLib.getInstance().toMp4Video(inputFile, outputFile, mute) == 0 && new File(outputFile).exists()) {
				return 0;
			}
		} catch (Exception e) {
			Logger.printException(tag, e);
		}
		return -1;
	}

	/**
	 * The state is set to IDEL at once and then, on the pool thread, to INPROCESS and finally
	 * FINISH or ERROR. The returned path array is dropped; listeners get each frame path through
	 * onProgressChanged. A null result, as for a missing file, still ends in FINISH, and a
	 * listener already cancelled leaves the state at IDEL without onStart.
	 */
	public void getVideoThumbs(final float alldurationtime, final int imagenumber, final String inputFile, final String bitmapdirstr, final VideoProcessListener listeners) {
		if (TextCheckUtils.isBlank(inputFile)) {
			return;
		}
		zipStates.put(inputFile, VideoProcessListener.STATE_IDEL);
		ThreadPoolManager.execute(new NamedRunnable("getVideoThum:" + FileUtils.getFileName(inputFile)) {
			@Override
			public void vrun() {
				if (listeners != null) {
					if (listeners.isCancelled()) {
						return;
					}
					listeners.onStart(inputFile);
				}
				zipStates.put(inputFile, VideoProcessListener.STATE_INPROCESS);
				try {
					extractImages(alldurationtime, imagenumber, inputFile, bitmapdirstr, listeners);
				} catch (Exception e) {
					Logger.printException(tag, e);
					zipStates.put(inputFile, VideoProcessListener.STATE_ERROR);
					if (listeners != null) {
						listeners.onError(inputFile);
					}
					return;
				}
				zipStates.put(inputFile, VideoProcessListener.STATE_FINISH);
				if (listeners != null) {
					listeners.onFinish(inputFile);
				}
			}
		});
	}
	
	
	/**
	 * The file name is checked with CodecSupport only when the phone is in SF_DECODE mode;
	 * otherwise hardware decoding is assumed.
	 */
	public boolean canHardDecode(String url) {
		
		if (PhoneService.supportHardDecode == PhoneService.SF_DECODE) {
			return !CodecSupport.needsSoftDecode(FileUtils.getFileName(url));
		}else {
			return true;
		}
	}

  public void cacheBitmap(Bitmap bitmap) {
    VideoConverter.getInstance().forwardBitmap(bitmap);
  }

	public void zipVideoAsync(String inputFile, String DestPath, boolean rotate, boolean addOverlay, VideoProcessListener vl) {
		if (TextCheckUtils.isBlank(inputFile) || TextCheckUtils.isBlank(DestPath)) {
			return;
		}
		zipStates.put(DestPath, VideoProcessListener.STATE_IDEL);
		ThreadPoolManager.execute(new ZipTask("zipVideo:"+FileUtils.getFileName(inputFile), DestPath,vl, inputFile, rotate, addOverlay));
	}

	/**
	 * Compresses one file on a pool thread; outputFile and destPath hold the same path, which is
	 * the key for zipStates and listeners.
	 */
	class ZipTask extends NamedRunnable {
		VideoProcessListener vl = null;
		String outputFile = null;

		String inputFile;
		private String destPath;
		private boolean rotate;
		private boolean addOverlay;

		ZipTask(String name, String destPath, VideoProcessListener vl, String inputFile, boolean rotate, boolean addOverlay) {
			super(name);
			this.destPath = destPath;
			this.outputFile = destPath;
			this.vl = vl;
			this.inputFile = inputFile;
			this.rotate = rotate;
			this.addOverlay = addOverlay;
		}

		@Override
		public void vrun() {
			zipStates.put(destPath, VideoProcessListener.STATE_INPROCESS);
			if (vl != null) {
				// A cancelled listener marks the job ERROR without calling onError.
				if (vl.isCancelled()) {
					zipStates.put(destPath, VideoProcessListener.STATE_ERROR);
					return;
				}
				vl.onStart(destPath);
			}
			int rst = 0;
			boolean onlyZipfileIsOK = false;
			try {
				if (isMcLibUsable(inputFile) && !isNxtDevice() && canHardDecode(inputFile)) {
					rst = VideoConverter.getInstance().convert(inputFile, outputFile, rotate, addOverlay, new ZipCallbackAdapter(outputFile, vl, addOverlay));
					Logger.info(tag, "VideoMcLib.getInstance().zipVideo 111 rst = " + rst);
					// A result of 0 or -5 counts as handled by VideoConverter, whose
					// ZipCallbackAdapter reports the outcome, so no fallback runs.
					onlyZipfileIsOK = (rst == 0 || rst == -5);
				}
				if (!onlyZipfileIsOK) {
					// Overlay is done only by VideoConverter, so without it the job fails instead
					// of falling back.
					if (addOverlay) {
						zipStates.put(destPath, VideoProcessListener.STATE_ERROR);
						vl.onError(destPath);
						return;
					} else {
						Logger.info(tag, "VideoLib.getInstance().zipVideo 2222" + rst);
						// Clearing the flag before starting the ticker and setting it after the
						// blocking call limit the simulated progress to the VideoLib run; 100 is
						// reported afterwards.
						zipInProgress = false;
						ThreadPoolManager.execute(new ZipProgressTicker("Update_zipvideo_prgs"));
						rst = VideoLib.getInstance().zipVideo(inputFile, outputFile);
						zipInProgress = true;
						if (vl != null) {
							vl.onProgressChanged(outputFile, 100, null);
						}
					}
				}
			} catch (Exception e) {
				Logger.printException(tag, e);
				zipInProgress = true;
				zipStates.put(destPath, VideoProcessListener.STATE_ERROR);
				if (vl != null) {
					vl.onError(destPath);
					listeners.remove(destPath);
				}
				return;
			}
			Logger.info(tag, "zipVideo rst = " + rst +", isMclib = " + onlyZipfileIsOK + ", listener = " + vl);
			// After a converter run that returned 0, completion is left to the adapter callbacks
			// and the listener entry is kept. A converter result of -5 reaches the else branch and
			// is reported as an error.
			if (rst == 0) {
				if (onlyZipfileIsOK) {
					return;
				}
				zipStates.put(destPath, VideoProcessListener.STATE_FINISH);
				if (vl != null) {
					vl.onFinish(destPath);
				}
			} else {
				zipStates.put(destPath, VideoProcessListener.STATE_ERROR);
				if (vl != null) {
					vl.onError(destPath);
				}
			}
			listeners.remove(destPath);
		}

		/**
		 * Fakes progress once a second until zipInProgress turns true or 99 is reached.
		 */
		class ZipProgressTicker extends NamedRunnable {
			
			int progress = 0;
			int maxProgress = 99;
			
			ZipProgressTicker(String name) {
				super(name);
			}

			@Override
			public void vrun() {
				while(!zipInProgress && progress < maxProgress){
					// The compound += casts back to int: below 90 each tick adds 0 to 6, and from
					// 90 on it adds 0 or 1, so 95 plus 1.6 gives 96.
					progress += (progress > maxProgress-10 ? Math.random()*2 : Math.random()*7);
					if (vl != null) {
						vl.onProgressChanged(destPath,progress > maxProgress ? maxProgress : progress,null);
					}
					ThreadUtils.sleep(1000);
				}
			}
			
		}
	}

	/**
	 * Turns VideoConverter's Uri callbacks into listener calls under the key given to the
	 * constructor (ZipTask passes the output path), and records finish and error in zipStates.
	 */
	public class ZipCallbackAdapter implements Transcoder.TranscodeListener {

		public VideoProcessListener vl;
		public String key;
		public int lastProgress = -1;
		public long lastTime = -1;
		public boolean addOverlay = false;

		public ZipCallbackAdapter(String key, VideoProcessListener vl, boolean addOverlay) {
			this.vl = vl;
			this.key = key;
			this.addOverlay = addOverlay;
		}

		@Override
		public void onEncodeEx(Uri videoFirstFrameUri, String sour, String out) {
			if (vl == null) {
				return;
			}
			vl.onEncodeEx(key, sour, out);

		}

		@Override
		public void onStart(Uri videoFirstFrameUri) {
			Logger.verbose(tag, "onStart uri:" + videoFirstFrameUri.getPath());
			if (vl == null) {
				return;
			}
			Logger.verbose(tag, "onStart uri:" + videoFirstFrameUri.getPath() + " vl != null");
			vl.onStart(key);
		}

		@Override
		public void onProgressChanged(Uri videoFirstFrameUri, int progress) {
			Logger.verbose(tag, "uri:" + videoFirstFrameUri.getPath() + " progress:" + progress);
			if (vl == null) {
				return;
			}

			// Only strictly increasing progress is forwarded: after 40, a repeated 40 or a 35 is
			// dropped.
			if(lastProgress >= progress){
				return;
			}
			lastProgress = progress;
			vl.onProgressChanged(key, progress, null);
		}
		
		@Override
		public void onTimeProgress(Uri videoFirstFrameUri, int progress, long preTime, long maxTime) {
			Logger.verbose(tag, "uri:" + videoFirstFrameUri.getPath() + " progress:" + progress + ", presentationTime = " + preTime + ", maxTime = " + maxTime);
			if (vl == null) {
				return;
			}
			
			// Likewise, only a presentation time later than the last forwarded one passes.
			if (lastTime >= preTime ) {
				return;
			}
			lastTime = preTime;
			vl.onTimeProgress(key, progress, preTime, maxTime, null);
		}

		@Override
		public void onFinish(Uri videoFirstFrameUri) {
			zipStates.put(key, VideoProcessListener.STATE_FINISH);
			if (vl == null) {
				return;
			}
			vl.onFinish(key);

		}

		@Override
		public void onInterrupt(Uri videoFirstFrameUri) {
			if (vl == null) {
				return;
			}
			vl.onInterrupt(key);
		}

		@Override
		public void onError(Uri videoFirstFrameUri) {
			// errors are only reported when an overlay was requested
			if (!addOverlay) {
				Logger.warn(tag, "isAddOverlay = false, onError return.");
				return;
			}
			zipStates.put(key, VideoProcessListener.STATE_ERROR);

			if (vl == null) {
				return;
			}
			vl.onError(key);
		}
	}
}
