package com.zalveno.appbase.protocol.api.model;

public class RegionData {
    public static class Region {
        private static final int AUTO_ID = -1;

        private int id;
        private String name;

        public Region() {
        }

        /** “自动定位”项的 id */
        public static int getAutoId() {
            return AUTO_ID;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
