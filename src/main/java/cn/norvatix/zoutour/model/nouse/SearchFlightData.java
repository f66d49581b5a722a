/*
 * Holds a status code and a FlightList wrapper whose flights list is reached only through getters;
 * the flights element type carries no members of its own.
 */
package cn.norvatix.zoutour.model.nouse;

import java.util.List;

/**
 * Flight search result.
 */
public class SearchFlightData {

    private int status;

    private FlightList data;

    public int getStatus() {
        return status;
    }

    public FlightList getData() {
        return data;
    }

    public static class FlightList {

        private List<flights> flights;

        public List<flights> getFlights() {
            return flights;
        }
    }

    public static class flights {
    }
}
