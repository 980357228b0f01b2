/*
 * Shows the launcher layout and gives each of its two buttons a click listener that holds this
 * activity; setContentView must run first, since findViewById looks the buttons up in that layout.
 */
package com.lannoren.bfc_flag_free;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen: a button to set the wallpaper and one to open its settings.
 */
public final class Launcher extends Activity
{
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		findViewById(R.id.set_wallpaper).setOnClickListener(new WallpaperChooserClickListener(this));
		findViewById(R.id.settings).setOnClickListener(new SettingsClickListener(this));
	}
}
