/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.transfer;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CoreDiffUtil {

    /**
     * Puts a Diff under name when the two values differ. A non-null properties set limits the
     * comparison to the names it holds.
     */
    public static void diff(String name, Set<String> properties, Map<String, Diff> map, Object source, Object target) {
        if ((properties == null || properties.contains(name)) && !Objects.equals(source, target)) {
            map.put(name, new Diff(source, target));
        }
    }
}
