package cn.norvatix.zoutour.model;

/**
 * Response of get_station_weights_by_th_scenic_ids; nothing of it is read.
 */
public class StationWeights {
}
