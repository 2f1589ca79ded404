/*
 * JUnit runner for the app's tests. The constructor starts PetServer before any test of the class
 * runs, and createClassLoaderConfig keeps the server's packages out of Robolectric's instrumenting
 * class loader.
 */
package com.jd.pet;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import petserver.PetServer;

/**
 * Robolectric, with the replacement server loaded once outside the sandbox (one store for the whole
 * JVM) and started on this machine's ports 80 and 443 before the first test.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			// A start failure becomes an InitializationError, which fails the whole test class at
			// once instead of each test separately.
			PetServer.start(80, 443);
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// petserver and org.apache.http load through the normal class loader, so the server's
		// static state is one copy shared by the runner and every sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("petserver").doNotAcquirePackage("org.apache.http").build();
	}
}
