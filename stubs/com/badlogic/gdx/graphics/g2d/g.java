// Stand-in for libgdx's sprite batch.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.r;

/**
 * A batch of sprites, drawing nothing.
 */
public final class g
{
	/** The projection. */
	private final r.Matrix projection = new r.Matrix();

	/**
	 * Creates a sprite batch.
	 *
	 * @param unused unused
	 */
	public g(byte unused)
	{
	}

	/** @return the projection */
	public r.Matrix d()
	{
		// Stays all zeros here; libgdx sets a screen projection.
		return projection;
	}

	/** Begins a batch. */
	public void a()
	{
	}

	/** Ends a batch. */
	public void b()
	{
	}

	/** Releases the batch. */
	public void c()
	{
	}
}
