package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages entered and not yet left, in the order they were entered.
 */
public class PageStack {
    public static final List<BasePage> pages = new ArrayList<>();

    public static BasePage getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
