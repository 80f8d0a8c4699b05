/*
 * Checks under Robolectric that the manifest's application is an App and that both context holders
 * return that same instance. It also checks that the two ServiceLocator lookups return one shared
 * IAlcService.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bailongma.android.alc.api.IAlcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appStartsFromManifestAndSharesItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, ContextHolder.getInstance().getContext());
        assertSame(app, AppContextHolder.getContext());
    }

    @Test
    public void serviceLocatorGivesEveryCallerTheSameImplementation() {
        IAlcService service = ServiceLocator.get(IAlcService.class);
        // get and getService must agree, so callers using either one get the same object.
        assertSame(service, ServiceLocator.getService(IAlcService.class));
    }
}
