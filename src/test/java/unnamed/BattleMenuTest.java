package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class BattleMenuTest {
	@Test
	public void energyLimitsTheReachableEntries() {
		start();
		newGame(false);
		battleFrom(DOWN);
		game.score = 20;
		down(1, 2, 3, 4, 0);
		game.score = 19;
		down(1, 2, 4, 0);
		game.score = 9;
		down(4, 0);
	}

	private static void down(int... entries) {
		for (int entry : entries) {
			press(DOWN);
			waitFor(() -> !game.downHeld);
			assertEquals(entry, game.renderer.selectedIndex);
		}
	}
}
