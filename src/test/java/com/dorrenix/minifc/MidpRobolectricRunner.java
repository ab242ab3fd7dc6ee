package com.dorrenix.minifc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that also loads the project's javax.microedition.lcdui and .rms classes
 * inside the sandbox. Robolectric leaves every javax.* class to the JVM's own class loader, where
 * they would see the plain android-all jar (native methods unlinked, no shadows) instead of the
 * sandbox's Android. Every Robolectric test that reaches those packages (Desktop, Bitmap decoding,
 * RecordStore) needs this runner.
 */
public class MidpRobolectricRunner extends RobolectricTestRunner
{
	public MidpRobolectricRunner(Class<?> testClass) throws InitializationError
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
				return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.rms.")
						|| super.shouldAcquire(name);
			}

			// kept apart from the sandboxes of plain RobolectricTestRunner tests in the same JVM
			@Override
			public boolean equals(Object o)
			{
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode()
			{
				return super.hashCode() ^ 0x4D494450;
			}
		};
	}
}
