/*
 * Handles mouse input on a TabBar by reading and writing that bar's fields directly. A press on a
 * tab's close icon fires "close", and a press elsewhere in a tab selects it, fires "select" and
 * arms a drag. Moving more than five pixels sideways starts the drag and tracks the tab under the
 * pointer in dragOrigin. On release the pressed tab moves there in both the bar's items and the
 * tabs list.
 */
package com.lorrerel.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

final class TabMouseHandler extends MouseAdapter {

    private TabBar owner;

    TabMouseHandler(TabBar tabBar, TabPanel panel) {
        owner = tabBar;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
     */
    @Override
    public final void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);

        for (int i = 0; i < owner.items.size(); i++) {
            TabItem2 item = (TabItem2) owner.items.get(i);
            Rectangle2D bounds = item.getBounds();
            // The close box sits 4 pixels inside the tab's right edge and is centered vertically;
            // a tab at x 100, width 80, height 24 with a 12x12 icon gives (164, 6, 12, 12).
            Rectangle box = new Rectangle((int) (bounds.getX()+bounds.getWidth()-4-owner.owner.closeIcon.getIconWidth()), (int) (bounds.getY()+(bounds.getHeight()-owner.owner.closeIcon.getIconHeight()) / 2),
                    owner.owner.closeIcon.getIconWidth(), owner.owner.closeIcon.getIconHeight());
            // Checked before the tab bounds, which contain it, so a close click neither selects
            // the tab nor arms a drag.
            if (box.contains((Point2D) evt.getPoint())) {
                owner.hoverIndex = i;
                owner.owner.fireAction("close");

                return;
            }

            if (bounds.contains(evt.getPoint())) {

                if (owner.selectedIndex != i) {
                    int pos = owner.selectedIndex;
                    owner.selectedIndex = i;
                    owner.owner.fireAction("select");

                    // A value of -1 means nothing was selected, so there is no old tab to repaint.
                    if (pos != -1) {
                        owner.repaint(((TabItem2) owner.items.get(pos)).getBounds().getBounds());
                    }

                    owner.repaint(bounds.getBounds());
                }

                // The press is recorded even for an already selected tab, so a drag can start from
                // it.
                owner.dragStart = evt.getPoint();
                owner.dragIndex = i;
                owner.dragOrigin = i;

                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
     */
    @Override
    public final void mouseReleased(MouseEvent evt) {
        super.mouseReleased(evt);

        if (owner.dragging) {
            // dragIndex is the pressed tab and dragOrigin the one last under the pointer; items
            // [A,B,C] with 0 and 2 become [B,C,A].
            if (owner.dragOrigin != owner.dragIndex) {
                TabItem2 item = (TabItem2) owner.items.get(owner.dragIndex);
                owner.items.remove(owner.dragIndex);
                // tabs is changed in step with items so both lists keep the same order.
                owner.owner.tabs.remove(owner.dragIndex);
                owner.items.add(owner.dragOrigin, item);
                owner.owner.tabs.add(owner.dragOrigin, item.getComponent());
                owner.selectedIndex = owner.dragOrigin;
            }

            owner.dragIndex = -1;
            owner.dragging = false;
            owner.repaint();
        } else {
            // A press without a drag only disarms it.
            owner.dragIndex = -1;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
     */
    @Override
    public final void mouseEntered(MouseEvent evt) {
        super.mouseEntered(evt);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
     */
    @Override
    public final void mouseExited(MouseEvent evt) {
        super.mouseExited(evt);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseMotionListener#mouseDragged(MouseEvent)
     */
    @Override
    public final void mouseDragged(MouseEvent evt) {
        super.mouseDragged(evt);

        Point pt = evt.getPoint();

        // Needs an armed press (dragIndex not -1) and more than 5 pixels of horizontal travel;
        // dragX becomes the right edge of the last tab.
        if (!owner.dragging && (owner.dragIndex != -1) && (Math.abs(pt.getX() - owner.dragStart.getX()) > 5)) {
            owner.dragging = true;
            owner.dragOffset = 0;
            owner.dragX = ((TabItem2) owner.items.get(owner.items.size() - 1)).getBounds().getMaxX();
        }

        if (owner.dragging) {
            owner.items.get(owner.dragIndex);
            double x = pt.getX();

            // Clamping x to 0..dragX keeps the target inside the tab strip.
            if (x < 0) {
                x = 0;
            }

            if (x > owner.dragX) {
                x = owner.dragX;
            }

            double offset = x - owner.dragStart.getX();

            if (offset != owner.dragOffset) {
                owner.dragOffset = offset;

                for (int i = 0; i < owner.items.size(); i++) {
                    TabItem2 itm = (TabItem2) owner.items.get(i);
                    Rectangle2D bounds = itm.getBounds();

                    // Edges are inclusive, so on a shared edge the left tab wins.
                    if ((bounds.getMinX() <= x) && (x <= bounds.getMaxX())) {
                        owner.dragOrigin = i;

                        break;
                    }
                }
            }

            owner.repaint();
        }
    }
}
