/*
 * Makes Robolectric load the project's javax.microedition.lcdui and javax.microedition.rms classes
 * inside its sandbox, so they link against the sandboxed Android classes the rest of the code
 * uses. The runner copies Robolectric's class-loader configuration, adds one extra class name, and
 * wraps the result in an anonymous configuration whose shouldAcquire also accepts those two
 * packages. Tests choose it with @RunWith(MidpTestRunner.class).
 */
package com.dorrenix.minifc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "javax." classes into its sandbox, so the project's own
 * javax.microedition layer (over android types) would be linked against the plain android-all
 * classes outside it. This runner lets the sandbox load javax.microedition.lcdui and .rms too.
 */
public class MidpTestRunner extends RobolectricTestRunner
{
	public MidpTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// also keeps this configuration (and so its sandbox) apart from the plain runner's
		b.doNotAcquireClass("javax.microedition.NotAcquired");
		// The builder's fields are passed one by one because an anonymous subclass is needed to
		// override shouldAcquire; the builder's own build() would not give one.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
			b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
			b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				// Any other name, including the rest of javax, is left to Robolectric's own rule.
				return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.rms.")
					|| super.shouldAcquire(name);
			}
		};
	}
}
