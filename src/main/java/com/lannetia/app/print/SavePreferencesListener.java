/*
 * Saves the print preview's current settings to the application's preferences. Paper settings go
 * through a fresh PaperFormat and its string getters, then the header and footer texts at indices
 * 0 to 5 and the two checkboxes are stored, and the store is synced.
 */
package com.lannetia.app.print;

import com.lorrerel.app.AbstractApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

final class SavePreferencesListener implements ActionListener {
   private PrintPreview preview;

   SavePreferencesListener(PrintPreview preview) {
      super();
      this.preview = preview;
   }

   public final void actionPerformed(ActionEvent event) {
      Preferences prefs = AbstractApplication.getInstance().getPreferences();
      // Starts from the printer job's default page; applyPaperSettings fills in the preview's
      // choices before the strings are read.
      PaperFormat newSettings = new PaperFormat(this.preview.printerJob);
      this.preview.applyPaperSettings(newSettings);
      prefs.put("headerLeft", this.preview.getHeaderFooterText(0));
      prefs.put("headerMiddle", this.preview.getHeaderFooterText(1));
      prefs.put("headerRight", this.preview.getHeaderFooterText(2));
      prefs.put("footerLeft", this.preview.getHeaderFooterText(3));
      prefs.put("footerMiddle", this.preview.getHeaderFooterText(4));
      prefs.put("footerRight", this.preview.getHeaderFooterText(5));
      prefs.put("paperName", newSettings.getPaperName());
      prefs.put("paperSize", newSettings.getSizeString());
      prefs.put("paperOrientation", newSettings.getOrientationName());
      prefs.put("paperMargins", newSettings.getMarginsString());
      prefs.putBoolean("showselhalo", this.preview.selectionHaloCheckBox.isSelected());
      prefs.putBoolean("saveInk", this.preview.saveInkCheckBox.isSelected());

      try {
         // A BackingStoreException is ignored, so a failed sync is not reported to the user.
         prefs.sync();
      } catch (BackingStoreException e) {
      }

   }
}
