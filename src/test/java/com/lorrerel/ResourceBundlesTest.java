/*
 * Reads text through the resource singletons FLRes, AppRes and UIRes. It checks that menu keys
 * resolve, that a missing key yields either the key or a given default, and that formatString
 * fills in every argument of a pattern.
 */
package com.lorrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lannetia.app.FLRes;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UIRes;

/**
 * The bundles as FLRes, AppRes and UIRes read them.
 */
class ResourceBundlesTest
	{
	@Test
	void eachBundleLoadsAndMenuKeysReturnTheirText()
		{
		assertEquals("&Print...", FLRes.INSTANCE.getString("fl.menu.print"));
		assertEquals("&Find...", AppRes.INSTANCE.getString("app.menu.find"));
		assertEquals("&Undo", UIRes.INSTANCE.getString("undoItem"));
		}

	@Test
	void missingKeyFallsBackToTheKeyItself()
		{
		// getString returns the key itself when nothing is found. getStringOr on the next line
		// returns the supplied default instead.
		assertEquals("fl.menu.no.such.item", FLRes.INSTANCE.getString("fl.menu.no.such.item"));
		assertEquals("Fallback", AppRes.INSTANCE.getStringOr("app.no.such.key", "Fallback"));
		}

	@Test
	void formatPatternsHoldEveryArgument()
		{
		// The result must contain both arguments, so the untitled-n pattern has a place for the
		// name and a place for the number.
		assertEquals("Untitled 2", UIRes.INSTANCE.formatString("untitled-n", "Untitled", "2"));
		}
	}
