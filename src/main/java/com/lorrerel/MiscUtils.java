/*
 * Static helpers for collections, files, error reports, animation and geometry math, Swing
 * borders, UTF-16 surrogates, PDF name trees and graph traversal, plus a small instance registry
 * of Labeled items keyed by label. Most static methods are independent and keep no state. The
 * exception is the error-report pair: setLastThrowable parks one throwable in a static field, and
 * sendErrorReport appends it to the next report and clears it. The graph helpers share per-node
 * int or boolean maps supplied by the caller. labelComponents fills such a map, and weakComponents
 * reads it to join components. addTransitiveClosure relies on a topological numbering from
 * GraphOrder.
 */
package com.lorrerel;

import com.lorrerel.app.AppRes;
import com.lorrerel.app.Titled;
import com.lorrerel.ui.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import unnamed.BezierPath;
import unnamed.Line2;
import unnamed.Point2;
import unnamed.PathBuilder;
import unnamed.Section;
import unnamed.StandardSection;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import unnamed.GraphOrder;
import unnamed.ByteSource;
import unnamed.StreamReader;
import unnamed.FieldInfo;
import unnamed.CyclicGraphException;
import unnamed.ComponentList;
import unnamed.DataMap;
import unnamed.Edge2;
import unnamed.EdgeCursor;
import unnamed.EdgeBuffer;
import unnamed.DataMap2;
import unnamed.AbstractMapper;
import unnamed.Node2;
import unnamed.NodeCursor;
import unnamed.NodeList3;
import unnamed.ObjectStack;

public class MiscUtils {

