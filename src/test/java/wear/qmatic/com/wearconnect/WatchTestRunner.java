package wear.qmatic.com.wearconnect;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * Runs the watch on the manifest its @Config names. Robolectric takes the application class from
 * that manifest, but the screens (with their themes) and services from the resources aapt packed
 * with a manifest; test_config.properties names the phone's, so the watch's are handed over here,
 * packed beside the watch manifest.
 */
public class WatchTestRunner extends RobolectricTestRunner {

    public WatchTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties watch = new Properties();
        // Start from the build system's properties so that only the resource apk is replaced.
        watch.putAll(getBuildSystemApiProperties());
        // For example, "wear/AndroidManifest.xml" becomes "wear/resources.ap_", looked up on the
        // test classpath. If it is not there, getResource gives null and toString throws.
        String apk = config.manifest().replace("AndroidManifest.xml", "resources.ap_");
        watch.setProperty("android_resource_apk", getClass().getClassLoader().getResource(apk).toString());
        return new DefaultManifestFactory(watch);
    }
}
