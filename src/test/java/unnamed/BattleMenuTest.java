/*
 * Checks that the battle menu grows from two to five to nine entries as stats reach 100, and that
 * energy decides which entries the cursor stops on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleMenuTest {
	@Test
	public void trainedStatsGrowTheMenuAndEnergyLimitsItsEntries() {
		start();
		newGame(false);
		battleFrom(DOWN);
		// no stat at 100 yet: attack and flee
		assertEquals(2, BattleCanvas.menuItems.length);
		game.renderer.paint(Image.createImage(176, 220).getGraphics());
		// With two entries each UP toggles the cursor between 1 and 0.
		move(UP, 1, 0, 1);
		press(FIRE);
		waitFor(() -> game.renderer.phase == 5);
		press(FIRE);
		waitFor(() -> game.screen == 7);
		// strength and agility at 100: the five-entry menu
		game.strength = game.agility = 100;
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertEquals(5, BattleCanvas.menuItems.length);
		game.energy = 20;
		// At energy 20 every entry is reachable before wrapping to 0.
		move(DOWN, 1, 2, 3, 4, 0);
		game.energy = 19;
		// At 19 entry 3 is skipped, and at 9 only entry 4 is left besides 0.
		move(DOWN, 1, 2, 4, 0);
		game.energy = 9;
		move(DOWN, 4, 0);
		// all three at 100: the Titan's battle, with the nine-entry menu
		game.wisdom = 100;
		winBattle();
		press(FIRE);
		press(FIRE);
		assertEquals(9, BattleCanvas.menuItems.length);
		game.energy = 19;
		// In the nine-entry menu at 19 energy the cursor jumps from 3 to 8.
		move(DOWN, 1, 2, 3, 8, 0);
	}

	/**
	 * Presses once per expected index and waits for both arrow flags to clear, so the cursor has
	 * finished moving before it is compared.
	 */
	private static void move(int key, int... entries) {
		for (int entry : entries) {
			press(key);
			waitFor(() -> !game.upHeld && !game.downHeld);
			assertEquals(entry, game.renderer.selectedIndex);
		}
	}
}
