/*
 * Wraps a status and one LineDetail with the line's name and its JourneySchedule. schedule starts
 * as an empty object, while data stays null unless it is filled.
 */
package cn.norvatix.zoutour.model.trip;

/**
 * Detail of one recommended journey line.
 */
public class RecommendJourneyLineResponseV2 {

    private int status;

    private LineDetail data;

    public int getStatus() {
        return status;
    }

    public LineDetail getData() {
        return data;
    }

    public static class LineDetail {

        private String name;

        private JourneySchedule schedule = new JourneySchedule();

        public String getName() {
            return name;
        }

        public JourneySchedule getSchedule() {
            return schedule;
        }
    }
}
