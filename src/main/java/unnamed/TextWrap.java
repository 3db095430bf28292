/*
 * Splits a string into display lines by measuring words with a GameFont.
 */
package unnamed;

import java.util.Vector;

public final class TextWrap {

    /** Breaks the text at spaces into lines no wider than width; a single longer word keeps a line. */
    public static String[] wrap(String text, GameFont font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // Using <= lets the segment after the last space run too, so empty text yields one empty
        // line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // The empty-line check lets an over-wide word start a line on its own instead of first
            // emitting an empty line.
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
