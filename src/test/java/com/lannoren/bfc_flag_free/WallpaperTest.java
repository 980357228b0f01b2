/*
 * Builds engines through start as the host would: created, given a 480 x 800 surface, then made
 * visible. It runs frames by idling the main looper and checks the wallpaper through the static
 * Settings, FlagRenderer and JNIFlagSim state. Because that state is static and shared, @Before
 * resets the preview switch and the reload flag, and tests compare JNIFlagSim arrays by identity
 * to detect a rebuild. Touches are built as MotionEvents with chosen times.
 */
package com.lannoren.bfc_flag_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.osndk.flagsim.JNIFlagSim;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallpaper's jobs, with the engine driven as the host drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public final class WallpaperTest
{
	@Before
	public void notPreviewNoReload()
	{
		// Static state outlives each test in one run, so a preview switch or a pending reload left
		// by an earlier test would change how the engine resumes.
		ShadowEngine.preview = false;
		LiveWallpaperService.REQUEST_PREFERENCE_RELOAD = false;
	}

	/** @return the preferences the engine reads */
	static SharedPreferences prefs()
	{
		// The same "PREF" file that Settings writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
	}

	/** @return an engine that the host made, gave a 480 x 800 surface and shows */
	static FlagWallpaperEngine start()
	{
		FlagWallpaperEngine engine = (FlagWallpaperEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		// The host's calls in order: create, then a surface size, then visibility; in the backend,
		// visibility starts frames only once a surface exists.
		engine.onCreate(null);
		engine.onSurfaceChanged(null, 0, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Runs the frames of the given milliseconds. */
	static void idle(long millis)
	{
		// Robolectric runs every task due within the span, so 1000 ms runs about 30 frames at the
		// backend's 33 ms frame time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** @return a private field of an object */
	private static Object field(Object object, String name) throws Exception
	{
		Field field = object.getClass().getDeclaredField(name);
		// Reads private fields of the engine and renderer reflectively; a renamed field fails with
		// NoSuchFieldException.
		field.setAccessible(true);
		return field.get(object);
	}

	/** Touches the screen: each point is x, y, milliseconds; the first is down, the last up. */
	private static void touch(FlagWallpaperEngine engine, float... points)
	{
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 3) {
			// Down for the first point, up for the last, move for those between, each at the start
			// time plus its own offset.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			engine.onTouchEvent(MotionEvent.obtain(time, time + (long) points[i + 2], action, points[i], points[i + 1], 0));
		}
	}

	/** Flings to the right at about the given pixels a second. */
	private static void fling(FlagWallpaperEngine engine, float velocity)
	{
		// x moves velocity / 100 pixels in the first 10 ms and the same again by 20 ms, which is
		// velocity pixels a second; e.g. 3600 gives x 100, 136, 172, and the repeated last point
		// carries the up.
		touch(engine, 100, 400, 0, 100 + velocity / 100, 400, 10, 100 + velocity / 50, 400, 20, 100 + velocity / 50, 400, 20);
	}

	@Test
	public void wallpaperRunsWithTheStoredSettings()
	{
		// Stored before start so the first full load reads quality 1, a 30 x 20 grid.
		prefs().edit().putString("flag_quality", "1").commit();
		start();
		assertEquals(30 * 20 * 3, JNIFlagSim.getpos().length);
		assertEquals(0.9f, Settings.lightGreen, 0);

		float[] flag = JNIFlagSim.getpos().clone();
		idle(1000);
		// A second of frames must have stepped the cloth.
		assertFalse(java.util.Arrays.equals(flag, JNIFlagSim.getpos()));

		// The licence check stays: the package holds no INTERNET permission.
		assertFalse(Settings.hasPermission(RuntimeEnvironment.getApplication(), "INTERNET"));
	}

	@Test
	public void onlyANewSurfaceSizeRebuildsTheFlag()
	{
		FlagWallpaperEngine engine = start();
		float[] flag = JNIFlagSim.getpos();
		engine.onSurfaceChanged(null, 0, 480, 800);
		// The same size keeps the same positions array, so no init ran; the swapped size gives a
		// new array.
		assertSame(flag, JNIFlagSim.getpos());
		engine.onSurfaceChanged(null, 0, 800, 480);
		assertNotSame(flag, JNIFlagSim.getpos());
	}

	@Test
	public void touchModeFlingsBlowAndReleaseTheFlagAndADoubleTapBringsItBack() throws Exception
	{
		prefs().edit().putBoolean("touch_mode", true).commit();
		FlagWallpaperEngine engine = start();
		fling(engine, 3600);
		// In touch mode, a fling sets wind along x above 1.
		assertTrue(FlagRenderer.windX > 1);

		// A faster fling releases the pole: particle 0's z then changes by more than 0.01 within a
		// second.
		fling(engine, 6000);
		float[] pole = JNIFlagSim.getpos().clone();
		idle(1000);
		assertNotEquals(pole[2], JNIFlagSim.getpos()[2], 0.01f);

		touch(engine, 100, 400, 0, 100, 400, 50);
		// Two short taps 150 ms apart make a double tap, after which the pole holds still again.
		touch(engine, 100, 400, 150, 100, 400, 200);
		idle(100);
		pole = JNIFlagSim.getpos().clone();
		idle(1000);
		// Exact equality, because a refastened particle 0 is not integrated at all.
		assertEquals(pole[2], JNIFlagSim.getpos()[2], 0);

		// Fling wind ends 5 seconds after the last fling.
		fling(engine, 3600);
		idle(100);
		assertTrue(FlagRenderer.windX > 1);
		((FlagRenderer) field(engine, "flagRenderer")).lastTouchTime -= 5000;
		// Moving the last touch 5 s back, instead of idling 5 s, tests the timeout without running
		// about 150 frames.
		idle(100);
		assertEquals(0, FlagRenderer.windX, 0);
	}

	@Test
	public void aPreferenceChangeRebuildsOnResumeUnlessPreview()
	{
		FlagWallpaperEngine engine = start();
		prefs().edit().putString("flag_quality", "2").commit();
		// The commit alone sets the reload flag, with no change of visibility.
		assertTrue(LiveWallpaperService.REQUEST_PREFERENCE_RELOAD);
		// The free build keeps the values of its last full load.
		assertEquals(0, Settings.flagQuality);

		float[] flag = JNIFlagSim.getpos();
		// Hiding and then showing again is the resume that rebuilds the flag and clears the reload
		// flag.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertNotSame(flag, JNIFlagSim.getpos());
		assertFalse(LiveWallpaperService.REQUEST_PREFERENCE_RELOAD);

		ShadowEngine.preview = true;
		prefs().edit().putBoolean("light_effect", true).commit();
		engine.onVisibilityChanged(true);
		// In preview the resume does not rebuild, so the flag stays set for the next start that is
		// not a preview.
		assertTrue(LiveWallpaperService.REQUEST_PREFERENCE_RELOAD);

		start();
		// Quality 2 from the earlier commit gives a 40 x 26 grid.
		assertEquals(40 * 26 * 3, JNIFlagSim.getpos().length);
	}

	@Test
	public void scrollMovesTheBackgroundAndDestroyStopsTheFrames() throws Exception
	{
		FlagWallpaperEngine engine = start();
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 480, 0);
		// In portrait the 40 wide plane overhangs the 24 wide view by 16.
		assertEquals(8, (float) field(field(engine, "flagRenderer"), "backgroundOffset"), 0.01f);

		// After destroy no frames run, so the positions stay exactly as they were through a second
		// of idling.
		engine.onDestroy();
		float[] flag = JNIFlagSim.getpos().clone();
		idle(1000);
		assertArrayEquals(flag, JNIFlagSim.getpos(), 0);
	}
}
