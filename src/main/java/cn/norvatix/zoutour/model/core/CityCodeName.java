/*
 * Holds a city's code and name, which can be set but not read through any method here.
 */
package cn.norvatix.zoutour.model.core;

/**
 * A city's code and name.
 */
public class CityCodeName {

    private String code;

    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
