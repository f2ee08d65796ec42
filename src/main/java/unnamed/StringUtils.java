package unnamed;

public class StringUtils {

    /**
     * Replaces the first occurrence of the literal target, for example ("\"a\"", "\"", "") gives
     * "a\"". A text without the target is returned unchanged.
     */
    public static String replaceFirst(String text, String target, String replacement) {
        int index = text.indexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }

    /**
     * Replaces the last occurrence of the literal target.
     */
    public static String replaceLast(String text, String target, String replacement) {
        int index = text.lastIndexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
