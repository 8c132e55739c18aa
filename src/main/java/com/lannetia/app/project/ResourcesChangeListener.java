/*
 * Receives the edited resource list and a map of deleted resource IDs.
 */
package com.lannetia.app.project;

import java.util.Map;

public interface ResourcesChangeListener
{
	void resourcesChanged(ProjectObjectList resources, Map deletedResources);
}
