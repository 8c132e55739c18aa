/*
 * Builds a menu of open-script, optional console, recent-script and clear items, and keeps the
 * recent list in step across every menu and the user preferences. Menus with the same token share
 * one RunScriptMenu$MenuData from sMenuDataMap, loaded from preferences by the first of them. Each
 * change edits the shared node list, mirrors it into every attached menu, drops detached ones and
 * saves. Recent items sit from firstIndex on, in the same order as nodes.
 */
package com.lannetia.app.scripting;

import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionResource;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class RunScriptMenu extends ActionMenu {

	private static final long serialVersionUID = 1L;
	protected static ResourceHelper bndl = FLRes.INSTANCE;
	protected static FLApplication mApp = FLApplication.getInstance();
	protected static Edition edition = Edition.getInstance();
	/**
	 * Maps a token to its RunScriptMenu$MenuData; an entry is made once and never removed.
	 */
	protected static HashMap sMenuDataMap = new HashMap();
	/**
	 * These five settings are copied into runData by OpenScriptAction and RecentScriptAction when
	 * not null; the three-argument constructor leaves them all null.
	 */
	protected String functionToCall;
	protected FunctionCallParameters functionParameters;
	protected String variableToReturn;
	protected String setupToCall;
	protected String scriptMode;
	protected RunScriptMenu$MenuData mMenuData;

	public RunScriptMenu(String menuKey,
							String token,
							boolean showConsole)
	{
		super(new ActionResource(menuKey, bndl));
		addMenuActions(token, showConsole);
	} 
	
	public RunScriptMenu(String menuKey,
							String token,
							String theFunctionToCall,
							FunctionCallParameters theFunctionParameters,
							String theVariableToReturn,
							String theSetupToCall,
							String theScriptMode)
	{
		super(new ActionResource(menuKey, bndl));
		functionToCall = theFunctionToCall;
		functionParameters = theFunctionParameters;
		variableToReturn = theVariableToReturn;
		setupToCall = theSetupToCall;
		scriptMode = theScriptMode;
		addMenuActions(token, false);
	} 
	
	/**
	 * Returns the shared data for a token, creating and loading it on first use. Later calls
	 * ignore firstIndex, so every menu for a token must have the same item count ahead of its
	 * list.
	 */
	private static RunScriptMenu$MenuData initScriptNodes(String token, int firstIndex) {
		RunScriptMenu$MenuData retVal = (RunScriptMenu$MenuData) sMenuDataMap.get(token);
		
		if(retVal == null) {
			retVal = new RunScriptMenu$MenuData(token, firstIndex);
			sMenuDataMap.put(token, retVal);
			FLApplication app = mApp;
			Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
			int max = prefs.getInt(retVal.recentMax, 4);
			int cnt = prefs.getInt(retVal.recentCount, 0);
			// The stored count is capped by the stored maximum, which defaults to 4; for example,
			// count 6 with max 4 reads only entries 0 to 3.
			cnt = (max < cnt) ? max : cnt;

			for ( int ii=0; ii<cnt; ii++ ) {
				String filepath = prefs.get(retVal.recentDot + ii, null);
				
				// Paths that are missing or no longer exist are skipped, and mIndex takes the list
				// size, so kept entries stay numbered 0, 1, 2 without gaps.
				if((filepath != null) && ((new File(filepath)).exists())) {
					RunScriptMenu$RecentScriptNode node = new RunScriptMenu$RecentScriptNode();
					node.mIndex = retVal.nodes.size();
					node.mFilepath = filepath;
					node.mName = prefs.get(retVal.recentDot + "name." + ii, (new File(filepath)).getName());
					retVal.nodes.add(node);
				}
			}
			
			// The listener is added only when the token's data is first created, so there is one
			// per token.
			prefs.addPreferenceChangeListener(new RunScriptMenu$RecentScriptsPrefsChangeListener(token));
		}

		return retVal;
	}
	
	public void addMenuActions(String token,
								boolean showConsole) {
		addOpenScriptActions();
		
		if(showConsole) {
			addShowConsoleAction();
		}
		
		addSeparator();
 		// The count is taken after the open, console and separator items, so it is the position of
 		// the first recent item.
 		mMenuData = initScriptNodes(token, getMenuComponentCount());
		
		Iterator it = mMenuData.nodes.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu$RecentScriptNode node = (RunScriptMenu$RecentScriptNode) it.next();
			addScriptMenuAction(node, -1);
		}
		
		// The layout is open, optional console, separator, entries, a separator only when there
		// are entries, and then clear, which is disabled on an empty list.
		if(mMenuData.nodes.size() > 0) {
			addSeparator();
		}
		
		addClearMenuAction();
		mMenuData.menus.add(this);
	} 
	
	protected void addOpenScriptActions() {
		OpenScriptAction act = new OpenScriptAction(this, "fl.menu.open.script", FLRes.INSTANCE);
		act.setEnabled(true);
		add(act);
	} 
	
	protected void addShowConsoleAction() {
		ShowConsoleAction act = new ShowConsoleAction(this, "fl.menu.show.console", FLRes.INSTANCE);
		act.setEnabled(true);
		add(act);
	} 
	
	public void addScriptMenuAction(RunScriptMenu$RecentScriptNode item, int pos) {
		String menuName = item.mName;
		Action tryScriptAction = new RecentScriptAction(this, menuName);
		tryScriptAction.putValue("recentscriptnode", item);
		tryScriptAction.setEnabled(true);
		
		// A pos of -1 appends at the end; any other pos is relative to the first recent item.
		if(pos == -1) {
			addAction(tryScriptAction);
		}
		else {
			insert(tryScriptAction, pos + mMenuData.firstIndex);
		}
	} 
	
	private void addClearMenuAction() {
		ClearMenuAction clearAction = new ClearMenuAction(this, "app.menu.clear.menu", AppRes.INSTANCE);
		clearAction.setEnabled(mMenuData.nodes.size() > 0);
		addAction(clearAction);
	} 
	
	protected void addRecentScript(RunScriptMenu$MenuData menuData, File file, String scriptName) {
		RunScriptMenu$RecentScriptNode node;
		node = new RunScriptMenu$RecentScriptNode();
		node.mFilepath = file.getAbsolutePath();
		node.mName = scriptName;
		node.mIndex = -1;
		addRecentScript(menuData, node, null);
	} 
	
	/**
	 * Moves an entry to the top of the list, adding it if its path is new and renaming it if
	 * changeName is set. It then mirrors the change in every attached menu and saves, which also
	 * renumbers every mIndex.
	 */
	void addRecentScript(RunScriptMenu$MenuData menuData, RunScriptMenu$RecentScriptNode node, String changeName) {
		FLApplication app = mApp;
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		RunScriptMenu$RecentScriptNode oldNode = null;
		Iterator it = menuData.nodes.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu$RecentScriptNode tnode = (RunScriptMenu$RecentScriptNode) it.next();
			if (tnode.mFilepath.equals(node.mFilepath)) {
				oldNode = tnode;
				break;
			}
		}
		
		Vector removeVector = new Vector();
		
		if(oldNode != null) {
			int index = oldNode.mIndex;
			// An entry that is already first with no rename changes nothing, so menus and prefs
			// are left alone.
			if ((index == 0) && (changeName == null)) {
				return;
			}
			menuData.nodes.remove(oldNode);
			oldNode.mIndex = 0;
			
			if (changeName != null) {
				oldNode.mName = changeName;
			}
			
			menuData.nodes.insertElementAt(oldNode, 0);
			it = menuData.menus.iterator();
			
			while(it.hasNext()) {
				RunScriptMenu menu = (RunScriptMenu) it.next();
				
				if(menu.getParent() != null) {
					// The existing item is moved rather than rebuilt, so its action keeps its
					// node; the label changes through the action's NAME.
					JMenuItem oldItem = menu.getItem(index + menuData.firstIndex);
					menu.remove(oldItem);
					Action act = oldItem.getAction();
					
					if (changeName != null) {
						act.putValue(Action.NAME, changeName);
					}
					
					menu.insert(oldItem, menuData.firstIndex);
				}
				else {
					removeVector.add(menu);
				}
			}

		}
		else {
			int max = prefs.getInt(menuData.recentMax, 4);
			node.mIndex = 0;
			menuData.nodes.insertElementAt(node, 0);
			int cnt = menuData.nodes.size();
			// cnt is the size after inserting; for example, max 4 with four entries gives cnt 5
			// and removes index 4 once.
			for ( int ii=max; ii<cnt; ii++ ) {
				menuData.nodes.remove(max);
			}
			it = menuData.menus.iterator();
			
			while(it.hasNext()) {
				RunScriptMenu menu = (RunScriptMenu) it.next();
				
				if(menu.getParent() != null) {
					// cnt 1 means the list was empty, so the clear item sat at firstIndex. It is
					// moved to the end after a new separator and enabled, and then the entry goes
					// in at firstIndex.
					if(cnt == 1){
						JMenuItem oldItem = menu.getItem(menuData.firstIndex);
						menu.remove(oldItem);
						menu.addSeparator();
						oldItem.setEnabled(true);
						menu.add(oldItem);
						menu.addScriptMenuAction(node, 0);
					}
					else {
						menu.addScriptMenuAction(node, 0);
						for ( int ii=max; ii<cnt; ii++ ) {
							menu.remove(max + menuData.firstIndex);
						}
					}
				}
				else {
					removeVector.add(menu);
				}
			}
		}
		// Detached menus are removed only after the loop, since removing from the Vector while
		// iterating would throw.
		it = removeVector.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu menu = (RunScriptMenu) it.next();
			menuData.menus.remove(menu);
		}
		saveRecentScriptsToPrefs(menuData.token);
	} 
	
	static void removeRecentScript(String token, RunScriptMenu$RecentScriptNode node) {
		RunScriptMenu$MenuData menuData = (RunScriptMenu$MenuData) sMenuDataMap.get(token);
		Vector removeVector = new Vector();
		menuData.nodes.removeElement(node);
		Iterator it = menuData.menus.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu menu = (RunScriptMenu) it.next();
			
			if(menu.getParent() != null) {
				// node.mIndex still holds the old position here, because renumbering happens only
				// in the save at the end.
				menu.remove(node.mIndex + menuData.firstIndex);
				// The last one gone: the separator after the list goes and clear is disabled, as
				// the clear item leaves the menu.
				if(menuData.nodes.isEmpty()) {
					menu.remove(menuData.firstIndex);
					menu.getItem(menuData.firstIndex).setEnabled(false);
				}
			}
			else {
				removeVector.add(menu);
			}
		}
		it = removeVector.iterator();
		while(it.hasNext()) {
			RunScriptMenu menu = (RunScriptMenu) it.next();
			menuData.menus.remove(menu);
		}
		saveRecentScriptsToPrefs(token);
	} 
	
	static void preferencesChanged(String token) {
		RunScriptMenu$MenuData menuData = (RunScriptMenu$MenuData) sMenuDataMap.get(token);
		
		// A call made while inChange is set returns at once, so trimming never nests.
		if(menuData.inChange) {
			return;
		}
		menuData.inChange = true;
		FLApplication app = mApp;
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		int max = prefs.getInt(menuData.recentMax, 4);
		int cnt = menuData.nodes.size();

		// Only a lowered maximum needs work. For example, cutting max from 4 to 2 with four
		// entries removes the items at firstIndex+2 twice and drops nodes 2 and 3.
		if(max < cnt) {
			Vector removeVector = new Vector();
			Iterator it = menuData.menus.iterator();
			
			while(it.hasNext()) {
				RunScriptMenu menu = (RunScriptMenu) it.next();
				
				if(menu.getParent() != null) {
					for ( int ii=max; ii<cnt; ii++ ) {
						menu.remove(max + menuData.firstIndex);
					}
				}
				else {
					removeVector.add(menu);
				}
			}
			it = removeVector.iterator();
			while(it.hasNext()) {
				RunScriptMenu menu = (RunScriptMenu) it.next();
				menuData.menus.remove(menu);
			}
			
			for ( int ii=max; ii<cnt; ii++ ) {
				menuData.nodes.remove(max);
			}
			saveRecentScriptsToPrefs(token);
		}
		menuData.inChange = false;
	} 
	
	/**
	 * Writes each entry's path and label under its position, renumbers mIndex, and then writes the
	 * count. Entries past the count stay in prefs but are never read, because loading reads only
	 * up to the count.
	 */
	private static void saveRecentScriptsToPrefs(String token) {
		RunScriptMenu$MenuData menuData = (RunScriptMenu$MenuData) sMenuDataMap.get(token);
		FLApplication app = mApp;
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		Iterator it = menuData.nodes.iterator();
		int cnt = 0;
		
		while(it.hasNext()) {
			RunScriptMenu$RecentScriptNode node = (RunScriptMenu$RecentScriptNode) it.next();
			prefs.put(menuData.recentDot + cnt, node.mFilepath);
			prefs.put(menuData.recentDot + "name." + cnt, node.mName);
			node.mIndex = cnt++;
		}
		prefs.putInt(menuData.recentCount, menuData.nodes.size());
		try {
			prefs.sync();
		}
		catch ( BackingStoreException e ) {
			// Well, no biggy
		}
	} 

	/**
	 * Asks the user for the file an import or export script works on; cancelling cancels the call.
	 */
	public static class FunctionCallParametersForAskFile implements FunctionCallParameters {
		private final boolean save;

		public FunctionCallParametersForAskFile(boolean save) {
			this.save = save;
		}

		@Override
		public Object[] collectParameters() {
			Application app = ScriptingManager.getManager().getApplication();
			// The key picks the remembered directory for imports or exports separately, and after
			// a choice the application's last directory is stored back under the same key.
			String key = save ? "app.export" : "app.import";
			String path = app.askForFile(app.getAskDirectory(key), save);
			// A cancelled dialog yields null, which is returned as is instead of an argument
			// array.
			if (path == null) {
				return null;
			}
			app.setAskDirectory(key, app.getLastAskDirectory());
			return new Object[] { path };
		}
	}
}
