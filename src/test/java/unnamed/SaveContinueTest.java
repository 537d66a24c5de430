package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class SaveContinueTest {
	@Test
	public void continueLoadsTheSavedGame() throws Exception {
		start();
		try {
			// Remove the store so every run begins with no save.
			RecordStore.deleteRecordStore("Tita");
		} catch (RecordStoreNotFoundException none) {
			// no save to delete
		}
		scroll(DOWN);
		// with no save, continue tells the story as a new game does
		newGame(false);
		game.strength = 31;
		game.agility = 32;
		game.wisdom = 33;
		game.charges = 50;
		// The map trip costs 30 stamina and moves to slot 16, and both are expected back from the
		// save.
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		press(DOWN);
		press(FIRE);
		assertEquals(7, game.screen);
		press(LEFT_SOFT);
		press(UP);
		press(FIRE);
		// forget the game in memory, so only the store can bring it back
		game.strength = game.agility = game.wisdom = game.stamina = game.charges = game.selectedSlot = 0;
		press(FIRE);
		waitFor(() -> game.screen == 7);
		assertEquals(31, game.strength);
		assertEquals(32, game.agility);
		assertEquals(33, game.wisdom);
		// 100 minus the map's 30 stamina.
		assertEquals(70, game.stamina);
		assertEquals(50, game.charges);
		assertEquals(16, game.selectedSlot);
	}
}
