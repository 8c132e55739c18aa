/*
 * Base for per-package resource holders. A subclass's constructor names a properties file, which
 * is loaded as a ResourceBundle from the subclass's own package, and images, icons, shapes and
 * URLs are looked up relative to the subclass's class. String lookups log a missing key with the
 * calling frame and fall back to the key itself, while getStringOr and getIntOrDefault return a
 * supplied default silently. Missing files raise MissingResourceException from findResource,
 * except in the instance loadIcon, which substitutes a MissingIcon.
 */
package com.lorrerel;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.graphics.GraphicsUtils;

import unnamed.Point2;
import unnamed.XmlUtils;

public abstract class ResourceHelper {
	public final ResourceBundle bundle;

	/**
	 * Leaves bundle null; the string and int lookups read bundle, so they need the named-file
	 * constructor.
	 */
	protected ResourceHelper() {
		bundle = null;
	}

	protected ResourceHelper(String propertiesFileName) {
		this(propertiesFileName, null);
	}

	private ResourceHelper(String propertiesFileName, ClassLoader classLoader) {
		// Rejects names ending in .properties, since ResourceBundle adds that extension itself.
		assert !propertiesFileName.endsWith(".properties") :
			"Resource file name should not include the extension. " +
			"It assumes the .properties extension. " +
			"Name is <" + propertiesFileName + ">. It should be " + propertiesFileName.substring(0, propertiesFileName.lastIndexOf('.'));
		bundle = suckInBundle(
				this,
				propertiesFileName,
				null);
	}

	/**
	 * Example: a subclass in com.lorrerel loading "timeStrings" asks for the bundle
	 * com.lorrerel.timeStrings; with no package, the name is prefixed with the file separator
	 * instead.
	 */
	private static ResourceBundle suckInBundle(ResourceHelper resource, String propertiesFileName, ClassLoader classLoader) {
		try {
			// The bundle lives in the package of the concrete resource class.
			Package resourceBundlePackage = resource.getClass().getPackage();
			String packageName;
			if (resourceBundlePackage == null) {
				String className = resource.getClass().getName();
				int lastDot = className.lastIndexOf('.');
				packageName = lastDot == -1 ? null : className.substring(0, lastDot);
			} else {
				packageName = resourceBundlePackage.getName();
				// An empty package name is treated the same as having no package.
				if (packageName != null && packageName.length() == 0) {
					packageName = null;
				}
			}
			String resourceBundleName;
			if (packageName == null) {
				resourceBundleName = File.separatorChar + propertiesFileName;
			} else {
				resourceBundleName = packageName +
					'.' + propertiesFileName;
			}
			if (classLoader != null) {
				return ResourceBundle.getBundle(resourceBundleName, Locale.getDefault(), classLoader);
			} else {
				return ResourceBundle.getBundle(resourceBundleName);
			}
		}
		catch (MissingResourceException e) {
			// Logs which concrete class and file name were tried, then rethrows so construction
			// still fails.
			System.err.println(e.getMessage());
			System.err.println("Resource load attempted from " + resource.getClass() + " File=" + propertiesFileName);
			throw e;
		}
	}

	public final Image loadImage(String resourceName) {
		// Uses getClass() so a relative name resolves against the concrete subclass's package, not
		// this class's.
		return loadImage(resourceName, getClass());
	}

	public final Shape loadShape(String resourceName) throws IOException {
		URL url = getResourceUrl(resourceName);
		// The XML root must carry windingRule "nonZero" or "evenOdd"; the default "none" and any
		// other value throw.
		Document document = XmlUtils.parseStream(url.openStream());
		GeneralPath shape = new GeneralPath();
		Element rootElement = document.getDocumentElement();
		String windingRuleString = (String) XmlUtils.readAttributeObject(rootElement, "windingRule", "none");
		int windingRule;
		if (windingRuleString.equals("nonZero")) {
			windingRule = GeneralPath.WIND_NON_ZERO;
		} else if (windingRuleString.equals("evenOdd")) {
			windingRule = GeneralPath.WIND_EVEN_ODD;
		} else {
			throw new RuntimeException("Unknown winding rule:" + windingRuleString);
		}
		shape.setWindingRule(windingRule);
		// Each child is one path command: moveTo and lineTo take one point2 child, quadTo takes
		// two, cubicTo three and close none. Other tag names are skipped, and too few points make
		// the iterator throw NoSuchElementException.
		for (Element pathElement : XmlUtils.getChildElements(rootElement)) {
			Iterator<Element> pointElementIterator = XmlUtils.getChildElements(pathElement, "point2").iterator();
			String pathElementName = pathElement.getNodeName();
			if (pathElementName.equals("close")) {
				shape.closePath();
			} else if (pathElementName.equals("cubicTo")) {
				GraphicsUtils.curveTo(shape, Point2.fromElement(pointElementIterator.next()), Point2.fromElement(pointElementIterator.next()), Point2.fromElement(pointElementIterator.next()));
			} else if (pathElementName.equals("lineTo")) {
				GraphicsUtils.lineTo(shape, Point2.fromElement(pointElementIterator.next()));
			} else if (pathElementName.equals("moveTo")) {
				GraphicsUtils.moveTo(shape, Point2.fromElement(pointElementIterator.next()));
			} else if (pathElementName.equals("quadTo")) {
				GraphicsUtils.quadTo(shape, Point2.fromElement(pointElementIterator.next()), Point2.fromElement(pointElementIterator.next()));
			}
		}
		return shape;
	}

