/*
 * Holds a status code and a notice text in private fields.
 */
package cn.norvatix.zoutour.model.trip;

/**
 * Status / Notice
 */
public class RouteResponse {

    private Integer status;

    private String notice;

}
