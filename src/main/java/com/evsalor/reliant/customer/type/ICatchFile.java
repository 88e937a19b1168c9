package com.evsalor.reliant.customer.type;

/**
 * One file on the camera's storage as the camera lists it.
 */
public class ICatchFile {
	public int fileHandle;
	public int fileType;
	public String filePath;
	public String fileName;
	public long fileSize;
	public String fileDate;
	public double frameRate;
	public int fileWidth;
	public int fileHeight;
	public int fileProtection;
	public int fileDuration;

	public ICatchFile() {
	}

	public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize,
			String fileDate, double frameRate, int fileWidth, int fileHeight, int fileProtection,
			int fileDuration) {
		this.fileHandle = fileHandle;
		this.fileType = fileType;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileDate = fileDate;
		this.frameRate = frameRate;
		this.fileWidth = fileWidth;
		this.fileHeight = fileHeight;
		this.fileProtection = fileProtection;
		this.fileDuration = fileDuration;
	}

	public int getFileHandle() {
		return fileHandle;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileDate() {
		return fileDate;
	}

	public double getFileFrameRate() {
		return frameRate;
	}

	public int getFileWidth() {
		return fileWidth;
	}

	public int getFileHeight() {
		return fileHeight;
	}

	public int getFileProtection() {
		return fileProtection;
	}

	public int getFileDuration() {
		return fileDuration;
	}

	public String toString() {
		return "ICatchFile[" + fileHandle + "," + fileType + "," + filePath + "," + fileSize + "]";
	}
}
