import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Quick battle: the choose screen, loading, the fight, the round result and the fight menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {

	/** An AI that always rolls the same move (0: wait, 4: attack). */
	static Random always(int roll) {
		return new Random() {
			public int nextInt() {
				return roll;
			}
		};
	}

	static BattleUnit player() {
		return SceneManager.actors[0];
	}

	static BattleUnit opponent() {
		return SceneManager.actors[6];
	}

	static void choose(int fighter) {
		while (GameCanvas.choice[0] > fighter) {
			Game.press(Game.LEFT);
		}
		while (GameCanvas.choice[0] < fighter) {
			Game.press(Game.RIGHT);
		}
	}

	/** From the main menu: quick battle with this fighter, up to the end of "Ready". */
	static void fight(int fighter) {
		Game.press(Game.FIRE);
		assertEquals(100, GameCanvas.gameState);
		choose(fighter);
		Game.press(Game.FIRE);
		Game.waitFor("the fight", () -> GameCanvas.gameState == 7 && !(Boolean) Game.get(GameCanvas.class, "showingReady"));
	}

	static void menuItem(int item) {
		Game.press(Game.LEFT_SOFT);
		assertEquals(14, GameCanvas.gameState);
		while ((Integer) Game.get(Game.canvas(), "selectedMenu") > item) {
			Game.press(Game.UP);
		}
		while ((Integer) Game.get(Game.canvas(), "selectedMenu") < item) {
			Game.press(Game.DOWN);
		}
		Game.press(Game.FIRE);
	}

	static void backToMainMenu() {
		menuItem(1);
		assertEquals(500, GameCanvas.gameState);
		Game.press(Game.LEFT_SOFT);
		assertEquals(5, GameCanvas.gameState);
	}

	static void nextToOpponent() {
		int toward = opponent().posX > player().posX ? Game.RIGHT : Game.LEFT;
		Game.canvas().keyPressed(toward);
		Game.waitFor("the player beside the opponent", () -> Math.abs(opponent().posX - player().posX >> 8) <= 26);
		Game.canvas().keyReleased(toward);
		Game.waitFor("the player standing", () -> player().action == 0);
	}

	@BeforeClass
	public static void start() {
		Game.startToMenu(false);
	}

	@Test
	public void a_theChooseScreenPicksOneOfFourAndDescribesIt() {
		Game.press(Game.FIRE);
		assertEquals(100, GameCanvas.gameState);
		assertEquals(3, GameCanvas.choice[0]);
		Game.press(Game.RIGHT);
		assertEquals("no fifth fighter", 3, GameCanvas.choice[0]);
		for (int i = 2; i >= 0; i--) {
			Game.press(Game.LEFT);
			assertEquals(i, GameCanvas.choice[0]);
		}
		Game.press(Game.LEFT);
		assertEquals(0, GameCanvas.choice[0]);
		Game.press(Game.RIGHT);
		Game.waitFor("the description of fighter 1", () -> ((String[][]) Game.get(TextPager.class, "pages"))[0][0].startsWith("\u0414\u0436\u043e\u0438"));
		String[] texts = (String[]) Game.get(Game.canvas(), "fighterText");
		String text = texts[0];
		texts[0] = "AB\u0001CD\fEF";
		Game.press(Game.LEFT);
		Game.waitFor("the new description", () -> ((String[][]) Game.get(TextPager.class, "pages"))[0][0].indexOf('D') >= 0);
		assertArrayEquals("a style code and a page break after text", new String[][]{{"ABCD"}, {"EF"}}, (String[][]) Game.get(TextPager.class, "pages"));
		texts[0] = text;
		Game.press(Game.RIGHT_SOFT);
		assertEquals(5, GameCanvas.gameState);
	}

	@Test
	public void b_loadingSetsUpTheArenaBothFightersAndTheHud() {
		GameCanvas.random = always(0);
		SceneManager.actorTypeCount = 0;
		SceneManager.load(new byte[51 * 19], 51 * 19);
		assertEquals("more records than the pool has slots", 51, SceneManager.actorTypeCount);
		Game.press(Game.FIRE);
		choose(0);
		Game.press(Game.FIRE);
		assertEquals(2, GameCanvas.gameState);
		Game.waitFor("Ready", () -> GameCanvas.gameState == 7);
		assertTrue((Boolean) Game.get(GameCanvas.class, "showingReady"));
		assertEquals("the opponent drawn", 0, GameCanvas.choice[1]);
		assertEquals(30, GameCanvas.mapColumns[0]);
		assertEquals(0, player().type);
		assertEquals(0, opponent().type);
		assertEquals(208, player().posY >> 8);
		assertEquals(3, GameCanvas.tileType(10, 13));
		for (String image : new String[]{"uiImage", "hpImage", "numImage", "readyImage", "countdownImage", "p1p2Image", "portraitNvHuang"}) {
			assertNotNull(image, Game.get(GameCanvas.class, image));
		}
		assertEquals("the clock waits for Ready", 0, Game.get(Game.canvas(), "hudTimer"));
		Game.waitFor("the fight", () -> !(Boolean) Game.get(GameCanvas.class, "showingReady"));
		Game.waitFor("the clock running", () -> (Integer) Game.get(Game.canvas(), "hudTimer") > 0);
	}

	@Test
	public void c_thePlayerWalksJumpsAndAttacks() {
		Game.canvas().keyPressed(Game.RIGHT);
		Game.canvas().keyReleased(Game.RIGHT);
		Game.canvas().keyPressed(Game.RIGHT);
		assertEquals("pressed again before its release was seen: still one key", 8256, Game.get(GameCanvas.class, "keyMask"));
		Game.canvas().keyReleased(Game.RIGHT);
		Game.waitFor("released", () -> (Integer) Game.get(GameCanvas.class, "keyMask") == 0 && GameCanvas.keysDown == 0);
		int x = player().posX;
		Game.canvas().keyPressed(Game.RIGHT);
		Game.waitFor("a walk to the right", () -> player().action == 1 && player().posX > x + (10 << 8));
		Game.canvas().keyReleased(Game.RIGHT);
		Game.waitFor("standing", () -> player().action == 0);
		Game.press(Game.UP);
		Game.waitFor("in the air", () -> (player().posY >> 8) < 190);
		Game.waitFor("landed", () -> player().action == 0 && (player().posY >> 8) == 208);
		int before = player().posX;
		Game.press(49);
		Game.waitFor("a jump to the left", () -> player().posX < before - (10 << 8) && (player().posY >> 8) < 208);
		Game.waitFor("landed", () -> player().action == 0 && (player().posY >> 8) == 208);
		player().posX = opponent().posX + (60 << 8);
		Game.waitFor("the player turned to the opponent", () -> player().facing[0]);
		Game.canvas().keyPressed(Game.FIRE);
		Game.waitFor("an attack", () -> player().action == 13);
		Game.waitFor("held, the combo goes on", () -> player().action == 14);
		Game.canvas().keyReleased(Game.FIRE);
		Game.waitFor("standing", () -> player().action == 0);
	}

	@Test
	public void d_aHitCostsTheOpponentThreeAndThePlayerTen() {
		nextToOpponent();
		Game.press(Game.FIRE);
		Game.waitFor("the opponent hit", () -> GameCanvas.playerStats[6] < 100);
		Game.waitFor("the attack over", () -> player().action == 0);
		assertEquals(97, GameCanvas.playerStats[6]);
		assertEquals(6, opponent().action);
		assertEquals(100, GameCanvas.playerStats[1]);
		GameCanvas.random = always(4);
		byte[] attack = SceneManager.layers[opponent().type].frameData[13];
		attack[3] = 8; // the strike frame's box stays 8 ticks, inside the 16-tick hit reaction
		Game.waitFor("the player hit", () -> GameCanvas.playerStats[1] < 100);
		Game.waitFor("the hit reaction over", () -> player().action == 0);
		attack[3] = 1;
		assertEquals("one hit while the box stays", 90, GameCanvas.playerStats[1]);
		assertEquals(97, GameCanvas.playerStats[6]);
		GameCanvas.random = always(0);
	}

	@Test
	public void e_theOpponentIsMovedByTheAiAndTheCameraKeepsBothInView() {
		GameCanvas.random = new Random(7);
		boolean[] seen = new boolean[16];
		long end = System.currentTimeMillis() + 20000;
		while (!(seen[1] && seen[2] && seen[13]) && System.currentTimeMillis() < end) {
			seen[opponent().action] = true;
			int left = Math.min(player().posX, opponent().posX) >> 8, right = Math.max(player().posX, opponent().posX) >> 8;
			assertTrue("both on screen", left >= SceneManager.cameraX && right <= SceneManager.cameraX + 240);
			Game.sleep(2);
		}
		assertTrue("walks, jumps and attacks", seen[1] && seen[2] && seen[13]);
		GameCanvas.random = always(0);
	}

	@Test
	public void f_aKnockOutStopsTheAnimationAndEndsTheRoundWithTheWin() {
		Game.waitFor("the opponent standing", () -> opponent().action == 0);
		nextToOpponent();
		GameCanvas.playerStats[6] = 3;
		GameCanvas.random = always(1);
		Game.press(Game.FIRE);
		Game.waitFor("knocked down", () -> opponent().action == 7);
		Game.waitFor("knocked out", () -> GameCanvas.defeat);
		int frame = opponent().frame;
		Game.waitFor("the result", () -> GameCanvas.showingResult);
		assertTrue(GameCanvas.victory);
		assertTrue("before the time-up", (Integer) Game.get(Game.canvas(), "hudTimer") < 99 * 20);
		assertEquals("the animation stopped", frame, opponent().frame);
		Game.waitFor("the next round", () -> GameCanvas.gameState == 2);
		Game.waitFor("the next fight", () -> GameCanvas.gameState == 7);
		assertTrue("Ready again", (Integer) Game.get(Game.canvas(), "resultTimer") <= 20);
		assertFalse(GameCanvas.defeat);
		assertEquals("HP refilled", 100, GameCanvas.playerStats[6]);
		assertEquals("a new opponent", 1, GameCanvas.choice[1]);
		assertEquals(2, opponent().type);
	}

	@Test
	public void g_theTimeUpWithLessHpLosesToTheMainMenu() {
		GameCanvas.random = always(0);
		Game.waitFor("the fight", () -> !(Boolean) Game.get(GameCanvas.class, "showingReady"));
		GameCanvas.playerStats[1] = 50;
		GameCanvas.playerStats[6] = 60;
		Game.set(Game.canvas(), "hudTimer", 99 * 20 - 2);
		Game.waitFor("the result", () -> GameCanvas.showingResult);
		assertFalse(GameCanvas.victory);
		Game.waitFor("the main menu", () -> GameCanvas.gameState == 5);
	}

	@Test
	public void h_eachFighterHasItsOwnAttack() {
		fight(1);
		assertEquals(2, player().type);
		Game.press(Game.FIRE);
		Game.waitFor("the special", () -> player().type == 5);
		Game.waitFor("back", () -> player().type == 2);
		backToMainMenu();

		fight(2);
		assertEquals(3, player().type);
		Game.press(Game.FIRE);
		Game.waitFor("the projectile", () -> SceneManager.actors[1].type == 6 && SceneManager.actors[1].action == 1);
		Game.waitFor("the projectile's end", () -> SceneManager.actors[1].type == 1 && player().type == 3);
		backToMainMenu();

		fight(3);
		assertEquals(4, player().type);
		int x = player().posX;
		Game.press(Game.UP);
		Game.waitFor("landed elsewhere", () -> player().action == 0 && player().posX != x && (player().posY >> 8) == 208);
		Game.waitFor("standing", () -> player().action == 0);
	}

	@Test
	public void i_theFightMenuAndItsPagesComeBackToTheFight() {
		menuItem(0);
		assertEquals(7, GameCanvas.gameState);
		menuItem(2);
		assertEquals(11, GameCanvas.gameState);
		assertEquals((byte) 2, Game.get(GameCanvas.class, "detailKind"));
		Game.press(Game.FIRE);
		assertEquals("soundin", Game.get(GameCanvas.class, "currentTrack"));
		Game.waitFor("the fight tune", () -> ((Player) Game.get(GameCanvas.class, "player")).getState() == Player.STARTED);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(14, GameCanvas.gameState);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals((byte) 3, Game.get(GameCanvas.class, "detailKind"));
		Game.press(Game.RIGHT_SOFT);
		assertEquals(14, GameCanvas.gameState);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertEquals(-7, GameCanvas.gameState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(14, GameCanvas.gameState);
		assertEquals("no return state left behind", 0, Game.get(GameCanvas.class, "returnState"));
		Game.press(Game.UP);
		Game.press(Game.UP);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertEquals(500, GameCanvas.gameState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(14, GameCanvas.gameState);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertEquals(7, GameCanvas.gameState);
		cMIDlet.instance.pauseApp();
		assertEquals(101, GameCanvas.gameState);
		cMIDlet.instance.startApp();
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor("the fight again, with its tune", () -> GameCanvas.gameState == 7 && "soundin".equals(Game.get(GameCanvas.class, "currentTrack")));
		backToMainMenu();
	}
}
