package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps name and observer pairs in a caller-owned Vector and files them with the default center
 * against a subject.
 */
public final class ObserverRegistry
//public final class ObserverRegistry
{
public static void registerObserver(Vector v, String name, Observer observer)
//public static void registerObserver(Vector v, String name, Observer observer)
{
	ObserverRegistry observerRegistry = new ObserverRegistry(name, observer);
	v.add(observerRegistry);
};//registerObserver

public static void notifyObservers(Vector v, Object subject)
//public static void notifyObservers(Vector v, Object subject)
{
	NotificationCenter notificationCenter = NotificationCenter.getDefault();

	for (Iterator iter = v.iterator(); iter.hasNext(); )
	{
		ObserverRegistry registry = (ObserverRegistry)iter.next();
		// Each call registers again, and entries are weak, so the observers must be kept alive
		// elsewhere. A non-null name needs both name and subject to match.
		notificationCenter.addObserver(registry.observer, registry.name, subject, false);
	};
};//public static void notifyObservers

public static void notifyObserversQuietly(Vector v, Object subject)
//public static void notifyObserversQuietly(Vector v, Object subject)
{
	NotificationCenter notificationCenter = NotificationCenter.getDefault();

	for (Iterator iter = v.iterator(); iter.hasNext(); )
	{
		ObserverRegistry registry = (ObserverRegistry)iter.next();
		// Removes this observer's entries under the name key, or the subject key when name is
		// null.
		notificationCenter.removeObserver(registry.observer, registry.name, subject);
	};
};//public static void notifyObserversQuietly

private String name;
private Observer observer;

private ObserverRegistry(String name, Observer observer)
//private constructor ObserverRegistry(String name, Observer observer)
{	
	this.name = name;
	this.observer = observer;
};//constructor ObserverRegistry
};//class ObserverRegistry
