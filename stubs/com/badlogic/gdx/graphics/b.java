// Stand-in for libgdx's texture filter.
package com.badlogic.gdx.graphics;

/**
 * A texture filter.
 */
public enum b
{
	/** Linear filtering. */
	Linear
}
