/*
 * Checks that a new game starts music while sound is on, that pausing drops the player, and that
 * turning sound off in the pause menu keeps it dropped on resume.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;

import src.gameStart;

public class MusicTest {
	@Test
	public void musicPlaysInTheGameOnlyWhenOn() {
		start();
		scroll(DOWN);
		scroll(DOWN);
		press(FIRE);
		assertEquals(5, game.screen);
		assertTrue(gameStart.soundOn);
		press(FIRE);
		assertFalse(gameStart.soundOn);
		// A second FIRE turns sound back on before the new game.
		press(FIRE);
		press(RIGHT_SOFT);
		scroll(UP);
		scroll(UP);
		newGame(false);
		assertEquals(Player.STARTED, game.player.getState());
		press(LEFT_SOFT);
		assertNull(game.player);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		// Opens the settings from the pause menu and turns sound off.
		press(FIRE);
		assertFalse(gameStart.soundOn);
		press(RIGHT_SOFT);
		press(FIRE);
		assertEquals(7, game.screen);
		assertNull(game.player);
	}
}
