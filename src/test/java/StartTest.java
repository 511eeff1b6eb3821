/*
 * Starts the game in the emulator and follows it from its first state through the sound question,
 * answered with sound on, to the main menu. There is no @BeforeClass: test a calls Game.start
 * itself, and b, run after it by name order, answers with LEFT_SOFT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start: the MIDlet in the emulator, its loop, the logo, the sound question and the intro with sound on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@Test
	public void a_theMidletStartsAndItsLoopLeavesItsFirstState() {
		Game.start();
		assertNotNull(cMIDlet.instance);
		assertTrue(Game.canvas() instanceof GameCanvas);
		// 999 is the state in which Game.start waits for the sound question.
		assertEquals(999, GameCanvas.gameState);
		assertTrue("the canvas must not stay paused", !GameCanvas.paused);
	}

	@Test
	public void b_withSoundOnTheIntroTunePlaysAndTheIntroWaitsForItsEnd() {
		Game.press(Game.LEFT_SOFT);
		assertTrue((Boolean) Game.get(GameCanvas.class, "soundEnabled"));
		assertEquals("sound1", Game.get(GameCanvas.class, "currentTrack"));
		Player tune = (Player) Game.get(GameCanvas.class, "player");
		Game.waitFor("the intro tune playing", () -> tune.getState() == Player.STARTED);
		Game.waitFor("the loading screen", () -> GameCanvas.gameState != 999);
		// By the time the state leaves 999 the tune is no longer STARTED, so the intro moved on
		// only after the tune ended.
		assertNotEquals("the intro must wait for the tune", Player.STARTED, tune.getState());
		Game.waitFor("the main menu, its splash picture and its tune", () -> GameCanvas.gameState == 5
				&& ((Object[]) Game.get(GameCanvas.class, "uiImages"))[0] != null && "soundopen".equals(Game.get(GameCanvas.class, "currentTrack")));
		// The menu opens on index 2, the item MenuTest also starts from.
		assertEquals("quick battle shown first", 2, Game.get(GameCanvas.class, "menuIndex"));
	}
}
