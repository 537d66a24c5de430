package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * Checks that FIRE on the statue opens the stats screen for 10 stamina, while with 9 it opens a
 * dialog and charges nothing.
 */
public class StatueTest {
	@Test
	public void statueShowsStatsForTenStamina() {
		start();
		newGame(false);
		press(FIRE);
		assertEquals(6, game.screen);
		assertEquals(90, game.stamina);
		press(RIGHT_SOFT);
		assertEquals(7, game.screen);
		game.stamina = 9;
		press(FIRE);
		assertEquals(7, game.screen);
		assertTrue(game.dialogOpen);
		assertEquals(9, game.stamina);
	}
}
