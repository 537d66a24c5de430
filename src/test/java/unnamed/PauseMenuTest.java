/*
 * Walks the pause menu opened by the left soft key: its cursor wraps from 0 to 4, and its entries
 * resume the game, open settings and help, from which the right soft key returns to it, and go to
 * the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuTest {
	@Test
	public void pauseMenuEntries() {
		start();
		newGame(false);
		press(LEFT_SOFT);
		assertEquals(11, game.screen);
		press(UP);
		assertEquals(4, game.optionIndex);
		press(DOWN);
		press(FIRE);
		assertEquals(7, game.screen);
		press(LEFT_SOFT);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals(5, game.screen);
		press(RIGHT_SOFT);
		assertEquals(11, game.screen);
		press(UP);
		press(UP);
		press(FIRE);
		assertEquals(4, game.screen);
		press(RIGHT_SOFT);
		assertEquals(11, game.screen);
		press(FIRE);
		// A system pause must leave the pause menu showing.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(11, game.screen);
		press(UP);
		press(FIRE);
		assertEquals(1, game.screen);
		assertTrue(game.inMainMenu);
	}
}
