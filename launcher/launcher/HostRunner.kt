/*
 * The host's part that Robolectric leaves out of the start: Android creates the manifest's content
 * providers before the Application's onCreate. The app's tests and AppLauncher run with it; the
 * sandbox, which other tests share, is set back after each test.
 */
package launcher

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.TestEnvironment

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    private var environment: TestEnvironment? = null

    private fun installContentProviders(install: Boolean) {
        environment?.let { it.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(it, install) }
    }

    override fun getSandbox(method: FrameworkMethod): AndroidSandbox = super.getSandbox(method).also {
        environment = it.testEnvironment
        installContentProviders(true)
    }

    override fun finallyAfterTest(method: FrameworkMethod) {
        super.finallyAfterTest(method)
        installContentProviders(false)
    }
}
