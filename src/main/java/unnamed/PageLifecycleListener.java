/*
 * Callbacks PageLifecycleDispatcher makes when a page is viewed, entered or left.
 */
package unnamed;

import com.bailongma.ajx3.Ajx3Page;

public interface PageLifecycleListener {
    void onPageView(Ajx3Page page);

    void onPageEnter(Ajx3Page page);

    void onPageLeave(Ajx3Page page);
}
