/*
 * Content shown as a tab, whose title is drawn on the tab and listed in the overflow menu.
 */
package com.lorrerel.ui;

public interface TabItem
{
    String getTitle2();
}
