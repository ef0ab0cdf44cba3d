// Stands in for the maker's library class commonlibrary.base.ImageConfig:
// the image host prefix, under the three field names the callers read.
package commonlibrary.base;

public class ImageConfig {
    public static String imageBaseUrl = "";
    public static String IMAGE_BASE_URL = "";
    public static String IMAGE_URL = "";
}
