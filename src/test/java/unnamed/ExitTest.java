package unnamed;

import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import src.gameStart;

public class ExitTest {
	@Test
	public void exitKeepsTheSoundSetting() {
		start();
		scroll(DOWN);
		scroll(DOWN);
		press(FIRE);
		press(FIRE);
		press(RIGHT_SOFT);
		scroll(DOWN);
		scroll(DOWN);
		scroll(DOWN);
		// no press(): once the MIDlet is destroyed, its display handles no more events
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
		waitFor(() -> midlet.canvas == null);
		// Set it to true first, so that only the stored setting can make it false.
		gameStart.soundOn = true;
		gameStart.loadSettings();
		assertFalse(gameStart.soundOn);
	}
}
