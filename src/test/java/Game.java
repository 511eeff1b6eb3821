import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: runs the real game in MicroEmulator's headless mode (one start
 * a JVM; surefire gives each test class a JVM of its own) and plays it with keys.
 */
final class Game {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** Starts cMIDlet in the emulator and waits for the sound question. */
	static void start() {
		// The system class loader makes the game's classes the test's own, so their static fields
		// are read directly; 240 by 320 is the screen size.
		Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "cMIDlet"});
		waitFor("the sound question", () -> GameCanvas.gameState == 999 && !(Boolean) get(canvas(), "introFade") && (Boolean) get(canvas(), "askingSound"));
	}

	/** Starts the game and answers the sound question, then waits for the main menu. */
	static void startToMenu(boolean sound) {
		start();
		press(sound ? LEFT_SOFT : RIGHT_SOFT);
		waitFor("the main menu", () -> GameCanvas.gameState == 5);
	}

	static GameCanvas canvas() {
		return (GameCanvas) Display.getDisplay(cMIDlet.instance).getCurrent();
	}

	/** A key press as the phone delivers it: down for a frame or more, then up. */
	static void press(int key) {
		GameCanvas c = canvas();
		c.keyPressed(key);
		// Waiting until the loop has seen the key down before releasing it keeps a press shorter
		// than a frame from being lost.
		waitFor("key " + key + " seen", () -> GameCanvas.keysDown != 0);
		c.keyReleased(key);
		waitFor("key " + key + " released", () -> GameCanvas.keysDown == 0);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				// A condition that throws, such as a cast of a field that is still null, counts as
				// not holding yet.
				if (condition.holds()) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (gameState " + GameCanvas.gameState + ")");
			}
			sleep(5);
		}
	}

	static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A field of the game that it keeps private: static when target is a Class. */
	static Field field(Object target, String name) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones.
		Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object target, String name) {
		try {
			return field(target, name).get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target instanceof Class ? null : target, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
