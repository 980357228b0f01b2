/*
 * Replaces WallpaperService.Engine.isPreview with a static switch that is false unless a test sets
 * it, so engines built without a host still answer; WallpaperTest resets it before each test.
 */
package com.lannoren.bfc_flag_free;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers isPreview() for an engine that no host attached, as the host would.
 */
@Implements(WallpaperService.Engine.class)
public final class ShadowEngine
{
	/** Whether engines are previews. */
	static boolean preview;

	/** @return whether the engine is a preview */
	@Implementation
	protected boolean isPreview()
	{
		return preview;
	}
}
