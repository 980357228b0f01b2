/*
 * Opens the launcher, starts the wallpaper, and prints the last particle's position at 0, 1, 2 and
 * 3 seconds of frames, then destroys the engine to stop the frames; it asserts nothing.
 */
package com.lannoren.bfc_flag_free;

import com.osndk.flagsim.JNIFlagSim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app on its host: opens the launcher, then runs the wallpaper for three seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public final class Start
{
	/** Does the host's part and prints the flag's free lower corner once a second. */
	@Test
	public void run()
	{
		Robolectric.buildActivity(Launcher.class).setup();
		FlagWallpaperEngine engine = WallpaperTest.start();
		for (int second = 0; second <= 3; second++) {
			float[] pos = JNIFlagSim.getpos();
			// The last particle is on the bottom row in the last column, the corner farthest from
			// the pole.
			int corner = pos.length - 3;
			System.out.printf("%d s: flag corner at (%.2f, %.2f, %.2f)%n", second, pos[corner], pos[corner + 1], pos[corner + 2]);
			WallpaperTest.idle(1000);
		}
		engine.onDestroy();
	}
}
