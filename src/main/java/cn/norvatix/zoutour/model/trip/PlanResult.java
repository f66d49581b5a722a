/*
 * Nests a plan answer: an outer status, then PlanData with its own inner status and travel_path.
 * travel_path is a list of DayPlan, each holding a list of Path, and each Path's origin Place
 * carries a place_type. A caller reaching place_type walks data, travel_path, path and origin in
 * turn, and any of them is null if absent because none has an initializer.
 */
package cn.norvatix.zoutour.model.trip;

import java.util.List;

/**
 * Result of a computer-aided plan.
 */
public class PlanResult {

    private int status;

    private PlanData data;

    public int getStatus() {
        return status;
    }

    public PlanData getData() {
        return data;
    }

    public static class PlanData {

        private int status;

        private List<DayPlan> travel_path;

        public int getStatus() {
            return status;
        }

        public List<DayPlan> getTravel_path() {
            return travel_path;
        }
    }

    public static class DayPlan {

        private List<Path> path;

        public List<Path> getPath() {
            return path;
        }
    }

    public static class Path {

        private Place origin;

        public Place getOrigin() {
            return origin;
        }
    }

    public static class Place {

        private String place_type;

        public String getPlace_type() {
            return place_type;
        }
    }
}
