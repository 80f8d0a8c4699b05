/*
 * Checks that ListUtils.asList keeps the argument order and returns a list that rejects add, as a
 * fixed-size list does.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class ListUtilsTest {
    @Test
    public void asListKeepsOrderAndIsFixedSize() {
        List<String> list = ListUtils.asList("b", "a", "c");
        assertEquals(List.of("b", "a", "c"), list);
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));
    }
}
