/*
 * Contract for transports: configure with connection info, send a message and get a parsed
 * response, report the stored config, and download a URL into a file.
 */
package app.transport;

import app.net.model.BaseRspMsg;
import app.net.model.ConnInfo;
import app.net.model.SendMsg;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;

import java.io.File;

public interface  Transport {
	
	void setConfig(ConnInfo config) throws ConfigException;
	
	/**
	 * 发送业务消息
	 */
	BaseRspMsg send(SendMsg msg);
	
	/**
	 * 得到连接
	 */
	ConnInfo getConfig();

	void download(String url, File saveFile, DownloadListener listener, boolean isBreakPoint);
}
