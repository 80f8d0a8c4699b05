package unnamed;

/**
 * A page's entry in the page config: its display name.
 */
public class PageConfig {
    public String pageName;
}
