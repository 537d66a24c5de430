package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class StatGrowthTest {
	@Test
	public void eachWinGrowsOnlyItsSlotsStat() {
		start();
		newGame(false);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		winBattle();
		byte agility = game.agility;
		assertTrue(agility > 18);
		press(FIRE);
		press(UP);
		press(FIRE);
		winBattle();
		assertTrue(game.strength > 20);
		assertEquals(agility, game.agility);
		assertEquals(15, game.wisdom);
	}
}
