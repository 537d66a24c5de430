package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class CreditsTest {
	@Test
	public void creditsScrollFromZeroToFive() {
		start();
		scroll(UP);
		scroll(UP);
		scroll(UP);
		press(FIRE);
		assertFalse(game.inMainMenu);
		// Six presses pass the last line, so the line stays clamped at 5.
		for (int i = 0; i < 6; i++) {
			press(DOWN);
		}
		assertEquals(5, game.textLine);
		for (int i = 0; i < 6; i++) {
			press(UP);
		}
		assertEquals(0, game.textLine);
		press(RIGHT_SOFT);
		assertTrue(game.inMainMenu);
	}
}
