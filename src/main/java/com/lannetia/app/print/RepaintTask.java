/*
 * A runnable that asks the preview to update its preview image when it runs.
 */
package com.lannetia.app.print;

final class RepaintTask implements Runnable {
  private PrintPreview preview;

  RepaintTask(PrintPreview preview) {
    this.preview = preview;
  }

  public final void run() {
    preview.updatePreviewImage();
  }
}
