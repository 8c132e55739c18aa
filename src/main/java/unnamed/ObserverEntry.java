/*
 * One registration in NotificationCenter: an observer held strongly or weakly, an optional name
 * key and a weakly held subject. The center calls isAlive to prune dead entries and matches to
 * pick which observers receive a notification.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class ObserverEntry
{
private Object observer;
private boolean unkeyed;
private String key;
private WeakReference subject;

ObserverEntry(Observer observer, String key, Object subject, boolean strongRef)
//constructor ObserverEntry(Observer o, String key, Object value, boolean strongRef) 
{
	this.observer = strongRef ? (Object)observer : (Object)new WeakReference(observer);
	this.key = key;
	this.subject = new WeakReference(subject);
	// Records whether a subject was given, so an entry whose subject was collected is told apart
	// from one that never had a subject.
	unkeyed = subject == null;
};//constructor ObserverEntry 

public final Observer getObserver()
//public final Observer getObserver()
{
	if (observer instanceof WeakReference) { 
		return (Observer)((WeakReference)observer).get(); 
	} else { 
		return (Observer)observer;
	}
};

public final boolean isAlive()
//public final boolean isAlive()
{
	if (getObserver() == null) return false;
	if (! unkeyed && subject.get() == null) return false;

	return true;
};//isAlive 

public final Observer matches(String key, Object subject)
//public final Observer matches(String key, Object subject)
{ 
	Observer localObserver;
	if ((localObserver = getObserver()) == null) return null;

	Object localSubject = this.subject.get();

	String localKey;
	// No key and no subject means a global entry that matches every notification.
	if ((localKey = this.key) == null && localSubject == null && unkeyed) { return localObserver; };
	// With both set, both must match: key "x" with subject A ignores "x" posted for subject B.
	if (localKey != null && localSubject != null) { 
		return localKey.equals(key) && localSubject.equals(subject)
			? localObserver
			: null;
	};

	if (localKey != null && localKey.equals(key)) { return localObserver; };
	if (localSubject != null && localSubject.equals(subject)) { return localObserver; };

	return null;
};//matches 
};//class ObserverEntry
