/*
 * Null-tolerant string helpers: matches returns false for null input, and toInt returns the
 * fallback when parsing fails.
 */
package cn.m4399.recharge.utils.common;

public class StringUtils {
    public static boolean matches(String regex, String s) {
        return s != null && s.matches(regex);
    }

    /**
     * For example toInt("12", 0) gives 12, while toInt("1.5", 0) and toInt(null, 0) both give 0.
     */
    public static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
