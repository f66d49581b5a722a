package cn.norvatix.zoutour.model.trip;

/**
 * Response of get_direction; nothing of it is read.
 */
public class directionFromAirportToHotel {
}
