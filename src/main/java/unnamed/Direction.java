/*
 * Two export directions whose display text comes from the OPML dialog's resource bundle.
 */
package unnamed;

enum Direction {
    FORWARD(OpmlExportDialog.bundle.getString("fl.opml.direction.forward")),
	REVERSE(OpmlExportDialog.bundle.getString("fl.opml.direction.reverse"));
	private String label;
	
	Direction(String s) {
		label = s;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
