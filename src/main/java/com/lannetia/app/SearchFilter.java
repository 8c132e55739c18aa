/*
 * Turns a search string and an options list into a configuration, then acts as an element
 * predicate over the document's search results. The constructor only parses the options and never
 * searches. The first call to matches runs the document's search once and caches the ids it finds,
 * and every later call only checks membership in that cache.
 */
package com.lannetia.app;

import java.util.Vector;

import com.lorrerel.graph.GraphNode;

import unnamed.ConfigSource;
import unnamed.SearchOption;

// package-private
final class SearchFilter implements ElementPredicate {
	/**
	 * The options are the query's comma-separated "options" item. Each name that is a find or
	 * search option, by its key or its constant name in any case (e.g. "case_sensitive",
	 * "search_annotations"), turns that option on; "and" and "incollapse" belong to the query
	 * itself. Without a search option, titles are searched.
	 */
	SearchFilter (FLDocument document, String text, String options) {
		this.document = document;
		this.text = text;
		this.config = new ConfigSource();
		String[] names = options.split( "," );
		for (int i = 0; i < names.length; ++i) {
			String name = names[i].trim();
			// One name may match both a FindOption and a SearchOption; each match sets its own
			// key, and repeated names just set TRUE again.
			for (FindOption option : FindOption.values())
				if (name.equalsIgnoreCase( option.name() ) || name.equals( option.getKey() ))
					this.config.put( option.getKey(), Boolean.TRUE );
			for (SearchOption option : SearchOption.values())
				if (name.equalsIgnoreCase( option.name() ) || name.equals( option.getKey() ))
					this.config.put( option.getKey(), Boolean.TRUE );
		}
		boolean scoped = false;
		// Only FindOption constants whose names start with SEARCH_ count as a scope here, so a
		// SearchOption on its own still gets SEARCH_LABELS added.
		for (FindOption option : FindOption.values())
			if (option.name().startsWith( "SEARCH_" ) && this.config.get( option.getKey() ) != null)
				scoped = true;
		if (!scoped)
			this.config.put( FindOption.SEARCH_LABELS.getKey(), Boolean.TRUE );
	}

	/**
	 * Matches what the document's find with these options finds; the find runs once, on the
	 * first element asked about.
	 */
	@Override
	public final boolean matches (GraphNode n) {
		if (this.found == null) {
			Vector result = this.document.search( this.text, this.config );
			// A null result is cached as an empty vector, so the search never runs again and no
			// element matches.
			this.found = result != null ? result : new Vector();
		}
		// The cache holds ids, so the node's id is looked up, not the node. The cache is never
		// cleared, so later document changes are not seen.
		return this.found.contains( n.getId() );
	}

	private FLDocument document;
	private String text;
	private ConfigSource config;
	private Vector found;
}
