// Stand-in for the libgdx live-wallpaper bridge's renderer base.
package com.eightbitmage.gdxlw;

/**
 * A renderer whose lifecycle the backend runs.
 */
public abstract class b
{
	/** Whether the engine is a preview. */
	protected boolean c;

	/** Creates what the renderer draws, once the surface exists. */
	public abstract void a();

	/** Scrolls to a home-screen offset (0..1). */
	public abstract void a(float offset);

	/** Takes a new surface size. */
	public abstract void a(int width, int height);

	/** Releases what a() made. */
	public abstract void b();

	/** Renders a frame. */
	public abstract void c();

	/** Resumes. */
	public abstract void d();
}
