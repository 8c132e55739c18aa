/*
 * Holds a user-visible class of entities. Its name, uuid, color, symbol, edge weight, milestone
 * flag, name visibility, resource assignment and built-in flag all live as string-keyed entries in
 * one AttributeSet2. The setters write through setAttributeUndoable and can optionally record into
 * an edit. Color and symbol changes also drop the cached icon, which getIcon redraws lazily as a
 * swatch plus an optional symbol. XML goes out either in full, as the whole attribute set, or
 * shallow, as name and uuid only. fromElement tells the two forms apart by the uuid attribute.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.AttributeSet2;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.Workweek;

import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2i;
import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public class EntityClass implements XmlSerializable, ElementProvider, Cloneable {
  /**
   * Returned by the static helpers whenever there is no entity class or no color.
   */
  private static ColorRGB defaultColor = ColorRGB.RED.darken(0.5D);
  private AttributeSet2 attributes;
  private AttributeSet2 documentAttributes;
  /**
   * Cache built by getIcon and reset to null by setColor and setSymbol. clone copies the
   * reference, so a clone shows the same image until its own color or symbol changes.
   */
  Icon icon;
  private ResourceBundle bundle = FLRes.INSTANCE.bundle;
  /**
   * Floors to 19 pixels. This is the swatch width, and the symbol slot that follows a 3-pixel gap
   * has the same width.
   */
  private static final int baseIconWidth = (int) Math.floor(19.41640786499874D);

  /**
   * Fills every attribute in order with null edits, so nothing is recorded. Each instance made
   * here gets a new random uuid.
   */
  public EntityClass(ColorRGB rgb, Symbol symbol, double edgeWeight, boolean doEffort, Object showName, ResourceAssignment assignment, boolean builtIn, String name) {
    initAttributes(new AttributeSet2());
    setUuid(UUID.randomUUID(), null);
    setName(name, null);
    setColor(rgb, null);
    setSymbol(symbol, null);
    setEdgeWeight(edgeWeight, null);
    setMilestone(doEffort, null);
    setShowName(showName, null);
    setAssignment(assignment, null);
    setBuiltIn(builtIn, null);
  }

  /**
   * The name argument is a resource-bundle key that is looked up here. This works because the
   * bundle field initializer runs before the constructor body. Whatever arguments are passed, the
   * assignment is stored as null and builtIn as true.
   */
  public EntityClass(UUID uuid, ColorRGB rgb, Symbol symbol, double edgeWeight, boolean doEffort, Object showName,
      ResourceAssignment assignment, String name) {
    initAttributes(new AttributeSet2());
    setUuid(uuid, null);
    setName(bundle.getString(name), null);
    setColor(rgb, null);
    setSymbol(symbol, null);
    setEdgeWeight(edgeWeight, null);
    setMilestone(doEffort, null);
    setShowName(showName, null);
    setAssignment(null, null);
    setBuiltIn(true, null);
  }

  /**
   * Uses the given set as it is, and generates no uuid. clone and the full XML form come here, and
   * the effort migration in initAttributes still applies.
   */
  private EntityClass(AttributeSet2 attributes) {
    initAttributes(attributes);
  }

  /**
   * Shallow form read from XML: only the name and uuid are set, so the other getters fall back to
   * their defaults.
   */
  private EntityClass(UUID uuid, String name) {
    initAttributes(new AttributeSet2());
    setName(name, null);
    setUuid(uuid, null);
  }

  private void initAttributes(AttributeSet2 attributeSet) {
    attributes = attributeSet;
    Object effortHours;
    // A stored effort of zero is turned into the milestone flag.
    if (((effortHours = getAttribute("effort")) instanceof Number) && ((Number) effortHours).doubleValue() == 0D) {
      setAttribute("effort", null, null);
      setAttribute("milestone", Boolean.valueOf(true), null);
    }
  }

  @Override
  public Object clone() {
    EntityClass entityClass = null;
    // The new instance keeps the same uuid and builtIn values. documentAttributes is not carried
    // over and is rebuilt on first use.
    entityClass = new EntityClass(new AttributeSet2(attributes));
    entityClass.icon = icon;
    return entityClass;
  }

  public final EntityClass copy() {
    EntityClass entityClass = null;
    try {
      // This branch never runs; it only makes the checked catch below legal Java.
      if (false)
        throw new CloneNotSupportedException();
      entityClass = (EntityClass) clone();
      entityClass.setUuid(UUID.randomUUID(), null);
      entityClass.setBuiltIn(false, null);
      // The name becomes the "fl.0.copy" resource string formatted with the original name.
      entityClass.setName(FLRes.INSTANCE.formatString("fl.0.copy", new String[] {
              getName()
      }), null);
    } catch (CloneNotSupportedException e) {
    }
    return entityClass;
  }

  public final Object getAttribute(String key) {
    return attributes.getAttribute(key);
  }

  private void setAttribute(String key, Object val, UndoableEdit undoableEdit) {
    attributes.setAttributeUndoable(key, val, undoableEdit);
  }

  /**
   * Built once on the first call and cached, so later calls ignore their document argument. A
   * milestone gets a zero effort time; any other class gets the default workweek's hours per day,
   * in seconds.
   */
  public final AttributeSet2 getDocumentAttributes(FLDocument document) {
    if (documentAttributes == null) {
      documentAttributes = new AttributeSet2();
      Object effortHours;
      FLTimeInterval effortTime;
      if (((effortHours = getAttribute("milestone")) instanceof Boolean) && ((Boolean) effortHours).booleanValue()) {
        effortTime = new FLTimeInterval(0);
      } else {
        effortTime = new FLTimeInterval(((Workweek) document.getDefaultWorkweek()).getHoursPerDayInSeconds());
      }
      documentAttributes.setAttributeUndoable("efforttime", effortTime, null);
      Object assignmentKey;
      if ((assignmentKey = getAttribute("assignment")) != null) {
        documentAttributes.setAttributeUndoable("assignment", assignmentKey, null);
      }
    }
    return documentAttributes;
  }

  public final String getName() {
    return (String) getAttribute("name");
  }

  public final String getEntityClassName() {
    return getName();
  }

  final void setName(String name, UndoableEdit undoableEdit) {
    setAttribute("name", name, undoableEdit);
  }

  public final ColorRGB getColor() {
    return (ColorRGB) getAttribute("color");
  }

  public final Symbol getSymbol() {
    // setSymbol stores Symbol.NONE as null and this maps null back to NONE, so "no symbol" is
    // always an absent attribute.
    return Symbol.noneIfNull((Symbol) getAttribute("symbol"));
  }

  public final ResourceAssignment getAssignment() {
    String key;
    if ((key = (String) getAttribute("assignment")) != null) {
      // The attribute holds the assignment's key string, which setAssignment writes and fromKey
      // turns back into an object.
      return ResourceAssignment.fromKey(key);
    }
    return null;
  }

  public final double getEdgeWeight() {
    Double weight;
    if ((weight = (Double) getAttribute("edgeWeight")) != null) {
      return weight.doubleValue();
    }
    // A class with no stored weight counts as weight 1.0.
    return 1D;
  }

  /** The weight a new edge into an entity of this class starts with. */
  public final double getDefaultWeight() {
    return getEdgeWeight();
  }

  public final boolean isMilestone() {
    Object milestone;
    if ((milestone = getAttribute("milestone")) instanceof Boolean) {
      return ((Boolean) milestone).booleanValue();
    }
    return false;
  }

  public final boolean isShowName() {
    Boolean showName;
    if ((showName = (Boolean) getAttribute("showname")) != null) {
      return showName.booleanValue();
    }
    // setShowName stores only FALSE or null, so an absent value means the name is shown.
    return true;
  }

  final void setColor(ColorRGB colorRGB, UndoableEdit undoableEdit) {
    setAttribute("color", colorRGB, undoableEdit);
    if (undoableEdit != null) {
      // The icon-clearing edit is added after the attribute change, so undo and redo of the
      // compound edit also discard the icon.
      undoableEdit.addEdit(new ClearIconEdit(this, (byte) 0));
    }
    // Cleared even without an edit, so the next getIcon redraws with the new color.
    icon = null;
  }

  final void setSymbol(Symbol symbol, UndoableEdit undoableEdit) {
    setAttribute("symbol", Symbol.nullIfNone(symbol), undoableEdit);
    if (undoableEdit != null) {
      undoableEdit.addEdit(new ClearIconEdit(this, (byte) 0));
    }
    icon = null;
  }

  final void setAssignment(Object assignment, UndoableEdit undoableEdit) {
    if (assignment != null) {
      // A non-null argument must be a ResourceAssignment, or this cast throws ClassCastException.
      assignment = ((ResourceAssignment) assignment).getKey();
    }
    setAttribute("assignment", assignment, undoableEdit);
  }

  final void setEdgeWeight(double weight, UndoableEdit undoableEdit) {
    setAttribute("edgeWeight", new Double(weight), undoableEdit);
  }

  final void setMilestone(boolean milestone, UndoableEdit undoableEdit) {
    setAttribute("milestone", Boolean.valueOf(milestone), undoableEdit);
  }

  final void setShowName(Object showName, UndoableEdit undoableEdit) {
    // Example: Boolean.FALSE is stored as FALSE, while TRUE, null or any non-Boolean is stored as
    // null.
    setAttribute("showname", (showName instanceof Boolean && !((Boolean) showName).booleanValue()) ? Boolean.FALSE : null,
            undoableEdit);
  }

  public final boolean isBuiltIn() {
    // The shallow form has no builtIn attribute and reads as not built in.
    return Boolean.TRUE.equals(getAttribute("builtIn"));
  }

  public final void setBuiltIn(boolean builtIn, UndoableEdit undoableEdit) {
    // setBuiltIn, setTag and setUuid all write with a null edit, whatever edit they are given.
    setAttribute("builtIn", Boolean.valueOf(builtIn), null);
  }

  public final void setTag(Object tag, UndoableEdit undoableEdit) {
    setAttribute("tag", tag, null);
  }

  public final UUID getUuid() {
    return (UUID) getAttribute("uuid");
  }

  final void setUuid(UUID uuid, UndoableEdit undoableEdit) {
    setAttribute("uuid", uuid, null);
  }

  @Override
  public String toString() {
    return super.toString() + '[' + getName() + ", " + getColor() + ", " + getUuid() + ']';
  }

  public static ColorRGB colorOf(EntityClass entityClass) {
    if (entityClass == null) {
      return defaultColor;
    }
    return entityClass.getColor();
  }

  public static ColorRGB nonNullColor(ColorRGB colorRGB) {
    if (colorRGB == null) {
      return defaultColor;
    }
    return colorRGB;
  }

  /**
   * Passes the application's uiScale to contrastingColor, applied to the class color or the
   * default color.
   */
  public static ColorRGB displayColor(EntityClass entityClass) {
    return colorOf(entityClass).contrastingColor(FLApplication.getInstance().uiScale);
  }

  public static String nameOf(EntityClass entityClass) {
    if (entityClass == null) {
      // A null class yields the literal text "NULL" rather than null, and so does stringOrNull for
      // a null string.
      return "NULL";
    }
    return entityClass.getName();
  }

  public static String stringOrNull(String string) {
    if (string == null) {
      return "NULL";
    }
    return string;
  }

  public static boolean showsNameOf(EntityClass entityClass) {
    if (entityClass == null) {
      return true;
    }
    return entityClass.isShowName();
  }

  public final Icon getIcon() {
    if (icon == null) {
      int width = baseIconWidth;
      Symbol symbol;
      if ((symbol = getSymbol()) != Symbol.NONE) {
        // Width without a symbol is 19. With a symbol it is 19 + 19 + 3 = 41. The image type 6 is
        // BufferedImage.TYPE_4BYTE_ABGR, so the corners outside the rounded rectangle stay
        // transparent.
        width += baseIconWidth + 3;
      }
      BufferedImage image = new BufferedImage(width, 12, 6);
      Graphics2D graphics2D;
      GraphicsUtils.enableQualityHints(graphics2D = (Graphics2D) image.getGraphics());
      double inset = 0.375D;
      // Insetting by 0.375, half the 0.75 stroke, keeps the outline inside the 19x12 image.
      Rect2d shapeRect = (new Rect2d(0D, 0D, baseIconWidth, 12D)).insetXY(inset, inset);
      double radius = 8D;
      RoundRectangle2D roundRect = GraphicsUtils.createRoundRect(shapeRect, radius);
      GraphicsUtils.applyColor(graphics2D, getColor());
      graphics2D.fill(roundRect);
      GraphicsUtils.applyColor(graphics2D, ColorRGB.BLACK);
      GraphicsUtils.strokeShape(graphics2D, roundRect, 0.75D);
      icon = new ImageIcon(image);
      // The symbol is drawn to the right of the color swatch.
      if (symbol != Symbol.NONE) {
        double radius1 = 10D;
        // The offset is computed within a 19x12 box and then shifted 22 pixels right into the
        // second slot. The paint goes into the same image the icon was built over.
        Point2 offset = symbol.computeOffset(new Vector2i(baseIconWidth, 12), radius1);
        symbol.paint(graphics2D, offset.offset(baseIconWidth + 3, 0D), radius1);
      }
    }
    return icon;
  }

  @Override
  public Element toElement(Document document, boolean shallow) {
    Element element = XmlUtils.createElement(document, "entityClass");
    // The shallow form carries no color, symbol or flags, so reading it back gives only name and
    // uuid.
    if (shallow) {
      XmlUtils.setAttributeValue(element, "name", getName());
      XmlUtils.setAttributeValue(element, "uuid", getUuid());
    } else {
      element.appendChild(attributes.toElement(document, false));
    }
    return element;
  }

  public static EntityClass fromElement(Element element) {
    EntityClass entityClass;
    String uuidStr;
    // A uuid attribute on the element itself marks the shallow form, and a missing name reads as
    // "Unknown". In the full form the uuid sits inside the nested attributes element instead.
    if ((uuidStr = XmlUtils.getAttributeValue(element, "uuid")).length() > 0) {
      entityClass = new EntityClass(UUID.fromString(uuidStr), (String)
              XmlUtils.readAttributeObject(element, "name", "Unknown"));
    } else {
      Element attributesElement;
      attributesElement = XmlUtils.getFirstChildElement(element, "attributes");
      entityClass = new EntityClass(new AttributeSet2(attributesElement));
    }
    return entityClass;
  }

}
