/*
 * The private constructor leaves resources, created when the class loads, as the only instance,
 * bound to the bundle base name states.
 */
package com.lorrerel.app;

import com.lorrerel.ResourceHelper;

/**
 * Shared singleton over the "states" resource bundle: the country, state and province names of
 * the registration form.
 */
public class StatesRes extends ResourceHelper {

	public static final StatesRes resources = new StatesRes();

	private StatesRes() {
		super("states");
	}
}
