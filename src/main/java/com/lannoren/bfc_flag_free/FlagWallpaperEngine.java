/*
 * Reads the wallpaper preferences into static Settings fields and hands a FlagRenderer to the
 * wallpaper framework, forwarding touches to it. At creation the engine registers itself on the
 * "PREF" preferences and loads every setting once with a null key, including light colours from
 * the settings.ini asset and the background file paths. Later changes reread only the changed key
 * and set LiveWallpaperService.REQUEST_PREFERENCE_RELOAD, which FlagRenderer checks to rebuild its
 * layout, flag and background. onDestroy unregisters the listener.
 */
package com.lannoren.bfc_flag_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.MotionEvent;

import com.eightbitmage.gdxlw.LibdgxWallpaperService;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * The live wallpaper engine for the flag.
 */
public final class FlagWallpaperEngine extends com.eightbitmage.gdxlw.a implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/** The Flag Renderer. */
	private FlagRenderer flagRenderer;
	
	/** The LiveWallpaperService. */
	private LiveWallpaperService service;
	
    /**
     * Instantiates a new flag wallpaper engine.
     *
     * @param service the LiveWallpaperService
     * @param wrapper the LibgdxWallpaperService
     */
    public FlagWallpaperEngine(LiveWallpaperService service, LibdgxWallpaperService wrapper)
    {
            super(service, wrapper);
            this.service = service;
    }

    /**
     * Load prefs.
     *
     * @param prefs the preferences
     * @param key the key
     */
    private void loadPreferences(SharedPreferences prefs, String key)
    {
            // When the package name ends with "_free", single-key changes are dropped, so the free
            // version keeps the values from the full load at creation.
            if (key != null && FlagRenderer.isFreeVersion(service)) {
                    return;
            }

            // A null key means a full load: every branch below runs, taking its default when the
            // preference is absent.
            if (key == null || "flag_translucent".equals(key)) {
            	Settings.flagTranslucent = prefs.getBoolean("flag_translucent", true);
            }

            if (key == null || "light_effect".equals(key)) {
            	Settings.lightEffect = prefs.getBoolean("light_effect", false);
            }

            if (key == null || "particle_effect".equals(key)) {
            	Settings.particleEffect = prefs.getBoolean("particle_effect", true);
            }
            
            if (key == null || "background_effect".equals(key)) {
            	Settings.backgroundEffect = prefs.getBoolean("background_effect", true);
            }
            
            if (key == null || "own_background".equals(key)) {
            	Settings.ownBackground = prefs.getBoolean("own_background", false);
            }

            if (key == null || "flag_quality".equals(key)) {
            	// The quality is stored as a string; 0 gives a 20x13 grid, 1 gives 30x20 and any
            	// other number 40x26, which FlagRenderer.resetFlag uses to build the mesh.
            	Settings.flagQuality = Integer.parseInt(prefs.getString("flag_quality", "0"));
            	if (Settings.flagQuality == 0) {
            		Settings.flagColumns = 20;
            		Settings.flagRows = 13;
            		Settings.iterations = 5;
            	} else if (Settings.flagQuality == 1) {
            		Settings.flagColumns = 30;
            		Settings.flagRows = 20;
            		Settings.iterations = 5;
            	} else {
            		Settings.flagColumns = 40;
            		Settings.flagRows = 26;
            		Settings.iterations = 5;
            	}
            }

            if (key == null || "flag_mass".equals(key)) {
            	// The slider value is shifted by one, so the default 2 gives a mass of 3.0.
            	Settings.flagMass = prefs.getInt("flag_mass", 2) + 1.0f;
            }

            if (key == null || "touch_mode".equals(key)) {
                Settings.touchMode = prefs.getBoolean("touch_mode", false);
                
                // Entering touch mode clears the shared wind, so the flag hangs still until a
                // fling sets it.
                if (Settings.touchMode) {
                    FlagRenderer.windX = 0.0f;
                    FlagRenderer.windY = 0.0f;
                }
            }

            if (key == null || "wind_xdir".equals(key)) {
            	// Wind sliders are scaled by 1/14; the default 10 gives about 0.714.
            	Settings.windXDir = prefs.getInt("wind_xdir", 10) / 14.0f;
            }

            if (key == null || "wind_ydir".equals(key)) {
            	Settings.windYDir = prefs.getInt("wind_ydir", 4) / 14.0f;
            }

            if (key == null || "wind_zdir".equals(key)) {
            	Settings.windZDir = prefs.getInt("wind_zdir", 4) / 14.0f;
            }
            
            if (key == null || "wind_percent".equals(key)) {
            	// Used as the chance per frame that wind blows in FlagRenderer; the default 3
            	// gives 0.3.
            	Settings.windPercent = prefs.getInt("wind_percent", 3) / 10.0f;
            }
            
            if (key == null || "flag_ypos".equals(key)) {
            	// The default 12 becomes 3; the renderer divides this by 10 to shift the flag
            	// vertically.
            	Settings.flagYPos = prefs.getInt("flag_ypos", 12) - 9;
            }
            
            // Asset checks and file paths are only set on the full load.
            if (key == null) {
            	// Get Light Parameters
            	InputStream stream = null;
    			try
    			{
    				AssetManager assetManager = service.getAssets();
    				
    				stream = assetManager.open("settings.ini");
    				Properties properties = new Properties();
    				properties.load(stream);

    				// A missing file or key makes a parse throw, and the catch leaves this and the
    				// remaining colours at their previous values.
    				Settings.lightRed = Float.parseFloat(properties.getProperty("light.red"));
    				Settings.lightGreen = Float.parseFloat(properties.getProperty("light.green"));
    				Settings.lightBlue = Float.parseFloat(properties.getProperty("light.blue"));
    			}
    			catch (Exception e) { }
    			finally
    			{
    				try { stream.close(); } catch (Exception e) { }
    			}
    			
    			// Check for a particle effect config
    			try
    			{
    				AssetManager assetManager = service.getAssets();
    				
    				// Only opening the file is tested; success lets FlagRenderer load pe/pe.cfg
    				// and draw particles.
    				stream = assetManager.open("pe/pe.cfg");
    				
    				Settings.particleConfigAvailable = true;
    			}
    			catch (Exception e) {
    				Settings.particleConfigAvailable = false;
    			}
    			finally
    			{
    				try { stream.close(); } catch (Exception e) { }
    			}
    			
    			Settings.ownBackground = prefs.getBoolean("own_background", false);

    			// Both paths lie in the app's private files directory;
    			// FlagRenderer.createBackground decodes backgroundPath.
    			File tempFile = new File(service.getFilesDir(), "bgtmp.jpg");
    			File file = new File(service.getFilesDir(), "bg.jpg");
    			
    			Settings.tempBackgroundPath = tempFile.getAbsolutePath();
    			Settings.backgroundPath = file.getAbsolutePath();
            }
    }

    /* (non-Javadoc)
     * @see com.eightbitmage.gdxlw.a#a(com.badlogic.gdx.backends.android.a.j)
     */
    @Override
	protected final void a(com.badlogic.gdx.backends.android.a.j delegate)
    {
            SharedPreferences prefs = service.getSharedPreferences("PREF", Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Runs before the renderer exists, so FlagRenderer sees the loaded Settings when it
            // sets up the flag.
            loadPreferences(prefs, null);

            // Without this, onTouchEvent would not be called and flings would never reach the
            // renderer.
            setTouchEventsEnabled(true);

            flagRenderer = new FlagRenderer(service);

            a(flagRenderer);
            delegate.a(flagRenderer);
    }

    /* (non-Javadoc)
     * @see com.eightbitmage.gdxlw.a#onDestroy()
     */
    @Override
    public final void onDestroy()
    {
            // A destroyed engine no longer reacts to preference changes.
            service.getSharedPreferences("PREF", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
            loadPreferences(prefs, key);

            // Set after loading so the renderer's reload picks up the new values.
            LiveWallpaperService.REQUEST_PREFERENCE_RELOAD = true;
    }

    /* (non-Javadoc)
     * @see android.service.wallpaper.WallpaperService.Engine#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final void onTouchEvent(MotionEvent event)
    {
            // The renderer's GestureDetector turns the events into calls on FlingGestureListener.
            flagRenderer.handleTouch(event);
    }
}
