/*
 * Marker interface adding no members to unnamed.Marker.
 */
package com.lorrerel;

import unnamed.Marker;

public interface PluginMarker extends Marker
	{
	}
