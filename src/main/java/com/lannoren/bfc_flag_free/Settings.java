/*
 * Holds the values the wallpaper reads as static fields, and shows the preference screen stored
 * under the shared preferences name "PREF". handlePreferenceClick asks for any image with request
 * code 0. onActivityResult scales the image to a backgroundSize square JPEG, writes it to
 * tempBackgroundPath, renames it to backgroundPath and sets
 * LiveWallpaperService.REQUEST_PREFERENCE_RELOAD. Both paths are set in onCreate, so the result
 * handler needs onCreate to have run first.
 */
package com.lannoren.bfc_flag_free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The settings screen, and the settings that the wallpaper reads.
 */
public final class Settings extends PreferenceActivity
{
	/** Whether the flag is drawn translucent. */
	public static boolean flagTranslucent;

	/** Whether the flag is lit. */
	public static boolean lightEffect;

	/** Whether particles are drawn. */
	public static boolean particleEffect;

	/** Whether the background is drawn. */
	public static boolean backgroundEffect;

	/** Whether the own background is used. */
	public static boolean ownBackground;

	/** Whether flings move the flag instead of random gusts. */
	public static boolean touchMode;

	/** Whether the assets hold a particle effect config. */
	public static boolean particleConfigAvailable;

	/** The flag quality: 0, 1 or 2. */
	public static int flagQuality;

	/** The particles in a row of the flag. */
	public static int flagColumns;

	/** The particles in a column of the flag. */
	public static int flagRows;

	/** The link passes of a simulation step. */
	public static int iterations;

	/** The vertical position of the flag. */
	public static int flagYPos;

	/** The side of the saved own background. */
	public static final int backgroundSize = 512;

	/** The mass of a flag particle. */
	public static float flagMass;

	/** The damping of the cloth. */
	public static final float flagDamping = 0.01f;

	/** The time step of the cloth. */
	public static final float timeStep = 0.3f;

	/** The wind gust. */
	public static float windXDir, windYDir, windZDir;

	/** The chance of a gust in a frame. */
	public static float windPercent;

	/** The diffuse colour of the light. */
	public static float lightRed, lightGreen, lightBlue;

	/** Where a chosen background is written first. */
	public static String tempBackgroundPath;

	/** The own background. */
	public static String backgroundPath;

	/**
	 * Whether this package holds a permission.
	 *
	 * @param context the Context
	 * @param permission the permission's name after "android.permission."
	 *
	 * @return whether it is granted
	 */
	public static boolean hasPermission(Context context, String permission)
	{
		// Builds the full name, so "INTERNET" becomes "android.permission.INTERNET", and compares
		// the package manager's answer for this package with PERMISSION_GRANTED; any other answer
		// gives false.
		return context.getPackageManager().checkPermission("android.permission." + permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/* (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so the screen loads from and saves to the
		// "PREF" file, the same file WallpaperTest.prefs reads as the engine's preferences.
		getPreferenceManager().setSharedPreferencesName("PREF");
		addPreferencesFromResource(R.xml.preferences);
		findPreference("choose_background").setOnPreferenceClickListener(new SettingsPreferenceClickListener(this));

		// The same paths as the wallpaper's full load, which may not have run yet.
		tempBackgroundPath = new File(getFilesDir(), "bgtmp.jpg").getAbsolutePath();
		backgroundPath = new File(getFilesDir(), "bg.jpg").getAbsolutePath();
	}

	/**
	 * Asks for an image to use as own background.
	 */
	final void handlePreferenceClick()
	{
		// onActivityResult does not check request code 0, so it treats any OK result that carries
		// data as the chosen image.
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancel, or an OK without an Intent, leaves both the old background and the reload flag
		// untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		// The image is saved square, as FlagRenderer uses only a backgroundSize square.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(tempBackgroundPath)) {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			// The image is stretched, not cropped: a 300 x 200 image becomes 512 x 512 and loses
			// its aspect ratio; it is saved as JPEG at quality 90.
			Bitmap.createScaledBitmap(bmp, backgroundSize, backgroundSize, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// An I/O failure returns before the rename, so backgroundPath keeps the previous image
			// and no reload is requested.
			return;
		}
		// Writing to the temporary path and renaming afterwards means bg.jpg is replaced only
		// after the new JPEG has been fully written and its stream closed.
		new File(tempBackgroundPath).renameTo(new File(backgroundPath));
		// The running engine picks up the new background on its next resume.
		LiveWallpaperService.REQUEST_PREFERENCE_RELOAD = true;
	}
}
