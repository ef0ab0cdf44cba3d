// Stands in for the maker's library class commonlibrary.util.ValidateUtil.
package commonlibrary.util;

public class ValidateUtil {

    /** 密码长度为6-8位 */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 8;
    }
}
