// Stand-in for libgdx's GL: there is no GL context here, so every call does nothing.
package com.badlogic.gdx.graphics;

/**
 * The GL calls of the renderer, drawing nothing.
 */
public final class d
{
	/** glEnable. */
	public void glEnable(int cap) { }

	/** glDisable. */
	public void glDisable(int cap) { }

	/** glClear. */
	public void glClear(int mask) { }

	/** glClearColor. */
	public void glClearColor(float red, float green, float blue, float alpha) { }

	/** glClearDepthf. */
	public void glClearDepthf(float depth) { }

	/** glDepthFunc. */
	public void glDepthFunc(int func) { }

	/** glHint. */
	public void glHint(int target, int mode) { }

	/** glViewport. */
	public void glViewport(int x, int y, int width, int height) { }

	/** glBlendFunc. */
	public void glBlendFunc(int sfactor, int dfactor) { }

	/** Sets a light parameter. */
	public void a(int light, int pname, float[] params) { }

	/** Sets the shade model. */
	public void a() { }

	/** Loads a matrix. */
	public void a(float[] matrix) { }

	/** Translates. */
	public void a(float x, float y) { }

	/** Loads the identity. */
	public void b() { }

	/** Pops the matrix. */
	public void c() { }

	/** Pushes the matrix. */
	public void d() { }

	/** Sets the lighting defaults. */
	public void e() { }

	/** Selects the matrix mode. */
	public void e(int mode) { }
}
