package com.lannoren.bfc_flag_free;

import android.content.Intent;
import android.view.View;

/**
 * OnClick listener for buttons (Preferences).
 */
final class SettingsClickListener implements View.OnClickListener {
	/** The Launcher. */
	private Launcher launcher;

	/**
	 * Creates a SettingsClickListener.
	 * 
	 * @param launcher the Launcher
	 */
	SettingsClickListener(Launcher launcher) {
		this.launcher = launcher;
	}
	
	/**
	 * Opens the Settings Dialog
	 * 
	 * @param v The View element
	 *
	 * @return void
	 */
	public final void onClick(View v) {
		// Opens the Settings activity by its class, using the launcher as context.
		launcher.startActivity(new Intent(launcher, Settings.class));
	}
}
