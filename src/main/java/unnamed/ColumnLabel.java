/*
 * Holds the display text of one column header label.
 */
package unnamed;

final class ColumnLabel {

    public ColumnLabel(ChartCanvas chart, String name) {
        text = name;
    }

    String text;
}
