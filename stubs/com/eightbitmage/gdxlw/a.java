// Stand-in for the libgdx live-wallpaper bridge's engine: hands the host's callbacks on.
package com.eightbitmage.gdxlw;

import android.content.Context;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.a.j;

/**
 * A wallpaper engine that runs a renderer through a backend.
 */
public abstract class a extends LibdgxWallpaperService.Engine
{
	/** The backend. */
	private final j backend;

	/** The renderer. */
	private b renderer;

	/**
	 * Creates an engine.
	 *
	 * @param context the context
	 * @param wrapper the service that owns the engine
	 */
	public a(Context context, LibdgxWallpaperService wrapper)
	{
		wrapper.super();
		backend = new j(context);
	}

	/**
	 * Called once when the engine is created.
	 *
	 * @param backend the backend to hand the renderer to
	 */
	protected abstract void a(j backend);

	/**
	 * Registers the renderer.
	 *
	 * @param renderer the renderer
	 */
	public final void a(b renderer)
	{
		this.renderer = renderer;
	}

	@Override
	public void onCreate(SurfaceHolder holder)
	{
		super.onCreate(holder);
		a(backend);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		backend.surfaceChanged(width, height);
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		renderer.c = isPreview();
		backend.visibilityChanged(visible);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
	{
		renderer.a(xOffset);
	}

	@Override
	public void onDestroy()
	{
		backend.dispose();
		super.onDestroy();
	}
}
