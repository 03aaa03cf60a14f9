/*
 * Splits a string into trimmed tokens around a delimiter. It can ignore delimiters preceded by '/'
 * and can cap the token count; the three-argument form sets no cap.
 */
package hk.jalrera.epodcast.utils;

import java.util.Vector;

public class StringUtils {


    public static String[] getTokens(String str, String delimiter, boolean onlyEscaped) {
        return getTokens(str, delimiter, onlyEscaped, Integer.MAX_VALUE);
    }

    /**
     * Returns null for a null or blank string. With maxToken 2, " a, b ,c " split on "," stops
     * after "a" and gives ["a", "b ,c"], because the last token keeps the unsplit rest.
     */
    public static String[] getTokens(String str, String delimiter, boolean onlyEscaped, int maxToken) {
        String[] results = null;
        Vector v = new Vector();

        if (str == null || str.trim().length() == 0)
            return null;

        str = str.trim();

        if (delimiter == null)
            return new String[]{str};

        // A newline delimiter is swapped for the two characters backslash and n, so only that
        // literal text splits the string.
        delimiter = normalizedDelimeter(delimiter);

        int start = 0;
        int pos = str.indexOf(delimiter);
        if (pos == -1)
            return new String[]{str};
        do {
            if (!onlyEscaped) {
                v.addElement(str.substring(start, pos).trim());
                start = pos + delimiter.length();
                pos = str.indexOf(delimiter, start);
            } else {
                // The skipped delimiter stays inside the token along with its '/': "a/,b,c" gives
                // ["a/,b", "c"].
                if (pos > 0 && str.charAt(pos - 1) == '/') {
                    // escaped delimiter, skip it

                    pos = str.indexOf(delimiter, pos + delimiter.length());
                } else {
                    v.addElement(str.substring(start, pos).trim());
                    start = pos + delimiter.length();
                    pos = str.indexOf(delimiter, start);
                }
            }

        } while (pos != -1 && v.size() != maxToken - 1);

        v.addElement(str.substring(start).trim());
        results = new String[v.size()];
        v.copyInto(results);
        return results;
    }

    private static String normalizedDelimeter(String delimiter) {

        if (delimiter.equals("\n")) {
            delimiter = new String();
            delimiter = "\\n";
        }

        return delimiter;
    }

}
