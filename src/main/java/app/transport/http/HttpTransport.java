/*
 * Sends device commands over HTTP and downloads files. setConfig must run first: it builds the
 * base URL that buildUrl puts in front of every path, and send also reads the URL prefix from the
 * stored config. send builds a GET or POST request and picks timeouts and session headers from the
 * command string. It then parses the reply with a response handler chosen by the device's API type
 * and cached per type. Downloads go through an HttpDownloader that is created lazily and reused
 * across calls.
 */
package app.transport.http;

import android.util.SparseArray;

import app.net.model.BaseRspMsg;
import app.net.model.ConnInfo;
import app.net.model.HttpConnInfo;
import app.net.model.HttpSendMsg;
import app.net.model.SendMsg;
import app.net.response.RawResponseHandler;
import app.net.response.VyRawResponseHandler;
import app.net.response.allwin.AllWinRawResponseHandler;
import app.net.response.hisi.HisiRawResponseHandler;
import app.net.response.mstar.MstarRawResponseHandler;
import app.net.response.nello.NelloRawResponseHandler;
import app.net.response.vendor.HuiYingRawResponseHandler;
import app.net.response.vendor.JsonRawResponseHandler;
import app.net.response.xml.XmlRawResponseHandler;
import app.threads.Logger;
import app.transfer.listener.DownloadListener;
import app.transport.Transport;
import app.transport.config.NetConfig;
import app.transport.error.ConfigException;
import app.transport.error.TransportException;
import http.download.HttpDownloader;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * HTTP上报实现
 *
 */
public class HttpTransport implements Transport {
	/**
	 * Commands whose responses send does not log; matching is exact string equality.
	 */
	public final ArrayList<String> ignoreCmds = new ArrayList<String>();
	
	public HttpConnInfo config;
	public String baseUrl = null;
	/**
	 * Response parsers keyed by device API type, filled on demand by getApiHandler.
	 */
	public SparseArray<RawResponseHandler> apiHandlers = new SparseArray<>(3);
    public HttpDownloader httpClient;
    /**
     * When true, send URL-encodes the payload as UTF-8 before appending it to a GET URL or posting
     * it as the body.
     */
    public boolean encodeParams = true;

	@Override
	public void setConfig(ConnInfo connInfo) throws ConfigException  {
		// Rejects any other ConnInfo subtype, and also null because instanceof is false for null.
		// In that case the previous config and baseUrl stay in place.
		if (!(connInfo instanceof HttpConnInfo)) {
			throw new ConfigException("config is not right.");
		}
		this.config = (HttpConnInfo) connInfo;
		
		StringBuilder sb = new StringBuilder();
		sb.append(config.scheme).append("://").append(config.host);
		if (config.port > 0) {
			sb.append(":").append(config.port);
		}
		this.baseUrl = sb.toString();
		
		Logger.debug("HttpTransportLayer", "base url:" + baseUrl);
	}
	
	public final String buildUrl(String url) {
		// Plain concatenation, so the path must bring its own leading slash or query mark. Before
		// setConfig runs, baseUrl is null and the result begins with the text null.
		return baseUrl + url;
	}
	
