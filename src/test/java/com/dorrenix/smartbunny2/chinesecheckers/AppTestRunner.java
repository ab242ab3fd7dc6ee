package com.dorrenix.smartbunny2.chinesecheckers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "javax." classes into its sandbox, so the project's own
 * javax.microedition layer would be bound to the plain android.view.View of the class path
 * while the app's classes see the sandbox's (VerifyError). This runner loads
 * javax.microedition.* into the sandbox like the app's other classes.
 */
public class AppTestRunner extends RobolectricTestRunner
{
	public AppTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
			b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
			b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}

			// a sandbox made for this configuration is not shared with plain Robolectric tests
			@Override
			public boolean equals(Object o)
			{
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode()
			{
				return super.hashCode() + 1;
			}
		};
	}
}
