package dortanex.tech;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dortanex.tech.analytics.EventsService;
import dortanex.tech.core.mediation.AdapterManager;
import example.ExampleActivity;
import example.PageLoadingWebView;
import standin.AdServerStandIn;

/**
 * Each test is a fresh start of the SDK in the example app, against a fresh ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public abstract class SdkTestBase {

    protected AdServerStandIn server;
    protected ExampleActivity app;

    @Before
    public void startSdk() throws Exception {
        // The SDK's singletons live as long as the process: a new start begins without them.
        clearStatic(AdapterManager.class, "instance");
        clearStatic(EventsService.class, "storage");
        clearStatic(EventsService.class, "bundleID");
        PageLoadingWebView.LOADED.clear();
        server = AdServerStandIn.start();
        app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The paths the stand-in received under the prefix, oldest first. */
    protected List<String> paths(String prefix) {
        List<String> paths = new ArrayList<>();
        for (AdServerStandIn.Received received : server.received(prefix)) paths.add(received.path);
        return paths;
    }
}
