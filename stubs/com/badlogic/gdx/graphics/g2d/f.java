// Stand-in for libgdx's particle effect.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.FileHandle;

/**
 * A particle effect, drawing nothing.
 */
public final class f
{
	/** Loads the effect. */
	public void a(FileHandle file)
	{
	}

	/** Loads the effect's images. */
	public void b(FileHandle imagesDir)
	{
	}

	/** Places the effect. */
	public void a(float x, float y)
	{
	}

	/** Starts the effect. */
	public void a()
	{
	}

	/** Draws the effect. */
	public void a(g batch, float delta)
	{
	}
}
