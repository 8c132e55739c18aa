/*
 * Wraps a print PageFormat with a paper name, a metric flag and a flag that stays true until saved
 * settings change the default page. It is built either from a printer job's default page or from
 * four strings (name, size, orientation, margins). Its getters write back the same string forms
 * that the string constructor parses, and SavePreferencesListener stores those in preferences.
 */
package com.lannetia.app.print;

import com.lannetia.app.FLRes;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

public final class PaperFormat implements Cloneable {
   boolean defaulted;
   boolean metric;
   PageFormat pageFormat;
   String paperName;

   static {
      FLRes.INSTANCE.getString("fl.paper.custom");
   }

   public PaperFormat() {
      super();
      this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
      this.paperName = FLRes.INSTANCE.getString("fl.paper.default");
      this.metric = false;
      this.defaulted = true;
   }

   public PaperFormat(PrinterJob printerJob) {
      super();
      this.pageFormat = printerJob.defaultPage();
      this.paperName = FLRes.INSTANCE.getString("fl.paper.default");
      this.metric = false;
      this.defaulted = true;
   }

   /**
    * Every string must be non-null, since each is tested with length(); an empty one keeps the
    * value taken from initialPaperFormat or from the default page.
    */
   public PaperFormat(PaperFormat initialPaperFormat, String paperNameInfo, String paperSizeInfo, String orientationInfo, String marginsInfo) {
      super();
      double pw;
      double ph;
      if (initialPaperFormat != null) {
         this.paperName = initialPaperFormat.paperName;
         this.pageFormat = (PageFormat)initialPaperFormat.pageFormat.clone();
         this.metric = initialPaperFormat.metric;
         this.defaulted = initialPaperFormat.defaulted;
      } else {
         this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
         this.defaulted = true;
      }

      Paper thePaper = this.pageFormat.getPaper();
      pw = thePaper.getWidth();
      ph = thePaper.getHeight();
      this.paperName = paperNameInfo.length() > 0 ? paperNameInfo : FLRes.INSTANCE.getString("fl.paper.default");
      // Expects width, height and a units token, e.g. "612.0 792.0 in". The numbers go to Paper
      // unchanged, so the token only sets metric, and only "mm" makes it true; a missing or
      // unparsable token leaves the paper size and both flags as they were.
      if (paperSizeInfo.length() > 0) {
         try {
            StringTokenizer tok = new StringTokenizer(paperSizeInfo, " ");
            pw = Double.parseDouble(tok.nextToken());
            ph = Double.parseDouble(tok.nextToken());
            String units = tok.nextToken();
            thePaper.setSize(pw, ph);
            this.metric = units.equals("mm");
            this.defaulted = false;
         } catch (Exception e) {
         }
      }

      if (orientationInfo.length() > 0) {
         // "landscape" maps to PageFormat.LANDSCAPE (0); any other text gives PORTRAIT (1).
         this.pageFormat.setOrientation(orientationInfo.equals("landscape") ? 0 : 1);
         this.defaulted = false;
      }

      // Four numbers in the order left, top, right, bottom become the imageable area; on a 612 by
      // 792 paper with 72 on every side, the area starts at (72, 72) and is 468 by 648.
      if (marginsInfo.length() > 0) {
         try {
            StringTokenizer tok = new StringTokenizer(marginsInfo, " ");
            double mleft = Double.parseDouble(tok.nextToken());
            double mtop = Double.parseDouble(tok.nextToken());
            double mright = Double.parseDouble(tok.nextToken());
            double mbottom = Double.parseDouble(tok.nextToken());
            thePaper.setImageableArea(mleft, mtop, pw - mleft - mright, ph - mtop - mbottom);
            this.defaulted = false;
         } catch (Exception e) {
         }
      }

      // getPaper returns a copy, so the edits above take effect only through setPaper.
      this.pageFormat.setPaper(thePaper);
   }

   public final Object clone() throws CloneNotSupportedException {
      // The no-argument constructor queries the printer job's default page, which is then replaced
      // by a copy of this format's page.
      PaperFormat clone = new PaperFormat();
      clone.defaulted = this.defaulted;
      clone.metric = this.metric;
      clone.paperName = this.paperName;
      clone.pageFormat = (PageFormat)this.pageFormat.clone();
      return clone;
   }

   public final String getPaperName() {
      return this.paperName;
   }

   public final String getSizeString() {
      Paper p = this.pageFormat.getPaper();
      StringBuffer buf = new StringBuffer();
      buf.append(p.getWidth());
      buf.append(' ');
      buf.append(p.getHeight());
      buf.append(' ');
      buf.append(this.metric ? "mm" : "in");
      return buf.toString();
   }

   public final String getOrientationName() {
      return this.pageFormat.getOrientation() == 0 ? "landscape" : "portrait";
   }

   public final String getMarginsString() {
      Paper p = this.pageFormat.getPaper();
      StringBuffer buf = new StringBuffer();
      buf.append(p.getImageableX());
      buf.append(' ');
      buf.append(p.getImageableY());
      buf.append(' ');
      // Right and bottom are derived and rounded to two decimals, e.g. 612 - 72 - 467.996 gives
      // 72.0; left and top are written as stored.
      double rm = p.getWidth() - p.getImageableX() - p.getImageableWidth();
      buf.append(Math.round(rm * 100.0) / 100.0);
      buf.append(' ');
      double bm = p.getHeight() - p.getImageableY() - p.getImageableHeight();
      buf.append(Math.round(bm * 100.0) / 100.0);
      return buf.toString();
   }

   public final boolean isDefault() {
      return this.defaulted;
   }
}
