/*
 * Creates the game canvas when constructed and forwards the MIDlet lifecycle calls to it.
 */
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 */
public class cMIDlet extends MIDlet {

	static cMIDlet instance;
	private static GameCanvas game;

	public cMIDlet() {
		instance = this;
		game = new GameCanvas();
	}

	public void startApp() {
		if (!GameCanvas.paused) {
			game.activate();
		}
		else {
			game.showNotify();
		}
	}

	public void pauseApp() {
		game.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		GameCanvas.clearDisplay();
		notifyDestroyed();
	}

	/**
	 * Asks the platform to open a web page, ignores any failure, then shuts the MIDlet down.
	 */
	public final void openHomepage() {
		try {
			instance.platformRequest("http://portal.example/go/jpgd");
		} catch (Exception e) {
		}
		destroyApp(true);
		instance = null;
	}
}
