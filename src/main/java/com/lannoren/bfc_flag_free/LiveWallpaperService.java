/*
 * Hands the host a new FlagWallpaperEngine, given this service twice, each time it asks for one.
 * REQUEST_PREFERENCE_RELOAD is one static flag shared by every engine, and Settings sets it after
 * saving a background.
 */
package com.lannoren.bfc_flag_free;

import android.service.wallpaper.WallpaperService;

import com.eightbitmage.gdxlw.LibdgxWallpaperService;

/**
 * The live wallpaper service of the flag.
 */
public final class LiveWallpaperService extends LibdgxWallpaperService
{
	/** Whether the renderer rebuilds on its next resume, after a preference change. */
	public static boolean REQUEST_PREFERENCE_RELOAD;

	/* (non-Javadoc)
	 * @see android.service.wallpaper.WallpaperService#onCreateEngine()
	 */
	@Override
	public final WallpaperService.Engine onCreateEngine()
	{
		return new FlagWallpaperEngine(this, this);
	}
}