	/**
	 * Copies the iterable's elements, in iteration order, into a new raw ArrayList; an empty
	 * iterable gives an empty list.
	 */
	public static ArrayList toList(Iterable iterable) {
		ArrayList list = new ArrayList();
		Iterator it = iterable.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			list.add(o);
		}
		return list;
	}

	// Reservoir sampling: every element has the same chance of being picked.
	public static Object pickRandom(Iterable iterable, Random r) {
		Object result = null;
		Iterator it = iterable.iterator();
		// Element number i replaces the current pick when nextInt(i) returns 0, which has chance
		// 1/i. The first element is therefore always taken, and the second replaces it with chance
		// 1/2. An empty iterable returns null.
		for (int i = 1; it.hasNext(); i++) {
			Object o = it.next();
			if (r.nextInt(i) <= 0)
				result = o;
		}

		return result;
	}

	/**
	 * Returns the first element, or null when the iterable is empty, so a null first element and
	 * an empty iterable look the same to the caller.
	 */
	public static Object firstOrNull(Iterable iterable) {
		Object result = null;
		for (Iterator iterator = iterable.iterator(); iterator.hasNext();) {
			result = iterator.next();
			break;
		}

		return result;
	}

	/**
	 * Holds at most one throwable; sendErrorReport appends it to its report and then sets it back
	 * to null.
	 */
	private static Throwable lastThrowable;

	/**
	 * Overwrites any throwable stored earlier, so only the most recent one reaches the next
	 * report.
	 */
	public static void setLastThrowable(Throwable t) {
		lastThrowable = t;
	}

	/**
	 * Registers each element under its label; when two labels are equal, the later element
	 * replaces the earlier one in the map.
	 */
	public MiscUtils(Labeled objs[]) {
		Labeled array[] = objs;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			Labeled l = array[i];
			addItem(l);
		}

	}

	/**
	 * Returns null when no item was registered under the label.
	 */
	public Labeled findItem(String label) {
		return (Labeled) items.get(label);
	}

	public void addItem(Labeled l) {
		items.put(l.getLabel(), l);
	}

	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// The buffer matches the file size but is capped at 64 KiB, so a 10-byte file gets a
			// 10-byte buffer and a 1 MB file gets a 65536-byte buffer.
			long size = src.length();
			// at least one byte, so that reading an empty file reaches end of stream
			int bufferSize = (int) Math.max(1L, Math.min(0x10000L, size));
			byte buffer[] = new byte[bufferSize];
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			// read returns -1 only at end of stream, and each pass writes just the count bytes
			// actually read. An existing destination file is truncated first by FileOutputStream.
			for (int count; (count = in.read(buffer)) != -1;)
				out.write(buffer, 0, count);

		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * The identity check covers both-null and same-object cases before equals is called, so equals
	 * never runs on a null receiver.
	 */
	public static boolean safeEquals(Object o1, Object o2) {
		if (o1 == o2)
			return true;
		if (o1 == null || o2 == null)
			return false;
		else
			return o1.equals(o2);
	}

	/**
	 * Exact negation of safeEquals: two nulls are equal, while one null and one non-null are
	 * unequal.
	 */
	public static boolean safeNotEquals(Object o1, Object o2) {
		if (o1 == o2)
			return false;
		if (o1 == null || o2 == null)
			return true;
		else
			return !o1.equals(o2);
	}

	/**
	 * Builds an instance from a string through a public one-String-argument constructor. Any
	 * reflective failure is rethrown unchecked, including a constructor exception wrapped by
	 * newInstance in InvocationTargetException.
	 */
	public static <T> T instantiate(Class<T> theClass, String arg) {
		T obj;
		try {
			// UUID is built through its static factory UUID.fromString, not through a constructor.
			if (theClass.equals(UUID.class)) {
				obj = (T) UUID.fromString(arg);
			} else {
				Constructor<T> constructor = theClass
						.getConstructor(new Class[] { String.class });
				obj = constructor.newInstance(new Object[] { arg });
			}
		} catch (Throwable t) {
			// rethrow never returns normally; writing throw here lets the compiler treat this path
			// as ending.
			throw rethrow(t);
		}

		return obj;
	}

	/**
	 * Set while a report dialog is in progress, so a nested call returns null immediately instead
	 * of opening a second dialog.
	 */
	private static boolean reporting;

	/**
	 * Shows the report text with comment and email fields and offers OK, Save and Send Report.
	 * Returns the email field's text when it is non-empty, otherwise null.
	 */
	public static String sendErrorReport(Throwable error,
			String reportProgramName, Titled proxyGetter, String fileName,
			String url, String lastEmail) {
		String emailAddress;
		if (reporting)
			return null;
		reporting = true;
		emailAddress = null;
		ResourceHelper resourceHelper = AppRes.INSTANCE;
		StringBuilder reportMessage = describeThrowable(error);
		// Takes the stored throwable and clears the field, so each stored throwable appears in at
		// most one report.
		Throwable tmp = lastThrowable;
		lastThrowable = null;
		Throwable lastThrowable = tmp;
		if (lastThrowable != null) {
			reportMessage.append("\n\n");
			reportMessage.append(describeThrowable(lastThrowable));
		}
		String result = reportMessage.toString();
		JPanel reportPanel = new JPanel(new BorderLayout());
		JTextArea reportMessageField = new JTextArea(result);
		reportMessageField.setEditable(false);
		JScrollPane reportScroller = new JScrollPane(reportMessageField,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		reportScroller.setPreferredSize(new Dimension(720, 420));
		reportPanel.add(reportScroller, "North");
		JPanel commentPanel = new JPanel(new BorderLayout());
		commentPanel.add(Box.createVerticalStrut(8), "North");
		JLabel commentLabel = new JLabel(
				resourceHelper
						.getStringOr(
								"app.send.report.enter.comment",
								"Please enter a comment about what you were doing when this exception occured."));
		commentLabel.setFont(commentLabel.getFont().deriveFont(Font.BOLD));
		commentPanel.add(commentLabel, "Center");
		final JTextArea commentField = new JTextArea();
		JScrollPane commentScroller = new JScrollPane(commentField,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		commentScroller.setPreferredSize(new Dimension(720, 80));
		commentPanel.add(commentScroller, "South");
		reportPanel.add(commentPanel, "Center");
		Box emailPanel = new Box(0);
		JLabel emailLabel = new JLabel(
				(new StringBuilder(String.valueOf(resourceHelper.getStringOr(
						"app.send.report.enter.email",
						"Your email address:")))).append(" ").toString());
		emailLabel.setFont(commentLabel.getFont().deriveFont(Font.BOLD));
		emailPanel.add(emailLabel);
		JTextField emailField = new JTextField();
		emailPanel.add(emailField);
		if (lastEmail != null)
			emailField.setText(lastEmail);
		emailPanel.add(Box.createHorizontalStrut(400));
		reportPanel.add(emailPanel, "South");
		// Button indexes matter: showOptionDialog returns 0 for OK, 1 for Save, 2 for Send Report,
		// and -1 when the dialog is closed.
		Object buttons[] = new Object[3];
		buttons[0] = resourceHelper.getStringOr("app.ok", "OK");
		buttons[1] = resourceHelper.getStringOr("app.save", "Save");
		buttons[2] = resourceHelper.getStringOr("app.send.report",
				"Send Report");
		do {
			// Option type -1 is DEFAULT_OPTION and message type 0 is ERROR_MESSAGE; the custom
			// buttons replace the default ones.
			int choice = JOptionPane.showOptionDialog(null, reportPanel, error
					.getClass().getName(), -1, 0, null, buttons, buttons[0]);
			// Save writes a header line, then the report, then the trimmed comment and email, each
			// after a blank line. A completed write, or an exception while writing, ends the loop.
			if (choice == 1) {
				JFileChooser fc = new JFileChooser();
				fc.setSelectedFile(new File(fileName));
				if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					if (file != null) {
						try {
							PrintWriter writer = new PrintWriter(
									new FileOutputStream(file));
							writer.print("Exception in ");
							writer.print(reportProgramName);
							writer.print(" for ");
							writer.print(AppContext.getInstance().getDisplayName());
							writer.print(" on ");
							writer.println((new Date()).toString());
							writer.print(result);
							String comment = commentField.getText();
							if (comment != null) {
								comment = comment.trim();
								if (comment.length() > 0) {
									writer.println("");
									writer.println("");
									writer.print(comment);
								} else {
									comment = null;
								}
							}
							String email = emailField.getText();
							if (email != null && (email = email.trim())
									.length() > 0) {
								if (comment == null)
									writer.println("");
								writer.println("");
								writer.print(email);
							}
							writer.close();
							break;
						} catch (Exception ex) {
							break;
						}
					}
				}
				// Reached when the chooser is cancelled or returns no file; the report dialog is
				// shown again.
				continue;
			}
			if (choice == 2) {
				String comment = commentField.getText();
				String email = emailField.getText();
				if (comment != null) {
					comment = comment.trim();
					if (comment.length() == 0)
						comment = null;
				}
				// An empty or blank comment triggers a yes/no confirmation. Answer 1 (No) goes
				// back to the report dialog; Yes, or closing it, carries on with the send.
				if (comment == null) {
					choice = JOptionPane
							.showConfirmDialog(
									null,
									resourceHelper
											.getStringOr(
													"app.send.report.no.comments.message",
													"You did not supply any comments about this exception.\nDo you want to send this report without any comments?"),
									resourceHelper
											.getStringOr(
													"app.send.report.no.comments.title",
													"Report Message"), 0);
					if (choice == 1)
						continue;
				}
				if (email != null) {
					email = email.trim();
					if (email.length() == 0)
						email = null;
				}
				try {
					Proxy proxy;
					URL urlObj = new URL(url);
					// The Titled object supplies the proxy: its title is the host and its size is
					// the port. A null host or a port of zero or less means a direct connection.
					if (proxyGetter == null) {
						proxy = Proxy.NO_PROXY;
					} else {
						String host = proxyGetter.getTitle();
						int port = proxyGetter.getSize();
						if (host == null || port <= 0)
							proxy = Proxy.NO_PROXY;
						else
							proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(host, port));
					}
					HttpURLConnection urlConnection = (HttpURLConnection) urlObj
							.openConnection(proxy);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					OutputStreamWriter writer = new OutputStreamWriter(
							urlConnection.getOutputStream());
					// The body is form-encoded with UTF-8 URLEncoder values; comment and email
					// fields appear only when non-empty after trimming.
					writer.write("program=");
					writer.write(URLEncoder.encode(reportProgramName, "UTF-8"));
					writer.write("&platform=");
					writer.write(URLEncoder.encode(AppContext.getInstance().getDisplayName(), "UTF-8"));
					writer.write("&date=");
					writer.write(URLEncoder.encode((new Date()).toString(),
							"UTF-8"));
					writer.write("&report=");
					writer.write(URLEncoder.encode(result, "UTF-8"));
					if (comment != null) {
						writer.write("&comment=");
						writer.write(URLEncoder.encode(comment, "UTF-8"));
					}
					if (email != null) {
						writer.write("&email=");
						writer.write(URLEncoder.encode(email, "UTF-8"));
					}
					writer.write("\r\n");
					writer.flush();
					writer.close();
					// Opening the input stream makes HttpURLConnection actually perform the POST.
					// Any failure in the send block is dropped silently and the dialog still
					// closes.
					urlConnection.getInputStream();
				} catch (Exception ex) {
				}
				break;
			}
			// OK or closing the dialog leaves the loop without saving or sending.
			break;
		} while (true);
		reporting = false;
		// The untrimmed field text is returned, so a caller can pass it back as lastEmail to
		// prefill the next report.
		String email = emailField.getText();
		if (email.length() > 0)
			emailAddress = email;
		return emailAddress;
	}

	/**
	 * Produces the class name, the message ("null" when absent), one tab-indented "at" line per
	 * stack frame, and then the same for each cause in turn.
	 */
	private static StringBuilder describeThrowable(Throwable t) {
		StringBuilder result = new StringBuilder(t.getClass().getName());
		result.append('\n');
		result.append(t.getMessage());
		StackTraceElement trace[] = t.getStackTrace();
		int length = trace.length;
		for (int i = 0; i < length; i++) {
			StackTraceElement e = trace[i];
			result.append("\n\tat ");
			result.append(e);
		}

		// The cause's text is appended directly after the last frame, with no separating newline.
		if (t.getCause() != null)
			result.append(describeThrowable(t.getCause()).toString());
		return result;
	}

	public static double hypot(double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Maps an angle in radians into 0 to 2π; exactly 2π is left unchanged. For example, -1 becomes
	 * 5.283. For 20, one subtraction gives 13.717, IEEEremainder gives 1.150, and the result is
	 * 1.150.
	 */
	public static double normalizeAngle(double a) {
		if (a > 6.2831853071795862D) {
			a -= 6.2831853071795862D;
			if (a > 6.2831853071795862D)
				a = Math.IEEEremainder(a, 6.2831853071795862D);
		} else if (a < 0.0D) {
			a += 6.2831853071795862D;
			if (a < 0.0D)
				a = Math.IEEEremainder(a, 6.2831853071795862D);
		}
		// IEEEremainder rounds the quotient to the nearest integer and can return a negative
		// value. For -20 it gives -1.150, which this step lifts to 5.133.
		if (a < 0.0D)
			a += 6.2831853071795862D;
		return a;
	}

	/**
	 * For t in 0..1, maps 0 to 0 and 1 to 1, rising fast first; for example t = 0.5 gives sin(π/4)
	 * ≈ 0.707.
	 */
	public static double easeOutSine(double t) {
		return Math.sin(t * 1.5707963267948966D);
	}

	/**
	 * Mirror of easeOutSine: 0 to 0 and 1 to 1, but rising slowly first; t = 0.5 gives about
	 * 0.293.
	 */
	public static double easeInSine(double t) {
		return 1.0D - Math.cos(t * 1.5707963267948966D);
	}

	/**
	 * S-shaped curve: t = 0 gives 0.5(1 + sin(-π/2)) = 0, t = 0.5 gives 0.5, and t = 1 gives 1.
	 */
	public static double easeInOutSine(double t) {
		return 0.5D * (1.0D + Math.sin(3.1415926535897931D * (t - 0.5D)));
	}

	/**
	 * Passes the first half of 0..1 to MathUtil.remap with a 0-to-1 target range, and the second
	 * half with a 1-to-0 target, so the peak sits at t = 0.5.
	 */
	public static double pulse(double t) {
		if (t < 0.5D)
			return MathUtil.remap(t, 0.0D, 0.5D, 0.0D, 1.0D);
		else
			return MathUtil.remap(t, 0.5D, 1.0D, 1.0D, 0.0D);
	}

	/**
	 * Same split as pulse with the target ranges swapped, so the low point sits at t = 0.5.
	 */
	public static double invertedPulse(double t) {
		if (t < 0.5D)
			return MathUtil.remap(t, 0.0D, 0.5D, 1.0D, 0.0D);
		else
			return MathUtil.remap(t, 0.5D, 1.0D, 0.0D, 1.0D);
	}

	/**
	 * Places a point off the corner e2, on the line splitting the angle between the arms towards
	 * e1 and e3, with its distance set by scaler over sin(alpha). Example: e2 = (0,0), e3 = (1,0),
	 * e1 = (0,1) gives midEE = 0 and alpha = 5π/4. effect is then -1.414 × scaler, and the result
	 * is (scaler, scaler).
	 */
	public static Point2 bulgeControlPoint(Point2 e1, Point2 e2, Point2 e3,
			double scaler) {
		double midEE = Math.atan2(e3.y - e2.y, e3.x - e2.x);
		double alpha = (6.2831853071795862D - midEE
				+ Math.atan2(e1.y - e2.y, e1.x - e2.x)) / 2D;
		double alt = midEE + alpha;
		double effect = scaler * (1.0D / Math.sin(alpha));
		return new Point2(e2.x + effect * Math.cos(alt), e2.y + effect
				* Math.sin(alt));
	}

	/**
	 * Builds a smooth path through the points. Each inner knot is rounded by a cubic curve between
	 * its two neighbouring segments, and the segment parts in between stay straight lines.
	 */
	public static BezierPath pathFromPoints(List points) {
		double q = 0.0D;
		double r = 0.66666666666666663D;
		List knotPoints = points;
		PathBuilder pb = new PathBuilder();
		int knotCount = knotPoints.size() - 1;
		Iterator i = knotPoints.iterator();
		// One point produces an empty path and two points a single straight line; only three or
		// more points reach the curve branch.
		if (knotCount == 0)
			;
		else if (knotCount == 1) {
			pb.moveTo((Point2) i.next());
			pb.lineTo((Point2) i.next());
		} else {
			// Three points are read up front. Inside the loop one more is read per curve except
			// after the last, so a list of k points yields k - 2 curves.
			Point2 prevKnot2Pt = (Point2) i.next();
			Point2 prevKnotPt = (Point2) i.next();
			Point2 knotPt = (Point2) i.next();
			Line2 leadInLine = new Line2(prevKnot2Pt, prevKnotPt);
			Point2 leadInAnchor = leadInLine.pointAt(0.66666666666666663D);
			Line2 leadInLoose = new Line2(leadInAnchor, prevKnotPt);
			// The loop runs once for each inner knot. With three points, knotCount is 2 and n is
			// 1: one pass moves to p0, draws a line and one curve around p1, and finishes with a
			// line to p2.
			for (int n = knotCount - 1; q < (double) n; q++) {
				boolean firstKnot = (int) q == 0;
				boolean lastKnot = (int) q == n - 1;
				Line2 nextLine = new Line2(prevKnotPt, knotPt);
				Point2 nextAnchor = nextLine.pointAt(0.33333333333333331D);
				Point2 nextAnchor2 = nextLine.pointAt(0.66666666666666663D);
				Line2 leadOutLine = new Line2(prevKnotPt, nextAnchor);
				Line2 leadOutLoose = new Line2(nextAnchor2, knotPt);
				if (firstKnot)
					pb.moveTo(prevKnot2Pt);
				pb.lineTo(leadInAnchor);
				// The curve starts at the lead-in anchor on the segment into the knot and ends at
				// the 1/3 point of the segment out of it, using points of the two lines near the
				// knot as its controls.
				pb.curveTo(leadInLoose.pointAt(1.0D), leadOutLine.pointAt(0.0D),
						nextAnchor);
				if (lastKnot)
					pb.lineTo(knotPt);
				// Shifts the three-point window one knot forward and reuses the outgoing segment's
				// anchor and line as the next lead-in, so the path stays continuous.
				if (!lastKnot) {
					prevKnot2Pt = prevKnotPt;
					prevKnotPt = knotPt;
					knotPt = (Point2) i.next();
					leadInAnchor = nextAnchor2;
					leadInLoose = leadOutLoose;
				}
			}

		}
		return pb.toPath();
	}

	/**
	 * Angles are in degrees and anchors are spaced 360 / anchorCount apart. For example, 4
	 * anchors, start 0 and index 1 give 90°, which is the point (center.x, center.y + r).
	 */
	public static Point2 polarPoint(int anchorCount, double r, double startAngle,
			Point2 center, boolean trueCircle, int anchorIndex) {
		double angle1 = startAngle + anchorIndex * (360D / anchorCount);
		double y = (r * Math.sin(0.017453292519943295D * angle1)) + center.y;
		return new Point2((r * Math.cos(0.017453292519943295D * angle1))
				+ center.x, y);
	}

	/**
	 * Returns the marker itself when it is an ElementId, the node of a NodeHolder, and null for
	 * anything else, including null.
	 */
	public static com.lorrerel.graph.ElementId unwrapGraphNode(PluginMarker marker) {
		com.lorrerel.graph.ElementId id = null;
		if (marker instanceof com.lorrerel.graph.ElementId)
			id = (com.lorrerel.graph.ElementId) marker;
		else if (marker instanceof com.lorrerel.graph.NodeHolder)
			id = ((com.lorrerel.graph.NodeHolder) marker).getNode();
		return id;
	}

	/**
	 * The new border wraps the existing one on the outside, so repeated calls nest borders from
	 * the inside out.
	 */
	public static void addBorder(JComponent c, Border newBorder) {
		Border oldBorder = c.getBorder();
		if (oldBorder != null)
			newBorder = new CompoundBorder(newBorder, oldBorder);
		c.setBorder(newBorder);
	}

	/**
	 * The same Border instance is shared by every component it is added to.
	 */
	public static void addBorders(Border border, JComponent... components) {
		JComponent array[] = components;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			JComponent c = array[i];
			addBorder(c, border);
		}

	}

	public static void setPadding(JComponent c, int top, int left, int bottom,
			int right) {
		addBorder(c, BorderFactory.createEmptyBorder(top, left, bottom, right));
	}

	public static void setUniformPadding(JComponent c, int pad) {
		addBorder(c, BorderFactory.createEmptyBorder(pad, pad, pad, pad));
	}

	public static void setTitle(JComponent c, String title) {
		addBorder(c, BorderFactory.createTitledBorder(title));
	}

	/**
	 * Each component gets a one-pixel black line border around whatever border it already has.
	 */
	public static void setBlackBorder(JComponent... components) {
		addBorders(new LineBorder(Color.BLACK, 1, false), components);
	}

	public static void setBevelBorder(JComponent c) {
		addBorder(c, new BevelBorder(1));
	}

	/**
	 * Returns a new array one row longer; the row arrays are shared, not copied. A null old array
	 * gives a one-row array.
	 */
	public static Object[][] appendRow(Object old[][], Object row[]) {
		Object result[][] = null;
		if (old == null) {
			result = new Object[1][];
			result[0] = row;
		} else {
			result = new Object[old.length + 1][];
			System.arraycopy(old, 0, result, 0, old.length);
			result[old.length] = row;
		}
		return result;
	}

	/**
	 * Repeats skip until the requested amount is consumed, stopping quietly the first time skip
	 * returns 0. A zero or negative amount does nothing.
	 */
	public static void skipFully(InputStream in, int amount) throws IOException {
		for (int bytesSkipped = amount; bytesSkipped > 0L;) {
			long skipped = in.skip(bytesSkipped);
			if (skipped > 0L)
				bytesSkipped -= skipped;
			else
				return;
		}

	}

	/**
	 * Tests the UTF-16 high (leading) surrogate range D800 to DBFF.
	 */
	public static boolean isHighSurrogate(char ch) {
		return ch >= '\uD800' && ch <= '\uDBFF';
	}

	public static boolean isLowSurrogate(char ch) {
		return ch >= '\uDC00' && ch <= '\uDFFF';
	}

	/**
	 * True only when a high surrogate at i is directly followed by a low surrogate, with index i +
	 * 1 still inside the string.
	 */
	public static boolean isSurrogatePairAt(String s, int i) {
		return i >= 0 && i <= s.length() - 2 && isHighSurrogate(s.charAt(i))
				&& isLowSurrogate(s.charAt(i + 1));
	}

	public static boolean isSurrogatePairAt(char ch[], int i) {
		return i >= 0 && i <= ch.length - 2 && isHighSurrogate(ch[i])
				&& isLowSurrogate(ch[i + 1]);
	}

	/**
	 * Standard UTF-16 decoding: (high - D800) × 1024 + (low - DC00) + 10000 hex. The pair D800,
	 * DC00 gives 10000 hex.
	 */
	public static int toCodePoint(char high, char low) {
		int h = high - 55296;
		int l = low - 56320;
		return (h << 10) + l + 65536;
	}

	/**
	 * Same formula as toCodePoint applied at i and i + 1, with no check that a surrogate pair is
	 * really there; isSurrogatePairAt is the matching test.
	 */
	public static int codePointAt(char ch[], int i) {
		int h = ch[i] - 55296;
		int l = ch[i + 1] - 56320;
		return (h << 10) + l + 65536;
	}

	public static int codePointAt(String s, int i) {
		int h = s.charAt(i) - 55296;
		int l = s.charAt(i + 1) - 56320;
		return (h << 10) + l + 65536;
	}

	// Builds a tree of sorted keys with at most 64 entries or children per node;
	// inner nodes carry the first and last key they cover.
	public static PdfDictionary buildTree(HashMap index, PdfWriter writer)
			throws IOException {
		// An empty map yields null rather than an empty tree.
		if (index.isEmpty())
			return null;
		String allKeys[] = new String[index.size()];
		allKeys = (String[]) index.keySet().toArray(allKeys);
		Arrays.sort(allKeys);
		int d;
		// Up to 64 keys fit in one leaf dictionary. It holds alternating key/value pairs under
		// NAMES, is returned directly, and is not written to the body.
		if (allKeys.length <= 64) {
			PdfDictionary dict = new PdfDictionary();
			PdfArray list = new PdfArray();

			for (int i = 0; i < allKeys.length; i++) {
				list.add(new PdfString(allKeys[i], null));
				list.add((PdfObject) index.get(allKeys[i]));
			}

			dict.put(PdfName.NAMES, list);
			return dict;
		}
		d = 64;
		// Ceiling division gives one leaf per 64 sorted keys; for example, 5000 keys need 79
		// leaves.
		PdfIndirectReference lowChunks[] = new PdfIndirectReference[(allKeys.length + 64 - 1) / 64];

		for (int i = 0; i < lowChunks.length; i++) {
			// i << 6 is i × 64, the first key of leaf i. Each leaf records its first and last key
			// under LIMITS and is written to the body as an indirect object.
			int min = i << 6;
			int max = Math.min(min + 64, allKeys.length);
			PdfDictionary dict = new PdfDictionary();
			PdfArray list = new PdfArray();
			list.add(new PdfString(allKeys[min], null));
			list.add(new PdfString(allKeys[max - 1], null));
			dict.put(PdfName.LIMITS, list);
			list = new PdfArray();

			for (; min < max; min++) {
				list.add(new PdfString(allKeys[min], null));
				list.add((PdfObject) index.get(allKeys[min]));
			}

			dict.put(PdfName.NAMES, list);
			lowChunks[i] = writer.addToBody(dict).getIndirectReference();
		}

		PdfIndirectReference highChunks[] = lowChunks;
		int n = (allKeys.length + d - 1) / d;
		// While more than 64 references remain at a level, they are grouped 64 at a time into KIDS
		// nodes. These are written into the front of the same array, overwriting the entries they
		// consume.
		while (n > 64) {
			d <<= 6;
			int m = (allKeys.length + d - 1) / d;

			for (int i = 0; i < m; i++) {
				int min = i << 6;
				int max = Math.min(min + 64, n);
				PdfDictionary dict = new PdfDictionary();
				PdfArray list = new PdfArray();
				// d is the key span of one node at the new level. For 5000 keys, d becomes 4096
				// and m is 2: node 0 covers keys 0 to 4095 with kids 0 to 63, and node 1 covers
				// keys 4096 to 4999 with kids 64 to 78.
				list.add(new PdfString(allKeys[i * d], null));
				list.add(new PdfString(allKeys[Math.min((i + 1) * d,
						allKeys.length) - 1], null));
				dict.put(PdfName.LIMITS, list);
				list = new PdfArray();

				for (; min < max; min++)
					list.add(highChunks[min]);

				dict.put(PdfName.KIDS, list);
				highChunks[i] = writer.addToBody(dict).getIndirectReference();
			}

			n = m;
		}
		// The root lists the remaining top-level references under KIDS and carries no LIMITS
		// entry.
		PdfArray list = new PdfArray();

		for (int i = 0; i < n; i++)
			list.add(highChunks[i]);

		PdfDictionary dict = new PdfDictionary();
		dict.put(PdfName.KIDS, list);
		return dict;
	}

	/**
	 * Opens a reader on the source and wraps field 1's id, type and data, plus the reader's data,
	 * into a StandardSection.
	 */
	public static Section readStream(ByteSource source, int sectionId) {
		try {
			StreamReader reader = new StreamReader(source);
			reader.open();
			FieldInfo fieldInfo = reader.readField(1);
			return new StandardSection(fieldInfo.id, fieldInfo.type,
					fieldInfo.getData(true), reader.getData(true));
		} catch (Exception ex) {
			// Any failure is rethrown wrapped in UncheckedException.
			throw new UncheckedException(ex);
		}
	}

	/**
	 * Builds the start list from the graph's node cursor and nodeData, then delegates to
	 * searchReachable.
	 */
	public static NodeList3[] searchFrom(AbstractMapper g, DataMap nodeData,
			DataMap2 levelMap) {
		NodeList3 l = new NodeList3(g.nodes(), nodeData);
		return searchReachable(g, l, levelMap);
	}

	// Breadth-first search from the start nodes; returns the nodes grouped by
	// distance and stores each node's level in the map (-1 if unreached).
	public static NodeList3[] searchReachable(AbstractMapper g, NodeList3 start,
			DataMap2 levelMap) {
		DataMap2 m = levelMap;
		boolean flag = false;
		NodeList3 l2 = start;
		AbstractMapper g2 = g;
		boolean flag2 = false;
		DataMap2 m3 = m;
		boolean flag3 = false;
		NodeList3 l3 = l2;
		AbstractMapper g3 = g2;
		ComponentList levels = new ComponentList();
		// An empty graph returns no levels and leaves levelMap untouched.
		if (g3.isEmpty())
			return new NodeList3[0];
		NodeList3 level = new NodeList3();
		int levelIndex = 0;
		// Resets every node to -1 first, so the -1 test below detects nodes not yet placed.
		for (NodeCursor nodes = g3.nodes(); nodes.valid(); nodes.next())
			m3.setInt(nodes.getNode(), -1);

		for (NodeCursor nodes2 = l3.nodeCursor(); nodes2.valid(); nodes2.next()) {
			Node2 n = nodes2.getNode();
			m3.setInt(n, 0);
			level.addNode(n);
		}

		// Each pass appends the current level and gathers the unvisited successors of its nodes as
		// the next level. Example: start {a} with a→b→c gives levels [a], [b], [c] and levels 0,
		// 1, 2.
		while (!level.isEmpty()) {
			NodeList3 oldLevel = level;
			levels.append(oldLevel);
			level = new NodeList3();
			levelIndex++;
			NodeCursor nodes3 = oldLevel.nodeCursor();
			while (nodes3.valid()) {
				Node2 currentNode = nodes3.getNode();
				NodeCursor neighbors = flag2 ? currentNode.predecessors()
						: currentNode.successors();
				while (neighbors.valid()) {
					Node2 neighbor = neighbors.getNode();
					// A node receives a level only the first time it is reached, so it never
					// appears in two later levels.
					if (m3.getInt(neighbor) == -1) {
						m3.setInt(neighbor, levelIndex);
						level.addNode(neighbor);
					}
					neighbors.next();
				}
				nodes3.next();
			}
		}
		return (NodeList3[]) levels.toArray(new NodeList3[levels.size()]);
	}

	/**
	 * Marks an edge true when its source comes before its target in GraphOrder's node order, and
	 * false otherwise; self-loops are therefore false.
	 */
	public static void markForwardEdges(AbstractMapper graph, DataMap2 edgeMap) {
		int nodeOrder[] = new int[graph.nodeCount()];
		GraphOrder.computeNodeOrder(graph, nodeOrder);
		for (EdgeCursor cur = graph.edges(); cur.valid(); cur.next()) {
			Edge2 edge = cur.getEdge();
			edgeMap.setBool(edge, false);
			// nodeOrder is indexed by node index, so it must cover every index the graph's nodes
			// use.
			if (nodeOrder[edge.source().index()] < nodeOrder[edge.target().index()])
				edgeMap.setBool(edge, true);
		}

	}

	/**
	 * Delegates to computeTopologicalOrder with a scratch array sized by indexSize and returns its
	 * success flag.
	 */
	public static boolean isAcyclic(AbstractMapper mapper) {
		return GraphOrder.computeTopologicalOrder(mapper, new int[mapper.indexSize()]);
	}

	/**
	 * Labels weakly connected components, following edges in both directions, with codes 0 to
	 * count - 1, and returns count.
	 */
	public static int labelComponents(AbstractMapper graph, DataMap2 slots) {
		NodeCursor cur;
		for (cur = graph.nodes(); cur.valid(); cur.next())
			slots.setInt(cur.getNode(), -1);

		int count = 0;
		ObjectStack st = new ObjectStack(graph.nodeCount());
		for (cur = graph.nodes(); cur.valid(); cur.next()) {
			Node2 n = cur.getNode();
			// A node still at -1 starts a new component; every node reachable from it by a
			// depth-first walk over out- and in-edges gets that component's code.
			if (slots.getInt(n) == -1) {
				int code = count++;
				DataMap2 m = slots;
				ObjectStack s = st;
				Node2 n2 = n;
				s.push(n2);
				m.setInt(n2, code);
				while (!s.isEmpty()) {
					n = (Node2) s.pop();
					// Nodes are labelled when pushed, not when popped, so each node is pushed at
					// most once and the stack never holds more than nodeCount entries.
					for (Edge2 edge = n.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
						Node2 dest = edge.target();
						if (m.getInt(dest) == -1) {
							m.setInt(dest, code);
							s.push(dest);
						}
					}

					for (Edge2 edge = n.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
						Node2 src = edge.source();
						if (m.getInt(src) == -1) {
							m.setInt(src, code);
							s.push(src);
						}
					}

				}
			}
		}

		return count;
	}

	/**
	 * Joins the weak components into one by adding an edge from the first node of component i to
	 * the first of component i + 1. It returns the k - 1 new edges for k components, and none for
	 * zero or one component.
	 */
	public static EdgeBuffer weakComponents(AbstractMapper graph) {
		EdgeBuffer connectors = new EdgeBuffer();
		DataMap2 nodeData = ObjectStack.ofInts(new int[graph.nodeCount()]);
		int numComponents = labelComponents(graph, nodeData);
		NodeList3 components[] = new NodeList3[numComponents];
		for (int i = 0; i < numComponents; i++)
			components[i] = new NodeList3();

		NodeCursor cursor;
		for (cursor = graph.nodes(); cursor.valid(); cursor.next())
			components[nodeData.getInt(cursor.getNode())].addNode(cursor.getNode());

		for (int i = 0; i < components.length - 1; i++)
			connectors.add(graph.createEdge(components[i].getFirstNode(),
					(Node2) components[i + 1].first()));

		return connectors;
	}

	/**
	 * Adds an edge from every node to every node it can reach, leaving existing edges as they are;
	 * the graph must be acyclic.
	 */
	public static void addTransitiveClosure(AbstractMapper g) {
		NodeList3 topology[] = null;
		AbstractMapper g2 = g;
		AbstractMapper g3 = g;
		int precedence[] = new int[g.indexSize()];
		// precedence receives each node's topological rank, indexed by node index, and is used as
		// the order array from here on.
		if (!GraphOrder.computeTopologicalOrder(g3, precedence))
			throw new CyclicGraphException(
					"Graph must be acyclic for this operation");
		// Reorders the graph's nodes by rank, so later node walks visit them in topological order.
		g3.sort(null, ObjectStack.indexComparator(ObjectStack.ofInts(precedence)));
		int order[] = precedence;
		NodeList3 nodes = GraphOrder.nodesInOrder(g2, order);
		ComponentList comps = new ComponentList();
		// split the ordered nodes into chains of directly connected nodes
		for (NodeList3 nodes2 = nodes; !nodes2.isEmpty();) {
			NodeList3 comp = new NodeList3();
			Node2 node = nodes2.getFirstNode();
			nodes2.remove(node);
			comp.add(node);
			NodeCursor cur = nodes2.nodeCursor();
			while (cur.valid()) {
				Node2 next = cur.getNode();
				if (node.edgeTo(next) != null) {
					nodes2.remove(next);
					comp.add(next);
					node = next;
				}
				cur.next();
			}
			comps.add(comp);
		}

		topology = new NodeList3[comps.size()];
		comps.toArray(topology);
		NodeList3 nodes3 = GraphOrder.nodesInOrder(g2, order);
		int precedence2[] = order;
		NodeList3 nodes2 = nodes3;
		NodeList3 components[] = topology;
		// Maps a node's rank to the index of its chain. Within a chain, consecutive nodes are
		// joined by edges and ranks increase, so reaching one member reaches every later member.
		int nodeComponentMap[] = new int[precedence2.length];
		for (int i = 0; i < components.length; i++) {
			for (NodeCursor cur = components[i].nodeCursor(); cur.valid(); cur
					.next())
				nodeComponentMap[precedence2[cur.getNode().index()]] = i;

		}

		// distance[c][r] is the lowest rank in chain c reachable from the node of rank r;
		// MAX_VALUE means none is reachable.
		int distance[][] = new int[components.length][nodeComponentMap.length];
		for (int i = 0; i < components.length; i++) {
			for (int j = 0; j < nodeComponentMap.length; j++)
				distance[i][j] = 0x7fffffff;

		}

		// Walks nodes from the highest rank down, so each edge target's row is final before it is
		// merged into its source.
		NodeCursor sources = nodes2.nodeCursor();
		sources.toLast();
		while (sources.valid()) {
			int node = precedence2[sources.getNode().index()];
			EdgeCursor edges = sources.getNode().outEdges();
			while (edges.valid()) {
				Edge2 edge = edges.getEdge();
				int dest = precedence2[edge.target().index()];
				if (dest <= distance[nodeComponentMap[dest]][dest]) {
					for (int i = 0; i < components.length; i++)
						distance[i][node] = Math.min(distance[i][node],
								distance[i][dest]);

				}
				edges.next();
			}
			// A node reaches itself, so its own chain entry is its rank.
			distance[nodeComponentMap[node]][node] = node;
			sources.prev();
		}
		NodeCursor sources2 = g2.nodes();
		while (sources2.valid()) {
			Node2 n = sources2.getNode();
			int i = precedence2[n.index()];
			for (int j = 0; j < components.length; j++) {
				NodeCursor dests = components[j].nodeCursor();
				while (dests.valid()) {
					Node2 dest = dests.getNode();
					int d = distance[j][i];
					int k = precedence2[dest.index()];
					// d <= k means dest lies at or after the first reachable member of its chain,
					// and is therefore reachable. Example: with chain a→b→c and an edge x→a, x
					// gains edges to b and c.
					if (d <= k && n != dest && !g2.containsEdge(n, dest))
						g2.createEdge(n, dest);
					dests.next();
				}
			}

			sources2.next();
		}
	}

	/**
	 * Removes each edge whose source's value exceeds its target's, and returns the removed edges
	 * so they can be reinserted later.
	 */
	public static EdgeBuffer removeBackEdges(AbstractMapper graph,
			DataMap2 nodeData) {
		EdgeBuffer backEdges = new EdgeBuffer();
		for (EdgeCursor cur = graph.edges(); cur.valid(); cur.next()) {
			Edge2 edge = cur.getEdge();
			// Edges between equal values, self-loops included, are kept.
			if (nodeData.getInt(edge.source()) > nodeData.getInt(edge.target())) {
				graph.removeEdge(edge);
				backEdges.append(edge);
			}
		}

		return backEdges;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The unchecked cast is erased at runtime, so checked exceptions pass through undeclared;
		// the RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) t;
	}

	/**
	 * Label-to-item registry for instances, created before the constructor body runs, so addItem
	 * can use it from the constructor.
	 */
	private Map items = new HashMap();

	static {
		// Resets the shared report state when the class is loaded.
		lastThrowable = null;
		reporting = false;
	}
}
