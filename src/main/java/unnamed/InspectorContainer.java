/*
 * Keeps inspectors in insertion order, each with a clickable title bar, and rebuilds its whole
 * GridBagLayout in arrangeInspectors whenever an inspector's title or state changes. Each visible
 * inspector gets a row under its bar in a single column. Open resizable inspectors share the spare
 * height; when none is open, a blank filler row at the bottom takes it. The suspended flag is up
 * while the children are removed and added again.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridBagLayoutInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The sidebar column: each inspector under a title bar that opens and minimizes it on a click.
 * Hidden inspectors (state 2) are left out.
 */
public abstract class InspectorContainer extends JPanel implements EditorContext
{
  protected InspectorContainer(int width)
  {
    // The sections keep their preferred heights while they fit the column's height, even when
    // one is wider than the column; a plain GridBagLayout would then fall back to the minimum
    // heights of all of them.
    super(new GridBagLayout()
    {
      protected GridBagLayoutInfo getLayoutInfo(Container parent, int sizeflag)
      {
        // The preferred layout is worked out first, whatever size was asked for, to test whether
        // it fits.
        GridBagLayoutInfo preferred = super.getLayoutInfo(parent, PREFERREDSIZE);
        // When the preferred heights plus insets fit the current height, a minimum request gets
        // the preferred layout: sections of 150 and 200 in a 400-high column keep 150 and 200.
        if (sizeflag == MINSIZE && getMinSize(parent, preferred).height <= parent.getHeight())
          return preferred;
        return super.getLayoutInfo(parent, sizeflag);
      }
    });
    // The width is fixed by the caller; 400 is only a starting height.
    setPreferredSize(new Dimension(width, 400));
  }

  public abstract DocumentEditor getProject();

  /** Each inspector in the order added, mapped to its title bar. */
  public final LinkedHashMap getInspectors()
  {
    return this.inspectors;
  }

  public final void addInspector(final InspectorBase inspector)
  {
    JLabel bar = new JLabel();
    bar.setFont(bar.getFont().deriveFont(Font.BOLD));
    bar.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
    bar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    bar.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Open becomes minimized, and any other state becomes open.
        inspector.setState(inspector.getState() == 0 ? 1 : 0);
      }
    });
    // The map's insertion order is the column order; adding the same inspector again replaces its
    // bar but keeps its place. Adding does not arrange, so arrangeInspectors must follow.
    this.inspectors.put(inspector, bar);
  }

  public final boolean isUpdateSuspended()
  {
    return this.suspended;
  }

  public final void arrangeInspectors()
  {
    this.suspended = true;
    // Everything is removed and rebuilt from the map, so the column always matches the map's order
    // and states.
    removeAll();
    GridBagConstraints c = new GridBagConstraints();
    // gridx 0 with the default relative gridy puts each added component in a new row below the
    // last.
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    boolean filled = false;
    for (Iterator it = this.inspectors.keySet().iterator(); it.hasNext();)
    {
      InspectorBase inspector = (InspectorBase)it.next();
      if (inspector.getState() == 2)
        continue;
      JLabel bar = (JLabel)this.inspectors.get(inspector);
      // An open section shows a downward triangle before its title, and a minimized one a
      // rightward triangle.
      bar.setText((inspector.getState() == 0 ? "\u25be " : "\u25b8 ") + inspector.getInspectorTitle());
      c.weighty = 0;
      add(bar, c);
      if (inspector.getState() == 0)
      {
        // Only open resizable inspectors take extra height; the title bars always keep their own
        // height.
        c.weighty = inspector.isResizable() ? 1 : 0;
        filled |= inspector.isResizable();
        add(inspector, c);
      }
    }
    // The filler takes the leftover height only when no resizable inspector is open, so the
    // sections stay packed at the top.
    c.weighty = filled ? 0 : 1;
    add(new JPanel(), c);
    this.suspended = false;
    // Once the children are rebuilt, revalidate and repaint lay them out and show them.
    revalidate();
    repaint();
  }

  public final void reset()
  {
    arrangeInspectors();
  }

  private final LinkedHashMap inspectors = new LinkedHashMap();

  private boolean suspended;
}
