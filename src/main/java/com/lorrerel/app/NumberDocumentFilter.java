package com.lorrerel.app;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Limits edits to digits, optionally a single decimal point, and optionally a minus sign.
 */
public final class NumberDocumentFilter extends DocumentFilter {
    private boolean allowDecimal;
    private boolean positiveOnly;

    public NumberDocumentFilter(boolean allowDecimal, boolean positiveOnly) {
        this.allowDecimal = allowDecimal;
        this.positiveOnly = positiveOnly;
    }

    public final void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
            AttributeSet attr) throws BadLocationException {
        // Null becomes empty, and nothing is inserted when sanitizing leaves the text empty.
        string = sanitize(string, fb.getDocument(), offset, 0);
        if (string.length() > 0) {
            fb.insertString(offset, string.toUpperCase(), attr);
        }
    }

    public final void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
            AttributeSet attrs) throws BadLocationException {
        text = sanitize(text, fb.getDocument(), offset, length);
        if (text.length() > 0 || length > 0) {
            fb.replace(offset, length, text, attrs);
        }
    }

    /**
     * Fast path: text passes unchanged when every character is allowed and at most one '.'
     * appears in it and the text that stays. Otherwise the text is rebuilt, keeping characters up
     * to the first one that cannot be kept and skipping whitespace. For example, "12.3.4" becomes
     * "12.3" and "1 2x3" becomes "12". A minus sign is kept only at the start of the field.
     */
    private String sanitize(String s, Document doc, int offset, int length) throws BadLocationException {
        if (s == null) {
            return "";
        }
        String rest = doc.getText(0, offset) + doc.getText(offset + length, doc.getLength() - offset - length);
        boolean minusAllowed = !positiveOnly && offset == 0 && !rest.startsWith("-");
        boolean ok = true;
        boolean decPlace = rest.indexOf('.') >= 0;
        for (int i = 0, count = s.length(); i < count && ok; i++) {
            char ch = s.charAt(i);
            ok = Character.isDigit(ch) || (allowDecimal && ch == '.') || (minusAllowed && ch == '-' && i == 0);
            if (ch == '.') {
                if (decPlace) {
                    ok = false;
                }
                decPlace = true;
            }
        }
        if (!ok) {
            StringBuffer b = new StringBuffer();
            decPlace = rest.indexOf('.') >= 0;
            for (int i = 0, count = s.length(); i < count; i++) {
                char ch = s.charAt(i);
                if (!Character.isDigit(ch)) {
                    if (ch == '.') {
                        if (allowDecimal && !decPlace) {
                            decPlace = true;
                        } else {
                            break;
                        }
                    } else if (ch == '-') {
                        if (minusAllowed && b.length() == 0) {
                            // a leading minus sign is kept
                        } else {
                            break;
                        }
                    } else if (Character.isWhitespace(ch)) {
                        continue;
                    } else {
                        break;
                    }
                }
                b.append(ch);
            }
            s = b.toString();
        }
        return s;
    }
}
