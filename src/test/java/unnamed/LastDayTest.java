/*
 * Checks that resting on the last charge shows a dialog needing two FIRE presses, after which the
 * dialog and action both end.
 */
package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

public class LastDayTest {
	@Test
	public void lastDaysDialogClosesAndLeavesTheBedroom() {
		start();
		newGame(false);
		press(DOWN);
		press(LEFT);
		game.charges = 1;
		press(FIRE);
		waitFor(() -> game.dialogOpen && !game.actionHeld);
		press(FIRE);
		waitFor(() -> !game.actionHeld);
		press(FIRE);
		waitFor(() -> !game.dialogOpen && !game.inAction);
	}
}
