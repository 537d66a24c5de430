package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks that starting the MIDlet ends on the main menu at entry 0.
 */
public class StartTest {
	@Test
	public void splashLeadsToTheMainMenu() {
		GameContext game = Phone.start();
		assertEquals(1, game.screen);
		assertEquals(0, game.mainMenuIndex);
	}
}
