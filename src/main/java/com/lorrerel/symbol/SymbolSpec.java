/*
 * Only getName must be supplied; getIdCode returns the name unless an implementation overrides it.
 */
package com.lorrerel.symbol;

/**
 * One built-in symbol of a generator, as its symbol menu lists it. A Symbol of this spec carries
 * its name as id code, under which the generator looks the spec up again.
 */
public interface SymbolSpec {
	public String getName();

	public default String getIdCode() {
		return getName();
	}
}
