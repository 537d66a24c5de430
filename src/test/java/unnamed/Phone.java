package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import src.gameStart;

/** Starts the game in MicroEmulator's headless mode and presses keys as a phone's keypad does. */
final class Phone {
	/**
	 * Key codes are handed straight to the emulated display; the navigation and soft keys are
	 * negative.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static gameStart midlet;
	static GameContext game;

	/** Starts the MIDlet and waits through the splash for the main menu. */
	static GameContext start() {
		// The system class loader loads the MIDlet with the test's own classes, so the cast below
		// and the static fields are shared.
		Headless.main(new String[] {"--usesystemclassloader", "src.gameStart"});
		midlet = (gameStart) MIDletBridge.getCurrentMIDlet();
		game = midlet.canvas;
		waitFor(() -> game.screen == 1 && game.inMainMenu);
		return game;
	}

	/** Scrolls the main menu one entry with UP or DOWN and waits until the scroll has ended. */
	static void scroll(int key) {
		press(key);
		// Wait for both queued flags to clear so the next key does not land mid-scroll.
		waitFor(() -> !game.upQueued && !game.downQueued);
	}

	/** From the main menu: a new game through the story to the left or right build, on the game view. */
	static void newGame(boolean rightBuild) {
		press(FIRE);
		waitFor(() -> game.screen == 8);
		for (int i = 0; i < 4; i++) {
			press(FIRE);
		}
		if (rightBuild) {
			press(RIGHT);
		}
		press(FIRE);
		waitFor(() -> game.screen == 7);
	}

	/** From the statue on the game view: the crystal's map, one key from the altar to a slot, and FIRE. */
	static void battleFrom(int key) {
		press(DOWN);
		press(FIRE);
		press(key);
		press(FIRE);
	}

	/** Wins the running battle with one attack, the enemy's stamina set to 1 first, and takes the growth. */
	static void winBattle() {
		// Stamina 1 lets any single hit win.
		game.renderer.stats[3] = 1;
		press(FIRE);
		waitFor(() -> game.renderer.phase == 6);
		press(FIRE);
		waitFor(() -> game.screen == 7);
	}

	/** Presses and releases a key, and waits until the display's event queue has handled both. */
	static void press(int key) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		display.keyReleased(key);
		// callSerially runs after the events already queued, so the latch counts down only once
		// both key events are handled.
		CountDownLatch handled = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(handled::countDown);
		waitFor(() -> handled.getCount() == 0);
	}

	/** Polls the game's state, which the paint thread changes, until it holds or 10 s pass. */
	static void waitFor(BooleanSupplier state) {
		// After 10 s a state that is never reached fails the test instead of hanging it.
		long deadline = System.currentTimeMillis() + 10000;
		while (!state.getAsBoolean()) {
			assertTrue("state not reached in time", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
