// Stand-in for libgdx's file handle.
package com.badlogic.gdx;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An asset, or a file on the file system.
 */
public final class FileHandle
{
	/** The assets, or null for the file system. */
	private final AssetManager assets;

	/** The path. */
	private final String path;

	/**
	 * Creates a file handle.
	 *
	 * @param assets the assets, or null for the file system
	 * @param path the path
	 */
	public FileHandle(AssetManager assets, String path)
	{
		this.assets = assets;
		this.path = path;
	}

	/**
	 * Opens the file.
	 *
	 * @return its content
	 * @throws IOException if it can't be opened
	 */
	public InputStream read() throws IOException
	{
		return assets != null ? assets.open(path) : new FileInputStream(path);
	}
}
