/*
 * Two Unicode choices whose display text comes from the OPML dialog's resource bundle.
 */
package unnamed;

enum Unicode {
    YES(OpmlExportDialog.bundle.getString("fl.opml.unicode.yes")),
    NO(OpmlExportDialog.bundle.getString("fl.opml.unicode.no"));
	private String label;
	
	Unicode(String s) {
		label = s;
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
