/*
 * Checks the cursor of a battle entered one key up from the altar on the crystal's map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class BattleCursorTest {
	@Test
	public void battleFromTheMapOpensOnAttack() {
		start();
		newGame(false);
		battleFrom(UP);
		assertEquals(17, game.selectedSlot);
		assertEquals(15, game.screen);
		// Waiting for UP's release lets the cursor settle before its index is read.
		waitFor(() -> game.renderer.menuX == 62 && !game.upHeld);
		assertEquals(0, game.renderer.selectedIndex);
	}
}
