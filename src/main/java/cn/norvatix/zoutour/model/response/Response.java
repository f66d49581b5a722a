/*
 * Status code and notice text, kept protected so subclasses and classes in the same package can
 * reach them.
 */
package cn.norvatix.zoutour.model.response;

/**
 * Response Info
 *
 */
public class Response {

    protected Integer status;

    protected String notice;


}
