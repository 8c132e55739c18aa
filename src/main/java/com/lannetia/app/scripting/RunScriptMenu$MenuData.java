/*
 * Holds the recent-script state shared by all menus with one token. For example, token "X" gives
 * prefs keys "recentX.0", "recentX.count" and "recentX.max".
 */
package com.lannetia.app.scripting;

import java.util.Vector;

public class RunScriptMenu$MenuData {
	public String token;
	public String recentDot;
	public String recentCount;
	public String recentMax;
	public int firstIndex;
	public Vector menus;
	public Vector nodes;
	public boolean inChange;
	public String lastAskDirectory;
	
	public RunScriptMenu$MenuData(String aToken, int aFirstIndex) {
		token = aToken;
		firstIndex = aFirstIndex;
		recentDot = "recent" + aToken + ".";
		recentCount = recentDot + "count";
		recentMax = recentDot + "max";
		menus = new Vector();
		nodes = new Vector();
	} 
}
