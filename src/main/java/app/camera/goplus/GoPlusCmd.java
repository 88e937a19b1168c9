/*
 * Drives a camera over the CamWrapper singleton. Each command method sends one or more wrapper
 * calls, and most then hand a GpCmdInfo to GoPlusManager.sendCommand and return its GpCmdRequest.
 * Methods that skip that step return a fresh GpCmdRequest without waiting on a reply. The static
 * curMode records the last mode chosen through setMode; most commands only log when it differs,
 * but capturePicture and setRecording return early. Most methods are static synchronized, so they
 * share the class lock, and a caller's nested calls (setMode into setRecording or capturePicture)
 * re-enter it.
 */
package app.camera.goplus;

import android.text.format.Time;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.player.cmd.GpCmdInfo;
import app.player.cmd.GpCmdRequest;
import app.threads.Logger;
import app.threads.ThreadUtils;

import generalplus.com.GPCamLib.CamWrapper;

import java.util.LinkedList;
import java.util.List;

public class GoPlusCmd {
	public static final String TAG = "GoPlusCmd";
	
	/**
	 * Positions in this list are the indices sent to the camera; resolveFileIndex searches it for
	 * a RemoteFile's index and uses the matching position.
	 */
	public static List<Integer> indexList = new LinkedList<Integer>();
	
	public static int previewMode;
	public static boolean supportSnapScreen;
	public static boolean isCheckRecStatus;
	public static boolean isNoSdCard;
	public static boolean isFileListQuerying;
	public static boolean isCapturing;
	
	/**
	 * Updated only by setMode, right after GPCamSendSetMode, so it reflects the mode last
	 * requested rather than one read back from the camera.
	 */
	public static int curMode;
	/**
	 * Set by setMode when switching directly between Record and CapturePicture, recording which of
	 * the two was chosen last.
	 */
	public static int curCaptureOrRecordMode;
	
