/*
 * Names UI edge, scroll, load, paging and player-mode events, each carrying a string value. It
 * maps such strings back to constants.
 */
package com.zalveno.utils;

public enum EventEnum {

    EVENT_LEFT_EDGE("EVENT_LEFT_EDGE"),//item 在左侧边缘
    EVENT_RIGHT_EDGE("EVENT_RIGHT_EDGE"),//item 在右侧边缘
    EVENT_TOP_EDGE("EVENT_TOP_EDGE"),//item 在顶部边缘
    EVENT_BOTTOM_EDGE("EVENT_BOTTOM_EDGE"),//item 在底部边缘
    EVENT_AWAY_EDGE("EVENT_AWAY_EDGE"),//item 在离开边缘

    EVENT_SCROLL_IDLE("EVENT_SCROLL_IDLE"),//滚动停止
    EVENT_SCROLL_START("EVENT_SCROLL_START"),//滚动开始

    EVENT_LOAD_START("EVENT_LOAD_START"),//开始加载
    EVENT_LOAD_END("EVENT_LOAD_END"),//结束加载

    EVENT_PAGE_LEFT("EVENT_PAGE_LEFT"), //向左翻页
    EVENT_PAGE_RIGHT("EVENT_PAGE_RIGHT"),//向右翻页
    EVENT_PLAYER_FULL_SCREEN("EVENT_PLAYER_FULL_SCREEN"),//全屏播放回调
    EVENT_PLAYER_SMALL_SCREEN("EVENT_PLAYER_SMALL_SCREEN"),//小窗口播放回调

    /**
     * Fallback returned by parse for strings that match nothing.
     */
    EVENT_KNOWN("EVENT_KNOWN");

    private String value;

    EventEnum(String value) {
        this.value = value;
    }

    public static EventEnum parse(String v) {
        // A linear, case-sensitive scan of values(). Null or an unmatched string yields
        // EVENT_KNOWN instead of throwing as valueOf would. Each value equals its constant name.
        if (v!= null) {
            for (EventEnum element : EventEnum.values()) {
                if (v.equals(element.getValue())) {
                    return element;
                }
            }
        }
        return EVENT_KNOWN;
    }

    public String getValue() {
        return value;
    }
}
