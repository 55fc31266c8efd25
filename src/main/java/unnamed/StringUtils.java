/*
 * Text helpers: a blank check that treats null as blank, and whitespace collapsing, so "  a   b "
 * becomes "a b".
 */
package unnamed;

public class StringUtils {

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String normalizeKeyword(String keyword) {
        return keyword.trim().replaceAll("\\s+", " ");
    }
}