	public static Image loadImage(String resourceName, Class resourceClass) {
		URL url = findResource(resourceClass, resourceName);
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public final Icon loadIcon(String resourceName) {
		// ResourceIcon looks the file up through findResource, whose MissingResourceException is
		// caught here to return a placeholder and log the caller.
		try {
			return new ResourceIcon(this, resourceName);
		} catch (MissingResourceException e) {
			System.err.println("Missing Icon " + resourceName + '\n' + ResourceHelper.describeCaller());
			return new MissingIcon(this);
		}
	}

	public static ImageIcon loadIcon(String resourceName, Class resourceClass) {
		// Unlike the instance loadIcon, a missing file propagates here as
		// MissingResourceException.
		return new ResourceIcon(resourceClass, resourceName);
	}

	static URL findResource(Class resourceClass, String resourceName) {
		// Class.getResource resolves a name without a leading slash relative to the class's
		// package; a null result becomes MissingResourceException.
		URL url = resourceClass.getResource(resourceName);
		if (url == null) {
			throw new MissingResourceException("Res Error -- File not found: " +
					resourceClass.getName() +
					" (" + resourceName + ')', resourceClass.getName(), resourceName);
		}
		return url;
	}

	public final URL getResourceUrl(String relativeResourceName) {
		return findResource(getClass(), relativeResourceName);
	}

	private static String describeCaller() {
		return "\tat " + findCaller();
	}

	/**
	 * Skips frames until the first ResourceHelper frame, then returns the first later frame from
	 * another class, which is whoever called into ResourceHelper. Earlier frames, such as
	 * Thread.getStackTrace itself, are passed over.
	 */
	private static StackTraceElement findCaller() {
		boolean seenResourceHelper = false;
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (seenResourceHelper) {
				if (!e.getClassName().equals(ResourceHelper.class.getName())) {
					return e;
				}
			} else {
				if (e.getClassName().equals(ResourceHelper.class.getName())) {
					seenResourceHelper = true;
				}
			}
		}
		// Reached only when no ResourceHelper frame is followed by a frame from another class.
		throw new UncheckedException("Stack Trace Element missing");
	}

	public final String getString(final String key) {
		return getBundleStringLogged(bundle, key);
	}

	public final String formatString(final String key, final String...args) {
		// Example: with args "a" and "b", maxArg is 1, so the assertion checks that the pattern
		// has {1} before MessageFormat fills {0} and {1}.
		final String pattern = getBundleStringLogged(bundle, key);
		final int maxArg = args.length - 1;
		assert pattern.contains("{" + maxArg + '}') : 
			"Pattern \"" + pattern + "\" is missing {" + maxArg + '}';
		return MessageFormat.format(pattern, (Object[]) args);
	}

	public final String getStringOr(String key, String defaultString) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			return defaultString;
		}
	}

	public static String getBundleStringLogged(ResourceBundle bundle, final String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// Setting the ResTrace system property switches from a one-frame caller line to a full
			// stack dump.
			final String message = "\u25ba Missing Resource: " + key;
			if (System.getProperty("ResTrace") != null) {
				System.err.println(message);
				Thread.dumpStack();
			} else {
				System.err.println(message + "\n" + ResourceHelper.describeCaller());
			}
			// Returning the key lets callers carry on with readable placeholder text instead of
			// failing.
			return key;
		}
	}

	public static String getBundleString(final ResourceBundle resources,
		final String key) {
		// There is no catch here, so a missing key throws MissingResourceException.
		return resources.getString(key);
	}

	public final int getInt(final String key) {
		return parseInt(bundle, key);
	}

	private static int parseInt(final ResourceBundle resources,
	final String key) {
		final String num = resources.getString(key);
		// Example: "0x1F" parses as hex 31 and "31" as decimal 31; malformed text throws
		// NumberFormatException, which getIntOrDefault does not catch.
		if (num.startsWith("0x") || num.startsWith("0X")) {
			return Integer.valueOf(num.substring(2), 16);
		}
		return Integer.valueOf(num);
	}

	public static int getIntOrDefault(final ResourceBundle resources,
	final String key, final int defaultValue) {
		try {
			return parseInt(resources, key);
		} catch (MissingResourceException ex) {
			return defaultValue;
		}
	}

	private static String wrapTag(String tag, String text) {
		StringBuilder sb = new StringBuilder(text);
		// Inserts at index 0 in reverse order, so "text" becomes "<tag>text".
		sb.insert(0, '>').insert(0, tag).insert(0, '<');
		sb.append("</").append(tag).append('>');
		return sb.toString();
	}

	public static String toHtml(String text) {
		// The body tag is wrapped first so it nests inside html: "Hi" becomes
		// "<html><body>Hi</body></html>".
		text = wrapTag("body", text);
		text = wrapTag("html", text);
		return text;
	}
}
