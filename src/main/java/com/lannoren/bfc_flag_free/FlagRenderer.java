package com.lannoren.bfc_flag_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.graphics.r;
import com.badlogic.gdx.graphics.s;
import com.osndk.flagsim.JNIFlagSim;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL renderer that renders a cloth.
 */
public final class FlagRenderer extends com.eightbitmage.gdxlw.b
{
	/** The context. */
	private Context context;

	/** The flag width. */
	private float flagWidth = 15.0f;

	/** The flag height. */
	private float flagHeight = 10.0f;

	/** A wind. */
	public static float windX;

	/** A wind y. */
	public static float windY;
	
	/** A plane width */
	private float planeWidth = 41.0f;
	
	/** A plane height. */
	private float planeHeight = 41.0f;
	
	/** The Gesture Detector. */
	private GestureDetector gestureDetector;
	
	/** Whether a flag reset is requested. */
	boolean resetRequested;
	
	/** If flag is released */
	boolean flagReleased;
	
	/** Last touch time. */
	long lastTouchTime;
	
	/** Determines if this is the Free Version. */
	public static boolean isFreeVersion(Context context)
	{
		// Any package name ending in "_free" counts as the free build.
		return context.getPackageName().endsWith("_free");
	}

	/**
	 * Creates a FlagRenderer.
	 *
	 * @param context the Context
	 */
	public FlagRenderer(Context context)
	{
		this.context = context;
		// The listener holds this renderer so that double taps and flings can set its reset,
		// release and wind fields.
		this.gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
	}

	/**
	 * Calculates tan distance.
	 *
	 * @param distance the distance
	 *
	 * @return the tan distance
	 */
	private static float calculateTanDistance(float distance)
	{
		// angle of roughly 45 degrees
		return 2 * (float)(Math.sin(0.7853981624999999) * distance / Math.cos(0.7853981624999999));
	}

	/** The x/y/z positions of the flag particles. */
	private float[] positions;
	
	/** The normals. */
	private float[] normals;
	
	/** The indices. */
	private short[] indices;
	
	/** The x/y texture coordinates. */
	private float[] texCoords;
	
	/** The xyz/normals/texcoords vertex data. */
	private float[] vertices;
	
	/**
	 * Rebuilds the vertex array.
	 *
	 * @param reallocate whether the vertex array is allocated anew
	 */
	private void rebuildVertices(boolean reallocate)
	{
		// A new array is made when the mesh is rebuilt (reallocate true), because the grid size may
		// have changed. Per-frame calls reuse the existing array.
		if (vertices == null || reallocate) {
			vertices = new float[positions.length + normals.length + texCoords.length];
		}

		int c, v, t, p;
		// Each particle is interleaved as 3 position, 3 normal and 2 texcoord floats, matching the
		// mesh attribute layout. Positions and normals must hold 3 floats per particle and
		// texCoords 2, or the copy runs past an array.
		for (c = 0, v = 0, t = 0, p = 0; c < vertices.length;) {
			vertices[c++] = positions[p++];
			vertices[c++] = positions[p++];
			vertices[c++] = positions[p++];
			vertices[c++] = normals[v++];
			vertices[c++] = normals[v++];
			vertices[c++] = normals[v++];
			vertices[c++] = texCoords[t++];
			vertices[c++] = texCoords[t++];
		}
		
		// flagMesh must already exist, so resetFlag creates it before calling this.
		flagMesh.a(vertices);
	}

	/**
	 * Valid license.
	 */
	private boolean validLicense;

	/** The Sprite Batch. */
	private com.badlogic.gdx.graphics.g2d.g spriteBatch;

	/** The Particle Effect. */
	private com.badlogic.gdx.graphics.g2d.f particleEffect;

	/** The current frames per second. */
	private int framesPerSecond;

	/** The frame count. */
	private int frameCount;
	
	/** The start time. */
	private long startTime;
	
