/*
 * Extends Printable with what a print preview needs. An implementation is set up for a page size
 * and format, counts pages and rows for a given number of pages across, and paginates into a grid.
 * It also prints a single page, with header and footer texts and two drawing flags passed on every
 * call.
 */
package com.lannetia.app.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.Vector2i;

public interface PageLayout extends Printable {
   void configure(Dimension pageSize, PageFormat format, String[] headers, String[] footers);

   Vector2i paginate(PageFormat pageFormat, int pagesAcross, int pagesDown, String[] headers, String[] footers);

   int countPages(PageFormat pageFormat, int pagesAcross, String[] headers, String[] footers);

   int countRows(PageFormat pageFormat, int pagesAcross, String[] headers, String[] footers);

   int printPage(Graphics graphics, PageFormat pageFormat, int pageIndex, String[] headers, String[] footers, boolean drawSelectionHalo, boolean saveInk);

   void setPreviewPage(int pageIndex);

   void reset();
}
