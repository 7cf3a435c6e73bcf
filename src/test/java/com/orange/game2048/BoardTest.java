/*
 * Checks Board's 2048 rules with no screen. It runs slideLine on single four-cell lines, move in
 * each direction on a board set by hand, and canMove on full and nearly full boards.
 */
package com.orange.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orange.game2048.Game2048Activity.Board;

import org.junit.Test;

/** The 2048 rules of Game2048Activity's Board: merging, moving in each direction, game over. */
public class BoardTest {

	@Test
	public void equalNeighboursMergeOncePerMoveAndTheirSumIsScored() {
		int[] line = { 2, 2, 2, 2 };
		// slideLine changes the array in place toward index 0 and returns the points gained: 2+2
		// and 2+2 make two 4s, scoring 8.
		assertEquals(8, Board.slideLine(line));
		assertArrayEquals(new int[] { 4, 4, 0, 0 }, line);
		// a merged tile does not merge again; gaps close first
		line = new int[] { 4, 4, 8, 0 };
		assertEquals(8, Board.slideLine(line));
		assertArrayEquals(new int[] { 8, 8, 0, 0 }, line);
		// The zero is closed first, so the two 2s meet and score 4; the 4 then slides beside the
		// new 4 without merging.
		line = new int[] { 2, 0, 2, 4 };
		assertEquals(4, Board.slideLine(line));
		assertArrayEquals(new int[] { 4, 4, 0, 0 }, line);
		line = new int[] { 2, 4, 2, 4 };
		// Alternating values have no equal neighbours, so nothing moves and nothing scores.
		assertEquals(0, Board.slideLine(line));
		assertArrayEquals(new int[] { 2, 4, 2, 4 }, line);
	}

	@Test
	public void eachDirectionSlidesTowardItsSideAndAMoveThatChangesNothingIsNoMove() {
		Board b = new Board();
		// Two 2s with a gap in row 1; RIGHT closes the gap and merges them into the last cell,
		// scoring 4.
		b.cells[1][1] = 2;
		b.cells[1][3] = 2;
		assertTrue(b.move(Board.RIGHT));
		assertEquals(4, b.cells[1][3]);
		assertEquals(0, b.cells[1][1]);
		assertTrue(b.move(Board.DOWN));
		assertEquals(4, b.cells[3][3]);
		assertTrue(b.move(Board.LEFT));
		assertEquals(4, b.cells[3][0]);
		assertTrue(b.move(Board.UP));
		assertEquals(4, b.cells[0][0]);
		// The single tile already sits in the top-left corner, so UP and LEFT change nothing and
		// return false.
		assertFalse(b.move(Board.UP));
		assertFalse(b.move(Board.LEFT));
		assertEquals(4, b.score);
	}

	@Test
	public void theGameIsOverOnlyWhenTheBoardIsFullWithNoEqualNeighbours() {
		Board b = new Board();
		for (int row = 0; row < Board.SIZE; row++) {
			for (int col = 0; col < Board.SIZE; col++) {
				// A checkerboard of 2s and 4s leaves every pair of neighbours unequal, so the full
				// board has no move.
				b.cells[row][col] = (row + col) % 2 == 0 ? 2 : 4;
			}
		}
		assertFalse(b.canMove());
		b.cells[3][3] = 4;// equal to its left neighbour
		assertTrue(b.canMove());
		// An empty cell alone allows a move, even with no equal neighbours.
		b.cells[3][3] = 0;
		assertTrue(b.canMove());
	}
}
