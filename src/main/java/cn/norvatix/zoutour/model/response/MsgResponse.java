package cn.norvatix.zoutour.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML answer of the SMS gateway's send.xml. state "0" is success; "1042" a bad template, "1023" a
 * bad phone number.
 */
@Root(strict = false)
public class MsgResponse {

    @Element(required = false)
    private String state;
    @Element(required = false)
    private String msgID;
    @Element(required = false)
    private String msgState;
    @Element(required = false)
    private String reserve;

    public String getState() {
        return state;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getMsgState() {
        return msgState;
    }

    public String getReserve() {
        return reserve;
    }
}
