/**
 * Scene actors: loads actor records, manages the actor pool, updates and
 * draws actors, and keeps the camera following the player.
 */
public final class SceneManager {

	static int cameraX = 0;

	static int cameraY = 0;

	private static int POOL_SIZE = 50;
	private static BattleUnit[] actorPool = new BattleUnit[POOL_SIZE];
	private static short[] poolOwner = new short[POOL_SIZE];
	private static boolean[] poolUsed = new boolean[POOL_SIZE];

	static BattleUnit[] actors;

	private static BattleUnit sentinel = new BattleUnit();

	static int actorCount;
	static SpriteFrame[] layers;

	private static byte[] liveState;
	private static byte[] initialState;
	private static byte[] savedState;

	private static int[] actorOffsets;
	private static int[][] actorBounds;

	private static int shakeX;
	private static int shakeY;

	public static int[] tileIds = new int[POOL_SIZE];
	public static int tileCount = 0;

	private static boolean scrolling = false;
	private static int lastCameraX;
	private static int lastCameraY;
	static int minCameraX;
	static int maxCameraY;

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

	private static BattleUnit spawnActor(int idx) {
		int owner = idx;
		BattleUnit actor = null;
		for (int i = 0; i < POOL_SIZE; i++) {
			if (!poolUsed[i]) {
				poolOwner[i] = (short) owner;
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
		System.arraycopy(initialState, 0, liveState, 0, initialState.length);
		System.arraycopy(initialState, 0, savedState, 0, initialState.length);
		for (int i = 0; i < actorCount; i++) {
			BattleUnit a;
			if ((a = actors[i]) != null) {
				a.load(liveState, actorOffsets[i]);
			}
		}
		for (int i = 0; i < actorCount; i++) {
			if (isOnScreen(cameraX, cameraY, i) && actors[i] == null) {
				spawnActor(i);
			}
		}
		followCamera(true, actors[0]);
	}

	public static int load(byte[] data, int dataLen) {
		initialState = new byte[dataLen];
		savedState = new byte[dataLen];
		liveState = new byte[dataLen];
		System.arraycopy(data, 0, liveState, 0, dataLen);
		System.arraycopy(liveState, 0, initialState, 0, dataLen);
		actorOffsets = new int[actorCount = dataLen / 19];
		actorBounds = new int[actorCount][];
		actors = new BattleUnit[actorCount];
		tileIds = new int[actorCount];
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
			actorBounds[i][0] = GameCanvas.readUnsignedShort(liveState, offset + 7) - 150;
			actorBounds[i][1] = GameCanvas.readUnsignedShort(liveState, offset + 9) - 150;
			actorBounds[i][2] = GameCanvas.readUnsignedShort(liveState, offset + 7) + 150;
			actorBounds[i][3] = GameCanvas.readUnsignedShort(liveState, offset + 9) + 150;
			tileIds[tileCount] = liveState[offset];
			tileCount++;
			offset += 19;
		}
		return 0;
	}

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
		GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private static boolean isOnScreen(int x, int y, int index) {
		if (index == 28) {
			return true;
		}
		if (x <= actorBounds[index][2] && y <= actorBounds[index][3] && x + GameCanvas.screenWidth >= actorBounds[index][0] && y + GameCanvas.screenHeight >= actorBounds[index][1]) {
			return true;
		}
		return false;
	}

	static BattleUnit findTarget(BattleUnit attacker) {
		for (int i = actorCount - 1; i >= 0; i--) {
			BattleUnit actor;
			if ((actor = actors[i]) != null && actor.facing[3] && actor != attacker && actor.stats[0] != 99 && attacker.checkHit(actor)) {
				return actor;
			}
		}
		return null;
	}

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
							BattleUnit mlza = actor;
							BattleUnit br = actors[0];
							if (mlza.action == 3 || mlza.action == 7) {
								mlza.posX = br.posX;
								mlza.posY = br.posY;
							}
							switch (mlza.action) {
								case 2 :
									int mlzaDist = Math.abs((actors[0].posX - actors[6].posX) / 2);
									int mlzaWideIdx = actors[0].posX >= actors[6].posX ? 6 : 0;
									mlza.posX = actors[mlzaWideIdx].posX + mlzaDist;
									int mlzaLeft = (mlza.posX >> 8) - (GameCanvas.screenWidth / 2);
									int mlzaRight = (mlza.posX >> 8) + (GameCanvas.screenWidth / 2);
									int mlzaExcess = mlzaLeft;
									if (mlzaLeft == -1 && mlzaRight == -1) {
										minCameraX = cameraX;
										maxCameraY = cameraX;
									}
									else {
										minCameraX = mlzaExcess;
										if (mlzaExcess < 0) {
											minCameraX = 0;
										}
										if ((maxCameraY = mlzaRight - GameCanvas.screenWidth) > GameCanvas.tileOffsetsX[0] * GameCanvas.tileWidth - GameCanvas.screenWidth) {
											maxCameraY = GameCanvas.tileOffsetsX[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
										}
									}
									scrolling = true;
									break;
							}
							break;

						case 5 :
							BattleUnit wkb = actor;
							// Damages the player on contact
							if (actor.slot >= 6) {
								BattleUnit target = actors[0];
								if (target.checkHit(wkb) && (target.action < 6 || target.action > 10 && target.action <= 17)) {
									target.attackTarget(10, wkb.slot);
								}
							}
							switch (wkb.action) {
								case 0 :
									BattleUnit wkbCopy = wkb;
									if (wkb.animEnded) {
										wkb.changeType(2, 0, false);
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

	static void restoreState(boolean deep) {
		System.arraycopy(savedState, 0, liveState, 0, liveState.length);
		for (int i = 0; i < actorCount; i++) {
			if (actors[i] != null && !actors[i].equals(actors) && i > 1 && actors[i].dead == 0) {
				releaseActor(i);
			}
		}
		if (sentinel != null) {
			sentinel.facing[3] = false;
		}
	}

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
		int er = 0;
		int ed = 0;
		int tx = (target.posX >> 8) - (GameCanvas.screenWidth >> 1);
		int ty = (target.posY >> 8) - (GameCanvas.screenHeight >> 1);
		if (target.type >= 8 && target.type != 17 && target.type != 18) {
			if (target.type != 12 && target.type != 24 && target.type != 22) {
				er = tx - cameraX;
				ed = ty - cameraY;
			}
			else {
				er = tx + (target.hitOffsetX - cameraX);
				ed = ty + (target.hitOffsetY - cameraY);
			}
		}
		else {
			er = tx + (target.hitOffsetX - cameraX);
			ed = ty + (target.hitOffsetY - cameraY);
		}
		if (snap) {
			GameCanvas.redrawAll = true;
			cameraX += er;
			cameraY += ed;
		}
		else {
			int sx = approach(er, target.velX >> 8);
			int sy = approach(ed, target.velY >> 8);
			cameraY += sy;
			cameraX += sx;
			if (scrolling) {
				if (cameraX < minCameraX) {
					cameraX = minCameraX;
				}
				if (actors[0].posX >> 8 < cameraX + 24) {
					actors[0].posX = cameraX + 24 << 8;
				}
				else if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
					actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
				}
				if (cameraX > maxCameraY) {
					cameraX = maxCameraY;
				}
			}
			if (shakeX > 0) {
				int save = cameraY;
				int jitter = shakeX % 2;
				cameraY = save;
				shakeX--;
			}
			if (shakeY > 0) {
				int save = cameraX;
				int jitter = shakeY % 2;
				cameraX = save;
				shakeY--;
			}
		}
		if (cameraX < 0) {
			cameraX = 0;
		}
		if (actors[0].posX >> 8 < 16) {
			actors[0].posX = 4096;
		}
		if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
			actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
		}
		if (cameraX > GameCanvas.tileOffsetsX[0] * GameCanvas.tileWidth - GameCanvas.screenWidth) {
			cameraX = GameCanvas.tileOffsetsX[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
			if (actors[0].posX >> 8 > cameraX + GameCanvas.screenWidth - 24) {
				actors[0].posX = cameraX + GameCanvas.screenWidth - 24 << 8;
				if (GameCanvas.storyPage != 13) {
					GameCanvas.showingResult = true;
				}
			}
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > GameCanvas.tileOffsetsY[0] * GameCanvas.tileHeight - GameCanvas.screenHeight) {
			cameraY = GameCanvas.tileOffsetsY[0] * GameCanvas.tileHeight - GameCanvas.screenHeight;
			if ((actors[0].posY >> 8) - 64 > GameCanvas.tileOffsetsY[0] * GameCanvas.tileHeight) {
				actors[0].posX = GameCanvas.screenOffset;
				actors[0].posY = GameCanvas.screenOffset2;
			}
		}
		if (lastCameraX == cameraX && lastCameraY == cameraY) {
			GameCanvas.needsRedraw = false;
			return;
		}
		GameCanvas.needsRedraw = true;
		if (true == false && GameCanvas.storyPage == 2) {
			GameCanvas.needsRedraw = true;
		}
		lastCameraX = cameraX;
		lastCameraY = cameraY;
	}

	public static void resetCamera() {
		minCameraX = 0;
		maxCameraY = GameCanvas.tileOffsetsX[0] * GameCanvas.tileWidth - GameCanvas.screenWidth;
		scrolling = false;
	}
}
