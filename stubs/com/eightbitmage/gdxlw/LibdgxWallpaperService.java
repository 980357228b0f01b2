// Stand-in for the libgdx live-wallpaper bridge's wallpaper service.
package com.eightbitmage.gdxlw;

import android.service.wallpaper.WallpaperService;

/**
 * A wallpaper service whose engines run a libgdx renderer.
 */
public abstract class LibdgxWallpaperService extends WallpaperService
{
}
