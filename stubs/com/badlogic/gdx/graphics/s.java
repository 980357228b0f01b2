// Stand-in for libgdx's vertex attribute.
package com.badlogic.gdx.graphics;

/**
 * A vertex attribute of a mesh.
 */
public final class s
{
	/**
	 * Creates a vertex attribute.
	 *
	 * @param usage the usage
	 * @param components the number of floats
	 * @param alias the shader name
	 */
	public s(int usage, int components, String alias)
	{
	}
}
