/*
 * Gives each test method Robolectric's usual class-loader setup with two exceptions: the app's
 * package is left uninstrumented, and the runner class is not reloaded inside the sandbox.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs the app's own classes uninstrumented (its package begins with "android."), as a device would. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for the method, so only these two exceptions are
        // added. doNotAcquireClass keeps the sandbox loader from defining AppTestRunner a second
        // time, so the parent loader's class is the one used.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("android.decorate.baike.jiajuol.com")
                .doNotAcquireClass(AppTestRunner.class)
                .build();
    }
}
