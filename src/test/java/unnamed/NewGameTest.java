/*
 * Checks the story shown after FIRE on the first menu entry, then both builds: two RIGHT presses
 * give hard mode with stats 20, 18, 15, one RIGHT gives 15, 20, 18 without it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void storyLeadsToEitherBuild() {
		start();
		press(FIRE);
		assertEquals(14, game.screen);
		waitFor(() -> game.screen == 8);
		assertEquals(100, game.stamina);
		assertEquals(100, game.charges);
		for (int i = 0; i < 4; i++) {
			press(FIRE);
		}
		assertEquals(3, game.screen);
		press(RIGHT);
		// One RIGHT moves the choice from 0 to 1.
		assertEquals(1, game.characterChoice);
		press(RIGHT);
		press(FIRE);
		assertEquals(7, game.screen);
		assertTrue(game.hardMode);
		assertStats(20, 18, 15);
		// Pause, UP and FIRE lead back to the main menu for the second game.
		press(LEFT_SOFT);
		press(UP);
		press(FIRE);
		newGame(true);
		assertFalse(game.hardMode);
		assertStats(15, 20, 18);
	}

	private static void assertStats(int strength, int agility, int wisdom) {
		assertEquals(strength, game.strength);
		assertEquals(agility, game.agility);
		assertEquals(wisdom, game.wisdom);
	}
}
