package cn.norvatix.zoutour.model.baidu;

import java.io.Serializable;

/**
 * One src and dst text pair, as held in trans_result.
 */
public class Translation implements Serializable {

    public String src;
    //destination string that should be translated into
    public String dst;
}
