// Stands in for the maker's library class com.spi.library.util.JsonUtils:
// the same helper as JsonUtil under its other name.
package com.spi.library.util;

public class JsonUtils extends JsonUtil {
}
