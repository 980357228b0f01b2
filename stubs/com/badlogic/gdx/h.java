// Stand-in for libgdx's global access point.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.a.j;

/**
 * The backend in use, which answers for graphics and files.
 */
public final class h
{
	/** The graphics: GL, surface size and frame time. */
	public static j b;

	/** The files. */
	public static j e;
}
