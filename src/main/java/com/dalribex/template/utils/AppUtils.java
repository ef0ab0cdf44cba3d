/*
 * Static helpers for per-screen request-code ranges, checking control replies, and formatting
 * money, minutes and dates.
 */
package com.dalribex.template.utils;

import com.dalribex.template.R;
import com.dalribex.template.bean.ControlOrderCarBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Last base handed out; the first call returns 0x20000 + 100.
     */
    private static int requestCodeBase = 0x20000;

    /** 每个页面一段请求码：返回值之后的 100 个数归该页面使用 */
    public static synchronized int generateRequestCode() {
        // synchronized, so two callers never receive the same base. Example: the first call gives
        // 0x20064 (131172), the second 0x200C8.
        requestCodeBase += 100;
        return requestCodeBase;
    }

    /** 控车指令被服务器拒绝（业务错误，不再重试） */
    public static boolean isBusinessError(ControlOrderCarBean bean) {
        // A null code does not count as a business error; only a non-null code other than "10000"
        // does.
        return bean.getCode() != null && !"10000".equals(bean.getCode());
    }

    /** 金额保留两位小数 */
    public static String formatMoney(double money) {
        return String.format("%.2f", money);
    }

    /** 分钟数转为 "x小时y"（调用处再加 "分钟"） */
    public static String formatMinutes(int minutes) {
        // Example: 135 gives "2小时15"; the caller appends the unit.
        return minutes / 60 + "小时" + minutes % 60;
    }

    /** 毫秒时间戳按格式显示 */
    public static String formatDate(String millis, String pattern) {
        // The string is parsed as epoch milliseconds; non-numeric text throws
        // NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /** 时间戳显示为日期时间，不是时间戳时原样返回（用于日志） */
    public static String formatTime(String millis) {
        try {
            return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
        } catch (NumberFormatException e) {
            // Non-numeric input is returned unchanged rather than failing the log line.
            return millis;
        }
    }

    public static int getBackIcon() {
        return R.drawable.base_ic_back;
    }
}
