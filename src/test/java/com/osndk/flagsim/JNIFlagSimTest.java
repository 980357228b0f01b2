/*
 * Checks the simulation's rules directly, without Android. A pinned column holds under gravity,
 * and wind acts only where it meets the cloth. Links keep the cloth within 10% of its rest span at
 * each grid size, and normals of a flat cloth are unit +z. flag rebuilds the shared static state,
 * so each test starts from its own cloth.
 */
package com.osndk.flagsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the cloth simulation that the wallpaper rests on.
 */
public final class JNIFlagSimTest
{
	/** Builds a fastened 15 x 10 cloth as the renderer does. */
	private static void flag(int columns, int rows)
	{
		JNIFlagSim.setmass(3);
		JNIFlagSim.setdamping(com.lannoren.bfc_flag_free.Settings.flagDamping);
		JNIFlagSim.settimestep(com.lannoren.bfc_flag_free.Settings.timeStep);
		JNIFlagSim.setiteration(5);
		// init comes after the setters, which it does not reset, and init2 after init, because
		// init clears fastening.
		JNIFlagSim.init(15, 10, columns, rows);
		JNIFlagSim.init2();
	}

	/** Runs steps under the given gravity and wind. */
	private static void steps(int count, float gravityY, float windX, float windY, float windZ)
	{
		for (int i = 0; i < count; i++) {
			// Gravity and wind persist between steps, but are set anew each step as a frame would
			// set them.
			JNIFlagSim.gravity(0, gravityY, 0);
			JNIFlagSim.wind(windX, windY, windZ);
			JNIFlagSim.step();
		}
	}

	@Test
	public void fastenedEdgeHoldsWhileTheRestFalls()
	{
		flag(20, 13);
		float[] start = JNIFlagSim.getpos().clone();
		steps(30, -0.2f, 0, 0, 0);
		float[] pos = JNIFlagSim.getpos();
		for (int i = 0; i < pos.length; i += 3) {
			// For 20 columns, i / 3 % 20 is the column: 0 is the pole, 19 the free edge.
			if (i / 3 % 20 == 0) {
				assertEquals(start[i + 1], pos[i + 1], 0);
			} else if (i / 3 % 20 == 19) {
				// The free edge must drop by more than 0.5 within 30 steps.
				assertTrue(pos[i + 1] < start[i + 1] - 0.5f);
			}
		}
	}

	@Test
	public void windMovesAFacingFlagAndAReleasedFlagLeavesThePole()
	{
		flag(20, 13);
		// Edge-on wind barely moves the flag; wind that meets it squarely does.
		steps(10, 0, 1, 0, 0);
		// Particle 259 is the last of 20 x 13 = 260, the free bottom corner; wind along x is
		// edge-on to the z = 0 cloth, so its z stays within 0.001.
		assertEquals(0, JNIFlagSim.getpos()[3 * 259 + 2], 0.001f);
		steps(10, 0, 0, 0, -1);
		assertTrue(JNIFlagSim.getpos()[3 * 259 + 2] < -0.5f);

		flag(20, 13);
		steps(30, 0, 0.05f, 0, 0.02f);
		// With the pole pinned, particle 0 keeps z at exactly 0.
		assertEquals(0, JNIFlagSim.getpos()[2], 0);
		JNIFlagSim.uninit2();
		steps(30, 0, 0.05f, 0, 0.02f);
		// Once released, the pole edge drifts with the wind's positive z.
		assertTrue(JNIFlagSim.getpos()[2] > 0.05f);
	}

	@Test
	public void linksHoldTheClothTogetherAtEveryQuality()
	{
		int[][] grids = {{20, 13}, {30, 20}, {40, 26}};
		for (int[] grid : grids) {
			flag(grid[0], grid[1]);
			for (int i = 0; i < 900; i++) {
				// The default gust, in about a third of the steps.
				steps(1, -0.2f, i % 3 == 0 ? 10 / 14f : 0, i % 3 == 0 ? 4 / 14f : 0, i % 3 == 0 ? -4 / 14f : 0);
				float[] pos = JNIFlagSim.getpos();
				int corner = pos.length - 3;
				// Span from the pinned top-left particle to the free bottom-right corner, checked
				// after every one of the 900 steps.
				float dx = pos[corner] - pos[0], dy = pos[corner + 1] - pos[1], dz = pos[corner + 2] - pos[2];
				// The rest diagonal of a 15 x 10 cloth is 18.03.
				assertTrue(Math.sqrt(dx * dx + dy * dy + dz * dz) < 1.1 * 18.03);
			}
		}
	}

	@Test
	public void normalsOfAFlatClothAreUnitAndFaceTheViewer()
	{
		flag(5, 4);
		// One step with no forces recomputes the normals from the flat layout, which must come out
		// as unit +z.
		steps(1, 0, 0, 0, 0);
		float[] normals = JNIFlagSim.getnor();
		assertEquals(5 * 4 * 3, normals.length);
		for (int i = 0; i < normals.length; i += 3) {
			assertEquals(0, normals[i], 1e-6f);
			assertEquals(1, normals[i + 2], 1e-6f);
		}
	}
}