	/**
	 * Sets up the GL drawing code.
	 */
	private static void setupGl()
	{
		com.badlogic.gdx.graphics.d gl = com.badlogic.gdx.h.b.b();
		// With no GL context yet, nothing is set; d() calls this again later.
		if (gl == null) return;

		// With lighting off, only GL_LIGHTING is disabled; the clear color, depth test and lights
		// keep whatever was set before.
		if (!Settings.lightEffect) {
			gl.glDisable(GL10.GL_LIGHTING);
		} else {
			gl.e();

			// background color
			gl.glClearColor(0.2f, 0.2f, 0.4f, 0.5f);
			gl.glClearDepthf(1.0f);

			// Enables depth test
			gl.glEnable(GL10.GL_DEPTH_TEST);

			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			
			gl.glEnable(GL10.GL_LIGHTING);

			gl.glEnable(GL10.GL_LIGHT0);
			// A w of 0 makes both lights directional.
			gl.a(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { -1, 1, 0.5f, 0 });

			gl.glEnable(GL10.GL_LIGHT1);
			gl.a(GL10.GL_LIGHT1, GL10.GL_POSITION, new float[] { 1, 0, -0.2f, 0 });
			gl.a(GL10.GL_LIGHT1, GL10.GL_AMBIENT, new float[] { 0, 0, 0, 0 });
			// The diffuse color of light 1 comes from settings.ini via Settings.
			gl.a(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, new float[] { Settings.lightRed, Settings.lightGreen, Settings.lightBlue, 0 });

			gl.a();
		}
	}

	/**
	 * Inits the background.
	 */
	private void createBackground()
	{
		// Reset Background vertices; the previous mesh is released first
		if (backgroundMesh != null) {
			backgroundMesh.b();
		}
		backgroundMesh = new p(false, 4, 6, new s[] {
			new s(0, 3, "a_position"),
			new s(2, 3, "a_normal"),
			new s(3, 2, "a_textcoord")
        	});
		
		// There are four vertices of 8 floats in the flag's position/normal/texcoord layout, all
		// at z -10 with normal (0, 0, -1).
		backgroundMesh.a(new float[] {
            -planeWidth / 2, planeHeight / 2, -10, 0f, 0f, -1f, 0, 0,
            planeWidth / 2, planeHeight / 2, -10, 0f, 0f, -1f, 1, 0,
            -planeWidth / 2, -planeHeight / 2, -10, 0f, 0f, -1f, 0, 1,
            planeWidth / 2, -planeHeight / 2, -10, 0f, 0f, -1f, 1, 1,
            });
		
		// The two triangles 0-1-2 and 2-1-3 form the quad.
		backgroundMesh.a(new short[] {0, 1, 2, 2, 1, 3});
		
		// Load Texture if needed
		if (backgroundTexture == null || LiveWallpaperService.REQUEST_PREFERENCE_RELOAD) {
			// If the file is missing, cannot be decoded or is not backgroundSize square, the
			// previous texture stays. background.jpg is used only when there is none.
			if (Settings.ownBackground && Settings.backgroundPath != null) {
				Bitmap bmp = null;
				if (new File(Settings.backgroundPath).exists()) {
					bmp = BitmapFactory.decodeFile(Settings.backgroundPath);
				}
				
				// only a square image of the saved size is used
				if (bmp != null && bmp.getWidth() == Settings.backgroundSize && bmp.getHeight() == Settings.backgroundSize) {
					if (backgroundTexture != null) {
						backgroundTexture.d();
					}
					backgroundTexture = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.h.e.b(Settings.backgroundPath), (byte) 0);
				}
			} else {
				if (backgroundTexture != null) {
					backgroundTexture.d();
				}
				backgroundTexture = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.h.e.a("background.jpg"), (byte) 0);
			}
			
