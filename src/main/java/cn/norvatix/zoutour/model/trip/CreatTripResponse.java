package cn.norvatix.zoutour.model.trip;

/**
 * Response of create_day_trip; nothing of it is read.
 */
public class CreatTripResponse {
}
