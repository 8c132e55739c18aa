/*
 * Immutable result of a link hit test: the rectangle of the text and its URL, both fixed at
 * construction.
 */
package com.lorrerel;

import java.net.URL;

import unnamed.Rect2d;

/**
 * A link found under the pointer: the bounds of the text it sits in and its URL.
 */
public final class LinkHit
	{
	public final Rect2d bounds;
	public final URL url;

	public LinkHit(Rect2d bounds, URL url)
		{
		this.bounds = bounds;
		this.url = url;
		}
	}
