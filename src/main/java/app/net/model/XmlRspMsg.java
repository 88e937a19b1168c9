package app.net.model;

import org.w3c.dom.Document;

/** Reply whose body is an XML document. */
public class XmlRspMsg extends BaseRspMsg {
    public Document xml;

    public XmlRspMsg() {
    }

    public XmlRspMsg(int faultNo) {
        super(faultNo);
    }
}
