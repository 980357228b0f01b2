/*
 * Keeps one cloth in static state. Callers set mass, damping, time step and link passes, call init
 * to lay out a flat grid, optionally call init2 to pin column 0, then set gravity and wind and
 * call step once per frame, reading getpos and getnor afterwards. Each step collects wind forces
 * per triangle, advances positions by Verlet integration, relaxes straight and diagonal links, and
 * recomputes vertex normals. getpos and getnor return the live arrays, which init replaces.
 */
package com.osndk.flagsim;

/**
 * The cloth simulation of the flag: a grid of particles moved by Verlet integration and held
 * together by links between neighbours. Particles are row-major, row 0 the top edge and column 0
 * the pole edge.
 */
public final class JNIFlagSim
{
	/** The mass of a particle, which divides the forces. */
	private static float mass = 1.0f;

	/** The share of the velocity lost in each step. */
	private static float damping;

	/** The time step. */
	private static float timeStep;

	/** The passes that pull the links back to their rest lengths in each step. */
	private static int iterations;

	/** The columns. */
	private static int columns;

	/** The rows. */
	private static int rows;

	/** The rest distance of horizontal neighbours. */
	private static float restX;

	/** The rest distance of vertical neighbours. */
	private static float restY;

	/** The x/y/z positions. */
	private static float[] positions;

	/** The positions of the step before. */
	private static float[] previous;

	/** The x/y/z normals. */
	private static float[] normals;

	/** The forces of the next step. */
	private static float[] forces;

	/** Whether the pole edge is fastened. */
	private static boolean fastened;

	/** The gravity. */
	private static float gravityX, gravityY, gravityZ;

	/** The wind. */
	private static float windX, windY, windZ;

	/** Not made: all is static. */
	private JNIFlagSim()
	{
	}

	/** Sets the mass of a particle. */
	public static void setmass(float value)
	{
		mass = value;
	}

	/** Sets the damping. */
	public static void setdamping(float value)
	{
		damping = value;
	}

	/** Sets the time step. */
	public static void settimestep(float value)
	{
		timeStep = value;
	}

	/** Sets the link passes of a step. */
	public static void setiteration(int value)
	{
		iterations = value;
	}

