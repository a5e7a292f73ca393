package com.zalveno.appbase.model.protocol.result;

import java.util.ArrayList;
import java.util.List;

public class ConfigResult {
    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String code;
        private String text;

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
}
