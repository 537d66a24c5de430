package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class FinalBattleTest {
	@Test
	public void altarStartsTheTitansBattleWhenTrainingIsOver() {
		start();
		newGame(false);
		game.charges = 0;
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertTitan();
		press(UP);
		press(FIRE);
		waitFor(() -> game.renderer.phase == 5);
		press(FIRE);
		waitFor(() -> game.screen == 7);
		game.charges = 5;
		game.strength = game.agility = game.wisdom = 100;
		press(FIRE);
		press(FIRE);
		assertTitan();
	}

	private static void assertTitan() {
		assertEquals(15, game.screen);
		assertEquals(3, game.renderer.enemyType);
		assertEquals(50, game.renderer.stats[2]);
		assertEquals(500, game.renderer.stats[3]);
	}
}
