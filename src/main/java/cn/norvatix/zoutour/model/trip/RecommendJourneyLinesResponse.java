/*
 * Holds a status and a list of JourneyLine entries, each with an id, a name, a list of Tag and an
 * Img whose url points to the picture. data and tags start empty, but img has no initializer, so
 * getImg returns null until it is filled, and calling getUrl on that null throws
 * NullPointerException.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.core.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended journey lines of a city.
 */
public class RecommendJourneyLinesResponse {

    private int status;

    private List<JourneyLine> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<JourneyLine> getData() {
        return data;
    }

    public static class JourneyLine {

        private int id;

        private String name;

        private List<Tag> tags = new ArrayList<>();

        private Img img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public Img getImg() {
            return img;
        }
    }

    /**
     * url is a path relative to the image host.
     */
    public static class Img {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
