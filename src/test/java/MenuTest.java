/*
 * Plays the main menu in the emulator: cycling its items, opening the sound, help and about pages,
 * pausing and resuming, then item 7, which closes the MIDlet. The tests run in name order on one
 * game started with sound off. Each test ends back in the main menu (state 5) for the next one,
 * and g comes last because it ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.log.Logger;

/** The main menu and its pages, pause and resume; last, "more games", which closes the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void start() {
		Game.startToMenu(false);
	}

	/**
	 * Reads the private static menuIndex by reflection.
	 */
	static int menuIndex() {
		return (Integer) Game.get(GameCanvas.class, "menuIndex");
	}

	/**
	 * Presses RIGHT until item is selected, then FIRE. From index 2, open(3) presses RIGHT twice
	 * (2 to 7 to 3). The assertion stops the loop after six presses or if the state leaves 5,
	 * since six presses pass every item.
	 */
	static void open(int item) {
		for (int i = 0; menuIndex() != item; i++) {
			assertTrue("in the main menu, state " + GameCanvas.gameState + ", item " + menuIndex(), GameCanvas.gameState == 5 && i < 6);
			Game.press(Game.RIGHT);
		}
		Game.press(Game.FIRE);
	}

	/**
	 * This is null whenever no music is playing, as asserted after sound is switched off and after
	 * pauseApp.
	 */
	static Player player() {
		return (Player) Game.get(GameCanvas.class, "player");
	}

	static String track() {
		return (String) Game.get(GameCanvas.class, "currentTrack");
	}

	@Test
	public void a_withSoundOffTheIntroWentStraightOnWithoutMusic() {
		assertFalse((Boolean) Game.get(GameCanvas.class, "soundEnabled"));
		assertEquals("", track());
		assertEquals(2, menuIndex());
	}

	@Test
	public void b_leftAndRightCycleTheSixItems() {
		// Six RIGHTs from index 2 give 7, 3, 4, 5, 6 and then 2 again, so the cycle has six items
		// and index 7 sits between 2 and 3.
		int[] seen = new int[6];
		for (int i = 0; i < 6; i++) {
			Game.press(Game.RIGHT);
			seen[i] = menuIndex();
		}
		assertEquals("[7, 3, 4, 5, 6, 2]", java.util.Arrays.toString(seen));
		// LEFT walks the same cycle in reverse: from 2 to 6.
		Game.press(Game.LEFT);
		assertEquals(6, menuIndex());
		Game.press(Game.RIGHT);
		assertEquals(2, menuIndex());
	}

	@Test
	public void c_theSoundPageTogglesTheMenuTune() {
		open(3);
		assertEquals(11, GameCanvas.gameState);
		assertEquals((byte) 2, Game.get(GameCanvas.class, "detailKind"));
		// FIRE on the sound page flips soundEnabled and, when it is on, starts the "soundopen"
		// tune.
		Game.press(Game.FIRE);
		assertTrue((Boolean) Game.get(GameCanvas.class, "soundEnabled"));
		assertEquals("soundopen", track());
		Game.waitFor("the menu tune playing", () -> player().getState() == Player.STARTED);
		Game.sleep(1500);
		assertEquals("it loops", Player.STARTED, player().getState());
		Game.press(Game.FIRE);
		assertFalse((Boolean) Game.get(GameCanvas.class, "soundEnabled"));
		// Switching sound off drops the player to null rather than leaving a stopped one.
		assertNull("the music stopped", player());
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
	}

	@Test
	public void d_theHelpPagePagesSixLinesAtATime() {
		open(4);
		assertEquals((byte) 3, Game.get(GameCanvas.class, "detailKind"));
		Game.waitFor("six pages", () -> (Integer) Game.get(GameCanvas.class, "optionCount") == 6);
		for (int i = 1; i <= 6; i++) {
			int page = i;
			Game.press(Game.DOWN);
			// The sixth DOWN is expected to stay on index 5: paging stops at the last page.
			Game.waitFor("page " + page, () -> (Integer) Game.get(GameCanvas.class, "selectedIndex") == Math.min(page, 5));
		}
		Game.sleep(100);
		assertEquals("stops at 6/6", 5, Game.get(GameCanvas.class, "selectedIndex"));
		assertEquals((byte) 30, Game.get(GameCanvas.class, "selectOffset"));
		Game.press(Game.UP);
		Game.waitFor("page 5", () -> (Integer) Game.get(GameCanvas.class, "selectedIndex") == 4);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
		// Leaving the page resets selectedIndex to 0.
		assertEquals(0, Game.get(GameCanvas.class, "selectedIndex"));
	}

	@Test
	public void e_theAboutPageGoesBack() {
		open(5);
		assertEquals(11, GameCanvas.gameState);
		assertEquals((byte) 4, Game.get(GameCanvas.class, "detailKind"));
		Game.waitFor("two pages", () -> (Integer) Game.get(GameCanvas.class, "optionCount") == 2);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
	}

	@Test
	public void f_pauseStopsTheMusicAndResumeShowsThePauseScreen() {
		open(3);
		// Sound was left off by test c, so FIRE turns it on again and RIGHT_SOFT returns to the
		// menu with its tune.
		Game.press(Game.FIRE);
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor("the menu tune", () -> player().getState() == Player.STARTED);
		// pauseApp is called on the MIDlet directly, as the platform would.
		cMIDlet.instance.pauseApp();
		assertNull("the music stopped", player());
		cMIDlet.instance.startApp();
		Game.sleep(100);
		// After resuming, the game shows state 101 instead of the menu; RIGHT_SOFT leaves it and
		// restarts the menu tune.
		assertEquals(101, GameCanvas.gameState);
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor("the menu again, with its tune", () -> GameCanvas.gameState == 5 && "soundopen".equals(track()) && player().getState() == Player.STARTED);
	}

	@Test
	public void g_moreGamesGoesBackOrOpensTheHomepageAndCloses() {
		open(7);
		assertEquals(-5, GameCanvas.gameState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
		open(7);
		List<String> log = new ArrayList<>();
		// Emulator log messages are collected to check the address the game asks the platform to
		// open.
		Logger.addAppender(event -> log.add(event.getMessage()));
		cMIDlet game = cMIDlet.instance;
		Game.canvas().keyPressed(Game.FIRE);
		// The game ends by clearing cMIDlet.instance.
		Game.waitFor("the game closed", () -> cMIDlet.instance == null);
		assertTrue(log.toString(), log.toString().contains("http://portal.example/go/jpgd"));
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
