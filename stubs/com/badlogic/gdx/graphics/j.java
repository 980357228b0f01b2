// Stand-in for libgdx's texture: it reads its whole file, so a missing one throws.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.FileHandle;

import java.io.IOException;
import java.io.InputStream;

/**
 * A texture read from a file.
 */
public final class j
{
	/**
	 * Creates a texture from a file.
	 *
	 * @param file the image file
	 * @param format the format
	 */
	public j(FileHandle file, byte format)
	{
		try (InputStream in = file.read()) {
			// Reads without decoding; libgdx decodes, so bad images throw there.
			while (in.read(new byte[4096]) != -1) { }
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the filters. */
	public void a(b minFilter, b magFilter)
	{
	}

	/** Binds the texture. */
	public void a()
	{
	}

	/** Releases the texture. */
	public void d()
	{
	}
}
