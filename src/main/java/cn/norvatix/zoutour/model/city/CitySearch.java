package cn.norvatix.zoutour.model.city;

/**
 * No member of it is read.
 */
public class CitySearch {
}
