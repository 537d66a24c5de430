/*
 * Checks that resting, reached by DOWN then LEFT, costs one charge and adds 60 stamina up to 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class BedroomTest {
	@Test
	public void restUsesAChargeAndRestoresStamina() {
		start();
		newGame(false);
		press(DOWN);
		press(LEFT);
		assertEquals(2, game.menuSelection);
		game.stamina = 35;
		press(FIRE);
		assertEquals(99, game.charges);
		assertEquals(95, game.stamina);
		waitFor(() -> game.dialogOpen && !game.actionHeld);
		press(FIRE);
		waitFor(() -> !game.dialogOpen && !game.inAction);
		// 50 plus 60 would be 110, so stamina stops at 100.
		game.stamina = 50;
		press(FIRE);
		assertEquals(98, game.charges);
		assertEquals(100, game.stamina);
	}
}
