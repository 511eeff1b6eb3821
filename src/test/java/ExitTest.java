/*
 * Drives the game from the main menu into its exit dialog and back, then through the quit prompt
 * until the emulator drops the MIDlet. JUnit runs the tests in name order on one game started in
 * start(), so test b begins in the main menu (state 5) where test a leaves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Exit from the main menu: its dialog, then the quit prompt, whose right soft key ends the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

	@BeforeClass
	public static void start() {
		Game.startToMenu(false);
	}

	@Test
	public void a_theExitDialogGoesBackToTheMenu() {
		// One step left, then FIRE, opens the exit dialog (state -7); RIGHT_SOFT then returns to
		// the menu.
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertEquals(-7, GameCanvas.gameState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
	}

	@Test
	public void b_theQuitPromptEndsTheGame() {
		// The menu keeps the item chosen in test a, so FIRE alone reopens the dialog.
		Game.press(Game.FIRE);
		assertEquals(-7, GameCanvas.gameState);
		Game.press(Game.FIRE);
		assertEquals(-6, GameCanvas.gameState);
		// The instance is kept so that it can be compared with the emulator's current MIDlet once
		// the game has ended.
		cMIDlet game = cMIDlet.instance;
		// This calls keyPressed directly, since press would go on to wait for the key's release in
		// a game that is shutting down.
		Game.canvas().keyPressed(Game.RIGHT_SOFT);
		Game.waitFor("the emulator back at its launcher", () -> MIDletBridge.getCurrentMIDlet() != game);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
		// Every live thread's stack is scanned for a GameCanvas.run frame, and the wait is over
		// once none is left.
		Game.waitFor("the game loop ended", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().equals("GameCanvas") && f.getMethodName().equals("run"))));
	}
}
