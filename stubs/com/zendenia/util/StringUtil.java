/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * @return the pieces of text, in order, each of at most size characters
     */
    public static List<String> split(String text, int size) {
        List<String> pieces = new ArrayList<String>();
        for (int start = 0; start < text.length(); start += size) {
            pieces.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return pieces;
    }
}
