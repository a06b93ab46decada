package com.eg.app.configure;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter for {@link SiteRecordDialog}.
 *
 * @see SiteRecordDialog
 */
class SiteRecordDialogWindowAdapter extends WindowAdapter
{
	private final SiteRecordDialog dialog;

	SiteRecordDialogWindowAdapter (SiteRecordDialog dialog) {
		this.dialog = dialog;
	}

    /**
     * Closing by the window frame counts as a cancel, so the info is marked invalid before the
     * dialog closes.
     */
    public void windowClosing(WindowEvent e)
    {
		// If window closing, info is invalid
		dialog.bValidInfo = false;

		// Close dialog
		dialog.closeDialog ();

    }
}
