/*
 * Holds the state and shared constants of the user-attributes inspector: the Swing fields a
 * subclass fills, type names read from FLRes, number filters and multiple-value placeholders. Most
 * constants are aliases, several names for one object: INTEGER_FILTER is plainStyle and
 * TYPE_DOUBLE is typeReal. The abstract methods belong to the subclass, and combineValues and
 * updateContent(Object) only forward to them.
 */
package unnamed;

import com.lorrerel.ResourceHelper;
import com.lorrerel.app.NumberDocumentFilter;
import com.lannetia.app.FLRes;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Base of the user-attributes inspector: the table, its cards and the names its table model,
 * renderers and editors read.
 */
abstract class InspectorWindow extends InspectorBase
{
  InspectorWindow(ResourceHelper res, String key)
  {
    super(res, key);
  }

  abstract void addAttribute();

  abstract void updateContent();

  /**
   * The document argument is ignored; every call refreshes through updateContent().
   */
  final void updateContent(Object document)
  {
    updateContent();
  }

  abstract AttributeName multipleValuesFor(Object value, Object other);

  /**
   * A static entry point for code holding an owner; it forwards to that owner's multipleValuesFor.
   */
  static AttributeName combineValues(InspectorWindow owner, Object value, Object other)
  {
    return owner.multipleValuesFor(value, other);
  }

  static boolean isDebugEnabled()
  {
    return debug;
  }

  EditorContext editorContext;

  Observer documentListener;

  JTable table;
  JButton removeButton;
  boolean updating;
  JLabel emptyLabel;
  JPanel cards;

  /**
   * res and bundle are the same ResourceHelper, FLRes.INSTANCE.
   */
  static ResourceHelper res = FLRes.INSTANCE;

  static ResourceHelper bundle = res;

  /**
   * Off by default and not final, so it can be set at run time; isDebugEnabled reads it.
   */
  static boolean debug = false;

  /**
   * Read once when the class loads, so later look-and-feel changes are not picked up.
   */
  static Color selectionBackground = UIManager.getColor("List.selectionBackground");

  static Color selectionForeground = UIManager.getColor("List.selectionForeground");

  /**
   * plainStyle and boldStyle differ only in their first constructor flag.
   */
  static NumberDocumentFilter plainStyle = new NumberDocumentFilter(false, false);

  static NumberDocumentFilter boldStyle = new NumberDocumentFilter(true, false);

  /**
   * Each filter is the same object as its alias, so a change to one shows in the other.
   */
  static final NumberDocumentFilter INTEGER_FILTER = plainStyle, DOUBLE_FILTER = boldStyle;

  /**
   * Type names are looked up once, when the class loads, from the keys named here.
   */
  static final String typeString = res.getString("fl.inspector.type.string");

  static final String typeInteger = res.getString("fl.inspector.type.integer");

  static final String typeReal = res.getString("fl.inspector.type.real");

  static final String typeBoolean = res.getString("fl.inspector.type.boolean");

  static final String typeMixed = res.getString("fl.inspector.type.mixed");

  /**
   * Three sets of names for the same five strings; each alias holds the same reference, so == and
   * equals agree.
   */
  static final String TYPE_STRING = typeString, TYPE_INTEGER = typeInteger, TYPE_DOUBLE = typeReal, TYPE_BOOLEAN = typeBoolean, TYPE_MIXED = typeMixed;

  static final String stringTypeName = typeString, integerTypeName = typeInteger, doubleTypeName = typeReal, booleanTypeName = typeBoolean, otherTypeName = typeMixed;

  /**
   * Every multiple-value placeholder shares one label key. They differ only by type name and value
   * class.
   */
  static AttributeName multipleString = new AttributeName("fl.multiple.values", typeString, String.class);

  static AttributeName multipleInteger = new AttributeName("fl.multiple.values", typeInteger, Integer.class);

  static AttributeName multipleReal = new AttributeName("fl.multiple.values", typeReal, Double.class);

  static AttributeName multipleBoolean = new AttributeName("fl.multiple.values", typeBoolean, Boolean.class);

  /**
   * These two carry only a key, with no type name or value class.
   */
  static AttributeName multipleValue = new AttributeName("fl.multiple.values");

  static AttributeName mixedNames = new AttributeName("fl.mixed.names");

  /**
   * MIXED_VALUE is multipleValue and UNSET_ROW_LABEL is mixedNames, the same objects.
   */
  static final AttributeName MIXED_VALUE = multipleValue, UNSET_ROW_LABEL = mixedNames;
}
