/*
 * Holds a translation service reply: the query, source and target languages, the translated pairs,
 * and an optional error code and message. getError turns the numeric code into a fixed Chinese
 * description for display.
 */
package cn.norvatix.zoutour.model.baidu;

import java.io.Serializable;
import java.util.ArrayList;

public class TranslationResponse implements Serializable{

    //raw source string that should be translated
    public String query;
    //source language
    public String from;
    //destination language
    public String to;

    /**
     * One Translation entry per translated segment, pairing source and destination text.
     */
    public ArrayList<Translation> trans_result;

    public Integer error_code;

    public String error_msg;

    /**
     * A null error_code gives "". Codes 52001 to 52004 map to their own fixed messages, and any
     * other code gets the default text.
     */
    public String getError() {
        String ret = "";
        if (error_code == null) {
            ret = "";
        } else {
            switch (error_code) {
                case 52001:
                    ret = "超时";
                    break;
                case 52002:
                    ret = "翻译系统错误";
                    break;
                case 52003:
                    ret = "未授权";
                    break;
                case 52004:
                    ret = "参数未填写完整";
                    break;
                default:
                    ret = "未错误";
                    break;
            }
        }
        return ret;
    }
}