	/**
	 * 发送业务消息
	 */
	@Override
	public BaseRspMsg send(SendMsg sendMsg) {
		// rspMsg stays null when anything in the try block throws, including a ClassCastException
		// if sendMsg is not an HttpSendMsg, so callers must null-check the return.
		HttpRequest httpRequest = null;
		BaseRspMsg rspMsg = null;
		
		try {
			String url = null;
			// The device-info query skips the configured prefix and is sent as a bare query string
			// on the root path.
			if ("query_devinfo".equals(sendMsg.cmdStr)) {
				url = buildUrl("/?" + sendMsg.cmdStr);
			} else {
				url = buildUrl(config.urlPrefix + sendMsg.cmdStr);
			}

            String payload = sendMsg.payload;
            // Encoding happens before the method check, so GET and POST both use the encoded
            // payload.
            if(encodeParams){
                payload = URLEncoder.encode(payload, "UTF-8");
            }

            // GET appends the payload directly after the command text with no separator; POST
            // sends it as the body further down.
            if(((HttpSendMsg) sendMsg).method == NetConfig.HTTP_METHOD_GET){
                url += payload;
                Logger.info("HttpTransportLayer", "[HTTP SEND GET]" + "\n\t url:" + url);

                httpRequest = HttpRequest.get(url);
            } else {
                Logger.info("HttpTransportLayer", "[HTTP SEND POST]" + "\n\t url:" + url);

                httpRequest = HttpRequest.post(url);
            }
			
			// The timeout tiers are tested in this order and a command takes the first that
			// matches: fast gets 5 s connect and 5 s read, long-time gets 10 s and 200 s, copy
			// gets 10 s and 300 s, and everything else gets 10 s and 10 s.
			if (isFastCmd(sendMsg.cmdStr)) {
				httpRequest.connectTimeout(5000);
				httpRequest.readTimeout(5000);
			} else if (isLongTimeCmd(sendMsg.cmdStr)) {
				httpRequest.connectTimeout(10000);
				httpRequest.readTimeout(200000);
			} else if (isLongCopyCmd(sendMsg.cmdStr)) {
				httpRequest.connectTimeout(10000);
				httpRequest.readTimeout(300000);
			} else {
				httpRequest.connectTimeout(10000);
				httpRequest.readTimeout(10000);
			}
			
			// Session-request commands send empty session headers; all others send the device's
			// session both as a header and as a cookie.
			if (isSessionRequest(sendMsg.cmdStr)) {
				httpRequest.header("sessionid", "");
				httpRequest.header("Cookie", "SessionID=");
			} else {
				httpRequest.header("sessionid", sendMsg.device.session);
				httpRequest.header("Cookie", "SessionID=" + sendMsg.device.session);
			}
			
			// Asks the server to close the connection after this single response; the disconnect
			// in finally releases it on the client side.
			httpRequest.header("connection", "close");

			try{
                // Only POST writes a body. Any failure while writing is swallowed here, so reading
                // the code and body below still runs.
                if(((HttpSendMsg) sendMsg).method == NetConfig.HTTP_METHOD_POST){
                    httpRequest.send(payload);
                }
            }catch (Exception e){}

			int responseCode = httpRequest.code();
			String responseBody = httpRequest.body();
			// The parser is chosen by the device's API type, not by this transport's config.
			RawResponseHandler rawResponseHandler = getApiHandler(sendMsg.device.devApiType);
			rspMsg = rawResponseHandler.parse(responseBody, responseCode);
			// Ignored commands are still parsed and returned; only their response logging is
			// skipped.
			if (!isIgnoredCmd(sendMsg.cmdStr)) {
				Logger.info("HttpTransportLayer", "[HTTP RSP]" 
					+ "\n\t errcode:" + rspMsg.faultNo 
					+ "\n\t[content]" + rspMsg.data
					+ "\n-----------------------------------------");
			}
		} catch (Exception e) {
			Logger.exception("HttpTransportLayer", e);
		} finally {
			// httpRequest is null here when the exception came before the request was built, for
			// example from URL encoding.
			if (httpRequest != null) {
				httpRequest.disconnect();
			}
		}
		
		return rspMsg;
	}

	@Override
	public void download(String httpUrl, File saveFile, DownloadListener listener, boolean isBreakPoint) {
		String url = buildUrl(httpUrl);
        Logger.info("HttpTransportLayer", "start download" + url);

        // The downloader is created on first use and kept for later downloads.
        if(httpClient == null) {
            httpClient = new HttpDownloader();
        }

        try {
            httpClient.download(url, saveFile, listener, isBreakPoint);
        } catch(IOException e){
            // IO failures reach the listener together with the file's canonical path. If resolving
            // that path also fails, only a log entry remains.
            if(listener != null) {
                try {
                    listener.onDownError(new TransportException(e), saveFile.getCanonicalPath());
                } catch (IOException e1) {
                    Logger.exception("HttpTransportLayer", e1);
                }
            }
            Logger.error("HttpTransportLayer", e.getMessage());
        }

        // ret shows only whether the target file exists, not whether this download completed.
        Logger.info("HttpTransportLayer", "end download" + url + ",ret:" + saveFile.exists());
	}

