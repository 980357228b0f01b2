// Stand-in for libgdx's mesh: there is no GL context here, so it draws nothing.
package com.badlogic.gdx.graphics;

/**
 * A mesh of vertices and indices.
 */
public final class p
{
	/**
	 * Creates a mesh.
	 *
	 * @param isStatic whether the mesh never changes
	 * @param maxVertices the number of vertices
	 * @param maxIndices the number of indices
	 * @param attributes the vertex layout
	 */
	public p(boolean isStatic, int maxVertices, int maxIndices, s[] attributes)
	{
	}

	/** Sets the vertices. */
	public void a(float[] vertices)
	{
	}

	/** Sets the indices. */
	public void a(short[] indices)
	{
	}

	/** Renders the mesh. */
	public void a()
	{
	}

	/** Releases the mesh. */
	public void b()
	{
	}
}
