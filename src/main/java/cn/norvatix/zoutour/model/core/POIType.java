package cn.norvatix.zoutour.model.core;

/**
 * These constants are package-private, so only this package can use them.
 */
public class POIType {

    // City start with 0
    static final int CITY = 0;
    // Hotel start with 1
    static final int HOTEL = 1;
    // Scenic start with 2
    static final int SCENIC = 2;
    // Restaurant start with 3
    static final int RESTAURANT = 3;
}
