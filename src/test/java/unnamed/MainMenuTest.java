/*
 * Checks that the main menu wraps: UP from entry 0 gives 5, and DOWN from 5 gives 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class MainMenuTest {
	@Test
	public void upAndDownScrollOneEntryAndWrap() {
		start();
		scroll(UP);
		assertEquals(5, game.mainMenuIndex);
		scroll(DOWN);
		assertEquals(0, game.mainMenuIndex);
		scroll(DOWN);
		assertEquals(1, game.mainMenuIndex);
	}
}
