// Stands in for the maker's library class com.spi.library.AppConfig: settings the application fills in.
package com.spi.library;

public class AppConfig {
    public static boolean debug;
    public static String baseUrl;
    public static String serverUrl;
    public static String wxAppId;
}
