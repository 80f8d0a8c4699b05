/*
 * Wraps varargs in a fixed-size list backed by the passed array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ListUtils {
    @SafeVarargs
    public static <T> List<T> asList(T... objects) {
        return Arrays.asList(objects);
    }
}
