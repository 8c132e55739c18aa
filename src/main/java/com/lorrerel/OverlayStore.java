/*
 * Stages attribute values per AttributeSet2 without touching the targets, then applies them all at
 * once as one undoable edit. The static accessors read or stage through an optional store and go
 * straight to the attribute set when the store is null. createEdit writes each staged value that
 * differs from its target's current value and records both values for undo.
 */
package com.lorrerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

/**
 * OverlayStores support batch-updating of attributes to one or more AttributeSet2 objects.
 */
public class OverlayStore
	{
	/**
	 * Maps each target to an insertion-ordered key-to-value map. createEdit does not clear it, so
	 * staged values keep overriding reads afterwards.
	 */
	private HashMap overrides = new HashMap();

	public final UndoableEdit createEdit()
		{
		OverlayEdit result = new OverlayEdit();
		result.changes = new ArrayList();
		Set targets = overrides.keySet();

		for (AttributeSet2 target : (Set<AttributeSet2>) targets)
			{
			Map targetOverrides = (Map) overrides.get(target);
			Set keys = targetOverrides.keySet();

			for (String key : (Set<String>) keys)
				{
				Object oldValue = target.getAttribute(key);
				Object newValue = targetOverrides.get(key);
				if (MiscUtils.safeNotEquals(oldValue, newValue))
					{
					OverlayChange change = new OverlayChange(result, target, key, oldValue, newValue);
					result.changes.add(change);
					target.setAttribute(key, newValue);
					}
				}
			}

		return result;
		}

	/**
	 * Returns true only when something was written or staged. With an entry already staged, the
	 * value is compared against that entry rather than the target's own value, so setting a key
	 * back to its original value still leaves a staged entry.
	 */
	public static boolean setValue(OverlayStore overlay, AttributeSet2 attributes, String key, Object value)
		{
		boolean result = false;

		if (overlay == null)
			{
			result = attributes.setAttribute(key, value);
			}
		else
			{
			HashMap overrides = (HashMap) overlay.overrides.get(attributes);

			if (overrides == null)
				{
				if (MiscUtils.safeNotEquals(value, attributes.getAttribute(key)))
					{
					overrides = new LinkedHashMap();
					overlay.overrides.put(attributes, overrides);
					overrides.put(key, value);
					result = true;
					}
				}
			else
				{
				if (overrides.containsKey(key))
					{
					if (MiscUtils.safeNotEquals(value, overrides.get(key)))
						{
						overrides.put(key, value);
						result = true;
						}
					}
				else
					{
					if (MiscUtils.safeNotEquals(value, attributes.getAttribute(key)))
						{
						overrides.put(key, value);
						result = true;
						}
					}
				}
			}

		return result;
		}

	/**
	 * A staged key wins even when its value is null, since containsKey decides.
	 */
	public static Object getValue(OverlayStore overlay, AttributeSet2 attributes, String key)
		{
		Object result;

		if (overlay == null)
			{
			result = attributes.getAttribute(key);
			}
		else
			{
			HashMap overrides = (HashMap) overlay.overrides.get(attributes);

			if (overrides != null && overrides.containsKey(key))
				{
				result = overrides.get(key);
				}
			else
				{
				result = attributes.getAttribute(key);
				}
			}

		return result;
		}

	/**
	 * Overrides go in after the target's attributes, so staged keys replace existing ones; with no
	 * store, the target's own map is returned as is.
	 */
	public static Map getAllValues(OverlayStore overlay, AttributeSet2 attributes)
		{
		Map result;

		if (overlay == null)
			{
			result = attributes.getAttributes();
			}
		else
			{
			result = new LinkedHashMap();
			Map source;

			if ((source = attributes.getAttributes()) != null)
				{
				result.putAll(source);
				}

			HashMap overrides = (HashMap) overlay.overrides.get(attributes);

			if (overrides != null)
				{
				result.putAll(overrides);
				}
			}

		return result;
		}
	}
