// Stands in for the maker's library class commonlibrary.net.BaseParser: turns the answer text into a bean with Gson.
package commonlibrary.net;

import com.google.gson.Gson;

public abstract class BaseParser {
    private static final Gson gson = new Gson();

    public abstract Object parserData(String data);

    protected <T> T getBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
