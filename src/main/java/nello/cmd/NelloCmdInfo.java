/*
 * Builds command packets. The static factories fill cmd, arg and an optional payload, and toBytes
 * lays these out as a 12-byte big-endian header followed by the payload, protected by a 16-bit
 * checksum. toString names the command through CmdNames for logs.
 */
package nello.cmd;

import app.camera.command.NelloUtils;
import app.util.TextCheckUtils;

public class NelloCmdInfo {
	
 public  final static int NELLO_CMD_HEADER = 0xfff0;
public final static int DATA_TYPE_STRING = 0;
public final static int DATA_TYPE_INT = 1;

	 public int checksum,flags;
	 public int version = 1;
	 public long cmd = -1;
	 public long arg = -1;
	 public int length = 0;
	 public byte[] payload;
	
	public static NelloCmdInfo ofCmd(int nelloCmd){
		return withArg(nelloCmd, -1);
	}
	
	public static NelloCmdInfo withArg(int nelloCmd, int arg){
		NelloCmdInfo cmdInfo = new NelloCmdInfo();
		cmdInfo.cmd = nelloCmd;
		cmdInfo.arg = arg;
		cmdInfo.length = 0;
		return cmdInfo;
	}
	
	/**
	 * Blank text gives a packet with no payload. DATA_TYPE_INT parses the text and keeps only the
	 * low byte, so "300" becomes 44, and non-numeric text throws NumberFormatException. Any other
	 * dataType yields an empty array and therefore length 0.
	 */
	public static NelloCmdInfo ofText(int nelloCmd, int arg, String cmdValue, int dataType){
		NelloCmdInfo cmdInfo = null;
		if(!TextCheckUtils.isBlank(cmdValue)){
			byte[] valBytes = new byte[0];
			if(dataType == DATA_TYPE_INT){
				valBytes = new byte[]{(byte)(Integer.valueOf(cmdValue) & 0xff)};
			}else if(dataType == DATA_TYPE_STRING){
				valBytes = cmdValue.getBytes();
			}
			cmdInfo = withPayload(nelloCmd,valBytes);
			cmdInfo.arg = arg;
		}else{
			cmdInfo = ofCmd(nelloCmd);
			cmdInfo.arg = arg;
		}
		return cmdInfo;
	}
	
	public static NelloCmdInfo ofStringValue(int nelloCmd, String value, int dataType){
		return ofText(nelloCmd, -1, value, dataType);
	}
	
	public static NelloCmdInfo withPayload(int nelloCmd, byte[] payload){
		NelloCmdInfo cmdInfo = new NelloCmdInfo();
		cmdInfo.cmd = nelloCmd;
		if(payload != null && payload.length > 0){
			cmdInfo.payload = payload;
			cmdInfo.length = payload.length;
		}
		return cmdInfo;
	}
	
	/**
	 * Layout: bytes 0-1 hold the header, 2-3 the checksum, 4-5 the version, 6-9 cmd and 10-11 the
	 * length, followed by the payload. A length above 65535 keeps only its low 16 bits in the
	 * header.
	 */
	public byte[] toBytes(){
		int i;
		int offset = 12;
		byte[] cmdDataBytes = new byte[length + offset];
		cmdDataBytes[0] = (byte)(NELLO_CMD_HEADER >> 8 & 0xff);
		cmdDataBytes[1] = (byte)(NELLO_CMD_HEADER & 0xff);
		cmdDataBytes[4] = (byte)(version >> 8 & 0xff);
		cmdDataBytes[5] = (byte)(version & 0xff);
		
		cmdDataBytes[6] = (byte)(cmd >> 24 & 0xff);
		cmdDataBytes[7] = (byte)(cmd >> 16 & 0xff);
		cmdDataBytes[8] = (byte)(cmd >> 8 & 0xff);
		cmdDataBytes[9] = (byte)(cmd & 0xff);
		
		cmdDataBytes[10] = (byte)(length >> 8 & 0xff);
		cmdDataBytes[11] = (byte)(length & 0xff);
		
		if(length > 0){
			System.arraycopy(this.payload, 0, cmdDataBytes, offset, length);
		}
		
		// checksum covers everything after the header and checksum bytes
		checksum = 0;
		// Java bytes are signed, so bytes of 0x80 and above subtract from the sum. For example,
		// version 1, cmd 0x1001 and no payload sum to 1 + 0x10 + 1 = 18, which is written as 00
		// 12.
		for(i=4;i<cmdDataBytes.length;i++){
			checksum += cmdDataBytes[i];
		}
		checksum &= 0xffff;
		cmdDataBytes[2] = (byte)(checksum >> 8 & 0xff);
		cmdDataBytes[3] = (byte)(checksum & 0xff);
		return cmdDataBytes;
	}
	
	@Override
	public String toString(){
		if(length > 0){
			return " NelloCmdInfo{"
			+ "cmd= 0X" + Long.toHexString(cmd) + "/" + CmdNames.nameOf(cmd)
			+ "/" + NelloUtils.bytesToHex(this.payload)
			+ "}";
		}else{
			return " NelloCmdInfo{"
			+ "cmd= 0X" + Long.toHexString(cmd) + "/" + CmdNames.nameOf(cmd)
			+ "/(NA)"
			+ "}";
		}
	}
	
}
