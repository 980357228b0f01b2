package com.lannoren.bfc_flag_free;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * OnClick listener for buttons (Button Wallpaper chooser).
 */
final class WallpaperChooserClickListener implements View.OnClickListener {
	/** The Launcher. */
	private Launcher launcher;

	/**
	 * Creates a OnClickListener.
	 *
	 * @param launcher the Launcher
	 */
	WallpaperChooserClickListener(Launcher launcher) {
		this.launcher = launcher;
	}
	
	/**
	 * Opens the Wallpaper Dialog and if this don't work an error box
	 * 
	 * @param v The View element
	 *
	 * @return void
	 */
	public final void onClick(View v) {
		try {
			Toast.makeText(launcher, launcher.getString(R.string.useprompt) + " " + launcher.getString(R.string.app_name), 2).show();
			// If the chooser cannot be started, a non-cancelable dialog with a single OK button is
			// shown instead.
			launcher.startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
		} catch (Exception e) {
			AlertDialog dialog = new AlertDialog.Builder(launcher).setCancelable(false).create();
			dialog.setMessage(launcher.getString(R.string.nolwpsupport));
			dialog.setTitle(launcher.getString(R.string.app_name));
			dialog.setIcon(R.drawable.icon);
			dialog.setButton(launcher.getString(android.R.string.ok), new DialogDismissListener(launcher));
			dialog.show();
		}
	}
}
