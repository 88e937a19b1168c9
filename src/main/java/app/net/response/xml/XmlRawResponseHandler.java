/*
 * Parses HTTP reply bodies or files into DOM documents held by XmlRspMsg. The constructor builds
 * one DocumentBuilder with external entities switched off, and both parse and parseFile reuse it.
 * If builder creation fails, builder stays null and each later parse lands in the catch with fault
 * 4116. Because the builder is shared, one instance should not parse on several threads at once.
 */
package app.net.response.xml;

import android.text.TextUtils;

import app.threads.IoUtils;
import app.threads.Logger;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.net.response.RawResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class XmlRawResponseHandler implements RawResponseHandler {

    public static final String TAG = "XMLRawRspHandler";

    public DocumentBuilder builder;

    public XmlRawResponseHandler() {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                .newInstance();
        // keep the parser from resolving external entities
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseRspMsg parse(String rspStr, int responseCode) {
        XmlRspMsg response = new XmlRspMsg();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Logger.warn(TAG, "http getResponseCode():" + responseCode);
            response.faultNo = 4114;
        } else {
            response.faultNo = 0;
        }

        // Unlike the JSON handlers, the body is parsed even after a non-OK status, so a parse
        // failure there replaces 4114 with 4116.
        response.data = rspStr;
        if (!TextUtils.isEmpty(response.data)) {

            // Text from the last "<?" onward is cut off when it starts past index 20, which drops
            // a trailing declaration; a leading <?xml at index 0 is kept.
            int endPos = response.data.lastIndexOf("<?");
            if (endPos > 20) {
                response.data = response.data.substring(0, endPos);
            }

            ByteArrayInputStream input = null;
            try {
                input = new ByteArrayInputStream(response.data.getBytes("utf8"));
                response.xml = builder.parse(input);
            } catch (Exception e) {
                response.faultNo = 4116;
                Logger.error(TAG, e);
            } finally {
                IoUtils.close(input);
            }
        }
        return response;
    }

    /**
     * Reads an XML document from a file. The result starts at fault -1 and ends at 0 on success,
     * or 4116 if opening or parsing fails.
     */
    public XmlRspMsg parseFile(File file) {
        FileInputStream input = null;
        XmlRspMsg xmlRsp = new XmlRspMsg(-1);
        try {
            input = new FileInputStream(file);
            xmlRsp.xml = builder.parse(input);
            xmlRsp.faultNo = 0;
        } catch (Exception e) {
            xmlRsp.faultNo = 4116;
            Logger.error(TAG, e);
        } finally {
            IoUtils.close(input);
        }
        return xmlRsp;
    }

}
