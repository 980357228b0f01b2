package com.lannoren.bfc_flag_free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.osndk.flagsim.JNIFlagSim;

import java.time.Duration;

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
		FlagWallpaperEngine engine = (FlagWallpaperEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		engine.onCreate(null);
		engine.onSurfaceChanged(null, 0, 480, 800);
		engine.onVisibilityChanged(true);
		for (int second = 0; second <= 3; second++) {
			float[] pos = JNIFlagSim.getpos();
			int corner = pos.length - 3;
			System.out.printf("%d s: flag corner at (%.2f, %.2f, %.2f)%n", second, pos[corner], pos[corner + 1], pos[corner + 2]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		engine.onDestroy();
	}
}
