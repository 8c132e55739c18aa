/*
 * Plain mutable record with public fields and no checks on what they hold.
 */
package com.lannetia.app.scripting;

/**
 * One entry of a recent scripts list: its position, file path and menu label.
 */
public class RunScriptMenu$RecentScriptNode {
	public int mIndex;
	public String mFilepath;
	public String mName;
}
