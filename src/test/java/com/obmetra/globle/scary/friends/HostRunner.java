/*
 * Builds each test method's class loader from Robolectric's usual configuration with one change,
 * so every other Robolectric default stays as it is.
 */
package com.obmetra.globle.scary.friends;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's own Apache HttpClient: android-all keeps a few old org.apache.http
 * classes (SSLSocketFactory among them) that would otherwise stand in for httpclient's and break
 * its https connections.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under org.apache.http. then come from the test classpath, through the parent
		// loader, rather than from android-all, and are not instrumented.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
