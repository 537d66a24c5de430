package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class HelpTest {
	@Test
	public void helpScrollsToSeventeen() {
		start();
		scroll(UP);
		scroll(UP);
		press(FIRE);
		assertEquals(4, game.screen);
		// Eighteen presses show the text line stops at 17.
		for (int i = 0; i < 18; i++) {
			press(DOWN);
		}
		assertEquals(17, game.textLine);
		press(RIGHT_SOFT);
		assertEquals(1, game.screen);
	}
}
