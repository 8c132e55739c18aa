/*
 * Swing document filter that lets only digits into a text field. Every insert and replace passes
 * its text through stripNonDigits before it reaches the document. createField builds a JTextField
 * with the given column width and installs this filter.
 */
package com.lorrerel.app;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public final class DigitsOnlyFilter extends DocumentFilter {
    public final void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
            AttributeSet attr) throws BadLocationException {
        fb.insertString(offset, stripNonDigits(string), attr);
    }

    public final void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
            AttributeSet attrs) throws BadLocationException {
        fb.replace(offset, length, stripNonDigits(text), attrs);
    }

    private static String stripNonDigits(String s) {
        StringBuilder b = new StringBuilder(s);
        int i = 0;
        // The index advances only past kept characters, because a deletion shifts the next
        // character into position i. For example, "a1-2" loses 'a', keeps '1', loses '-' and keeps
        // '2', giving "12". Character.isDigit also accepts digits from other scripts.
        while (i < b.length()) {
            if (Character.isDigit(b.charAt(i))) {
                i++;
            } else  {
                b.deleteCharAt(i);
            }
        }
        return b.toString();
    }

    public static JTextField createField(int columns) {
        // A JTextField's default document is a PlainDocument, which the cast below relies on.
        final JTextField field = new JTextField(columns);
        ((PlainDocument) field.getDocument())
                .setDocumentFilter(new DigitsOnlyFilter());
        return field;
    }
}
