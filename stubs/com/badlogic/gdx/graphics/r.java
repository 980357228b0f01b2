// Stand-in for libgdx's perspective camera: there is no GL context here, so it computes no matrix.
package com.badlogic.gdx.graphics;

/**
 * A camera with a position and a projection matrix.
 */
public final class r
{
	/** The position. */
	public final Vector a = new Vector();

	/** The combined matrix. */
	public final Matrix f = new Matrix();

	/** The far plane. */
	public float i;

	/** The viewport width. */
	public float j;

	/**
	 * Creates a camera.
	 *
	 * @param viewportWidth the viewport width
	 */
	public r(float viewportWidth)
	{
		j = viewportWidth;
	}

	/** Updates the matrices. */
	public void a()
	{
	}

	/** A point in space. */
	public static final class Vector
	{
		/** The z coordinate. */
		public float c;
	}

	/** A 4 x 4 matrix. */
	public static final class Matrix
	{
		/** The values, which nothing computes here. */
		public final float[] a = new float[16];

		/** Sets a 2D projection of the given size. */
		public void a(float width, float height)
		{
		}
	}
}
