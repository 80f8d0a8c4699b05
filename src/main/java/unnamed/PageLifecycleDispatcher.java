/*
 * Broadcasts page view, enter and leave calls to the registered listeners; the copy-on-write list
 * lets a listener be added while a dispatch is running.
 */
package unnamed;

import com.bailongma.ajx3.Ajx3Page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the page host shows, enters or leaves an Ajx page, and keeps PageStack.
 */
public class PageLifecycleDispatcher {
    private static final List<PageLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(PageLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void dispatchPageView(Ajx3Page page) {
        for (PageLifecycleListener listener : listeners) listener.onPageView(page);
    }

    public static void dispatchPageEnter(Ajx3Page page) {
        // The page is added before the listeners run and removed after them, so it is in PageStack
        // while they handle both enter and leave.
        PageStack.pages.add(page);
        for (PageLifecycleListener listener : listeners) listener.onPageEnter(page);
    }

    public static void dispatchPageLeave(Ajx3Page page) {
        for (PageLifecycleListener listener : listeners) listener.onPageLeave(page);
        PageStack.pages.remove(page);
    }
}
