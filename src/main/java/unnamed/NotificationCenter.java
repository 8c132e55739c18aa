package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Routes notifications to observers filed under a key: the name when given, else the value, else
 * null for entries that match everything.
 */
public final class NotificationCenter
//objects that send and receive notifications
{
public static NotificationCenter getDefault() {
	return DEFAULT;
};
	
public final void addObserver(Observer observer, String name, Object value, boolean strongRef)
//public final void addObserver(Observer o, String name, Object value, boolean strongRef)
{
	if (observer == null) { throw new IllegalArgumentException("Null observer."); };

	// With strongRef false the entry holds the observer weakly and drops it once collected. Name
	// and value both null file the entry under the null key.
	putObserver(observer, (name != null) ? name : value, name, value, strongRef);
};//addObserver

public final void removeObserver(Observer observer, String name, Object value)
//public final void removeObserver(Observer o, String name, Object value)
//calls removeObserver
{
	if (observer == null) { throw new IllegalArgumentException("Null observer."); };

	// Removes entries for the observer under the computed key. With name and value both null,
	// every key is searched.
	removeObserver(observer, (name != null) ? name : value, name, value);
};//removeObserver

public final void postNotification(Notification notification)
//public final void postNotification(Notification notification)
{
	Runnable dispatchRunnable = new NotificationDispatcher(this, notification);

	// Observers reached through here run on the event dispatch thread: directly when already on
	// it, otherwise queued with invokeLater.
	if (SwingUtilities.isEventDispatchThread())
		dispatchRunnable.run();
	else
		SwingUtilities.invokeLater(dispatchRunnable);
};//postNotification

public final void dispatch(Notification notification)
//public final void dispatch(Notification notification)
{
	if (notification == null) { throw new IllegalArgumentException("Null notification."); };
	
	if (DEBUG_NOTIFICATIONS) { System.err.println("Notification: " + notification); };
	
	Set observerSet = null;
	
	String name = notification.getName();
	Object value = notification.getValue();

	Collection nameObservers;
	// Name, value and null-key lookups merge into one set, so an observer found under several keys
	// is called once per dispatch.
	if (name != null && (nameObservers = findObservers(name, name, value)) != null)
	//if
	{
		observerSet = new HashSet();
		observerSet.addAll(nameObservers);
	};//if
	
	Collection valueObservers;
	if (value != null && (valueObservers = findObservers(value, name, value)) != null)
	//if
	{
		if (observerSet == null) {
			observerSet = new HashSet();
		}
		observerSet.addAll(valueObservers);
	};//if
	
	// findObservers returns null rather than an empty collection when nothing matches.
	Collection globalObservers = findObservers(null, name, value);
	if (globalObservers != null)
	{
		if (observerSet == null) {
			observerSet = new HashSet();
		}
		observerSet.addAll(globalObservers);
	};//if

	if (observerSet != null)
	{
		// Observers are called on a copy after each lookup has released the lock, so the set has
		// no defined order.
		for (Iterator iter = observerSet.iterator(); iter.hasNext(); )
		{
			Observer observer = (Observer)iter.next();
			observer.onNotification(notification);
		};//for
	};//if
};//dispatch

private synchronized void putObserver(Observer observer, Object key, String name, Object value, boolean strongRef)
//private synchronized void putObserver(Observer o, Object key, String name, Object value,
//	boolean strongRef)
{
	if (observer == null) { throw new IllegalArgumentException("Null observer."); };

	// ObserverEntry has no equals of its own, so registering the same observer twice stores two
	// entries; dispatch still calls it once.
	Set observerSet = (Set)observersByKey.get(key);
	if (observerSet == null) {
		observerSet = new HashSet();
		observersByKey.put(key, observerSet);
	}
	ObserverEntry entry = new ObserverEntry(observer, name, value, strongRef);
	observerSet.add(entry);
};//putObserver

private synchronized void removeObserver(Observer observer, Object key, String name, Object value)
//private synchronized void removeObserver(Observer o, Object key, String name, Object value)
{
	if (observer == null) { throw new IllegalArgumentException("Null observer."); };
	
	if (key != null)
	//if
	{	
		Set observerSet = (Set)observersByKey.get(key);
		if (observerSet != null && ! observerSet.isEmpty())
		{
			// Entries are removed after the loop; removing while the iterator runs would throw
			// ConcurrentModificationException. Entries whose observer has been collected also go.
			List markedForDeath = new ArrayList();
			for (Iterator iter = observerSet.iterator(); iter.hasNext(); )
			{
				ObserverEntry entry = (ObserverEntry)iter.next();
				Observer entryObserver = entry.getObserver();
				if (entryObserver == null || entry.matches(name, value) == observer) {
					markedForDeath.add(entry);
				}
			};//for
	
			if (! markedForDeath.isEmpty())
			{	observerSet.removeAll(markedForDeath);
			};//if
		};//if
	}
	else
	//else
	{
		// A null key scans every set and drops all entries for this observer, whatever name or
		// value they had. Emptied sets stay in the map.
		for (Iterator sets = observersByKey.values().iterator(); sets.hasNext(); )
		//for
		{
			Set observerSet = (Set)sets.next();
			List markedForDeath = new ArrayList();
			for (Iterator entries = observerSet.iterator(); entries.hasNext(); )
			//for
			{
				ObserverEntry entry = (ObserverEntry)entries.next();
				if (entry.getObserver() == observer)
				//if
				{	markedForDeath.add(entry);
				};//if
			};//for
			
			if (! markedForDeath.isEmpty())
			//if
			{	observerSet.removeAll(markedForDeath);
			};//if
		};//for
	};//else
};//removeObserver

/**
 * Returns matching live observers or null. Entries whose observer or subject has been collected
 * are purged during the scan.
 */
private synchronized Collection findObservers(Object key, String name, Object value)
//private synchronized Collection findObservers(Object key, String name, Object value)
{
	Collection result = null;
	
	Set observerSet;
	if ((observerSet = (Set)observersByKey.get(key)) != null)
	//if
	{
		List removeEntries = null;
		for (Iterator iter = observerSet.iterator(); iter.hasNext(); )
		//for
		{
			ObserverEntry entry = (ObserverEntry)iter.next();
			if (entry.isAlive())
			//if
			{
				Observer foundObserver = entry.matches(name, value);
				if (foundObserver != null)
				//if
				{
					if (result == null)
					//if
					{	result = new ArrayList();
					};//if
					result.add(foundObserver);
				};//if
			}
			else
			//else
			{
				if (removeEntries == null)
				//if
				{	removeEntries = new ArrayList();
				};//if
				
				removeEntries.add(entry);
			};//else
		};//for
		if (removeEntries != null)
		//if
		{	observerSet.removeAll(removeEntries);
		};//if
	};//if

	return result;
};//findObservers
	
private final HashMap observersByKey;
private static final NotificationCenter DEFAULT = new NotificationCenter();
/**
 * Setting this system property to any value prints every dispatched notification to stderr.
 */
private static final boolean DEBUG_NOTIFICATIONS = System.getProperty("lorrerel.debugNotifications") != null;
	
public NotificationCenter()
//public constructor NotificationCenter()
{	observersByKey = new HashMap();
};//constructor NotificationCenter
};//class NotificationCenter
