/*
 * Holds the compile-time theme choice that other code can read from Constant.theme.
 */
package com.dalribex.template;

/**
 * 这个用来设置程序，满足不同需求，例如哪个主题
 */
public class Constant {
    public enum THEME {
        OLD,    //旧主题
        NEW // 新主题
    }

    //当前主题
    public static final THEME theme = THEME.NEW;

}
