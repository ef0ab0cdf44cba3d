// Stands in for the maker's library class com.spi.library.util.JsonUtil: Gson.
package com.spi.library.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
