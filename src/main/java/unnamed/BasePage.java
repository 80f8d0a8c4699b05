package unnamed;

/**
 * A page of the app's page framework, holding the arguments it was opened with.
 */
public class BasePage {
    private final PageArguments arguments;

    public BasePage(PageArguments arguments) {
        this.arguments = arguments;
    }

    public PageArguments getArguments() {
        return arguments;
    }
}
