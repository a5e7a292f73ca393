package com.zalveno.appbase.protocol.server.model;

import java.util.ArrayList;
import java.util.List;

public class ScheduleList {
    private List<ScheduleItem> items = new ArrayList<ScheduleItem>();

    public List<ScheduleItem> getItems() {
        return items;
    }

    public static class ScheduleItem {
        private String id;
        private String startTime;

        public String getId() {
            return id;
        }

        /** yyyy-MM-dd HH:mm:ss */
        public String getStartTime() {
            return startTime;
        }
    }
}
