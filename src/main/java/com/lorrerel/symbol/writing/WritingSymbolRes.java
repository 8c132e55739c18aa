/*
 * Eagerly created shared resource helper through which WritingSymbolGenerator loads balloon shape
 * XML files.
 */
package com.lorrerel.symbol.writing;

import com.lorrerel.ResourceHelper;

public class WritingSymbolRes extends ResourceHelper {
    private static WritingSymbolRes instance = new WritingSymbolRes();

    public static WritingSymbolRes getInstance() {
        return instance;
    }

}
