package cn.norvatix.zoutour.model.core;

import java.io.Serializable;

/**
 * A tag of a city or a journey line.
 */
public class Tag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
