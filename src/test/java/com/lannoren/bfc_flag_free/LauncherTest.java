/*
 * Drives Launcher under Robolectric and checks what each button starts. The set-wallpaper click
 * shows a toast and starts the live wallpaper chooser. Once Robolectric checks that started
 * activities resolve, the same click falls back to a dialog that cannot be cancelled. The settings
 * click starts Settings.
 */
package com.lannoren.bfc_flag_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's two buttons.
 */
@RunWith(RobolectricTestRunner.class)
public final class LauncherTest
{
	@Test
	public void setWallpaperOpensTheChooserOrSaysThereIsNone()
	{
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.set_wallpaper).performClick();
		assertEquals(launcher.getString(R.string.useprompt) + " " + launcher.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(launcher).getNextStartedActivity().getAction());

		// With activity checking on, starting an Intent that no activity resolves throws, and that
		// is what sends the second click to the no-support dialog.
		shadowOf(launcher.getApplication()).checkActivities(true);
		launcher.findViewById(R.id.set_wallpaper).performClick();
		// Runs 100 ms of the main looper so queued work, such as showing the dialog, is done
		// before the lookup.
		WallpaperTest.idle(100);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(launcher.getString(R.string.nolwpsupport), shadowOf(dialog).getMessage());
		// The dialog cannot be cancelled, so the test closes it with the positive button next.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WallpaperTest.idle(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsOpensTheSettingsScreen()
	{
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.settings).performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// The check is on the explicit component's class name, so the Intent must name Settings
		// rather than an action.
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
	}
}
