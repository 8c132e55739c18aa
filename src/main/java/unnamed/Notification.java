package unnamed;

import com.lorrerel.MiscUtils;

public final class Notification
//public final class Notification
{
public Notification(String name, Object value, Object extra)
//constructor Notification
{
	this.name = name;
	this.value = value;
	this.extra = extra;
};

/**
 * Leaves extra null.
 */
public Notification(String name, Object value)
//constructor Notification
{
	this(name, value, null);
};

public final String getName()
{
	return name;
};

public final Object getValue()
{
	return value;
};

public final Object getExtra()
{
	return extra;
};

/**
 * Uses the name alone, which agrees with equals since equal notifications share a name. Name must
 * not be null here or in equals.
 */
@Override
public final int hashCode()
//public final int hashCode()
{
	return name.hashCode();
};//hashCode

@Override
public final boolean equals(Object o)
//public final boolean equals(Object o)
{
	if (this == o) return true;
	if (o instanceof Notification) {
		Notification other = (Notification)o;
		return name.equals(other.name)
			&& MiscUtils.safeEquals(value, other.value)
			&& MiscUtils.safeEquals(extra, other.extra);
	} else {
		return false;
	}
};//equals

@Override
public final String toString()
//public final String toString()
{
	return name;
};//toString

private String name;
private Object value;
private Object extra;
};//class Notification
