/*
 * Runs Settings under Robolectric with ShadowEngine and checks two paths. Changes made on the
 * screen show up in the static Settings fields and in the simulation only once WallpaperTest.start
 * builds a wallpaper afterwards. A chosen image is stored as a backgroundSize square, and a reload
 * is requested.
 */
package com.lannoren.bfc_flag_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.osndk.flagsim.JNIFlagSim;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen and the own background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public final class SettingsTest
{
	/** Clicks the preference of a key on the screen. */
	private static void click(Settings settings, String key)
	{
		// Walks the root adapter's rows and clicks the one whose preference has the key; the click
		// opens that preference's dialog or toggles it, and a missing key clicks nothing.
		ListAdapter list = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItem(i)).getKey())) {
				settings.getListView().performItemClick(null, i, i);
			}
		}
		// Idles 100 ms so the dialog or toggle started by the click is in place before the caller
		// looks for it.
		WallpaperTest.idle(100);
	}

	@Test
	public void changesAreStoredAndTheNextFullLoadAppliesThem()
	{
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		click(settings, "touch_mode");
		click(settings, "flag_quality");
		// Item 2 of the quality list, which the later check shows as a 40 x 26 grid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(settings, "wind_percent");
		AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(slider).getView()).setProgress(7);
		// Progress 7 is stored only because the positive button is pressed; the next full load
		// reads it as windPercent 0.7.
		slider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WallpaperTest.idle(100);

		// The values apply on a new full load, so the checks come after start rather than right
		// after the clicks.
		WallpaperTest.start();
		assertTrue(Settings.touchMode);
		assertEquals(40 * 26 * 3, JNIFlagSim.getpos().length);
		assertEquals(0.7f, Settings.windPercent, 1e-6f);
	}

	@Test
	public void aChosenImageIsSavedSquareForTheWallpaper() throws Exception
	{
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// This preference starts a request for a result instead of opening a dialog.
		click(settings, "choose_background");
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		// Each Robolectric test starts with an empty files directory, so the background file could
		// only come from this cancelled result, which must not create it.
		shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertFalse(new File(Settings.backgroundPath).exists());

		File image = new File(settings.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A 300 x 200 source, so a square result proves scaling rather than a copy of an
			// already square image.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A file Uri lets the content resolver open the image as if it had been picked.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Bitmap saved = BitmapFactory.decodeFile(Settings.backgroundPath);
		assertEquals(Settings.backgroundSize, saved.getWidth());
		assertEquals(Settings.backgroundSize, saved.getHeight());
		// This static flag stays true in later tests unless reset, as WallpaperTest does in its
		// @Before.
		assertTrue(LiveWallpaperService.REQUEST_PREFERENCE_RELOAD);
	}
}