	/**
	 * Unlike most commands here, a mode mismatch is fatal: nothing is sent and a GpCmdRequest
	 * built with -1 is returned.
	 */
	public static synchronized GpCmdRequest capturePicture() {
		if(curMode != CamWrapper.GPSOCK_MODE_CapturePicture) {
			Logger.debug(TAG, "capture: expect mode:CamWrapper.GPSOCK_MODE_CapturePicture,but is:"+modeName(curMode));
			return new GpCmdRequest(-1);
		}
		CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();
		Logger.debug(TAG, "[CMD]:GPCamSendCapturePicture");
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_CapturePicture", 2, 0);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * Same command as capturePicture but with no curMode check, for callers that already know the
	 * camera mode.
	 */
	public static synchronized GpCmdRequest capturePictureNoCheck() {
		CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();
		Logger.debug(TAG, "[CMD]:GPCamSendCapturePicture");
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_CapturePicture", 2, 0);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * A mode mismatch is only logged; the audio command is still sent.
	 */
	public static synchronized GpCmdRequest setMicEnabled(boolean voiceOn) {
		if(curMode != CamWrapper.GPSOCK_MODE_Record) {
			Logger.debug(TAG, "ctrlMic: expect mode:CamWrapper.GPSOCK_MODE_Record,but is:"+modeName(curMode));
		}
		Logger.debug(TAG, "ctrlMic: enable mic:"+voiceOn);
		CamWrapper.getComWrapperInstance().GPCamSendAudioOnOff(voiceOn);
		Logger.debug(TAG, "[CMD]:GPCamSendAudioOnOff:"+voiceOn);
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Record", 1, 1);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * Proceeds in Record mode, or in CapturePicture mode when needsSnapScreen is false for the
	 * device; any other mode returns a default GpCmdRequest with nothing sent.
	 */
	public static synchronized GpCmdRequest setRecording(Device device, boolean recording) {
		if(curMode != CamWrapper.GPSOCK_MODE_Record && 
				(curMode != CamWrapper.GPSOCK_MODE_CapturePicture || GoPlusUtils.needsSnapScreen(device))) {
			Logger.debug(TAG, "ctrlRec: expect mode:CamWrapper.GPSOCK_MODE_Record,but is:"+modeName(curMode));
			return new GpCmdRequest();
		}
		
		// The camera has a single record command, so sending it when the state already matches
		// would flip recording the wrong way.
		if(device.recordInfo.isStarted == recording) {
			Logger.debug(TAG, "ctrlRec: cur status already :"+recording);
			return new GpCmdRequest();
		}
		
		Logger.debug(TAG, "ctrlRec, rec:"+recording+"");
		CamWrapper.getComWrapperInstance().GPCamSendRecordCmd();
		Logger.debug(TAG, "[CMD]:GPCamSendRecordCmd");
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Record", 1, 0);
		GpCmdRequest rsp = GoPlusManager.getInstance().sendCommand(cmd);
		// A successful record command clears isNoSdCard.
		if(rsp.isSuccess()) {
			isNoSdCard = false;
		}
		
		// Paces the next command after a record toggle; setMode relies on this before it switches
		// mode.
		ThreadUtils.sleep(300);
		
		return rsp;
	}
	
	/**
	 * Passing true makes resolveFileIndex drop the matched entry from indexList, so later
	 * positions shift down by one.
	 */
	public static synchronized GpCmdRequest deleteFile(RemoteFile file) {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "deleteFile: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+modeName(curMode));
		}
		int index = resolveFileIndex(file, true);
		CamWrapper.getComWrapperInstance().GPCamSendDeleteFile(index);
		Logger.debug(TAG, "[CMD]:GPCamSendDeleteFile,index:"+index);
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Playback", 3, 8);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	public static synchronized GpCmdRequest requestFileRawData(RemoteFile file) {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "getFileRawData: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		// The queue is cleared first so the raw-data request is not stuck behind earlier queued
		// commands.
		CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
		Logger.debug(TAG, "[CMD]:GPCamClearCommandQueue");
		
		int index = getFileIndex(file);
		CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(index);
		Logger.debug(TAG, "[CMD]:GPCamSendGetFileRawdata:"+index);
		
		return new GpCmdRequest();
	}
	
	/**
	 * Returns null for settingID -1, for a failed request, for a reply whose leading id differs,
	 * and when the reply has five bytes or fewer.
	 */
	public static synchronized String getSettingText(int settingID) {
		Logger.debug(TAG, String.format("getCurSettingText: settingID is: 0x%02x", settingID));
		if(settingID == -1) {
			return null;
		}
		if(curMode != CamWrapper.GPSOCK_MODE_Menu) {
			Logger.debug(TAG, "getCurSettingText: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		CamWrapper.getComWrapperInstance().GPCamSendGetParameter(settingID);
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Menu", 4, 0);
		GpCmdRequest rsp = GoPlusManager.getInstance().sendCommand(cmd);
		if(rsp.isSuccess()) {
			byte[] pbyData = rsp.msgObj.pbyData;
			int len = rsp.msgObj.i32DataSize;
			// The reply's first four bytes hold the setting id, least significant byte first;
			// bytes 12 00 00 00 give 0x12.
			int curSettingId = (pbyData[0] & 0xff) + ((pbyData[1] & 0xff) << 8) 
					+ ((pbyData[2] & 0xff) << 16)
					+ ((pbyData[3] & 0xff) << 24);
			if(settingID != curSettingId) {
				Logger.w(TAG, "settting id is not match:"+settingID+"/"+curSettingId);
				return null;
			}
			/* 0~3 字节为id，4以后为具体值 */
			if(len > 5) {
				int valueLen = len - 4;
				char[] value = new char[valueLen];
				for(int i = 0; i < valueLen; i++){
					value[i] = (char)(pbyData[i + 4] & 0xff);
				}
				return String.valueOf(value);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns -1 for settingID -1, on failure, on an id mismatch, and for any reply length other
	 * than 5; setSettingItem treats -1 as "no value".
	 */
	public static synchronized int getSettingValue(int settingID) {
		if(settingID == -1) {
			return -1;
		}
		Logger.debug(TAG, String.format("getCurSettingText: settingID is: 0x%02x", settingID));
		if(curMode != CamWrapper.GPSOCK_MODE_Menu) {
			Logger.debug(TAG, "getCurSettingValue: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		CamWrapper.getComWrapperInstance().GPCamSendGetParameter(settingID);
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Menu", 4, 0);
		GpCmdRequest rsp = GoPlusManager.getInstance().sendCommand(cmd);
		
		int value = -1;
		if(rsp.isSuccess()) {
			byte[] pbyData = rsp.msgObj.pbyData;
			int len = rsp.msgObj.i32DataSize;
			int curSettingId = (pbyData[0] & 0xff) + ((pbyData[1] & 0xff) << 8) 
					+ ((pbyData[2] & 0xff) << 16)
					+ ((pbyData[3] & 0xff) << 24);
			if(settingID != curSettingId) {
				Logger.w(TAG, String.format("getCurSettingText: settingID is: 0x%02x / %d", settingID, curSettingId));
			} else if(len == 5) {
				/* 0~3 字节为id，4以后为具体值 */
				value = (pbyData[4] & 0xff);
			}
		}
		Logger.w(TAG, String.format("getCurSettingText: settingID is: 0x%02x / value idnex: %d", settingID, value));
		return value;
	}
	
	/**
	 * With isAsyn false the request is only queued, and the caller receives an empty GpCmdRequest
	 * without waiting.
	 */
	public static synchronized GpCmdRequest getStatus(boolean isAsyn) {
		CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
		Logger.debug(TAG, "[CMD]:GPCamSendGetStatus, isAsyn:"+isAsyn);
		
		if(isAsyn) {
			GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_General", 0, 1);
			return GoPlusManager.getInstance().sendCommand(cmd);
		} else {
			return new GpCmdRequest();
		}
	}
	
	/**
	 * Sends the full file list command, then returns an empty GpCmdRequest without waiting for a
	 * reply.
	 */
	public static synchronized GpCmdRequest cancelFileList() {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "getFileList cancel: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
		Logger.debug(TAG, "[CMD]:GPCamSendGetFullFileList");
		
		return new GpCmdRequest();
	}
	
	public static synchronized GpCmdRequest getFileThumb(RemoteFile file) {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "getFileThumb: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		int index = getFileIndex(file);
		CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(index);
		Logger.debug(TAG, "[CMD]:GPCamSendGetFileThumbnail:"+index);
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Playback", 3, 4);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * sendVendorInit runs first, so its vendor command, when sent, precedes the parameter file
	 * request.
	 */
	public static synchronized GpCmdRequest setParameterFile() {
		sendVendorInit();
		
		CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
		Logger.debug(TAG, "[CMD]:SetGPCamSendGetParameterFile");
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_General", 0, 2);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	public static int getFileIndex(RemoteFile file) {
		return resolveFileIndex(file, false);
	}

	/**
	 * Searches from the end, so with duplicate entries the last one is used. When file.index is
	 * absent, the original index is returned unchanged. Example: for list [7, 3, 9] and file.index
	 * 3, the result is 1. The name from GPCamGetFileName is only logged.
	 */
	public static int resolveFileIndex(RemoteFile file, boolean isRemove) {
		int index = file.index;
		for(int i = indexList.size() - 1; i >= 0; i--) {
			if(indexList.get(i) == index) {
				index = i;
				if(isRemove) {
					indexList.remove(i);
				}
				break;
			}
		}
		String result = CamWrapper.getComWrapperInstance().GPCamGetFileName(index);
		Logger.w(TAG, "app name:"+file.remoteUrl+", jni:"+result);
		return index;
	}
	
	/**
	 * Does nothing when GoPlusUtils.isAvailable is false. Otherwise it sends a 17-byte vendor
	 * packet: an 8-byte ASCII header, two zero bytes, then the local time.
	 */
	public static void syncDateTime(Device device) {
		if(!GoPlusUtils.isAvailable(device)) {
			return ;
		}
		Logger.w(TAG, "set date time.");
		byte[] data = new byte[17];
		data[0] = 'G';
		data[1] = 'P';
		data[2] = 'V';
		data[3] = 'E';
		data[4] = 'N';
		data[5] = 'D';
		data[6] = 'O';
		data[7] = 'R';
		data[8] = 0;
		data[9] = 0;
		
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		
		// The year is split across two bytes, low byte first. Time.month counts from 0, so January
		// goes out as 1.
		data[10] = (byte)time.year;
		data[11] = (byte)(time.year >>> 8);
		data[12] = (byte)(time.month + 1);
		data[13] = (byte)time.monthDay;
		data[14] = (byte)time.hour;
		data[15] = (byte)time.minute;
		data[16] = (byte)time.second;
		
		CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(data, data.length);
	}
	
	/**
	 * Only sends when GoPlusUtils.isFeatureDisabled returns true; any exception from the wrapper
	 * is logged and swallowed.
	 */
	public synchronized static void sendVendorInit() {
		if(!GoPlusUtils.isFeatureDisabled()) {
			return ;
		}
		Logger.w(TAG, "setFrom northwind");
		try {
			byte[] actionByte = new byte[16];
			actionByte[0] = 13;
			actionByte[1] = 0;
			CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(actionByte, 16);
		} catch (Exception e) {
			Logger.i(TAG, "setFrom northwind", e);
		}
	}
	
	/**
	 * Before switching, the current activity is ended: an active recording is stopped with
	 * setRecording, and an ongoing capture triggers capturePicture. setRecording compares curMode,
	 * so this must happen before curMode changes.
	 */
	public static synchronized GpCmdRequest setMode(Device device, int newMode) {
		if(curMode == CamWrapper.GPSOCK_MODE_Record && newMode == CamWrapper.GPSOCK_MODE_CapturePicture) {
			if(device.recordInfo.isStarted) {
				setRecording(device, false);
			}
			curCaptureOrRecordMode = CamWrapper.GPSOCK_MODE_CapturePicture;
		} else if(curMode == CamWrapper.GPSOCK_MODE_CapturePicture && newMode == CamWrapper.GPSOCK_MODE_Record) {
			if(isCapturing) {
				capturePicture();
			}
			curCaptureOrRecordMode = CamWrapper.GPSOCK_MODE_Record;
		} else if(newMode == CamWrapper.GPSOCK_MODE_Menu || newMode == CamWrapper.GPSOCK_MODE_Playback) {
			if(curMode == CamWrapper.GPSOCK_MODE_Record) {
				if(device.recordInfo.isStarted) {
					setRecording(device, false);
					// An extra pause before entering Menu or Playback, on top of setRecording's
					// own 300 ms delay.
					ThreadUtils.sleep(500);
				}
			} else if(curMode == CamWrapper.GPSOCK_MODE_CapturePicture) {
				if(isCapturing) {
					capturePicture();
				}
			}
		}
		
		// curMode is updated right after the mode command, before any reply. A later status query
		// then sees the new mode.
		CamWrapper.getComWrapperInstance().GPCamSendSetMode(newMode);
		curMode = newMode;
		Logger.debug(TAG, "set mode to "+modeName(curMode));
		
		ThreadUtils.sleep(300);
		
		CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
		Logger.debug(TAG, "[CMD]:GPCamSendGetStatus");
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_General", 0, 1);
		// The status reply is not checked; setMode always returns an empty GpCmdRequest.
		GoPlusManager.getInstance().sendCommand(cmd);
		
		return new GpCmdRequest();
	}
	
	/**
	 * Sends the setting with a zero length and a single zero byte. The settingID also goes into
	 * GpCmdInfo as its extra value.
	 */
	public static synchronized GpCmdRequest setSettingAction(int settingID) {
		Logger.debug(TAG, String.format("setSettingText: settingID is: 0x%02x", settingID));
		if(curMode != CamWrapper.GPSOCK_MODE_Menu) {
			Logger.debug(TAG, "setSettingAction: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		byte[] pbyData = new byte[1];
		pbyData[0] = 0;
		CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, 0, pbyData);
		GpCmdInfo cmd = GpCmdInfo.createWithExtra("GPSOCK_MODE_Menu", 4, 1, settingID);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	public static synchronized GpCmdRequest setSettingItem(int settingID, int value) {
		Logger.debug(TAG, String.format("setSettingText: settingID is: 0x%02x, optionId:%d", settingID, value));
		if(curMode != CamWrapper.GPSOCK_MODE_Menu) {
			Logger.debug(TAG, "setSettingItem: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		// -1 is the value getSettingValue returns on failure, so passing it through unchanged
		// sends nothing and returns a -1 request.
		if(-1 == value) {
			return new GpCmdRequest(-1);
		}
		byte[] pbyData = new byte[1];
		pbyData[0] = (byte) value;
		CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, 1, pbyData);
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Menu", 4, 1);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	public static synchronized GpCmdRequest setSettingText(int settingID, String curSettingText) {
		Logger.debug(TAG, String.format("setSettingText: settingID is: 0x%02x, text:%s", settingID, curSettingText));
		if(curMode != CamWrapper.GPSOCK_MODE_Menu) {
			Logger.debug(TAG, "setSettingText: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		int dataLen = curSettingText.length();
		byte[] pbyData = new byte[dataLen];
		// This String.getBytes overload keeps only the low 8 bits of each char. Text outside 0 to
		// 255 is therefore truncated, and the byte count equals the char count.
		curSettingText.getBytes(0, dataLen, pbyData, 0);
		CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, dataLen, pbyData);
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Menu", 4, 1);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * Stops any current playback and restarts streaming before starting the new index. The method
	 * returns without waiting for a reply.
	 */
	public static synchronized GpCmdRequest startPlayback(int index) {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "startPlayback: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		
		CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
		Logger.debug(TAG, "[CMD]:GPCamSendStopPlayback");
		
		CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
		Logger.debug(TAG, "[CMD]:GPCamSendRestartStreaming");
		
		CamWrapper.getComWrapperInstance().GPCamSendStartPlayback(index);
		Logger.debug(TAG, "[CMD]:GPCamSendStartPlayback:"+index);
		
		return new GpCmdRequest();
	}
	
	/**
	 * Clears queued commands, aborts the transfer for the file's resolved index, and asks for
	 * status. Unlike deleteFile, it leaves indexList unchanged.
	 */
	public static synchronized GpCmdRequest abortFileRawData(RemoteFile file) {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "getFileRawData: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
		Logger.debug(TAG, "[CMD]:GPCamClearCommandQueue");
		
		int index = getFileIndex(file);
		CamWrapper.getComWrapperInstance().GPCamAbort(index);
		Logger.debug(TAG, "[CMD]:GPCamAbort:"+index);
		
		CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
		Logger.debug(TAG, "[CMD]:GPCamSendGetStatus");
		
		return new GpCmdRequest();
	}
	
	public static synchronized GpCmdRequest stopPlayback() {
		if(curMode != CamWrapper.GPSOCK_MODE_Playback) {
			Logger.debug(TAG, "stopPlayback: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:"+GoPlusCmd.modeName(GoPlusCmd.curMode));
		}
		CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
		Logger.debug(TAG, "[CMD]:GPCamSendStopPlayback");
		
		GpCmdInfo cmd = GpCmdInfo.create("GPSOCK_MODE_Playback", 3, 6);
		return GoPlusManager.getInstance().sendCommand(cmd);
	}
	
	/**
	 * Returns the empty string for any mode not listed, so log lines show nothing after the label.
	 */
	public static String modeName(int mode) {
		String modeName = "";
		switch (mode) {
		case CamWrapper.GPSOCK_MODE_Record:
			modeName = "MODE_Record";
			break;
		case CamWrapper.GPSOCK_MODE_CapturePicture:
			modeName = "MODE_CapturePicture";
			break;
		case CamWrapper.GPSOCK_MODE_Playback:
			modeName = "MODE_Playback";
			break;
		case CamWrapper.GPSOCK_MODE_Menu:
			modeName = "MODE_Menu";
			break;
		case 4:
			modeName = "MODE_USB";
			break;
		default:
			break;
		}
		return modeName;
	}

}
