/*
 * Checks that a win raises only its slot's stat: DOWN's slot raises agility, UP's raises strength,
 * and wisdom stays at 15.
 */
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
		battleFrom(DOWN);
		winBattle();
		byte agility = game.agility;
		// The left build starts agility at 18, so a win adds two to four.
		assertTrue(agility >= 20 && agility <= 22);
		press(FIRE);
		press(UP);
		press(FIRE);
		winBattle();
		assertTrue(game.strength >= 22 && game.strength <= 24);
		assertEquals(agility, game.agility);
		assertEquals(15, game.wisdom);
	}
}
