/*
 * Groups the types of a directions answer: a OneDayDirection holds an ordered list of Section
 * steps, and a Section can point to TransitDetails for the transit part of a step. Every server
 * field is private with a getter only. routeDesc is the one public field, and it is marked
 * transient, so serializers that skip transient fields leave it out.
 */
package cn.norvatix.zoutour.model.trip;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * Directions between places.
 */
public class Calculatedirection {

    public static class calculatedata {
    }

    public static class OneDayDirection {

        private List<Section> steps = new ArrayList<>();

        public List<Section> getSteps() {
            return steps;
        }
    }

    /**
     * One step of a leg. mode is a TravelMode name, duration is in seconds, distance in metres.
     */
    public static class Section {

        private String mode;

        /**
         * A list rather than one string, so a single step can carry several instruction strings;
         * it starts empty.
         */
        private List<String> html_instructions = new ArrayList<>();

        private int distance;

        /**
         * Integer rather than int, so it can be null when absent; unboxing a null duration into an
         * int throws NullPointerException.
         */
        private Integer duration;

        private String map_url;

        /**
         * Has no initializer, so it stays null unless filled; only transit steps are expected to
         * carry it.
         */
        private TransitDetails transit_details;

        /**
         * Client-only: the text shown for this step.
         */
        public transient Spanned routeDesc;

        public String getMode() {
            return mode;
        }

        public List<String> getHtml_instructions() {
            return html_instructions;
        }

        public int getDistance() {
            return distance;
        }

        public Integer getDuration() {
            return duration;
        }

        public String getMap_url() {
            return map_url;
        }

        public TransitDetails getTransit_details() {
            return transit_details;
        }
    }

    /**
     * vehicle is a VehicleType name such as "BUS".
     */
    public static class TransitDetails {

        private String vehicle;

        private String departure;

        private String headsign;

        private String arrival;

        /**
         * Plain int, so a missing value reads as 0 stops.
         */
        private int stops;

        public String getVehicle() {
            return vehicle;
        }

        public String getDeparture() {
            return departure;
        }

        public String getHeadsign() {
            return headsign;
        }

        public String getArrival() {
            return arrival;
        }

        public int getStops() {
            return stops;
        }
    }
}
