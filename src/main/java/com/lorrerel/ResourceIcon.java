/*
 * ImageIcon loaded from a class-relative resource, either through a ResourceHelper or a given
 * Class, with its description set to the resource URL's text. A missing file throws
 * MissingResourceException from the image lookup before anything is set.
 */
package com.lorrerel;

import javax.swing.ImageIcon;

final class ResourceIcon extends ImageIcon {
	ResourceIcon(ResourceHelper imageHelper, String iconName) {
		setImage(imageHelper.loadImage(iconName));
		setDescription(imageHelper.getResourceUrl(iconName).toExternalForm());
	}

	ResourceIcon(Class resourceClass, String iconName) {
		setImage(ResourceHelper.loadImage(iconName, resourceClass));
		setDescription(ResourceHelper.findResource(resourceClass, iconName).toExternalForm());
	}
}
