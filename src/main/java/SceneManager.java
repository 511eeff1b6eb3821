/**
 * Scene actors: loads actor records, manages the actor pool, updates and
 * draws actors, and keeps the camera following the player.
 */
public final class SceneManager {

	/**
	 * Left edge of the view in map pixels; followCamera moves and clamps it every tick, and
	 * isOnScreen tests records against it.
	 */
	static int cameraX = 0;

	static int cameraY = 0;

	/**
	 * Capacity of the reusable actor pool. poolOwner holds the record index a slot serves, or -1,
	 * and poolUsed marks the slot as taken.
	 */
	private static int POOL_SIZE = 50;
	private static BattleUnit[] actorPool = new BattleUnit[POOL_SIZE];
	private static short[] poolOwner = new short[POOL_SIZE];
	private static boolean[] poolUsed = new boolean[POOL_SIZE];

	/**
	 * One entry per record, with index 0 followed as the player. Entries 0 and 1 and the flagged
	 * types made in load persist; the others stay null until spawned from the pool.
	 */
	static BattleUnit[] actors;

	private static BattleUnit sentinel = new BattleUnit();

	static int actorCount;
	static SpriteFrame[] layers;

	/**
	 * Record bytes: initialState keeps them as loaded, actors load from liveState, and
	 * restoreState copies savedState back into liveState.
	 */
	private static byte[] liveState;
	private static byte[] initialState;
	private static byte[] savedState;

	private static int[] actorOffsets;
	/**
	 * Per record, the box minX, minY, maxX, maxY, which is its position widened by 150 pixels on
	 * every side.
	 */
	private static int[][] actorBounds;

	private static int shakeX;
	private static int shakeY;

	public static int[] actorTypes = new int[POOL_SIZE];
	public static int actorTypeCount = 0;

	/**
	 * When set by a type-1 actor in action 2, followCamera keeps cameraX within
	 * minCameraX..maxCameraX and keeps the player inside the view; resetCamera clears it.
	 */
	private static boolean scrolling = false;
	private static int lastCameraX;
	private static int lastCameraY;
	static int minCameraX;
	static int maxCameraX;

	/**
	 * Fills the pool with reusable units, all free and unowned; spawnActor depends on this having
	 * run.
	 */
	public SceneManager() {
		int i = 0;
		while (true) {
			if (i >= POOL_SIZE) {
				return;
			}
			actorPool[i] = new BattleUnit();
			poolOwner[i] = -1;
			poolUsed[i] = false;
			i++;
		}
	}

