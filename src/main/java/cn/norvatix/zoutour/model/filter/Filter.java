package cn.norvatix.zoutour.model.filter;

/**
 * The base class for all the different filters
 *
 */
public class Filter {

}