	/**
	 * 得到连接
	 * 
	 * @return 返回连接信息
	 */
	@Override
	public ConnInfo getConfig() {
		return config;
	}
	
	public final RawResponseHandler getApiHandler(int apiType) {
		// A cached handler for the type is returned as is.
		RawResponseHandler rawResponseHandler = apiHandlers.get(apiType);
		
		if (rawResponseHandler == null) {
			// Types 4, 7 and 8 and any value outside the listed cases fall through to default,
			// which leaves the handler null.
			switch (apiType) {
				case 0:
					rawResponseHandler = new VyRawResponseHandler();
					break;
				case 1:
					rawResponseHandler = new XmlRawResponseHandler();
					break;
				case 2:
					rawResponseHandler = new MstarRawResponseHandler();
					break;
				case 3:
					rawResponseHandler = new HisiRawResponseHandler();
					break;
	            case 5:
	                rawResponseHandler = new NelloRawResponseHandler();
	                break;
	            case 6:
	                rawResponseHandler = new AllWinRawResponseHandler();
	                break;
				case 9:
					rawResponseHandler = new HuiYingRawResponseHandler();
					break;
			case 10:
				rawResponseHandler = new JsonRawResponseHandler();
				break;
			default:
					break;
			}
			
			// A newly created handler is stored so that later calls for the same type reuse it.
			apiHandlers.put(apiType, rawResponseHandler);
		}
		
		return rawResponseHandler;
	}
	
	public final boolean isIgnoredCmd(String cmdStr) {
		// Linear scan with exact, case-sensitive matching; a null cmdStr matches nothing.
		for (String ignoreCmd : ignoreCmds) {
			if (ignoreCmd.equals(cmdStr)) {
				return true;
			}
		}
		
		return false;
	}
	
	public final boolean isFastCmd(String cmdStr) {
		// Only this one exact command string counts as fast.
		if ("?custom=1&cmd=3016".equals(cmdStr)) {
			return true;
		}
		
		return false;
	}

	public final boolean isLongCopyCmd(String cmdStr) {
		// Any command containing the substring copy gets the longest read timeout; null never
		// does.
		if (cmdStr == null) {
			return false;
		}
		
		boolean isLongTimeCmd = false;
		if (cmdStr.contains("copy")) {
			isLongTimeCmd = true;
		}
		
		if (isLongTimeCmd) {
			Logger.info("HttpTransportLayer", cmdStr + ": is long long time cmd.");
		}
		
		return isLongTimeCmd;
	}
	
	public final boolean isLongTimeCmd(String cmdStr) {
		if (cmdStr == null) {
			return false;
		}
		
		boolean isLongTimeCmd = false;
		// These are substring matches, so a code also matches inside a longer number or parameter;
		// e.g. a command containing 11013 matches 1013.
		if (cmdStr.contains("3013") || cmdStr.contains("1013") 
			|| cmdStr.contains("3010") || cmdStr.contains("1001")
			|| cmdStr.contains("format")) {
			isLongTimeCmd = true;
		}
		
		if (isLongTimeCmd) {
			Logger.info("HttpTransportLayer", cmdStr + ": is long time cmd.");
		}
		
		return isLongTimeCmd;
	}
	
	public final boolean isSessionRequest(String cmdStr) {
		// True only for the exact session-request command, which send sends with empty session
		// headers.
		if ("API_RequestSessionID".equals(cmdStr) || "API_RequestSessionID".equals(cmdStr)) {
			return true; 
		}
		
		return false;
	}
}
