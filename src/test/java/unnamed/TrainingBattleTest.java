/*
 * Plays the three training battles: an attack, an enemy turn and a win from DOWN's slot, a flight
 * from UP's slot that keeps strength, and a defeat from RIGHT's slot that keeps wisdom.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TrainingBattleTest {
	@Test
	public void attackEnemyTurnVictoryFlightAndDefeat() {
		start();
		newGame(false);
		BattleCanvas battle = game.renderer;
		battleFrom(DOWN);
		assertEquals(15, game.screen);
		assertEquals(0, battle.enemyType);
		int enemy = battle.stats[3];
		int player = game.endurance;
		press(FIRE);
		waitFor(() -> battle.phase == 4);
		// The attack takes attackDamages[0] from the enemy's stamina.
		assertEquals(enemy - battle.attackDamages[0], battle.stats[3]);
		waitFor(() -> battle.phase == 1);
		// The enemy's turn then takes stats[2] from endurance.
		assertEquals(player - battle.stats[2], game.endurance);
		game.agility = 99;
		winBattle();
		// 99 plus any growth is capped at 100.
		assertEquals(100, game.agility);
		assertNotNull(game.basicImage);
		assertNotNull(game.mapImage);
		press(FIRE);
		press(UP);
		press(FIRE);
		assertEquals(1, battle.enemyType);
		press(UP);
		press(FIRE);
		waitFor(() -> battle.phase == 5);
		press(FIRE);
		waitFor(() -> game.screen == 7);
		assertEquals(20, game.strength);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertEquals(2, battle.enemyType);
		// Endurance 1 cannot outlast the enemy's turn, so it ends at 0 and the battle is lost.
		game.endurance = 1;
		press(FIRE);
		waitFor(() -> battle.phase == 5);
		assertEquals(0, game.endurance);
		press(FIRE);
		waitFor(() -> game.screen == 7);
		assertEquals(15, game.wisdom);
	}
}
