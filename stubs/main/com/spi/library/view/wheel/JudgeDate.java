// Stands in for the maker's library class com.spi.library.view.wheel.JudgeDate.
package com.spi.library.view.wheel;

import java.util.Locale;

public class JudgeDate {

    /** 时长（毫秒）显示为 时:分:秒 */
    public static String getDurationLongHourMinuteColon(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
