package com.dalsaria.euthenia.util;

import java.util.Calendar;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 今天零点（本地时区）的毫秒数
     */
    public static long getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
