// Stand-in for libgdx's Android backend: it runs the renderer and answers for graphics and files.
package com.badlogic.gdx.backends.android.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.FileHandle;
import com.badlogic.gdx.graphics.d;
import com.eightbitmage.gdxlw.b;

/**
 * Runs a renderer: created and resized with the surface, resumed and framed while visible,
 * disposed at the end.
 */
public final class j implements Runnable
{
	/** The milliseconds between frames, about 30 a second. */
	private static final long FRAME_TIME = 33;

	/** The context. */
	private final Context context;

	/** The main looper's handler that runs the frames. */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The renderer. */
	private b renderer;

	/** The GL, made with the surface. */
	private d gl;

	/** The surface width. */
	private int width;

	/** The surface height. */
	private int height;

	/** When the last frame ran. */
	private long lastFrame;

	/** The seconds between the last two frames. */
	private float delta;

	/**
	 * Creates the backend and makes it the one in use.
	 *
	 * @param context the context
	 */
	public j(Context context)
	{
		this.context = context;
		com.badlogic.gdx.h.b = this;
		com.badlogic.gdx.h.e = this;
	}

	/**
	 * Takes the renderer to run.
	 *
	 * @param renderer the renderer
	 */
	public void a(b renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * The surface got a size: the renderer is created on the first, then resized.
	 *
	 * @param width the width
	 * @param height the height
	 */
	public void surfaceChanged(int width, int height)
	{
		this.width = width;
		this.height = height;
		if (gl == null) {
			gl = new d();
			renderer.a();
		}
		renderer.a(width, height);
	}

	/**
	 * Resumes the renderer and runs frames while visible; stops them when hidden.
	 *
	 * @param visible whether the wallpaper is visible
	 */
	public void visibilityChanged(boolean visible)
	{
		handler.removeCallbacks(this);
		if (visible && gl != null) {
			renderer.d();
			lastFrame = SystemClock.uptimeMillis();
			// Here frames run on the main looper every 33 ms; libgdx's Android backend instead
			// renders on its own GL thread.
			handler.postDelayed(this, FRAME_TIME);
		}
	}

	/**
	 * Renders a frame and schedules the next.
	 */
	public void run()
	{
		long now = SystemClock.uptimeMillis();
		delta = (now - lastFrame) / 1000f;
		lastFrame = now;
		renderer.c();
		handler.postDelayed(this, FRAME_TIME);
	}

	/**
	 * Stops the frames and disposes the renderer.
	 */
	public void dispose()
	{
		handler.removeCallbacks(this);
		if (gl != null) {
			renderer.b();
		}
	}

	/** @return the GL, or null before the surface exists */
	public d b()
	{
		return gl;
	}

	/** @return the surface width */
	public int e()
	{
		return width;
	}

	/** @return the surface height */
	public int f()
	{
		return height;
	}

	/** @return the seconds between the last two frames */
	public float g()
	{
		return delta;
	}

	/**
	 * @param path the asset's path
	 * @return the asset
	 */
	public FileHandle a(String path)
	{
		return new FileHandle(context.getAssets(), path);
	}

	/**
	 * @param path the file's absolute path
	 * @return the file
	 */
	public FileHandle b(String path)
	{
		return new FileHandle(null, path);
	}
}