	/**
	 * Builds a flat cloth at rest, centred on the origin in the z = 0 plane, nothing fastened.
	 *
	 * @param width the width
	 * @param height the height
	 * @param columns the particles in a row
	 * @param rows the particles in a column
	 */
	public static void init(float width, float height, int columns, int rows)
	{
		// init must run before step, which relies on these sizes and arrays; the setter values
		// stay in force across inits.
		JNIFlagSim.columns = columns;
		JNIFlagSim.rows = rows;
		// Rest spacing, e.g. width 15 over 20 columns gives 15 / 19 ≈ 0.789, and height 10 over 13
		// rows gives 10 / 12 ≈ 0.833.
		restX = width / (columns - 1);
		restY = height / (rows - 1);
		positions = new float[columns * rows * 3];
		normals = new float[positions.length];
		forces = new float[positions.length];
		for (int row = 0, i = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++, i += 3) {
				// x runs from -width/2 at column 0 to +width/2 at the last column, and y from
				// +height/2 on row 0 down to -height/2 on the last row, so row 0 is the top.
				positions[i] = column * restX - width / 2;
				positions[i + 1] = height / 2 - row * restY;
				// Every normal starts as (0, 0, 1); only z needs setting, because a new array is
				// all zeros.
				normals[i + 2] = 1;
			}
		}
		// Making previous equal to positions gives zero initial velocity in the Verlet update.
		previous = positions.clone();
		fastened = false;
		// A new cloth has no gravity or wind until the next calls to gravity and wind.
		gravityX = gravityY = gravityZ = windX = windY = windZ = 0;
	}

	/** Fastens the pole edge where it is. */
	public static void init2()
	{
		// Pins column 0 of every row where it stands; from then on step neither integrates those
		// particles nor lets links move them.
		fastened = true;
	}

	/** Lets go of the pole edge. */
	public static void uninit2()
	{
		// From the next step, the pole column is integrated and pulled by links like every other
		// particle.
		fastened = false;
	}

	/** Sets the gravity of the next steps. */
	public static void gravity(float x, float y, float z)
	{
		gravityX = x;
		gravityY = y;
		gravityZ = z;
	}

	/** Sets the wind of the next steps. */
	public static void wind(float x, float y, float z)
	{
		windX = x;
		windY = y;
		windZ = z;
	}

	/** @return whether particle i is fastened */
	private static boolean pinned(int i)
	{
		// A particle is in column 0 when its index is a multiple of columns, e.g. 0, 20, 40 for 20
		// columns.
		return fastened && i % columns == 0;
	}

	/**
	 * Advances one time step: forces, Verlet integration, links, then normals.
	 */
	public static void step()
	{
		// Forces are rebuilt each step from the current wind alone; n is scratch space reused by
		// every triangle.
		java.util.Arrays.fill(forces, 0);
		float[] n = new float[3];
		for (int row = 0; row < rows - 1; row++) {
			for (int column = 0; column < columns - 1; column++) {
				int i = row * columns + column;
				// Each grid cell splits into two triangles, (top-left, below, right) and (right,
				// below, below-right), both wound so that the flat start gives normals along +z.
				windOnTriangle(i, i + columns, i + 1, n);
				windOnTriangle(i + 1, i + columns, i + columns + 1, n);
			}
		}
		// dt², e.g. 0.09 for timeStep 0.3.
		float dt2 = timeStep * timeStep;
		for (int p = 0; p < columns * rows; p++) {
			// Pinned particles skip integration, and their previous positions stay as they are.
			if (pinned(p)) continue;
			for (int k = p * 3; k < p * 3 + 3; k++) {
				float gravity = k % 3 == 0 ? gravityX : k % 3 == 1 ? gravityY : gravityZ;
				float now = positions[k];
				// Verlet: new = x + (x - previous) * (1 - damping) + (gravity + force) / mass *
				// dt². For example, from rest with gravity -0.2, mass 3 and dt 0.3, the first drop
				// is 0.2 / 3 * 0.09 = 0.006.
				positions[k] += (now - previous[k]) * (1 - damping) + (gravity + forces[k]) / mass * dt2;
				// previous takes the position from before this update, so the next step's velocity
				// term is this step's move.
				previous[k] = now;
			}
		}
		// Diagonal rest length, e.g. sqrt(0.789² + 0.833²) ≈ 1.15.
		float diagonal = (float) Math.sqrt(restX * restX + restY * restY);
		// Each pass relaxes every right, down and both diagonal links once, in row order; more
		// passes bring the links nearer their rest lengths, and iterations 0 leaves the cloth
		// unconstrained.
		for (int pass = 0; pass < iterations; pass++) {
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					int i = row * columns + column;
					if (column + 1 < columns) link(i, i + 1, restX);
					if (row + 1 < rows) link(i, i + columns, restY);
					if (column + 1 < columns && row + 1 < rows) {
						link(i, i + columns + 1, diagonal);
						link(i + 1, i + columns, diagonal);
					}
				}
			}
		}
		// Normals are summed from zero each step; because a cross product's length is twice the
		// triangle's area, each particle's normal weights its adjoining triangles by area.
		java.util.Arrays.fill(normals, 0);
		for (int row = 0; row < rows - 1; row++) {
			for (int column = 0; column < columns - 1; column++) {
				int i = row * columns + column;
				addNormal(i, i + columns, i + 1, n);
				addNormal(i + 1, i + columns, i + columns + 1, n);
			}
		}
		for (int k = 0; k < normals.length; k += 3) {
			float length = (float) Math.sqrt(normals[k] * normals[k] + normals[k + 1] * normals[k + 1] + normals[k + 2] * normals[k + 2]);
			// A zero sum, from degenerate or cancelling triangles, stays zero instead of being
			// divided by 0.
			if (length > 0) {
				normals[k] /= length;
				normals[k + 1] /= length;
				normals[k + 2] /= length;
			}
		}
	}

	/**
	 * Writes the unnormalised normal of triangle a, b, c into n.
	 */
	private static void cross(int a, int b, int c, float[] n)
	{
		// Turns particle indices into array offsets of 3 floats per particle.
		a *= 3;
		b *= 3;
		c *= 3;
		float ux = positions[b] - positions[a], uy = positions[b + 1] - positions[a + 1], uz = positions[b + 2] - positions[a + 2];
		float vx = positions[c] - positions[a], vy = positions[c + 1] - positions[a + 1], vz = positions[c + 2] - positions[a + 2];
		// n = (b - a) × (c - a); its length is twice the triangle's area.
		n[0] = uy * vz - uz * vy;
		n[1] = uz * vx - ux * vz;
		n[2] = ux * vy - uy * vx;
	}

	/**
	 * Pushes the corners of a triangle along its normal, as far as it faces the wind.
	 */
	private static void windOnTriangle(int a, int b, int c, float[] n)
	{
		cross(a, b, c, n);
		float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		// A collapsed triangle gets no force, which also avoids dividing by zero.
		if (length == 0) return;
		// n * facing is the wind projected onto the unit normal and does not depend on the
		// triangle's size; an edge-on triangle gets nothing, e.g. wind (1, 0, 0) against the flat
		// start with n along z, while wind (0, 0, -1) pushes along -z.
		float facing = (n[0] * windX + n[1] * windY + n[2] * windZ) / (length * length);
		for (int k = 0; k < 3; k++) {
			// Each corner gets the whole projection, so an inner particle, which touches six
			// triangles, gets up to six times the wind.
			forces[a * 3 + k] += n[k] * facing;
			forces[b * 3 + k] += n[k] * facing;
			forces[c * 3 + k] += n[k] * facing;
		}
	}

	/**
	 * Adds the normal of a triangle to its corners.
	 */
	private static void addNormal(int a, int b, int c, float[] n)
	{
		// No zero check is needed here, since a zero normal adds nothing.
		cross(a, b, c, n);
		for (int k = 0; k < 3; k++) {
			normals[a * 3 + k] += n[k];
			normals[b * 3 + k] += n[k];
			normals[c * 3 + k] += n[k];
		}
	}

	/**
	 * Pulls particles a and b back towards their rest distance; a fastened one holds still.
	 */
	private static void link(int a, int b, float rest)
	{
		// The pinned flags are read while a and b are still particle indices, which is what pinned
		// takes.
		boolean pinnedA = pinned(a), pinnedB = pinned(b);
		// Two pinned neighbours on the pole keep whatever distance they had when fastened.
		if (pinnedA && pinnedB) return;
		a *= 3;
		b *= 3;
		float dx = positions[b] - positions[a], dy = positions[b + 1] - positions[a + 1], dz = positions[b + 2] - positions[a + 2];
		float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// Coincident particles give no direction to push along, so this link leaves them alone.
		if (distance == 0) return;
		// share is the fraction of the offset to remove, e.g. 0.2 at distance 1.0 with rest 0.8;
		// it is negative when the link is compressed.
		float share = (distance - rest) / distance;
		// With both particles free, each moves half (0.1 of the offset in that example); with one
		// pinned, the free one moves by the whole share.
		float shareA = pinnedA ? 0 : pinnedB ? share : share / 2;
		float shareB = share - shareA;
		// a moves towards b when the link is stretched and away from it when compressed; b mirrors
		// this.
		positions[a] += dx * shareA;
		positions[a + 1] += dy * shareA;
		positions[a + 2] += dz * shareA;
		positions[b] -= dx * shareB;
		positions[b + 1] -= dy * shareB;
		positions[b + 2] -= dz * shareB;
	}

	/** @return the x/y/z positions, 3 floats a particle */
	public static float[] getpos()
	{
		// This is the live array, not a copy: each step changes it and init replaces it, which is
		// why tests clone it or compare it by identity.
		return positions;
	}

	/** @return the x/y/z unit normals, 3 floats a particle */
	public static float[] getnor()
	{
		// Also the live array; entries are unit length after a step, apart from zero sums, and
		// equal (0, 0, 1) from init until the first step.
		return normals;
	}
}
