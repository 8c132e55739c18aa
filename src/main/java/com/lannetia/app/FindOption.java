/*
 * Each constant carries a resource key that serves both as its entry in the find options and as
 * the key of its display text.
 */
package com.lannetia.app;

/**
 * The document's own find options, beside the generic SearchOption ones: an option is on when a
 * value stands under its key in the find options.
 */
public enum FindOption {
	SEARCH_LABELS("fl.find.search.labels"),
	SEARCH_ANNOTATIONS("fl.find.search.annotations"),
	SEARCH_ENTITYID("fl.find.search.entity.id"),
	SEARCH_UDA_NAMES("fl.find.search.attribute.names"),
	SEARCH_UDA_VALUES("fl.find.search.attribute.values"),
	SEARCH_RESOURCES("fl.find.search.resources"),
	SELECT_COLLAPSED_GROUPS("fl.find.select.collapsed.groups"),
	ZOOM_TO_SHOW_ALL("fl.find.zoom.to.show.all");

	private final String key;

	private FindOption(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The key is also passed as the second argument to getStringOr.
	 */
	public String toString() {
		return FLRes.INSTANCE.getStringOr(key, key);
	}
}
