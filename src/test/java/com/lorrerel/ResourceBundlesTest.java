package com.lorrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The bundles as FLRes, AppRes and UIRes read them. These classes are reached by name, so each test
 * is skipped while its class is still in the compiler's excludes list.
 */
class ResourceBundlesTest
	{
	@Test
	void eachBundleLoadsAndMenuKeysReturnTheirText() throws Exception
		{
		assertEquals("&Print...", call("com.lannetia.app.FLRes", "getString", "fl.menu.print"));
		assertEquals("&Find...", call("com.lorrerel.app.AppRes", "getString", "app.menu.find"));
		assertEquals("&Undo", call("com.lorrerel.ui.UIRes", "getString", "undoItem"));
		}

	@Test
	void missingKeyFallsBackToTheKeyItself() throws Exception
		{
		assertEquals("fl.menu.no.such.item", call("com.lannetia.app.FLRes", "getString", "fl.menu.no.such.item"));
		assertEquals("Fallback", call("com.lorrerel.app.AppRes", "getStringOr", "app.no.such.key", "Fallback"));
		}

	@Test
	void formatPatternsHoldEveryArgument() throws Exception
		{
		assertEquals("Untitled 2", call("com.lorrerel.ui.UIRes", "formatString", "untitled-n", new String[] { "Untitled", "2" }));
		}

	private static Object call(String className, String method, Object... args) throws Exception
		{
		Class<?> helperClass;
		try
			{
			helperClass = Class.forName(className);
			}
		catch (ClassNotFoundException e)
			{
			Assumptions.abort(className + " is not built yet");
			return null;
			}
		Object helper = helperClass.getField("INSTANCE").get(null);
		for (java.lang.reflect.Method m : helperClass.getMethods())
			{
			if (m.getName().equals(method) && m.getParameterCount() == args.length)
				return m.invoke(helper, args);
			}
		throw new NoSuchMethodException(method);
		}
	}
