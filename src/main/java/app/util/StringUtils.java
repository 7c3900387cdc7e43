package app.util;

/**
 * Null-safe string helpers shared across the SDK.
 */
public final class StringUtils {
    private static final StringBuilder BUILDER = new StringBuilder();

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean matches(String a, String b) {
        return equals(a, b);
    }

    /**
     * Splits an expression such as "a>=0.5&&b<2" into its operands: [a, 0.5, b, 2].
     */
    public static String[] split(String expression) {
        return expression.trim().split("[<>=&|!\\s]+");
    }

    /**
     * One shared builder; callers clear it before and after use.
     */
    public static StringBuilder builder() {
        return BUILDER;
    }

    /**
     * The type a key's suffix names: 1 _int, 2 _long, 3 _double, 4 _bool, else 0 (string).
     */
    public static int getDataType(String key) {
        if (key.endsWith("_int")) {
            return 1;
        } else if (key.endsWith("_long")) {
            return 2;
        } else if (key.endsWith("_double")) {
            return 3;
        } else if (key.endsWith("_bool")) {
            return 4;
        }
        return 0;
    }
}
