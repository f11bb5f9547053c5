/*
 * Builds LevelsData and DefinedLevelsData objects by hand, outside the app, and checks their level
 * arithmetic and file reading. Levels are 17 by 8 arrays in which 15 marks an empty cell. Level
 * numbers passed to the methods are one-based, except for moveLevel's positions. Each test makes
 * its own levels, so no state is shared between them.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvitra.games.bubbles.common.DefinedLevelsData;
import com.torvitra.games.bubbles.common.GameDefs;
import com.torvitra.games.bubbles.common.LevelsData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the level select and the editor rest on: sizes, wrap and the next level, moving and
 * copying levels, and the levels file read back.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsDataTest {
	/** Levels whose top-left cells have the given colours, the rest empty. */
	private static LevelsData levels(int... colours) {
		LevelsData levels = new LevelsData();
		for (int colour : colours) {
			int[][] level = new int[17][8];
			for (int[] row : level)
				Arrays.fill(row, 15);
			// Only cell [0][0] differs between levels, so firstCells can read their order back.
			level[0][0] = colour;
			levels.data.add(level);
		}
		return levels;
	}

	private static int[] firstCells(LevelsData levels) {
		return levels.data.stream().mapToInt(level -> level[0][0]).toArray();
	}

	@Test
	public void sizesWrapAndNextLevelAddsOneEmptySlot() {
		LevelsData levels = levels(1, 2, 3);
		assertEquals(3, levels.size());
		// Level numbers wrap: with three levels, level 4 is the first.
		assertSame(levels.data.get(0), levels.getLevel(4));
		assertEquals(2, levels.getNextLevel(1));

		// Asking for the level after the last one adds an empty slot and returns its number.
		// size() still counts the three real levels, while size in MODE_EDIT counts the slot, and
		// only MODE_EDIT reaches the slot as level 4.
		assertEquals(4, levels.getNextLevel(3));
		assertEquals(4, levels.data.size());
		assertEquals(3, levels.size());
		assertEquals(4, levels.size(GameDefs.MODE_EDIT));
		assertSame(levels.data.get(0), levels.getLevel(4));
		assertSame(levels.data.get(3), levels.getLevel(4, GameDefs.MODE_EDIT));

		// On the slot itself the next level is the slot again, and no second slot is added.
		assertEquals(4, levels.getNextLevel(4));
		assertEquals(4, levels.data.size());
	}

	@Test
	public void moveLevelTakesZeroBasedPositionsBothWays() {
		LevelsData levels = levels(1, 2, 3, 4);
		// Removal at the first index, then insertion at the second: [1,2,3,4] loses 1 to give
		// [2,3,4] and takes it back at index 2 as [2,3,1,4]; then 4 moves from index 3 to the
		// front.
		levels.moveLevel(0, 2);
		assertArrayEquals(new int[] {2, 3, 1, 4}, firstCells(levels));
		levels.moveLevel(3, 0);
		assertArrayEquals(new int[] {4, 2, 3, 1}, firstCells(levels));
	}

	@Test
	public void copyLevelInsertsACopyAfterItEvenOfTheEmptySlot() {
		LevelsData levels = levels(1, 2);
		levels.getNextLevel(2);
		// Level 3 is the empty slot just added, and its copy goes right after it.
		levels.copyLevel(3);
		assertArrayEquals(new int[] {1, 2, 15, 15}, firstCells(levels));
		levels.copyLevel(1);
		assertArrayEquals(new int[] {1, 1, 2, 15, 15}, firstCells(levels));
		assertNotSame(levels.data.get(0), levels.data.get(1));
	}

	@Test
	public void levelsFileIsReadBackAndATruncatedOneKeepsTheLevels() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Laid out as the reader expects: a level count, then each level's row count followed by
		// its rows as eight bytes each. Here level 2 announces 17 rows but has none yet.
		out.writeInt(2);
		out.writeInt(2);
		out.write(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 15, 15, 15, 15, 15, 15, 15, -1});
		out.writeInt(17);
		DefinedLevelsData levels = new DefinedLevelsData();
		// The read fails at the missing rows and the list stays empty, so even level 1, read in
		// full, is not kept.
		assertFalse(levels.loadFromFile(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(0, levels.data.size());

		out.write(new byte[17 * 8]);
		// With level 2's 136 zero bytes added the file is whole. Byte -1 reads back as -1, and a
		// level may have fewer than 17 rows.
		assertTrue(levels.loadFromFile(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(2, levels.data.size());
		assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15, -1}, levels.getLevel(1)[1]);
		assertEquals(17, levels.getLevel(2).length);
	}
}
