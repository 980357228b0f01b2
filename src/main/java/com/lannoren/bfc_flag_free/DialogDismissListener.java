package com.lannoren.bfc_flag_free;

import android.content.DialogInterface;

/**
 * OnClick listener for dialog boxen.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	/** The Launcher. */
	private Launcher launcher;
	
	/**
	 * Creates a DialogDismissListener.
	 *
	 * @param launcher the Launcher
	 */
	DialogDismissListener(Launcher launcher) {
		// The launcher is only stored; closing is left to the dialog itself.
		this.launcher = launcher;
	}
	
	/**
	 * Does nothing; the dialog box just closes.
	 * 
	 * @param dialog The dialog DialogInterface
	 * @param which Which element of the dialog box
	 * 
	 * @return void
	 */
	public final void onClick(DialogInterface dialog, int which) {
	}
}
