/*
 * Shared single instance through which DingbatSymbolGenerator loads its shape resource files.
 */
package com.lorrerel.symbol.dingbat;

import com.lorrerel.ResourceHelper;

public class DingbatSymbolRes extends ResourceHelper {

	private static DingbatSymbolRes instance = new DingbatSymbolRes();

	public static DingbatSymbolRes getInstance() {
		return instance;
	}

}
