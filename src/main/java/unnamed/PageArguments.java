package unnamed;

import java.util.HashMap;

/**
 * The arguments a page is opened with, by key.
 */
public class PageArguments extends HashMap<String, Object> {
}
