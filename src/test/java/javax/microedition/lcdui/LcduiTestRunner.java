package javax.microedition.lcdui;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so this project's javax.microedition
 * layer would be linked against the host's android classes instead of the sandbox's (Canvas
 * extends View, Image holds an android Bitmap). This runner lets the sandbox load them too.
 */
public class LcduiTestRunner extends RobolectricTestRunner
{
	public LcduiTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new Config(super.createClassLoaderConfig(method));
	}

	private static final class Config extends InstrumentationConfiguration
	{
		Config(InstrumentationConfiguration c)
		{
			super((Map<String, String>)get(c, "classNameTranslations"), (Collection)get(c, "interceptedMethods"),
					(Collection<String>)get(c, "instrumentedPackages"), (Collection<String>)get(c, "instrumentedClasses"),
					(Collection<String>)get(c, "classesToNotAcquire"), (Collection<String>)get(c, "packagesToNotAcquire"),
					(Collection<String>)get(c, "classesToNotInstrument"), (Collection<String>)get(c, "packagesToNotInstrument"),
					(String)get(c, "classesToNotInstrumentRegex"));
		}

		private static Object get(InstrumentationConfiguration c, String name)
		{
			try
			{
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(c);
			} catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean shouldAcquire(String name)
		{
			return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.rms.")
					|| super.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Config && super.equals(o);
		}

		@Override
		public int hashCode()
		{
			return ~super.hashCode();
		}
	}
}
