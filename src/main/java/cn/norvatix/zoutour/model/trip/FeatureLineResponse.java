/*
 * Holds a status, a list of CountryFeatureLine groups, each with its own journer_lines list, and
 * the paging pair current_page and total_pages, which a caller compares to see whether more pages
 * remain.
 */
package cn.norvatix.zoutour.model.trip;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature lines grouped by country, one page at a time.
 */
public class FeatureLineResponse {

    private int status;

    private List<CountryFeatureLine> data = new ArrayList<>();

    private int current_page;

    private int total_pages;

    public int getStatus() {
        return status;
    }

    public List<CountryFeatureLine> getData() {
        return data;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public static class CountryFeatureLine {

        /**
         * Unlike data, it has no initializer, so it is null until filled.
         */
        private List<FeatureLine> journer_lines;

        public List<FeatureLine> getJourner_lines() {
            return journer_lines;
        }
    }

    public static class FeatureLine {
    }
}