	/**
	 * Claims the first free pool slot, records its owner, resets the unit and loads it from
	 * liveState at this record's 19-byte offset.
	 */
	private static BattleUnit spawnActor(int idx) {
		BattleUnit actor = null;
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!poolUsed[i]) {
				poolOwner[i] = (short) idx;
				poolUsed[i] = true;
				actorPool[i].reset();
				actor = actorPool[i];
				break;
			}
		}
		actors[idx] = actor;
		actor.load(liveState, actorOffsets[idx]);
		return actor;
	}

	/**
	 * Drops pooled actors and frees every slot. Entries 0 and 1, and any entry with dead set, stay
	 * in place.
	 */
	public static void resetPool() {
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				layers[i].image = null;
			}
		}
		if (actors != null) {
			for (int i = 0; i < actorCount; i++) {
				if (actors[i] != null && i > 1 && actors[i].dead == 0) {
					actors[i] = null;
				}
			}
		}
		for (int i = 0; i < POOL_SIZE; i++) {
			poolOwner[i] = -1;
			poolUsed[i] = false;
		}
	}

	public void init() {
		for (int i = 0; i < layers.length; i++) {
			layers[i].selectImage();
		}
		sentinel.reset();
		actors[0].reset();
		// Restarting from the loaded bytes discards earlier changes and makes savedState the
		// restore point for restoreState.
		System.arraycopy(initialState, 0, liveState, 0, initialState.length);
		System.arraycopy(initialState, 0, savedState, 0, initialState.length);
		for (int i = 0; i < actorCount; i++) {
			BattleUnit a;
			if ((a = actors[i]) != null) {
				a.load(liveState, actorOffsets[i]);
			}
		}
		// Only records near the starting view get pool units; the rest are spawned by tick as the
		// camera reaches them.
		for (int i = 0; i < actorCount; i++) {
			if (isOnScreen(cameraX, cameraY, i) && actors[i] == null) {
				spawnActor(i);
			}
		}
		// Snapping jumps the camera straight to the player instead of easing toward it.
		followCamera(true, actors[0]);
	}

	/**
	 * Records are 19 bytes each, so dataLen 190 gives 10 records, each with a byte offset, a
	 * bounds box and a type taken from its first byte.
	 */
	public static int load(byte[] data, int dataLen) {
		initialState = new byte[dataLen];
		savedState = new byte[dataLen];
		liveState = new byte[dataLen];
		System.arraycopy(data, 0, liveState, 0, dataLen);
		System.arraycopy(liveState, 0, initialState, 0, dataLen);
		actorOffsets = new int[actorCount = dataLen / 19];
		actorBounds = new int[actorCount][];
		actors = new BattleUnit[actorCount];
		actorTypes = new int[actorCount];
		int offset = 0;
		for (int i = 0; i < actorCount; i++) {
			actorOffsets[i] = offset;
			if (i <= 1) {
				actors[i] = new BattleUnit();
			}
			else if (liveState[i * 19] == 7 || liveState[i * 19] == 25 || liveState[i * 19] == 1 || liveState[i * 19] == 23 || liveState[i * 19] == 30) {
				actors[i] = new BattleUnit();
				actors[i].dead = 1;
			}
			actorBounds[i] = new int[4];
			// The position is read at offsets 7 and 9; an x of 400 gives a horizontal box of
			// 250..550.
			actorBounds[i][0] = GameCanvas.readUnsignedShort(liveState, offset + 7) - 150;
			actorBounds[i][1] = GameCanvas.readUnsignedShort(liveState, offset + 9) - 150;
			actorBounds[i][2] = GameCanvas.readUnsignedShort(liveState, offset + 7) + 150;
			actorBounds[i][3] = GameCanvas.readUnsignedShort(liveState, offset + 9) + 150;
			actorTypes[actorTypeCount] = liveState[offset];
			actorTypeCount++;
			offset += 19;
		}
		return 0;
	}

	/**
	 * Draws from the highest index down, skipping actors whose facing[3] is clear. The listed
	 * types are held back and drawn in a second pass, so they land on top.
	 */
	public static void render() {
		int[] holdout = new int[actorCount];
		int holdoutCount = 0;
		for (int i = actorCount - 1; i >= 0; i--) {
			BattleUnit actor;
			if ((actor = actors[i]) != null && actor.facing[3]) {
				if (actors[i].type == 15 && actors[i].action == 1 || actors[i].type == 11 || actors[i].type == 18 && actors[i].action == 1 || actors[i].type == 12 || actors[i].type == 13 || actors[i].type == 14 || actors[i].type == 31) {
					holdout[holdoutCount] = i;
					holdoutCount++;
				}
				else {
					actor.draw(cameraX, cameraY);
				}
			}
		}
		for (int i = 1; i <= holdoutCount; i++) {
			BattleUnit actor;
			if (holdout[i - 1] != 0 && (actor = actors[holdout[i - 1]]) != null && actor.facing[3]) {
				actor.draw(cameraX, cameraY);
			}
		}
		// Resets the clip to the full screen for whatever draws next.
		GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Tests whether the view overlaps the record's box. With cameraX 100 and screenWidth 240 the
	 * view spans 100..340, which overlaps the box 250..550. Index 28 always counts as visible.
	 */
	private static boolean isOnScreen(int x, int y, int index) {
		if (index == 28) {
			return true;
		}
		if (x <= actorBounds[index][2] && y <= actorBounds[index][3] && x + GameCanvas.screenWidth >= actorBounds[index][0] && y + GameCanvas.screenHeight >= actorBounds[index][1]) {
			return true;
		}
		return false;
	}

	/**
	 * Scans from the highest index and returns the first active actor, other than the attacker,
	 * whose stats[0] is not 99 and which the attacker's checkHit accepts; returns null if none
	 * qualify.
	 */
	static BattleUnit findTarget(BattleUnit attacker) {
		for (int i = actorCount - 1; i >= 0; i--) {
			BattleUnit actor;
			if ((actor = actors[i]) != null && actor.facing[3] && actor != attacker && actor.stats[0] != 99 && attacker.checkHit(actor)) {
				return actor;
			}
		}
		return null;
	}

	/**
	 * For each record, gives it a pool unit when it comes into view and returns a pooled unit when
	 * it leaves. Active actors then get cooldown, movement, velocity and per-type updates, and the
	 * camera eases after all records are done.
	 */
	public final void tick() {
		for (int i = actorCount - 1; i >= 0; i--) {
			BattleUnit actor = actors[i];
			if (isOnScreen(cameraX, cameraY, i) && actor == null) {
				actor = spawnActor(i);
			}
			else if (actor != null && i > 1 && actor.dead == 0 && !isOnScreen(cameraX, cameraY, i)) {
				releaseActor(i);
				actor = null;
			}
			if (actor != null) {
				if (actor.cooldown > 0) {
					actor.cooldown--;
				}
				if (actor.facing[3] && actor.frame != -1 && (actor.type < 1 || BattleUnit.inRange(actor))) {
					if (actor.spriteOffset > 0) {
						actor.spriteOffset--;
					}

					// Movement step for the entity types that move
					switch (actor.type) {

						case 0 :
						case 1 :
						case 2 :
						 case 3 :
						 case 4 :
						 case 5 :
						 case 6 :
						case 9 :
						case 11 :
						case 12 :
						case 13 :
						case 14 :
						case 17 :
						case 18 :
						case 19 :
						case 20 :
						case 21 :
						case 22 :
						case 23 :
						case 24 :
						case 25 :
						case 27 :
						case 28 :
						case 29 :
						case 30 :
						case 31 :
								actor.moveStep(false);
								break;
					}
					// Velocity uses 8 fractional bits, so the cap of 4096 is 16 pixels per tick.
					actor.velX += actor.accelX;
					actor.velY += actor.accelY;
					if (actor.velY > 4096) {
						actor.velY = 4096;
					}

					// Per-type behaviour
					switch (actor.type) {
						case 0 :
						case 2 :
						case 3 :
						case 4 :
							actor.updateBehavior();
							break;

						case 1 :
							BattleUnit player = actors[0];
							// Actions 3 and 7 pin this actor to the player.
							if (actor.action == 3 || actor.action == 7) {
								actor.posX = player.posX;
								actor.posY = player.posY;
							}
							switch (actor.action) {
								case 2 :
									// Places the actor midway between actors 0 and 6. At 100 and
									// 200 pixels the midpoint is 150; with screenWidth 240, left
									// is 30 and maxCameraX is 270 - 240 = 30, so the camera is
									// locked at 30.
									int halfGap = Math.abs((actors[0].posX - actors[6].posX) / 2);
									int leftmost = actors[0].posX >= actors[6].posX ? 6 : 0;
									actor.posX = actors[leftmost].posX + halfGap;
									int left = (actor.posX >> 8) - (GameCanvas.screenWidth / 2);
									int right = (actor.posX >> 8) + (GameCanvas.screenWidth / 2);
									if (left == -1 && right == -1) {
										minCameraX = cameraX;
										maxCameraX = cameraX;
									}
									else {
										minCameraX = left;
										if (left < 0) {
											minCameraX = 0;
										}
										// maxCameraX never exceeds the map width minus the screen
										// width.
										if ((maxCameraX = right - GameCanvas.screenWidth) > GameCanvas.mapColumns[0] * GameCanvas.tileWidth - GameCanvas.screenWidth) {
											maxCameraX = GameCanvas.mapColumns[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
										}
									}
									scrolling = true;
									break;
							}
							break;

						case 5 :
							// Damages the player on contact
							if (actor.slot >= 6) {
								BattleUnit target = actors[0];
								// Player actions 0-5 or 11-17 take 10 damage on contact.
								if (target.checkHit(actor) && (target.action < 6 || target.action > 10 && target.action <= 17)) {
									target.takeHit(10, actor.slot);
								}
							}
							switch (actor.action) {
								case 0 :
									if (actor.animEnded) {
										actor.changeType(2, 0, false);
									}
									break;
							}
							break;

						case 6 :
							actor.updateSpecial();
							break;
					}
				}
			}
		}
		followCamera(false, actors[0]);
	}


	/**
	 * Returns the camera step for one axis. If the gap is no larger than the speed, the whole gap
	 * is returned. Otherwise a same-direction speed is removed and the rest is bucketed into 1, 2,
	 * 4 or 10 plus that speed. For err 20 and vel 3, the remainder 17 becomes 4, giving a step of
	 * 7.
	 */
	private static int approach(int err, int vel) {
		if (Math.abs(err) > Math.abs(vel)) {
			if (vel != 0 && err / vel > 0) {
				err -= vel;
			}
			if (err > 0) {
				if (err < 3) {
					err = 1;
				}
				else if (err < 8) {
					err = 2;
				}
				else if (err < 32) {
					err = 4;
				}
				else {
					err = 10;
				}
				if (vel > 0) {
					err += vel;
				}
			}
			else {
				if (err > -2) {
					err = -1;
				}
				else if (err > -8) {
					err = -2;
				}
				else if (err > -32) {
					err = -4;
				}
				else {
					err = -10;
				}
				if (vel < 0) {
					err += vel;
				}
			}
		}
		return err;
	}

	/**
	 * Puts savedState back into liveState and returns pooled actors, so tick respawns them from
	 * the restored bytes.
	 */
	static void restoreState(boolean deep) {
		System.arraycopy(savedState, 0, liveState, 0, liveState.length);
		for (int i = 0; i < actorCount; i++) {
			if (actors[i] != null && i > 1 && actors[i].dead == 0) {
				releaseActor(i);
			}
		}
		if (sentinel != null) {
			sentinel.facing[3] = false;
		}
	}

	/**
	 * Frees every slot owned by this record and clears its actor entry.
	 */
	private static void releaseActor(int idx) {
		for (int i = 0; i < POOL_SIZE; i++) {
			if (poolOwner[i] == idx) {
				poolOwner[i] = -1;
				poolUsed[i] = false;
			}
		}
		actors[idx] = null;
	}

	private static void followCamera(boolean snap, BattleUnit target) {
		int errX = 0;
		int errY = 0;
		// Aims to center the target; a posX of 256000 is 1000 pixels, giving tx = 880 on a
		// 240-wide screen.
		int tx = (target.posX >> 8) - (GameCanvas.screenWidth >> 1);
		int ty = (target.posY >> 8) - (GameCanvas.screenHeight >> 1);
		if (target.type >= 8 && target.type != 17 && target.type != 18) {
			if (target.type != 12 && target.type != 24 && target.type != 22) {
				errX = tx - cameraX;
				errY = ty - cameraY;
			}
			else {
				errX = tx + (target.hitOffsetX - cameraX);
				errY = ty + (target.hitOffsetY - cameraY);
			}
		}
		else {
			errX = tx + (target.hitOffsetX - cameraX);
			errY = ty + (target.hitOffsetY - cameraY);
		}
		if (snap) {
			GameCanvas.redrawAll = true;
			cameraX += errX;
			cameraY += errY;
		}
		else {
			int sx = approach(errX, target.velX >> 8);
			int sy = approach(errY, target.velY >> 8);
			cameraY += sy;
			cameraX += sx;
			if (scrolling) {
				if (cameraX < minCameraX) {
					cameraX = minCameraX;
				}
				// While scrolling, the player is held 24 pixels inside either edge of the view.
				if (actors[0].posX >> 8 < cameraX + 24) {
					actors[0].posX = cameraX + 24 << 8;
				}
				else if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
					actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
				}
				if (cameraX > maxCameraX) {
					cameraX = maxCameraX;
				}
			}
			if (shakeX > 0) {
				shakeX--;
			}
			if (shakeY > 0) {
				shakeY--;
			}
		}
		if (cameraX < 0) {
			cameraX = 0;
		}
		// 4096 is 16 pixels with 8 fractional bits, matching the 16-pixel left limit.
		if (actors[0].posX >> 8 < 16) {
			actors[0].posX = 4096;
		}
		if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
			actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
		}
		if (cameraX > GameCanvas.mapColumns[0] * GameCanvas.tileWidth - GameCanvas.screenWidth) {
			cameraX = GameCanvas.mapColumns[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
			// At the right end of the map, pushing the player onto the edge sets showingResult,
			// except on level 13.
			if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
				actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
				if (GameCanvas.level != 13) {
					GameCanvas.showingResult = true;
				}
			}
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > GameCanvas.mapRows[0] * GameCanvas.tileHeight - GameCanvas.screenHeight) {
			cameraY = GameCanvas.mapRows[0] * GameCanvas.tileHeight - GameCanvas.screenHeight;
			// Dropping more than 64 pixels below the map puts the player back at the respawn
			// point.
			if ((actors[0].posY >> 8) - 64 > GameCanvas.mapRows[0] * GameCanvas.tileHeight) {
				actors[0].posX = GameCanvas.respawnX;
				actors[0].posY = GameCanvas.respawnY;
			}
		}
		// needsRedraw is set only when the camera actually moved since the last call.
		if (lastCameraX == cameraX && lastCameraY == cameraY) {
			GameCanvas.needsRedraw = false;
			return;
		}
		GameCanvas.needsRedraw = true;
		lastCameraX = cameraX;
		lastCameraY = cameraY;
	}

	public static void resetCamera() {
		minCameraX = 0;
		maxCameraX = GameCanvas.mapColumns[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
		scrolling = false;
	}
}
