package com.zalveno.appbase.protocol.model.prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 按位置 id 查找的条目
 */
public class BootPrompt {
    private List<BootPromptItem> items = new ArrayList<BootPromptItem>();

    public BootPromptItem getItem(String id) {
        for (BootPromptItem item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public static class BootPromptItem {
        private String id;
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
