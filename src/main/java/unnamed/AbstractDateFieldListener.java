/*
 * Validates and commits a date typed into one text field, handing each accepted date to a
 * subclass. Document events set a changed flag, focus gain snapshots the text, and Enter or focus
 * loss commits. A commit parses the text, passes it to applyDate, rewrites the field in the shared
 * format and restores the snapshot on failure. Alt+Up and Alt+Down shift the parsed date by one
 * day in the text only; it is applied at the next commit.
 */
package unnamed;

import com.lannetia.app.project.FLDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract class AbstractDateFieldListener implements ActionListener, FocusListener, KeyListener, DocumentListener
{
    /**
     * The inspector argument is not kept here; a subclass that needs it stores its own reference.
     */
    public AbstractDateFieldListener(DocumentInspector inspector, JTextField textField)
    {
        textField_ = textField;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.commit();
    }

    /**
     * Snapshots the text so a failed commit can restore it, and clears the flag so entering and
     * leaving the field without edits applies nothing.
     */
    public void focusGained(FocusEvent e)
    {
        lastText_ = textField_.getText();
        changed_ = false;
    }

    public void focusLost(FocusEvent e)
    {
        this.commit();
    }

    /**
     * When this listener is registered on the field's document, every edit, including the setText
     * calls in keyReleased and commit, marks the field as changed; commit checks only this flag.
     */
    public void changedUpdate(DocumentEvent e)
    {
        changed_ = true;
    }

    public void insertUpdate(DocumentEvent e)
    {
        changed_ = true;
    }

    public void removeUpdate(DocumentEvent e)
    {
        changed_ = true;
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Acts on key release and tests only the Alt bit of the extended modifiers, so other modifiers
     * held along with Alt do not block it.
     */
    public void keyReleased(KeyEvent e)
    {
        // Alt+Up or Alt+Down moves the date by one day
        if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK)
        {
            String s = textField_.getText();
            if (s.length() > 0)
            {
                Date d = null;
                try
                {
                    d = parseDate(s);
                }
                catch (ParseException exception)
                {
                    // Text that parseDate rejects, like empty text, leaves the field untouched.
                    return;
                }
                // Holds a day offset: +1 for Up, -1 for Down and 0 for any other key, which skips
                // the rewrite.
                int dayOfYear = 0;
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_UP)
                    ++dayOfYear;
                else if (keyCode == KeyEvent.VK_DOWN)
                    --dayOfYear;
                if (dayOfYear != 0)
                {
                    FLDate nd = new FLDate(d);
                    nd = nd.addDays(dayOfYear);
                    // The shifted date is only written back as formatted text, so it reaches
                    // applyDate at the next commit.
                    textField_.setText(DocumentInspector.dateFormat.format(nd.date()));
                }
            }
        }
    }

    /**
     * Receives the date from each successful commit; the subclass decides where it is stored.
     */
    protected abstract void applyDate(FLDate date);

    /**
     * Runs on Enter and on focus loss, and does nothing unless the text changed since the last
     * focus gain or commit.
     */
    private void commit()
    {
        if (!changed_)
            return;

        boolean success = true;
        String s = textField_.getText();
        if (s.length() > 0)
        {
            try
            {
                Date d = parseDate(s);
                FLDate nd = new FLDate(d);
                applyDate(nd);
                // Rewrites the field in the canonical dateFormat form, so an entry without a year
                // is shown with the year that parseDate added.
                lastText_ = DocumentInspector.dateFormat.format(d);
                textField_.setText(lastText_);
            }
            catch (ParseException exception)
            {
                success = false;
            }
        }
        else
        {
            // Empty text counts as a failure, so the last accepted text comes back rather than the
            // date being cleared.
            success = false;
        }

        if (!success)
        {
            textField_.setText(lastText_);
        }

        // Cleared last, after the setText calls above, so document events fired by those rewrites
        // don't leave the field marked as changed.
        changed_ = false;
    }

    /**
     * Tries the shared dateFormat first, and only if that fails retries once with the current year
     * appended.
     */
    private static Date parseDate(String s) throws ParseException
    {
        Date d = null;

        ParseException exception1 = null;
        try
        {
            d = DocumentInspector.dateFormat.parse(s);
        }
        catch (ParseException exception)
        {
            exception1 = exception;
        }

        if (exception1 != null)
        {
            // a date given without a year gets the current year appended
            String delimiter = null;
            // Exactly two parts are needed: "3/14" split on "/" gives two, so "3/14/" followed by
            // the current year is parsed. Text with no delimiter, or with one appearing more than
            // once, rethrows the first exception.
            if (s.split("/").length == 2)
                delimiter = "/";
            else if (s.split("\\.").length == 2)
                delimiter = ".";
            else if (s.split(",").length == 2)
                delimiter = ",";
            if (delimiter == null)
                throw exception1;
            String s1 = s;
            s1 = String.format("%s%s%d", s1, delimiter, (new FLDate()).year());
            // If this second parse fails, its exception reaches the caller in place of the first
            // one.
            d = DocumentInspector.dateFormat.parse(s1);
        }

        return d;
    }

    private JTextField textField_;
    /**
     * The text restored after a failed commit; refreshed on focus gain and after each successful
     * commit.
     */
    private String lastText_;
    /**
     * Gates commit so that an unedited field is never re-applied.
     */
    private boolean changed_;

}