			if (backgroundTexture == null) {
				backgroundTexture = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.h.e.a("background.jpg"), (byte) 0);
			}
			
			// Linear filtering is set for both filter arguments.
			backgroundTexture.a(com.badlogic.gdx.graphics.b.Linear, com.badlogic.gdx.graphics.b.Linear);
		}
	}
	
	/**
	 * Creates a cloth.
	 * 
	 */
	private void resetFlag()
	{
		// Reset Flag vertices
		JNIFlagSim.setmass(Settings.flagMass);
		// Parameters are set before init builds the flagColumns x flagRows cloth.
		JNIFlagSim.setdamping(Settings.flagDamping);
		JNIFlagSim.settimestep(Settings.timeStep);
		JNIFlagSim.setiteration(Settings.iterations);
		JNIFlagSim.init(flagWidth, flagHeight, Settings.flagColumns, Settings.flagRows);

		positions = JNIFlagSim.getpos();
		normals = JNIFlagSim.getnor();

		texCoords = new float[Settings.flagColumns * Settings.flagRows * 2];
		// Texture coordinates span 0..1 across the grid; for example, 20 columns give steps of
		// 1/19. At least 2 columns and 2 rows are needed.
		float columnStep = 1 / (float)(Settings.flagColumns - 1);
		float rowStep = 1 / (float)(Settings.flagRows - 1);
		int a = 0, column, row;
		for (row = 0; row < Settings.flagRows; row++) {
			for (column = 0; column < Settings.flagColumns; column++) {
				texCoords[a++] = column * columnStep;
				texCoords[a++] = row * rowStep;
			}
		}
		
		// Each grid cell is two triangles of 6 indices; for example, 20 x 13 gives 19 * 12 * 6 =
		// 1368. Indices are shorts, so the particle count must stay below 32768.
		indices = new short[6 * (Settings.flagColumns - 1) * (Settings.flagRows - 1)];
		int b = 0;
		short width = (short)(Settings.flagColumns);

		// The vertex index is row * columns + column, row-major like texCoords.
		for (row = 0; row < Settings.flagRows - 1; row++) {
			for (column = 0; column < Settings.flagColumns - 1; column++) {
				// The first triangle is top-left, next-row-left, top-right; the second is
				// top-right, next-row-left, next-row-right.
				indices[b++] = (short) (width * row + column + 0);
				indices[b++] = (short) (((row + 1) * width) + (column + 0));
				indices[b++] = (short) ((width * row + column) + 1);

				indices[b++] = (short) ((width * row + column) + 1);
				indices[b++] = (short) (((row + 1) * width) + (column + 0));
				indices[b++] = (short) (((row + 1) * width) + ((column) + 1));
			}
		}

		// The vertex count is positions / 3, and the attributes match the 3+3+2 layout written by
		// rebuildVertices. The previous mesh is released first.
		if (flagMesh != null) {
			flagMesh.b();
		}
		flagMesh = new p(true, positions.length / 3, indices.length, new s[] {
        		new s(0, 3, "a_position"),
        		new s(2, 3, "a_normal"),
        		new s(3, 2, "a_textcoord")
            	});
		
		flagMesh.a(indices);
		
		// The flag texture is loaded once and kept across resets.
		if (flagTexture == null) {
			flagTexture = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.h.e.a("flag.png"), (byte) 0);
			flagTexture.a(com.badlogic.gdx.graphics.b.Linear, com.badlogic.gdx.graphics.b.Linear);
		}
		
		rebuildVertices(true);
		
		// Every reset runs this again and clears flagReleased and the wind; the fling listener
		// calls uninit2 when it releases the flag.
		JNIFlagSim.init2();
		
		flagReleased = false;
		windX = 0.0f;
		windY = 0.0f;
	}
	
	/** The screen width. */
	private int screenWidth;

	/** The screen height. */
	private int screenHeight;
	
	/** The camera which sees all. */
	private r camera;
	
	/** The background texture. */
	private com.badlogic.gdx.graphics.j backgroundTexture;
	
	/** The flag texture. */
	private com.badlogic.gdx.graphics.j flagTexture;
	
	/** The background mesh, */
	private p backgroundMesh;
	
	/** The flag mesh. */
	private p flagMesh;
	
	/** The visible height at the background distance. */
	private float backgroundViewHeight;
	
	/** The visible width at the background distance. */
	private float backgroundViewWidth;
	
	/** The background scroll offset. */
	private float backgroundOffset;
	
	/** The visible height at the flag distance. */
	private float viewHeight;
	
	/** The visible width at the flag distance. */
	private float viewWidth;
	
	/**
	 * Updates Device layout.
	 * 
	 */
	private void updateLayout()
	{
		screenWidth = com.badlogic.gdx.h.b.e();
		screenHeight = com.badlogic.gdx.h.b.f();

		// For example, 480 x 800 gives an aspect of 0.6.
		float aspectRatio = (float)com.badlogic.gdx.h.b.e() / com.badlogic.gdx.h.b.f();

		float frustumWidth = 1f * aspectRatio;
		float frustumHeight = 1f;

		if (camera == null) {
			camera = new r(frustumWidth);
		} else {
			camera.j = aspectRatio;
		}
		
		camera.a.c = 10f;
		camera.i = -1000f;
		
		// determine the new real tan
		viewHeight = calculateTanDistance(10f);

		// the visible width at a distance of 10
		viewWidth = viewHeight * (frustumWidth / frustumHeight);

		// if screen height greater screen width
		if (screenHeight > screenWidth) {
			// Portrait makes the flag 25% wider than the view, and landscape makes it three
			// quarters of the view. For example, viewWidth 12 gives 15, and the height is then 10.
			flagWidth = viewWidth + viewWidth * 0.25f;
		} else {
			flagWidth = viewWidth / 4f * 3f;
		}

		// calculate flag height from width
		flagHeight = (flagWidth * 10f) / 15f;

		// Since pi/4 has a tangent of about 1, this is about 2 * 20 = 40, twice the height at the
		// flag distance.
		backgroundViewHeight = calculateTanDistance(20f);
		backgroundViewWidth = backgroundViewHeight * (frustumWidth / frustumHeight);

		// if screen height greater screen width
		if (screenHeight > screenWidth) {
			// The square plane covers the larger visible side at distance 20. In portrait it is
			// wider than the view, which lets a(float) scroll it.
			planeWidth = planeHeight = backgroundViewHeight;
		} else {
			planeWidth = planeHeight = backgroundViewWidth;
		}
	}
	
	/**
	 * Parses the seed.
	 *
	 * @return the int
	 */
	private static int parseSeed()
	{
		try {
			return Integer.parseInt("65601");
		} catch (Exception exc) {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#a()
	 */
	@Override
	public final void a()
	{
		startTime = System.currentTimeMillis();
		frameCount = 0;

		spriteBatch = new com.badlogic.gdx.graphics.g2d.g((byte) 0);

		if (Settings.particleConfigAvailable) {
			particleEffect = new com.badlogic.gdx.graphics.g2d.f();
			particleEffect.a(com.badlogic.gdx.h.e.a("pe/pe.cfg"));
			particleEffect.b(com.badlogic.gdx.h.e.a("pe"));
			particleEffect.a(com.badlogic.gdx.h.b.e() / 2, com.badlogic.gdx.h.b.f() / 2);
			particleEffect.a();
		}

		int packageSum = 0;
		int seed = parseSeed();
		String pkg = context.getPackageName();
		for (int i = 0; i < pkg.length(); i++) {
			char c = pkg.charAt(i);
			if (i % 2 == 0) {
				packageSum += c;
			} else {
				packageSum -= c;
			}
		}

		// When validLicense is false, c() still steps the simulation but draws nothing.
		validLicense = (seed == packageSum * 333);
		if (Settings.hasPermission(context, "INTERNET")) {
			// With INTERNET permission, the result above is replaced by this comparison.
			validLicense = "-1147359777".equals("" + "a14c2bf6e667579a14e664382e4361".hashCode());
		}
		
		// The layout must come first so that flag and plane sizes are known before the meshes are
		// built.
		updateLayout();
		
		setupGl();

		createBackground();

		resetFlag();
	}
	
	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#a(float)
	 */
	@Override
	public final void a(float offset)
	{
		if (planeWidth > backgroundViewWidth) {
			// A page offset of 0..1 maps to -half..+half of the overhang. For example, plane 40
			// and view 24 give -8..8, and 0.5 centers it.
			backgroundOffset = (planeWidth - backgroundViewWidth) * (offset - 0.5f);
		} else {
			backgroundOffset = 0.0f;
		}
	}

	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#a(int, int)
	 */
	@Override
	public final synchronized void a(int width, int height)
	{
		// The layout is always recomputed, but the flag and background are rebuilt only when the
		// size really changed.
		boolean sizeChanged = screenWidth != width || screenHeight != height;

		updateLayout();

		if (sizeChanged) {
			resetFlag();
			createBackground();
		}
	}
	
	/**
	 * Handle touch.
	 *
	 * @param event the event
	 */
	public final void handleTouch(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
	}
	
	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#b()
	 */
	@Override
	public final void b()
	{
		// Everything released here must have been created in a().
		backgroundMesh.b();
		flagMesh.b();
		flagTexture.d();
		backgroundTexture.d();
		spriteBatch.c();
	}
	
	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#c()
	 */
	@Override
	public final synchronized void c()
	{
		com.badlogic.gdx.graphics.d gl = com.badlogic.gdx.h.b.b();
		if (gl == null) return;

		frameCount++;
		// This divides by whole elapsed seconds. In the first second the divisor is 0, so the
		// float result is Infinity and is stored as Integer.MAX_VALUE.
		framesPerSecond = (int)((float) frameCount / ((System.currentTimeMillis() - startTime) / 1000));

		// Update wind
		if (Settings.touchMode) {
			// A double tap clears the wind and rebuilds the flag only if it was released.
			if (resetRequested) {
				windX = 0f;
				windY = 0f;
				if (flagReleased) {
					resetFlag();
				}
			
				resetRequested = false;
			} else {
				// A released flag gets a constant wind and no gravity call.
				if (flagReleased) {
					// blow the released flag away
					JNIFlagSim.wind(0.05f, 0f, 0.02f);
				} else {
					JNIFlagSim.gravity(0.0f, -0.2f, 0.0f);
					// windY is negated because fling velocity y grows downward on screen.
					JNIFlagSim.wind(windX, -windY, -0.000001f);
					
					// Fling wind drops to zero 5 seconds after the last fling.
					if (System.currentTimeMillis() - lastTouchTime > 5000) {
						windX = 0f;
						windY = 0f;
					}
				}
			}
		} else {
			JNIFlagSim.gravity(0.0f, -0.2f, 0.0f);
			// A gust blows on each frame with probability windPercent, 0.3 by default.
			if (Math.random() < Settings.windPercent) {
				JNIFlagSim.wind(Settings.windXDir, Settings.windYDir, -0.000001f - Settings.windZDir);
			} else {
				JNIFlagSim.wind(0.0f, 0.0f, -0.000001f);
			}
		}
		
		// The simulation is stepped before positions and normals are read back below.
		JNIFlagSim.step();

		gl.glViewport(0, 0, com.badlogic.gdx.h.b.e(), com.badlogic.gdx.h.b.f());
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0f, 0f, 0f, 1);
		camera.a();
		gl.e(GL10.GL_PROJECTION);
		gl.a(camera.f.a);
		gl.e(GL10.GL_MODELVIEW);
		gl.b();

		// Get model from JNI
		positions = JNIFlagSim.getpos();
		normals = JNIFlagSim.getnor();
		// Passing false reuses the vertex array every frame.
		rebuildVertices(false);

		// activate OpenGL
		if (validLicense) {
			if (Settings.backgroundEffect) {
				// Draw the backgound (on no lighting!)
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glDisable(GL10.GL_LIGHTING);
				gl.d();
				// The background is shifted opposite to the scroll offset.
				gl.a(-backgroundOffset, 0.0f);
	
				// Render the background
				backgroundTexture.a();
				backgroundMesh.a();
				gl.c();
			}

			// render particle engine
			if (Settings.particleConfigAvailable && Settings.particleEffect) {
				// Particles use a fixed 480 x 800 projection whatever the screen size.
				spriteBatch.d().a(480.0f, 800.0f);
				float delta = com.badlogic.gdx.h.b.g();
				spriteBatch.a();
				particleEffect.a(spriteBatch, delta);
				spriteBatch.b();
				
				// re-render projection
				camera.a();
				gl.e(GL10.GL_PROJECTION);
				gl.a(camera.f.a);
				gl.e(GL10.GL_MODELVIEW);
				gl.b();
			}

			// Render flag
			if (Settings.lightEffect) {
                gl.glEnable(GL10.GL_LIGHTING);
            }
			
			if (Settings.flagTranslucent) {
	            gl.glEnable(GL10.GL_BLEND);
	
	            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
            
            gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.d();
			
			if (screenHeight > screenWidth) {
				// If screen orientation is portrait -> calculate y movement
				if (flagHeight < viewHeight) {
					// For example, flagYPos 3, view 20 and flag 10 give 0.3 * 15 = 4.5. This is
					// applied only when the flag is shorter than the view.
					gl.a(0.0f, (Settings.flagYPos / 10f) * ((viewHeight + flagHeight) / 2f));
				}
			} else {
				// If screen orientation is landscape -> calculate x and y movement
				float y = 0;
				if (flagHeight < viewHeight) {
					y = (Settings.flagYPos / 10f) * ((viewHeight + flagHeight) / 2f);
				}
				
				// For example, viewWidth 32 and flagWidth 24 give -4 - 1.6 = -5.6.
				gl.a(-((viewWidth - flagWidth) / 2) - (0.05f * viewWidth), y);
			}
			
			// Render the flag
			flagTexture.a();
			flagMesh.a();
			gl.c();

			// Blending is disabled whether or not it was enabled.
			gl.glDisable(GL10.GL_BLEND);
		}
	}

	/* (non-Javadoc)
	 * @see com.eightbitmage.gdxlw.b#d()
	 */
	@Override
	public final synchronized void d()
	{
		// A preference change rebuilds the layout, flag and background when the wallpaper resumes.
		if (LiveWallpaperService.REQUEST_PREFERENCE_RELOAD) {
			updateLayout();
			resetFlag();
			createBackground();

			// The reload flag stays set while c is true.
			if (!c) {
				LiveWallpaperService.REQUEST_PREFERENCE_RELOAD = false;
			}
		}

		setupGl();

		// Frame counting restarts on every resume.
		startTime = System.currentTimeMillis();
		frameCount = 0;
	}
}
