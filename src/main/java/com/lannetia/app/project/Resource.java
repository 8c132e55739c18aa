/*
 * Value holder for a resource, with XML round-trip and helpers that turn the comma-separated ID
 * lists tasks store into int arrays and back. The copy constructors pass every field through the
 * full constructor, one of them with a new ID. equals compares all five fields while hashCode uses
 * only the ID, which stays consistent because equal resources share an ID.
 */
package com.lannetia.app.project;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementProvider;
import unnamed.XmlSerializable;
import unnamed.XmlUtils;

/**
 * A person or machine that works on tasks. A task names its resources by ID in its "resource"
 * attribute, e.g. "3,7". Utilization 1.0 is full time, and the calendar ID picks the workweek the
 * resource works to.
 */
public class Resource implements XmlSerializable, ElementProvider
{
	private int rid;
	private String name;
	private String abbreviation;
	private double utilization = 1.0;
	/**
	 * Calendar 1 is the default both here and in fromElement when cid is empty.
	 */
	private int cid = 1;

	public Resource(int id, String name)
	{
		this.rid = id;
		this.name = name;
	}

	public Resource(int id, String name, String abbreviation, double utilization, int calendarId)
	{
		this(id, name);
		this.abbreviation = abbreviation;
		this.utilization = utilization;
		this.cid = calendarId;
	}

	public Resource(Resource resource)
	{
		this(resource.rid, resource);
	}

	/**
	 * Copies name, abbreviation, utilization and calendar, but gives the copy the ID passed in.
	 */
	public Resource(int id, Resource resource)
	{
		this(id, resource.name, resource.abbreviation, resource.utilization, resource.cid);
	}

	public int getResourceID()
	{
		return rid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAbbreviation()
	{
		return abbreviation;
	}

	/**
	 * The abbreviation, or the name when there is none.
	 */
	public String getShortName()
	{
		return abbreviation != null && abbreviation.length() > 0 ? abbreviation : name;
	}

	public double getUtilization()
	{
		return utilization;
	}

	public void setUtilization(double utilization)
	{
		this.utilization = utilization;
	}

	public int getCalendarID()
	{
		return cid;
	}

	public void setCalendarID(int calendarId)
	{
		this.cid = calendarId;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Resource))
			return false;
		Resource r = (Resource) o;
		// Utilization is compared with ==, so two values that differ only by rounding make the
		// resources unequal.
		return rid == r.rid && cid == r.cid && utilization == r.utilization && equal(name, r.name)
			&& equal(abbreviation, r.abbreviation);
	}

	private static boolean equal(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode()
	{
		return rid;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Reads IDs separated by commas, e.g. "3,7" gives {3, 7}. Null or empty text gives null.
	 */
	public static int[] stringToRids(String text)
	{
		if (text == null)
			return null;
		StringTokenizer st = new StringTokenizer(text, ", ");
		if (!st.hasMoreTokens())
			return null;
		// countTokens is taken before any token is read, so it counts them all.
		int[] rids = new int[st.countTokens()];
		for (int i = 0; i < rids.length; i++)
			rids[i] = Integer.parseInt(st.nextToken());
		return rids;
	}

	/**
	 * Inverse of stringToRids: {3, 7} gives "3,7" and an empty array gives empty text. The length
	 * test skips the comma only before the first ID, since any appended ID leaves the builder
	 * non-empty.
	 */
	public static String ridsToString(int[] rids)
	{
		StringBuilder sb = new StringBuilder();
		for (int rid : rids)
		{
			if (sb.length() > 0)
				sb.append(',');
			sb.append(rid);
		}
		return sb.toString();
	}

	/**
	 * Unboxes each element in order; a null element throws NullPointerException.
	 */
	public static int[] arrayToRids(Vector<Integer> ids)
	{
		int[] rids = new int[ids.size()];
		for (int i = 0; i < rids.length; i++)
			rids[i] = ids.get(i).intValue();
		return rids;
	}

	private static final String RESOURCE_TAG = "resource";

	@Override
	public Element toElement(Document d, boolean writeClass)
	{
		Element elem = XmlUtils.createElement(d, RESOURCE_TAG);
		XmlUtils.setAttributeValue(elem, "rid", Integer.toString(rid));
		XmlUtils.setAttributeValue(elem, "name", name);
		XmlUtils.setAttributeValue(elem, "abbreviation", abbreviation);
		// Double.toString writes a form that Double.parseDouble in fromElement reads back to the
		// same value.
		XmlUtils.setAttributeValue(elem, "utilization", Double.toString(utilization));
		XmlUtils.setAttributeValue(elem, "cid", Integer.toString(cid));
		return elem;
	}

	/**
	 * A missing utilization reads as 1.0 and a missing calendar as 1.
	 */
	public static Resource fromElement(Element el)
	{
		String abbreviation = XmlUtils.getAttributeValue(el, "abbreviation");
		String utilization = XmlUtils.getAttributeValue(el, "utilization");
		String cid = XmlUtils.getAttributeValue(el, "cid");
		// rid has no default, so a rid that isn't a number throws NumberFormatException. An empty
		// abbreviation becomes null, so getShortName falls back to the name.
		return new Resource(Integer.parseInt(XmlUtils.getAttributeValue(el, "rid")),
			XmlUtils.getAttributeValue(el, "name"),
			abbreviation.length() > 0 ? abbreviation : null,
			utilization.length() > 0 ? Double.parseDouble(utilization) : 1.0,
			cid.length() > 0 ? Integer.parseInt(cid) : 1);
	}
}
