/*
 * Checks that opening the crystal's map costs 30 stamina, that arrows move its selection among
 * slots 16 to 19, and that too little stamina opens a dialog instead.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class CrystalMapTest {
	@Test
	public void mapCostsThirtyAndMovesBetweenSlots() {
		start();
		newGame(false);
		press(DOWN);
		press(FIRE);
		assertTrue(game.mapOpen);
		assertEquals(70, game.stamina);
		assertEquals(19, game.selectedSlot);
		// From the altar at 19: UP gives 17, DOWN back to 19, DOWN to 16, UP to 19, RIGHT to 18.
		int[] keys = {UP, DOWN, DOWN, UP, RIGHT};
		int[] slots = {17, 19, 16, 19, 18};
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals(slots[i], game.selectedSlot);
		}
		press(RIGHT_SOFT);
		assertFalse(game.mapOpen);
		press(FIRE);
		press(FIRE);
		assertTrue(game.dialogOpen);
		assertEquals(7, game.screen);
		waitFor(() -> !game.actionHeld);
		press(FIRE);
		waitFor(() -> !game.dialogOpen);
		// One below the map's cost of 30, so FIRE charges nothing.
		game.stamina = 29;
		press(FIRE);
		assertTrue(game.dialogOpen);
		assertFalse(game.mapOpen);
		assertEquals(29, game.stamina);
	}
}
