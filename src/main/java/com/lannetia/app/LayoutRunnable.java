/*
 * Runnable that asks its stored document to refresh its display when run.
 */
package com.lannetia.app;

final class LayoutRunnable implements Runnable
{
    private FLDocument document;
    
    LayoutRunnable(FLDocument doc)
    {
        document = doc;
    }
    
	public void run()
    { 
		document.refreshDisplay();
	}
}
