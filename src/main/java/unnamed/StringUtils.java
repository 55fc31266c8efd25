package unnamed;

public class StringUtils {

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Trims the keyword and joins its words with single spaces.
     */
    public static String normalizeKeyword(String keyword) {
        return keyword.trim().replaceAll("\\s+", " ");
    }
}
