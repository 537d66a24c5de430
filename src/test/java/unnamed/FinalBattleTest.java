/*
 * Checks that the altar starts the Titan's battle both with no charges left and two stats at 100,
 * and with charges left once all three stats are 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class FinalBattleTest {
	@Test
	public void altarStartsTheTitansBattleWhenTrainingIsOver() {
		start();
		newGame(false);
		BattleCanvas battle = game.renderer;
		game.charges = 0;
		// agility and wisdom at 100: the type-6 menu, whose fourth entry is 残火杀阵
		game.agility = game.wisdom = 100;
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertTitan();
		// Three DOWN presses put the cursor on the fourth entry, index 3.
		for (int i = 0; i < 3; i++) {
			press(DOWN);
			waitFor(() -> !game.downHeld);
		}
		press(FIRE);
		// That entry's damage is attackDamages[6], taken from the Titan's 500 stamina.
		waitFor(() -> battle.stats[3] == 500 - battle.attackDamages[6]);
		waitFor(() -> battle.phase == 1);
		press(UP);
		press(FIRE);
		waitFor(() -> battle.phase == 5);
		press(FIRE);
		waitFor(() -> game.screen == 7);
		game.charges = 5;
		game.strength = game.agility = game.wisdom = 100;
		press(FIRE);
		press(FIRE);
		assertTitan();
	}

	/**
	 * stats[3] is the enemy's stamina and stats[2] what its turn takes from endurance, as the
	 * training battles show.
	 */
	private static void assertTitan() {
		assertEquals(15, game.screen);
		assertEquals(3, game.renderer.enemyType);
		assertEquals(50, game.renderer.stats[2]);
		assertEquals(500, game.renderer.stats[3]);
	}
}
