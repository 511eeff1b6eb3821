/**
 * Represents one fighter or scene object on a tile map. It holds the object's position in 8-bit
 * fixed point, its animation state and its body and attack boxes. load reads a 19-byte record, and
 * changeType and setAction swap the animation set and reset the frame, the hit box and the motion
 * taken from the animation tables. Each tick, callers run updateBehavior or updateSpecial to step
 * the numbered action state machine. moveStep resolves velocity against map tiles and records
 * which tile type touches each side, and draw renders the current frame and advances its timer.
 * Units share state through SceneManager.actors, where slot 0 is treated as the player and slot 6
 * as its opponent, and through GameCanvas flags, keys and playerStats.
 */
public final class BattleUnit
{

    /**
     * Frame, module, box and motion tables for the current type. They come from
     * SceneManager.layers and are replaced by load and changeType; almost every method reads them,
     * so they must be set before the unit is updated or drawn.
     */
    private SpriteFrame animSet; // 动画帧数据(层)
    /**
     * Flags from the record's flag byte. [0] mirrors drawing, boxes and horizontal motion, and
     * true means facing left. [1] flips drawing and vertical motion. [3] must be set for
     * pushPlayer to shove the player. load clears [2] and [3] for actions 3 and 7, and handleState
     * sets both on helper units.
     */
    public boolean[] facing;
    /**
     * Body box of the current frame in pixels, relative to posX >> 8 and posY >> 8 and already
     * mirrored for facing[0]. It is rebuilt by updateHitBox and is all zero when there is no frame
     * or no box table.
     */
    private int[] hitBox; // 碰撞盒 0-left,1-top,2-right,3-bottom
    /**
     * Position in fixed point with 8 fractional bits, so the pixel is posX >> 8 and a value of
     * 7168 is 28 pixels.
     */
    public int posX;
    public int posY;         // 位置
    /**
     * Velocity per tick in the same fixed-point units. setAction loads it from animSet.motion, and
     * moveStep spends it in sub-steps; 1024 is 4 pixels per tick.
     */
    public int velX;
    public int velY;         // 速度
    /**
     * Frame number used to index animSet.tiles and animSet.boxes, or -1 while the action is -1.
     */
    public int frame;        // 动画帧号
    /**
     * Ticks the current frame has been shown. It is reset to 0 on each new frame, and advanceFrame
     * stops advancing while it is negative.
     */
    private byte frameTimer;      // 帧计时器
    /**
     * Current action number, which indexes frameCounts, frameData and motion in animSet; -1 means
     * no animation.
     */
    public int action = 1;     // 动作ID
    /**
     * Position inside the current action's frame list; the matching duration sits at
     * frameData[action][frameIndex * 2 + 1].
     */
    private int frameIndex;     // 动画帧索引
    public int type;         // 类型
    /**
     * Four record values. A value of 99 in [0] hands the unit to the AI branch and blocks attack
     * input. [3] chooses the jump direction: 0 backward at 4 pixels per tick, 1 straight up, 2
     * keeping the animation's own velocity.
     */
    public int[] stats; // 流程标志位
    /**
     * Per-tick acceleration loaded by setAction from the motion table and mirrored by facing like
     * velocity. moveStep zeroes accelY when a fall is stopped.
     */
    public int accelX;
    public int accelY; // 加速度
    /**
     * Ticks spent in the stand or attack states; used to space out buffered attacks.
     */
    private int stateTimer;
    private boolean animDone;
    /**
     * Set when advanceFrame wraps the frame list back to index 0 and cleared by setAction, so it
     * means the current action has played through at least once.
     */
    public boolean animEnded; // 动画结束标志
    public int spriteOffset;
    /**
     * Horizontal offset kept at 44 or -44 to match facing[0]. load and changeType set it from
     * facing, and setFacing negates it.
     */
    public int hitOffsetX = 44;   // 碰撞偏移
    public int hitOffsetY = -34;
    public int extra;
    private boolean hidden = false;
    public int dead = 0;
    /**
     * Set to -1 by reset and increased on each tick that a direction key stays held during
     * walking.
     */
    private int hitCount;
    /**
     * Index of this unit in SceneManager.actors, which load derives from the record offset. Slots
     * 0 and 6 are the two fighters, and some units drive helper units at slot + 1 and slot + 2.
     */
    public int slot;         /* 角色槽位 */

    /**
     * Idle ticks counted by the AI stand state; a random move is chosen once it exceeds 5, which
     * is every sixth idle tick.
     */
    private int attackCounter;
    /**
     * Attack input buffered during an attack action, consumed when that action's animation ends to
     * chain into the next attack action.
     */
    private boolean attackReady;
    /**
     * tryAttack does nothing while this is non-zero.
     */
    public int cooldown;

    // 碰撞存储
    private int topBlock;      // 纵向负方向(dir < 0)的碰撞块
    /**
     * Tile type found under the feet by the last downward probe, or -1 if none was recorded.
     * updateBehavior treats 3 to 6 as ground and 5 marks a slope.
     */
    private int bottomBlock;        // 纵向正方向(dir > 0)的碰撞块
    /**
     * Tile type recorded by the last left probe, or -1; the value 3 means a solid wall touches the
     * left side.
     */
    private int leftBlock;      // 左方碰撞块
    /**
     * Tile type recorded by the last right probe, or -1; the value 3 means a solid wall touches
     * the right side.
     */
    private int rightBlock;     // 右方碰撞块

    private boolean inited;
    /**
     * Cleared by load on each use.
     */
    private int[] history;
    /**
     * Attack box of this unit's current frame, filled into this unit when another unit's checkHit
     * tests against it.
     */
    private int[] attackBox; // 攻击碰撞盒



    /**
     * Allocates the per-unit arrays once, so reset and load clear them in place instead of
     * allocating new ones.
     */
    public BattleUnit()
    {
        inited = false;
        history = new int[32];
        facing  = new boolean[4];
        hitBox  = new int[4];
        attackBox = new int[4];
        stats =  new int[4];
    }



    /**
     * Clears position, motion, flags and animation and sets action to -1 with no animation set.
     * draw and the update methods dereference animSet, so load or changeType must run before the
     * unit is used again. stats, history and slot keep their old values.
     */
    public final void reset()
    {
        animSet    = null;
        posX       = 0;
        posY       = 0;
        velX    = 0;
        velY    = 0;
        accelX     = 0;
        accelY     = 0;
        stateTimer     = 0;
        for (int k = 0; k < 4; k++) {
            facing[k] = false;
            hitBox[k] = 0;
            attackBox[k] = 0;
        }
        frame     = 0;
        frameTimer = 0;
        action    = -1;
        frameIndex = 0;
        type      = 0;
        hitCount   = -1;
        animDone  = false;
        animEnded   = false;
        spriteOffset     = 0;
    }

    /* 初始化方法 (单位加载初始化) */
    public final void load(byte[] data, int offset)
    {
        // Records are 19 bytes each and packed from offset 0, so the record offset gives the actor
        // slot, for example offset 114 gives slot 6.
        slot = offset / 19;// 每条记录19字节
        // Record layout: byte 0 type, 1 action, 2 flags, 3 and 4 skipped, 5 and 6 into stats[0]
        // and stats[1], 7 to 10 the X and Y pixel positions, 11 to 14 skipped, 15 to 18 into
        // stats[2] and stats[3].
        type = data[offset++]; // 竞技角色类型

        // The animation set must be chosen before setAction at the end, because setAction reads
        // frames and motion from it.
        animSet = SceneManager.layers[type]; // 动画帧集合
        action = data[offset++]; // 动作帧
        byte flags = data[offset++];
        facing[0] = (flags & 0x1) != 0;// 朝向左
        facing[1] = (flags & 0x2) != 0;// 垂直翻转
        facing[2] = (flags & 0x4) != 0;
        facing[3] = (flags & 0x8) != 0;
        // Keeps the hit offset pointed the same way as the sprite, for example -44 when the flag
        // byte has bit 0 set.
        hitOffsetX = facing[0] ? -44 : 44;//设置碰撞

        offset++;
        offset++; // 跳过两字节
        stats[0] = data[offset++]; // 流程标志
        stats[1] = data[offset++];
        // The stored positions are whole pixels; shifting left by 8 converts them to the
        // fixed-point form used by moveStep and draw.
        posX = GameCanvas.readUnsignedShort(data, offset) << 8; // 8位小数定点
        offset += 2;
        posY = GameCanvas.readUnsignedShort(data, offset) << 8;
        offset += 2;
        offset += 2; // 跳过
        offset += 2; // 跳过
        stats[2] = GameCanvas.readUnsignedShort(data, offset);
        offset += 2;
        stats[3]= GameCanvas.readUnsignedShort(data, offset);
        for (int k = 0; k < history.length; k++) {
            history[k] = 0;
        }

        // Actions 3 and 7 always start without flags 2 and 3, so such units cannot push the
        // player.
        if (action == 3 || action == 7) {
            facing[3] = false;
            facing[2] = false;
        }
        // 按所选角色切换类型
        if (slot == 0 || slot == 6) {
            // Slot 0 uses choice[0] and slot 6 uses choice[1]; the choices 0, 1, 2 and 3 map to
            // types 0, 2, 3 and 4, and any other choice keeps the record's type.
            switch (GameCanvas.choice[slot == 0 ? 0 : 1]) {
                case 0:
                    changeType(0, 0, false); break;
                case 1:
                    changeType(2, 0, false); break;
                case 2:
                    changeType(3, 0, false); break;
                case 3:
                    changeType(4, 0, false);
                    break;
            }
        }


        // For slots 0 and 6 with a matched choice, changeType has already set action 0, so this
        // restarts action 0. All other slots start the action read from the record.
        setAction(action, 1);
    }

    public final void draw(int offsetX, int offsetY) {
        // Types 0, 4, 11 and 12 are always drawn; every other type is skipped when inRange finds
        // it far off screen. The skip also returns before the frame timer advances.
        if (type > 0 && type != 4 && type != 11 && type != 12 && !inRange(this)) {
            return;
        }

        // Converts the fixed-point position to a screen pixel relative to the given scroll offset.
        int baseX = (posX >> 8) - offsetX;
        int baseY = (posY >> 8) - offsetY;
        SpriteFrame spriteFrame = animSet;
        boolean flipX = facing[0];
        boolean flipY = facing[1];
        byte[] tiles = spriteFrame.tiles[frame];
        int width = spriteFrame.image.getWidth();
        int height = spriteFrame.image.getHeight();
        // Each tile entry is 4 bytes: module index, transform bits, signed X offset and signed Y
        // offset. Each module is 4 unsigned bytes giving X, Y, width and height inside the sheet
        // image.
        for (int k = 0; k < tiles.length; k += 4) {
            int srcIndex = (tiles[k] & 255) << 2;
            int transform = tiles[k + 1] & 255;
            int srcX = spriteFrame.modules[srcIndex] & 255;
            int srcY = spriteFrame.modules[srcIndex + 1] & 255;
            int srcW = spriteFrame.modules[srcIndex + 2] & 255;
            int srcH = spriteFrame.modules[srcIndex + 3] & 255;
            // Trims the module to the image bounds; a module lying wholly outside gives a width or
            // height of 0 or less and is skipped below.
            if (srcX + srcW > width) {
                srcW = width - srcX;
            }
            if (srcY + srcH > height) {
                srcH = height - srcY;
            }
            if (srcW > 0 && srcH > 0) {
                int drawX;
                // Mirroring the whole sprite negates the tile offset and toggles the tile's own
                // horizontal flip bit, so a tile already mirrored in the data draws unmirrored.
                if (flipX) {
                    drawX = baseX - tiles[k + 2];
                    transform ^= 1;
                } else {
                    drawX = baseX + tiles[k + 2];
                }
                int drawY;
                if (flipY) {
                    drawY = baseY - tiles[k + 3];
                    transform ^= 2;
                } else {
                    drawY = baseY + tiles[k + 3];
                }
                int clipW;
                int clipH;
                // Bit 4 swaps width and height on screen. Bits 1 and 2 move the anchor so the
                // flipped tile still covers the same rectangle; for example, a 10x6 tile with
                // transform 1 at drawX 50 is placed at 40.
                if ((transform & 4) != 0) {
                    if ((transform & 1) == 0) {
                        drawX -= srcH;
                    }
                    if ((transform & 2) != 0) {
                        drawY -= srcW;
                    }
                    clipW = srcH;
                    clipH = srcW;
                } else {
                    if ((transform & 1) != 0) {
                        drawX -= srcW;
                    }
                    if ((transform & 2) != 0) {
                        drawY -= srcH;
                    }
                    clipW = srcW;
                    clipH = srcH;
                }
                int region;
                // Maps the transform bits to a MIDP Graphics.drawRegion transform and moves the
                // module origin to where it lands once the whole sheet is transformed. For
                // example, in the plain mirror case, a module at X 20 and width 10 in a 100-pixel
                // sheet starts at 70.
                switch (transform) {
                    case 1:
                        region = 2;
                        srcX = (width - srcX) - srcW;
                        break;
                    case 2:
                        region = 1;
                        srcY = (height - srcY) - srcH;
                        break;
                    case 3:
                        region = 3;
                        srcX = (width - srcX) - srcW;
                        srcY = (height - srcY) - srcH;
                        break;
                    case 4: {
                        region = 5;
                        int oldX = srcX;
                        srcX = (height - srcY) - srcH;
                        srcY = oldX;
                        break;
                    }
                    case 5: {
                        region = 4;
                        int oldX = srcX;
                        srcX = srcY;
                        srcY = oldX;
                        break;
                    }
                    case 6: {
                        region = 7;
                        int oldX = srcX;
                        srcX = (height - srcY) - srcH;
                        srcY = (width - oldX) - srcW;
                        break;
                    }
                    case 7: {
                        region = 6;
                        int oldX = srcX;
                        srcX = srcY;
                        srcY = (width - oldX) - srcW;
                        break;
                    }
                    default:
                        region = 0;
                        break;
                }
                // Only tiles that reach the screen vertically are drawn. The clip is cut at the
                // top or bottom screen edge; for example, drawY -5 with clipH 20 clips from row 0
                // with height 15.
                if ((drawY + clipH >= 0) && (drawY < GameCanvas.screenHeight)) {
                    if (drawY < 0) {
                        GameCanvas.graphics.setClip(drawX, 0, clipW, clipH + drawY);
                        GameCanvas.graphics.clipRect(drawX, 0, clipW, clipH + drawY);
                    } else if ((drawY + clipH > GameCanvas.screenHeight)) {
                        GameCanvas.graphics.setClip(drawX, drawY, clipW, GameCanvas.screenHeight - drawY);
                        GameCanvas.graphics.clipRect(drawX, drawY, clipW, GameCanvas.screenHeight - drawY);
                    } else {
                        GameCanvas.graphics.setClip(drawX, drawY, clipW, clipH);
                        GameCanvas.graphics.clipRect(drawX, drawY, clipW, clipH);
                    }
                    if (region == 0) {
                        // The whole sheet is drawn with the top-left anchor (0x14) and shifted so
                        // the module's origin lands at drawX, drawY; the clip leaves only that
                        // module visible.
                        GameCanvas.graphics.drawImage(spriteFrame.image, drawX - srcX, drawY - srcY, 0x14);
                    } else {
                        // Transformed tiles draw the full sheet through drawRegion with the chosen
                        // transform, again relying on the clip to show only the module.
                        GameCanvas.graphics.drawRegion(spriteFrame.image, 0, 0, spriteFrame.image.getWidth(), spriteFrame.image.getHeight(), region, drawX - srcX, drawY - srcY, 0x14);
                    }
                }
            }
        }
        // 战斗状态下推进动画帧
        if (GameCanvas.gameState == 7 && !GameCanvas.storyActive && !GameCanvas.showingResult && !GameCanvas.defeat) {
            // Frames advance only during live battle play (game state 7, with no story, result
            // screen or defeat).
            advanceFrame(false);
            return;
        }
        // On levels 20 and 22 the animation keeps running while the result screen is shown.
        if (GameCanvas.showingResult && (GameCanvas.level == 22 || GameCanvas.level == 20) && !GameCanvas.storyActive && GameCanvas.gameState == 7 && !GameCanvas.defeat) {
            advanceFrame(false);
        }
    }

    // ===================================================================
    //  动画逻辑
    // ===================================================================
    /**
     * 前进到动画的下一帧.
     */
    private int advanceFrame(boolean wrap)
    {
        // Units in action -1 have frame -1 and never advance.
        if (frame == -1) {
            return -1;
        }
        if (frameTimer < 0) {
            return -1;
        }
        frameTimer++;
        // The frame duration comes from frameData, which stores a frame value and a tick count in
        // pairs. An out-of-range action or index gives -1, which makes the frame change at once.
        int dur = action >= 0 && action < animSet.frameCounts.length
                ? frameIndex >= 0 && frameIndex < animSet.frameCounts[action] ? animSet.frameData[action][(frameIndex << 1) + 1] : -1
                : -1;
        // With a duration of 3, setAction's timer of 0 becomes 1 and 2 on the next two calls with
        // no change, and on the third call the frame advances. Each frame therefore lasts as many
        // draw calls as its duration.
        if (frameTimer < dur) {
            return frame;
        }

        frameIndex++;
        // Reaching the end of the list loops back to the first frame and raises animEnded, which
        // the state machines use as the cue to change action.
        if (frameIndex >= animSet.frameCounts[action]) {
            frameIndex = 0;
            animEnded = true;
        }
        // The frame value is masked to 0..255 because it indexes the tiles and boxes tables.
        frame = animSet.getFrameValue(action, frameIndex) & 0xff;
        frameTimer = 0;
        return frame;
    }

    /**
     * 根据按键设置朝向并切换到动作1。
     * @param mode 未使用
     * @param marker 未使用
     */
    private void resetDirection(int mode, int marker)
    {
        int keys;
        // Left keys (0x1010) turn the unit to face left and right keys (0x2040) to face right.
        // This assigns the flag directly instead of going through setFacing, so velocity and the
        // hit box are not mirrored here; setAction then reloads both.
        if (((keys = GameCanvas.keysDown) & 0x1010) != 0) {
            facing[0] = true;
            hitOffsetX = -44;
        } else if ((keys & 0x2040) != 0) {
            hitOffsetX = 44;
            facing[0] = false;
        }
        // Entering action 1 restarts the state timer and reloads motion for the new facing.
        stateTimer = 0;
        setAction(1, 1);
    }

    // ===================================================================
    //  AI / 行为逻辑
    // ===================================================================
    /**
     * 简单 AI 更新 — 管理 AI 角色的动作状态机。
     */
    public final void updateSpecial()
    {
        // Units in slots 6 and above hurt the player when their attack box overlaps the player's
        // body, as long as the player's action is below 6 or in 11 to 17. Slot 6 also pushes the
        // player out of its body.
        if (slot >= 6) {
            BattleUnit player = SceneManager.actors[0];
            if (player.checkHit(this) && (player.action < 6 || player.action > 10 && player.action <= 17)) {
                player.takeHit(10, slot);
            }
            if (slot == 6) {
                pushPlayer();
            }
        }

        // 目标槽位
        int targetSlot = 0;

        switch (action) {
            case 0: // — 站立
                // Under AI control (stats[0] == 99), an attack is buffered only when stats[2]
                // equals 10. Otherwise a held attack key buffers one after more than 4 ticks.
                if (stats[0] == 99) {
                    if (stats[2] == 10) {
                        attackReady = true;
                        stateTimer = 0;
                    }
                } else {
                    if (canAttack(true) && stateTimer > 4) {
                        // 攻击冷却4帧后重试
                        attackReady = true;
                        stateTimer = 0;
                    }
                }
                stateTimer++;
                // When the stand animation ends, the unit spawns one helper at 28 pixels ahead and
                // 28 pixels up as type 6 in action 1, or, when stats[1] is 2, a second helper 56
                // pixels ahead as well, then goes to action 4.
                if (animEnded) {
                    if (stats[1] != 2) {
                        SceneManager.actors[slot + 1].changeType(6, 1, false);
                        SceneManager.actors[slot + 1].posX = posX + (facing[0] ? -7168 : 7168);
                        SceneManager.actors[slot + 1].posY = posY - 7168;
                        setAction(4, 1);
                        return;
                    }
                    SceneManager.actors[slot + 2].changeType(6, 1, false);
                    SceneManager.actors[slot + 2].posX = posX + (facing[0] ? -14336 : 14336);
                    SceneManager.actors[slot + 2].posY = posY - 7168;
                    SceneManager.actors[slot + 1].changeType(6, 3, false);
                    SceneManager.actors[slot + 1].posX = posX + (facing[0] ? -7168 : 7168);
                    SceneManager.actors[slot + 1].posY = posY - 7168;
                    setAction(4, 1);
                }
                return;
            case 1: // — 移动
                if (slot >= 6) {
                    targetSlot = 6;
                }
                // The move continues only while the animation is running, no wall (tile 3) touches
                // either side and the unit's X stays within the camera's screen width. Otherwise
                // it switches to action 2 and resets the fighter in targetSlot to type 3.
                if (!animEnded && leftBlock != 3 && rightBlock != 3) {
                    int sx = posX >> 8;
                    if (!(sx < SceneManager.cameraX) && !(sx > SceneManager.cameraX + GameCanvas.screenWidth)) {
                        break;
                    }
                }
                setAction(2, 1);
                SceneManager.actors[targetSlot].stats[1] = 0;
                SceneManager.actors[targetSlot].changeType(3, 0, false);
                return;
            case 2: // — 跳跃
                if (slot >= 6) {
                    targetSlot = 6;
                }
                // When the jump animation ends, this unit becomes type 1, in action 7 under AI
                // control and action 3 otherwise. If the fighter in targetSlot is currently type
                // 6, it is returned to type 3 standing.
                if (animEnded) {
                    if (stats[0] == 99) {
                        changeType(1, 7, false);
                    } else {
                        changeType(1, 3, false);
                    }
                    if (SceneManager.actors[targetSlot].type == 6) {
                        SceneManager.actors[targetSlot].stats[1] = 0;
                        SceneManager.actors[targetSlot].changeType(3, 0, false);
                        return;
                    }
                }
                break;
            case 3:
                // Action 3 ends in action 2 with backward jump direction when its animation
                // finishes, a wall touches either side, or the unit leaves the screen
                // horizontally.
                if (animEnded || leftBlock == 3 || rightBlock == 3) {
                    setAction(2, 1);
                    stats[3] = 0;
                } else {
                    int sx = posX >> 8;
                    if (!(sx < SceneManager.cameraX) && !(sx > SceneManager.cameraX + GameCanvas.screenWidth)) {
                    } else {
                        setAction(2, 1);
                        stats[3] = 0;
                    }
                }
                break;
        }
    }

    // ===================================================================
    //  行为逻辑
    // ===================================================================
    /**
     * 复杂 AI 更新 (行为状态).
     * 根据输入或 AI 管理攻击、移动、跳跃等动作状态。
     */
    public final void updateBehavior()
    {
        // stats[0] == 99 时由 AI 控制
        if (stats[0] == 99) {
            // AI units push the player, hurt the player on attack overlap, and run tryAttack both
            // here and again from the stand case, so a stand tick can apply it twice.
            pushPlayer();

            BattleUnit player = SceneManager.actors[0];
            if (player.checkHit(this) && (player.action < 6 || player.action > 10 && player.action <= 17)) {
                player.takeHit(10, slot);
            }

            tryAttack(player);

            switch (action) {
                case 0: // Stand
                    // The stand AI first turns toward the player, then on every sixth idle tick
                    // picks one of 11 moves at random. Rolls 0 and 9 do nothing, jumps set
                    // stats[3] for direction, and attack rolls go through handleState by type.
                    if (!tryAttack(player) && action == 0) {
                        if (!isFacingTarget(SceneManager.actors[0])) {
                            setFacing(!facing[0]);
                        }
                        attackCounter++;
                        if (attackCounter > 5) {
                            attackCounter = 0;
                            // The remainder of a signed random int by 11 lies in -10..10, so the
                            // absolute value gives a roll of 0..10.
                            int roll = Math.abs(GameCanvas.random.nextInt() % 11);
                            switch (roll) {
                                case 0:
                                    System.out.println("等待");
                                    break;
                                case 1:
                                    System.out.println("移动");
                                    setAction(1, 1);
                                    break;
                                case 2:
                                    System.out.println("后退");
                                    setAction(12, 1);
                                    break;
                                case 3:
                                    System.out.println("跳跃攻击");
                                    setAction(2, 1);
                                    stats[3] = 1;
                                    break;
                                case 4:
                                    System.out.println("普通攻击");
                                    handleState(type);
                                    break;
                                case 5:
                                    System.out.println("小必杀攻击");
                                    setAction(1, 1);
                                    break;
                                case 6:
                                    System.out.println("原地跳");
                                    handleState(type);
                                    break;
                                case 7:
                                    System.out.println("向后跳");
                                    setAction(2, 1);
                                    stats[3] = 0;
                                    break;
                                case 8:
                                    System.out.println("向前跳");
                                    setAction(2, 1);
                                    stats[3] = 2;
                                    break;
                                case 9:
                                    System.out.println("暂无");
                                    break;
                                case 10:
                                    System.out.println("普通攻击全段");
                                    handleState(type);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        switch (action) {
            case 0:
                // Forcing bottomBlock to 3 makes a standing unit count as grounded for the rest of
                // this case, so the fall check at the end keeps action 0.
                bottomBlock = 3;

                if (stats[0] == 99) {
                    return;
                }
                // The human-controlled stand always turns to face the unit in slot 6.
                if (!isFacingTarget(SceneManager.actors[6])) {
                    setFacing(!facing[0]);
                }

                if (canAttack(false) && bottomBlock != -1) {
                    handleState(type);
                    return;
                }

                // A jump press starts a straight-up jump (stats[3] = 1 gives zero horizontal
                // speed). It also stores a respawn point 10 pixels behind the unit, for example
                // posX + 2560 when facing left.
                if (hasJumpInput(true)) {
                    stats[3] = 1;
                    setAction(2, 1);
                    if (stats[3] == 0) {
                        velX = facing[0] ? 1024 : -1024;
                    } else if (stats[3] == 1) {
                        velX = 0;
                    }
                    GameCanvas.respawnX = posX + ((facing[0] ? 10 : -10) << 8);
                    GameCanvas.respawnY = posY;
                    return;
                } else if (!(GameCanvas.storyActive || GameCanvas.showingResult) && (GameCanvas.keysDown & 0x1010) != 0) {
                    if (!facing[0]) {
                        setAction(12, 1);
                    } else {
                        resetDirection(1, 44);
                    }
                } else if (!(GameCanvas.storyActive || GameCanvas.showingResult) && (GameCanvas.keysPressed & 0x8) != 0) {
                    if (!facing[0]) {
                        stats[3] = 2;
                    } else {
                        stats[3] = 0;
                    }
                    setAction(2, 1);
                    if (stats[3] == 0) {
                        velX = facing[0] ? 1024 : -1024;
                    } else if (stats[3] == 1) {
                        velX = 0;
                    }
                } else if (!(GameCanvas.storyActive || GameCanvas.showingResult) && (GameCanvas.keysPressed & 0x2) != 0) {
                    if (facing[0]) {
                        stats[3] = 2;
                    } else {
                        stats[3] = 0;
                    }
                    setAction(2, 1);
                    if (stats[3] == 0) {
                        velX = facing[0] ? 1024 : -1024;
                    } else if (stats[3] == 1) {
                        velX = 0;
                    }
                } else if (!(GameCanvas.storyActive || GameCanvas.showingResult) && (GameCanvas.keysDown & 0x2040) != 0) {
                    if (facing[0]) {
                        setAction(12, 1);
                    } else {
                        resetDirection(1, 44);
                    }
                }

                // Tile types 0 and 3 to 6 under the feet keep the stand; any other recorded type,
                // including -1 when no ground was found, starts the fall action 5.
                if (bottomBlock == 4 || bottomBlock == 3 || bottomBlock == 5 || bottomBlock == 6 || bottomBlock == 0) {
                    // stay
                } else {
                    setAction(5, 1);
                }
                break;

            case 1: // 移动 / 后退
            case 12:
                // AI walking and retreating just play out and return to stand.
                if (stats[0] == 99) {
                    if (animEnded) {
                        setAction(0, 1);
                    }
                    return;
                }

                // Jumping out of a walk goes forward and out of a retreat goes backward. velX is
                // then set only for the backward case, and the forward case keeps the animation's
                // velocity.
                if (hasJumpInput(true)) {
                    if (action == 1) {
                        stats[3] = 2;
                    }
                    if (action == 12) {
                        stats[3] = 0;
                    }
                    setAction(2, 1);
                    GameCanvas.respawnX = posX + ((facing[0] ? 10 : -10) << 8);
                    GameCanvas.respawnY = posY;
                    if (stats[3] == 0) {
                        velX = facing[0] ? 1024 : -1024;
                    } else if (stats[3] == 1) {
                        velX = 0;
                    }
                    return;
                }

                // Walking continues only while a left or right key (0x3050 covers both) is held;
                // releasing returns to stand in the same tick.
                if (!(GameCanvas.storyActive || GameCanvas.showingResult) && (GameCanvas.keysDown & 0x3050) != 0) {
                    hitCount++;
                } else {
                    setAction(0, 1);
                }

                // While not on ground tiles 3 to 6, the respawn point follows the unit 14 pixels
                // behind it.
                if (bottomBlock != 4 && bottomBlock != 3 && bottomBlock != 5 && bottomBlock != 6) {
                    GameCanvas.respawnX = posX + ((facing[0] ? 14 : -14) << 8);
                    GameCanvas.respawnY = posY;
                }
                break;

            case 2: // 跳跃
            case 3:
                // Jump actions 2 and 3 chain into 3 and 4 when their animation ends. On each tick
                // the horizontal speed is forced from stats[3], except in the forward case 2.
                if (animEnded) {
                    setAction(action + 1, 1);
                }
                if (stats[3] == 0) {
                    velX = facing[0] ? 1024 : -1024;
                } else if (stats[3] == 1) {
                    velX = 0;
                }
                break;

            case 4:
                if (type == 4) {
                    // Type 4 reappears at a random X at least 30 pixels inside the camera's left
                    // edge: the sum is shifted as a whole, giving (cameraX + 30 + r) << 8 with r
                    // in 0..screenWidth-61.
                    posX = SceneManager.cameraX + 30 + Math.abs(GameCanvas.random.nextInt() % (GameCanvas.screenWidth - 60)) << 8;
                    setAction(5, 1);
                    return;
                }
                // Landing on ground tiles 3 to 6 ends the airborne action 4 with landing action 5.
                if (bottomBlock == 3 || bottomBlock == 4 || bottomBlock == 5 || bottomBlock == 6) {
                    setAction(5, 1);
                    return;
                }
                if (stats[3] == 0) {
                    velX = facing[0] ? 1024 : -1024;
                } else if (stats[3] == 1) {
                    velX = 0;
                }
                break;

            case 5:
                if (animEnded) {
                    setAction(0, 1);
                }
                break;

            case 6:
            case 10:
                // When a hit reaction ends, a fighter with no health left sets the game-over
                // flags, with victory only when slot 6 is the one that fell; otherwise it stands
                // again.
                if (animEnded) {
                    if (slot == 0 && GameCanvas.playerStats[1] <= 0) {
                        GameCanvas.victory = false;
                        GameCanvas.defeat = true;
                        return;
                    }
                    if (slot == 6 && GameCanvas.playerStats[6] <= 0) {
                        GameCanvas.victory = true;
                        GameCanvas.defeat = true;
                        return;
                    }
                    setAction(0, 1);
                }
                break;

            case 7:
            case 8:
                // Knockdown actions 7 and 8 chain into 8 and 9 when each animation ends, and 9
                // waits for ground before the recovery action 10.
                if (animEnded) {
                    setAction(action + 1, 1);
                }
                break;

            case 9:
                if (bottomBlock == 3 || bottomBlock == 4 || bottomBlock == 5 || bottomBlock == 6) {
                    setAction(10, 1);
                }
                break;

            case 13: // 攻击
            case 14:
                if (type == 4) {
                    if (animEnded) {
                        setAction(0, 1);
                    }
                    return;
                }

                // A held attack key buffers the next hit once more than one tick has passed, so
                // the attack chain 13, 14, 15 advances when each animation ends; without a
                // buffered key it returns to stand.
                if (canAttack(true) && stateTimer > 1) {
                    attackReady = true;
                    stateTimer = 0;
                }
                stateTimer++;
                if (animEnded) {
                    if (attackReady) {
                        setAction(action + 1, 1);
                        attackReady = false;
                    } else {
                        setAction(0, 1);
                    }
                }
                break;

            case 15:
                if (animEnded) {
                    setAction(0, 1);
                }
                break;
        }
    }

    /**
     * Is unit in range (on-screen check).
     */
    public static boolean inRange(BattleUnit unit)
    {
        // These types always count as in range.
        if (unit.type == 7 || unit.type == 12 || unit.type == 11 ||
                unit.type == 13 || unit.type == 14 || unit.type == 24 ||
                unit.type == 25 || unit.type == 0x1E) {
            return true;
        }

        // Other units are in range when their body box overlaps the camera view widened by 100
        // pixels on each side.
        if ((unit.posX >> 8) + unit.hitBox[0] <= SceneManager.cameraX + GameCanvas.screenWidth + 100 &&
                (unit.posX >> 8) + unit.hitBox[2] >= SceneManager.cameraX - 100 &&
                (unit.posY >> 8) + unit.hitBox[1] <= SceneManager.cameraY + GameCanvas.screenHeight + 100 &&
                (unit.posY >> 8) + unit.hitBox[3] >= SceneManager.cameraY - 100) {
            return true;
        }
        return false;
    }

    // ===================================================================
    //  移动
    // ===================================================================
    /**
     * 移动+碰撞
     */
    public final boolean moveStep(boolean checkSprite)
    {
        // Returns false without probing when the unit has no velocity, so the block fields keep
        // their earlier values.
        if (velX == 0 && velY == 0) {
            return false;
        }

        // The move is split so that each sub-step is less than about one tile. For example, with
        // 16-pixel tiles and velX 8192 (32 pixels), 8192 / 16 >> 8 is 2, giving 3 steps of about
        // 10.7 pixels.
        int steps = Math.max(Math.abs(velX / GameCanvas.tileWidth) >> 8,
                Math.abs(velY / GameCanvas.tileHeight) >> 8) + 1;
        int stepX = velX / steps;
        int stepY = velY / steps;

        // Every side starts as unknown (-1) for this move; the probes below and the final pass
        // record which tile types touch.
        leftBlock = -1;
        rightBlock = -1;
        topBlock = -1;
        bottomBlock = -1;

        // For types other than 1 and 6, horizontal motion is checked before moving. It looks one
        // pixel beyond the leading edge and one row under the feet for a solid tile (type 3 or
        // above) that is not over a slope (5 or 6). A unit at the right map edge is never flagged.
        if (type != 1 && type != 6) {
            int facingDir = stepX > 0 ? 1 : 0;
            int edgeRow = ((posY >> 8) + hitBox[3] + 1) / GameCanvas.tileHeight;
            int blocked;

            edgeCheck:
            {
                int edgeCol;
                if (facingDir == 0) {
                    edgeCol = ((posX >> 8) + hitBox[0] - 1) / GameCanvas.tileWidth;
                } else {
                    edgeCol = ((posX >> 8) + hitBox[2] + 1) / GameCanvas.tileWidth;
                    if ((posX >> 8) + hitBox[2] + 1 >= GameCanvas.mapColumns[0] * GameCanvas.tileWidth) {
                        blocked = 0;
                        break edgeCheck;
                    }
                }
                blocked = (GameCanvas.tileType(edgeCol + (facing[0] ? 1 : -1), edgeRow) >= 3 &&
                        GameCanvas.tileType(edgeCol, edgeRow + 1) != 5 &&
                        GameCanvas.tileType(edgeCol, edgeRow + 1) != 6) ? 1 : 0;
            }

            // With that tile found or with vertical motion, a wall (tile 3) in the moving
            // direction cancels the horizontal step. Otherwise the step is cancelled only when a
            // point 30 pixels ahead passes the scene's camera limits. With neither, the horizontal
            // step is zero.
            if (blocked != 0 || stepY != 0) {
                int facingRight = stepX > 0 ? 1 : 0;
                if (!((tryMoveHorizontal(-1, true) && facingRight == 0) ||
                        (tryMoveHorizontal(1, true) && facingRight != 0))) {
                    // 不超出场景边界
                    int tmp = posX >> 8;
                    facingDir = stepX > 0 ? 1 : 0;
                    int nextX = tmp + (facingDir != 0 ? 30 : -30);
                    if (nextX >= SceneManager.maxCameraX + GameCanvas.screenWidth && facingDir != 0 ||
                            nextX <= SceneManager.minCameraX && facingDir == 0) {
                        stepX = 0;
                    }
                } else {
                    stepX = 0;
                }
            } else {
                stepX = 0;
            }
        }

        // Sub-pixel movement
        for (int k = 0; k < steps; k++) {
            posX += stepX;
            if (velX != 0) {
                boolean stopped;
                if (velX > 0) {
                    stopped = tryMoveHorizontal(1, false);
                } else {
                    stopped = tryMoveHorizontal(-1, false);
                }
                if (stopped) {
                    stepX = 0;
                }
            }

            posY += stepY;
            if (velY != 0) {
                boolean stopped;
                if (velY > 0) {
                    stopped = tryMoveVertical(1, false);
                } else {
                    stopped = tryMoveVertical(-1, false);
                }
                if (stopped) {
                    stepY = 0;
                }
            }
        }

        // If the vertical move was stopped, vertical velocity is cleared, and a stopped fall also
        // clears the downward acceleration.
        if (stepY != 0) {
            // No vertical velocity reset
        } else {
            if (velY > 0) {
                accelY = 0;
            }
            velY = 0;
        }

        // Sides not yet recorded are probed one pixel outward so that leftBlock, rightBlock,
        // topBlock and bottomBlock describe the surroundings for the state machines.
        if (leftBlock == -1 && velX <= 0) {
            tryMoveHorizontal(-1, true);
        }
        if (rightBlock == -1 && velX >= 0) {
            tryMoveHorizontal(1, true);
        }
        if (topBlock == -1 && velY <= 0) {
            tryMoveVertical(-1, true);
        }
        if (bottomBlock == -1 && velY >= 0) {
            tryMoveVertical(1, true);
        }

        return true;
    }

    // ===================================================================
    // 输入检测
    // ===================================================================
    /**
     * 攻击按钮检测
     */
    private boolean canAttack(boolean held)
    {
        // Attack input is ignored during story or result screens and for AI units. It reads held
        // keys when held is true and newly pressed keys otherwise, and the attack buttons are the
        // mask 0x4020.
        if (GameCanvas.storyActive || GameCanvas.showingResult) {
            return false;
        }
        if (stats[0] == 99) {
            return false;
        }
        int keys = held? GameCanvas.keysDown : GameCanvas.keysPressed;
        return  (keys & 0x4020) != 0;
    }

    /**
     * 跳跃按键检测
     */
    private static boolean hasJumpInput(boolean held)
    {
        // Jump input is read from newly pressed keys with the mask 0x404 and is ignored during
        // story scenes.
        if (GameCanvas.storyActive) {
            return false;
        }
        int keys = GameCanvas.keysPressed;
        return  (keys & 0x404) != 0;
    }

    /**
     *选择方向
     */
    private void setFacing(boolean left)
    {
        // Turning is skipped when the facing is unchanged, so motion and offsets are never
        // mirrored twice.
        if (facing[0] == left) {
            return;
        }
        facing[0] = left;

        // Mirror velocity/acceleration
        velX = -velX;
        accelX = -accelX;
        hitOffsetX = -hitOffsetX;
        updateHitBox();
    }

    /**
     *动作设置
     */
    private void setAction(int animSlot, int idx)
    {
        // Any action change clears animEnded, so a state that checks it sees the new action's own
        // end.
        animEnded = false;
        this.action = animSlot;

        // Action -1 hides the unit: frame and index become -1 and the body box is zeroed.
        if (this.action == -1) {
            frame = -1;
            frameIndex = -1;
            updateHitBox();
            return;
        }

        frameIndex = 0;
        frameTimer = 0;
        // The first frame of the action is shown with a fresh timer, and the body box is rebuilt
        // for it.
        frame = animSet.getFrameValue(this.action, frameIndex);
        animDone = false;
        updateHitBox();

        // Apply velocity and acceleration from frame data
        velX = animSet.motion[this.action << 2];
        if (facing[0]) velX = -velX;
        velY = animSet.motion[(this.action << 2) + 1];
        if (facing[1]) velY = -velY;
        accelX = animSet.motion[(this.action << 2) + 2];
        if (facing[0]) accelX = -accelX;
        accelY = animSet.motion[(this.action << 2) + 3];
        if (facing[1]) accelY = -accelY;
    }

    /**
     * 碰撞盒设置
     */
    private int[] updateHitBox()
    {
        for (int k = 0; k < 4; k++) {
            hitBox[k] = 0;
        }

        // Box data holds 8 signed bytes per frame: the body box at 0 to 3 and the attack box at 4
        // to 7, each as left, top, right, bottom.
        byte[] boxes = animSet.boxes;
        if (frame == -1 || boxes == null) {
            return hitBox;
        }

        frame &= 0xFF;
        hitBox[1] = boxes[(frame << 3) + 0x1];
        hitBox[3] = boxes[(frame << 3) + 3];
        // Facing left mirrors the box around the unit's X: left becomes minus the right edge and
        // right becomes minus the left edge. For example, left -10 and right 6 become -6 and 10.
        if (facing[0]) {
            hitBox[0] = (byte) -boxes[(frame << 3) + 2];
            hitBox[2] = (byte) -boxes[frame << 3];
        } else {
            hitBox[0] = boxes[frame << 3];
            hitBox[2] = boxes[(frame << 3) + 2];
        }

        return hitBox;
    }

    /**
     * 碰撞盒检测
     */
    final boolean checkHit(BattleUnit other)
    {
        byte[] boxes = other.animSet.boxes;
        for (int k = 0; k < 4; k++) {
            other.attackBox[k] = 0;
        }

        if (other.frame != -1 && boxes != null) {
            other.attackBox[1] = boxes[(other.frame << 3) + 4 + 1];
            other.attackBox[3] = boxes[(other.frame << 3) + 4 + 3];
            if (other.facing[0]) {
                other.attackBox[0] = -boxes[(other.frame << 3) + 4 + 2];
                other.attackBox[2] = -boxes[(other.frame << 3) + 4];
            } else {
                other.attackBox[0] = boxes[(other.frame << 3) + 4];
                other.attackBox[2] = boxes[(other.frame << 3) + 4 + 2];
            }
        }

        // 碰撞判定
        int[] box = other.attackBox;
        int px = other.posX;
        int py = other.posY;
        // A zero-width attack box, including one from a frame without boxes, never hits.
        if (box[0] != box[2]) {
            int[] selfHit = getHitBox();
            // The attack box is moved into this unit's frame by the pixel distance between the two
            // positions.
            int dx = px - posX >> 8;
            int dy = py - posY >> 8;

            // The boxes overlap with edges counting as touching. For example, body box
            // (-10,-40,10,0) and attack box (-8,-30,5,-10) at dx 15 and dy 0 give 7 <= 10, -30 <=
            // 0, 20 >= -10 and -10 >= -40, which is a hit.
            if (dx + box[0] > selfHit[2]) return false;
            if (dy + box[1] > selfHit[3]) return false;
            if (dx + box[2] >= selfHit[0] && dy + box[3] >= selfHit[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get hit box (lazy initialization).
     */
    private int[] getHitBox()
    {
        // Returns this unit's body box as last computed by updateHitBox.
        if (hitBox == null) {
            updateHitBox();
        }
        return hitBox;
    }

    // ===================================================================
    //  攻击AI
    // ===================================================================
    /**
     * 玩家被攻击者击中时扣减生命并切换受击动作。
     * @param unused 未使用
     * @param attackerSlot 攻击者槽位
     */
    final void takeHit(int unused, int attackerSlot)
    {
        // Runs on the player unit: each hit takes 10 from playerStats[1], whatever the first
        // argument is.
        BattleUnit player = SceneManager.actors[0];
        BattleUnit attacker = SceneManager.actors[attackerSlot];
        int outcome = 0;

        // Apply damage
        GameCanvas.playerStats[1] -= 10;

        // 不在地面上或生命耗尽时使用另一种受击结果
        if (player.bottomBlock != 3 && player.bottomBlock != 4 || GameCanvas.playerStats[1] <= 0) {
            outcome = 1;
        }

        // An attacker of type 6 is sent to action 2; applyOutcome then uses the player's own type
        // to choose its reaction.
        clearAction(attacker);
        applyOutcome(player, type, outcome);
    }

    /**
     * Try to attack target based on AI state.
     * @param other 玩家单位
     * @return 是否击中
     */
    private boolean tryAttack(BattleUnit other)
    {
        // Proceeds only when SceneManager.findTarget finds a unit for this one, the given unit has
        // an action, the found unit is not AI-controlled and cooldown is 0.
        BattleUnit victim;
        if ((victim = SceneManager.findTarget(this)) == null) {
            return false;
        }

        System.out.println("已获取攻击对象:" + victim.type);

        if (other.action < 0) {
            return false;
        }

        System.out.println("已获取攻击对象状态:不为空！");

        if (victim.stats[0] == 99) {
            return false;
        }

        System.out.println("已经获取攻击者信息:" + victim.type);

        if (cooldown != 0) {
            return false;
        }

        // The reaction is applied to this unit itself: it loses 3 from playerStats[6] and goes to
        // action 6, or action 7 when off the ground or out of health. The found unit is put
        // through clearAction.
        int outcome = 0;
        clearAction(victim);

        // 扣减 playerStats[6]
        GameCanvas.playerStats[6] -= 3;

        if (bottomBlock != 3 && bottomBlock != 4 || GameCanvas.playerStats[6] <= 0) {
            outcome = 1;
        }

        System.out.println("m_iType = " + type);
        applyOutcome(this, type, outcome);
        return true;
    }

    /**
     * Is unit facing target?
     */
    private boolean isFacingTarget(BattleUnit other)
    {
        // True when the unit faces toward other. A unit left of other must face right and any
        // other unit must face left, so at equal X only a left-facing unit counts.
        if ((posX - other.posX < 0) ? !facing[0] : facing[0]) {
            return true;
        }
        return false;
    }

    /**
     * 水平方向块计算
     * @param dir 方向 (-1=左, 1=右)
     * @param useGround 向外多探测一像素并记录碰撞块
     * @return True if blocked
     */
    private boolean tryMoveHorizontal(int dir, boolean useGround)
    {
        // Special types bypass collision
        if (type == 11 || type == 12 || type == 13 ||
                type == 14 || type == 23 || type == 24 ||
                (type == 0x21 && action == 6) || type == 16) {
            return false;
        }

        // The probe column is the box edge on the moving side, one pixel further out when
        // useGround is set. A negative pixel maps to column -1, because integer division would
        // otherwise round it to column 0.
        int tileX = posX >> 8;
        int checkX;
        if (dir == -1) {
            checkX = tileX + hitBox[0];
            if (useGround) checkX--;
        } else {
            checkX = tileX + hitBox[2];
            if (useGround) checkX++;
        }

        int col = checkX < 0 ? -1 : checkX / GameCanvas.tileWidth;
        // The rows are shrunk by one pixel at top and bottom so floor and ceiling tiles touching
        // the box are not taken as walls.
        int rowTop = ((posY >> 8) + hitBox[1] + 1) / GameCanvas.tileHeight;
        int rowBot = ((posY >> 8) + hitBox[3] - 1) / GameCanvas.tileHeight;
        int tile = 0;

        for (int row = rowBot; row >= rowTop; row--) {
            tile = GameCanvas.tileType(col, row);
            // A solid tile 3 snaps the box edge just outside it. For example, with 16-pixel tiles,
            // column 5 and hitBox[0] -10, moving left gives posX 106 << 8, putting the left edge
            // at pixel 96, just right of the tile's pixels 80 to 95.
            if (tile == 3) {
                if (dir == -1 || (dir == 0 && facing[0])) {
                    posX = col * GameCanvas.tileWidth + GameCanvas.tileWidth - hitBox[0] << 8;
                } else {
                    posX = col * GameCanvas.tileWidth - 1 - hitBox[2] << 8;
                }
                useGround = true;
                break;
            }
        }

        // The side is recorded when probing or after a snap. Without a wall, the recorded tile is
        // the last row scanned, the top one, or 0 when no row was scanned.
        if (useGround) {
            if (dir == -1) {
                leftBlock = tile;
            } else if (dir == 1) {
                rightBlock = tile;
            }
        }

        return tile == 3;
    }

    /**
     * 垂直方向块计算
     * @param dir 方向 (-1=向上, 1=向下)
     * @param useGround 向外多探测一像素并记录碰撞块
     * @return True if blocked
     */
    private boolean tryMoveVertical(int dir, boolean useGround)
    {
        // These types pass through floors and ceilings and never record a block.
        if (type == 13 || type == 11 || type == 12 || type == 14) {
            return false;
        }

        int leftCol = ((posX >> 8) + hitBox[0]) / GameCanvas.tileWidth;
        int rightCol = ((posX >> 8) + hitBox[2]) / GameCanvas.tileWidth;
        int probeY = posY >> 8;

        // The probe row is the top edge when moving up or the bottom edge when moving down, one
        // pixel further out when useGround is set.
        if (dir < 0) {
            probeY = probeY + hitBox[1];
            if (useGround) probeY--;
        } else if (dir > 0) {
            probeY = probeY + hitBox[3];
            if (useGround) probeY++;
        }

        int row = probeY / GameCanvas.tileHeight;
        int tile = 0;

        // 斜坡块 (5、6) 检测
        if (velY >= 0 && (type <= GameCanvas.statCount ||
                type == 5 || type == 7 || type == 6 || type == 17)) {
            boolean facingLeft = facing[0];
            int rightSlopeCol = ((posX >> 8) + hitBox[2]) / GameCanvas.tileWidth;
            int rightSlopeOffset = GameCanvas.tileWidth - 1 - ((posX >> 8) + hitBox[2]) % GameCanvas.tileWidth;
            int rightSlopeRow = ((posY >> 8) + (facingLeft ? 1 : 0)) / GameCanvas.tileHeight;
            // Tile 6 rises to the left, so its offset is the left edge's distance from the tile's
            // left side.
            int leftSlopeCol = ((posX >> 8) + hitBox[0]) / GameCanvas.tileWidth;
            int leftSlopeOffset = ((posX >> 8) + hitBox[0]) % GameCanvas.tileWidth;
            int leftSlopeRow = ((posY >> 8) + (facingLeft ? 0 : 1)) / GameCanvas.tileHeight;
            boolean onSlope;

            if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow) == 5) {
                posY = rightSlopeRow * GameCanvas.tileHeight - 1 - hitBox[3] + rightSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow) == 6) {
                if (!facingLeft) {
                    posY = leftSlopeRow * GameCanvas.tileHeight - 1 - hitBox[3] + leftSlopeOffset << 8;
                } else {
                    posY = leftSlopeRow * GameCanvas.tileHeight - hitBox[3] + leftSlopeOffset << 8;
                }
                onSlope = true;
            } else if (facingLeft) {
                if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow + 1) == 5) {
                    posY = (rightSlopeRow + 1) * GameCanvas.tileHeight - hitBox[3] + rightSlopeOffset << 8;
                    onSlope = true;
                } else if (GameCanvas.tileType(rightSlopeCol + 1, rightSlopeRow) == 5) {
                    posY = (rightSlopeRow + 1) * GameCanvas.tileHeight - 1 - hitBox[3] << 8;
                    onSlope = true;
                } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow - 1) == 6) {
                    posY = (leftSlopeRow - 1) * GameCanvas.tileHeight - 1 - hitBox[3] + leftSlopeOffset << 8;
                    onSlope = true;
                } else {
                    onSlope = false;
                }
            } else if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow - 1) == 5) {
                posY = (rightSlopeRow - 1) * GameCanvas.tileHeight - 1 - hitBox[3] + rightSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow + 1) == 6) {
                posY = (leftSlopeRow + 1) * GameCanvas.tileHeight - hitBox[3] + leftSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol - 1, leftSlopeRow) == 6) {
                posY = (leftSlopeRow + 1) * GameCanvas.tileHeight - 1 - hitBox[3] << 8;
                onSlope = true;
            } else {
                onSlope = false;
            }

            if (onSlope) {
                tile = 5; // stair tile
                useGround = true;
            }
        }

        // Types 3, 4 and 0x14 run the same slope follow again with the facing test inverted. A
        // unit of type 3 or 4 that also passed the first block is placed twice, and the second
        // placement wins.
        if (type == 4 || type == 3 || type == 0x14) {
            boolean facingRight = !facing[0];
            int rightSlopeCol = ((posX >> 8) + hitBox[2]) / GameCanvas.tileWidth;
            int rightSlopeOffset = GameCanvas.tileWidth - 1 - ((posX >> 8) + hitBox[2]) % GameCanvas.tileWidth;
            int rightSlopeRow = ((posY >> 8) + (facingRight ? 1 : 0)) / GameCanvas.tileHeight;
            int leftSlopeCol = ((posX >> 8) + hitBox[0]) / GameCanvas.tileWidth;
            int leftSlopeOffset = ((posX >> 8) + hitBox[0]) % GameCanvas.tileWidth;
            int leftSlopeRow = ((posY >> 8) + (facingRight ? 0 : 1)) / GameCanvas.tileHeight;
            boolean onSlope;

            if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow) == 5) {
                posY = rightSlopeRow * GameCanvas.tileHeight - 1 - hitBox[3] + rightSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow) == 6) {
                if (!facingRight) {
                    posY = leftSlopeRow * GameCanvas.tileHeight - 1 - hitBox[3] + leftSlopeOffset << 8;
                } else {
                    posY = leftSlopeRow * GameCanvas.tileHeight - hitBox[3] + leftSlopeOffset << 8;
                }
                onSlope = true;
            } else if (facingRight) {
                if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow + 1) == 5) {
                    posY = (rightSlopeRow + 1) * GameCanvas.tileHeight - hitBox[3] + rightSlopeOffset << 8;
                    onSlope = true;
                } else if (GameCanvas.tileType(rightSlopeCol + 1, rightSlopeRow) == 5) {
                    posY = (rightSlopeRow + 1) * GameCanvas.tileHeight - 1 - hitBox[3] << 8;
                    onSlope = true;
                } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow - 1) == 6) {
                    posY = (leftSlopeRow - 1) * GameCanvas.tileHeight - 1 - hitBox[3] + leftSlopeOffset << 8;
                    onSlope = true;
                } else {
                    onSlope = false;
                }
            } else if (GameCanvas.tileType(rightSlopeCol, rightSlopeRow - 1) == 5) {
                posY = (rightSlopeRow - 1) * GameCanvas.tileHeight - 1 - hitBox[3] + rightSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol, leftSlopeRow + 1) == 6) {
                posY = (leftSlopeRow + 1) * GameCanvas.tileHeight - hitBox[3] + leftSlopeOffset << 8;
                onSlope = true;
            } else if (GameCanvas.tileType(leftSlopeCol - 1, leftSlopeRow) == 6) {
                posY = (leftSlopeRow + 1) * GameCanvas.tileHeight - 1 - hitBox[3] << 8;
                onSlope = true;
            } else {
                onSlope = false;
            }

            if (onSlope) {
                tile = 5;
                useGround = true;
            }
        }

        // Without a slope, each column under the box is checked. Upward motion stops only at tile
        // 3; downward motion stops at tile 3 or 4.
        if (tile != 5) {
            for (int col = leftCol; col <= rightCol; col++) {
                tile = GameCanvas.tileType(col, row);
                if (dir < 0 && tile != 3 || dir > 0 && (tile < 3 || tile > 4)) {
                } else {
                    if (dir == -1) {
                        // Snaps the top edge to the first pixel below the ceiling row, or the feet
                        // to the last pixel above the floor row.
                        posY = (row + 1) * GameCanvas.tileHeight - hitBox[1] << 8;
                    } else if (dir == 1) {
                        posY = row * GameCanvas.tileHeight - 1 - hitBox[3] << 8;
                    }
                    useGround = true;
                    break;
                }
            }
        }

        if (useGround) {
            if (dir < 0) {
                topBlock = tile;
            } else if (dir > 0) {
                bottomBlock = tile;
            }
        }
        // Slope tile 5 is recorded but returns false, so moveStep keeps the vertical step after
        // the position has been placed on the slope.
        if (dir == -1) {
            return tile == 3;
        } else return tile >= 3 && tile <= 4;
    }

    /**
     * 将玩家推出自身碰撞范围。
     */
    private boolean pushPlayer()
    {
        // Only units with facing[3] set push the player, and a player of type 0 standing in action
        // 0 is left alone.
        if (!facing[3]) {
            return false;
        }

        BattleUnit player;
        if ((player = SceneManager.actors[0]).action == 0 && player.type == 0) {
            return false;
        }
        // Both vertical checks compare in fixed point; the push happens only when the two body
        // boxes overlap vertically.
        if (posY + (hitBox[1] << 8) > player.posY + (player.hitBox[3] << 8)) {
            return false;
        }
        if (posY + (hitBox[3] << 8) < player.posY + (player.hitBox[1] << 8)) {
            return false;
        }

        // 按相对位置推开
        if (posX > player.posX) {
            int targetX = posX + (hitBox[0] - player.getHitBox()[2] << 8);
            if (player.posX > targetX) {
                if (player.posX - targetX > 2048) {
                    player.posX -= 2048 + player.velX;
                } else {
                    player.posX = targetX;
                }
                // After the push the player is resolved against walls so it cannot be shoved into
                // a solid tile.
                player.tryMoveHorizontal(-1, false);
                return true;
            }
        } else {
            int targetX = posX + (hitBox[2] - player.getHitBox()[0] << 8);
            if (player.posX < targetX) {
                if (targetX - player.posX > 2048) {
                    player.posX += 2048 - player.velX;
                } else {
                    player.posX = targetX;
                }
                player.tryMoveHorizontal(1, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Change unit type (transform).
     * @param newType 新类型
     * @param state 进入的动作
     * @param keepFacing 未使用
     */
    public final void changeType(int newType, int state, boolean keepFacing)
    {
        // The new type is also recorded in SceneManager.actorTypes for this slot, and the
        // animation set is swapped before setAction reads frames and motion from it.
        type = newType;
        SceneManager.actorTypes[slot] = type;
        animSet = SceneManager.layers[newType];
        hitOffsetX = facing[0] ? -44 : 44;
        // The portrait and sheet image for the new type are loaded before the new action starts.
        GameCanvas.loadPortrait(newType);
        animSet.selectImage();
        setAction(state, 1);
    }



    /** 被击时按类型切换动作(类型6切换到动作2)。 */
    private static void clearAction(BattleUnit unit)
    {
        // Only type 6 units react, by switching to action 2; types 0, 2, 3 and 4 and all others
        // are left unchanged.
        switch (unit.type) {
            case 0: return;
            case 2: return;
            case 3: return;
            case 4: return;
            case 6:
                unit.setAction(2, 1);
                break;
            default:
                break;
        }
    }

    /** 应用攻击结果(击中后的状态转换)。 */
    private static void applyOutcome(BattleUnit unit, int type, int outcome)
    {
        // Types 0, 2, 3 and 4 react in place with action 6, or action 7 for outcome 1. Type 5
        // reverts to type 2 and type 6 reverts to type 3 in the same actions, and other types do
        // not react.
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 4:
                switch (outcome) {
                    case 0: unit.setAction(6, 1); return;
                    case 1: unit.setAction(7, 1); return;
                }
                break;
            case 5:
                switch (outcome) {
                    case 0: unit.changeType(2, 6, false); return;
                    case 1: unit.changeType(2, 7, false); return;
                }
                break;
            case 6:
                if (outcome == 0) {
                    unit.changeType(3, 6, false);
                } else if (outcome == 1) {
                    unit.changeType(3, 7, false);
                }
                break;
        }
    }

    /** 处理攻击状态转换 */
    private void handleState(int state)
    {
        // Each type has its own attack. Types 0 and 4 use attack action 13, and type 2 becomes
        // type 5 standing.
        switch (state) {
            case 0:
                setAction(13, 1);
                stateTimer = 0;
                break;
            case 2:
                changeType(5, 0, false);
                break;
            // Type 3 becomes type 6 standing. It clears stats[2], which the AI stand state counts
            // up to 10, and turns the helper units at slot + 1 and slot + 2 the same way with both
            // their flags 2 and 3 set, which lets them push the player.
            case 3:
                changeType(6, 0, false);
                stateTimer = 0;
                stats[2] = 0;
                SceneManager.actors[slot + 1].setFacing(facing[0]);
                SceneManager.actors[slot + 1].facing[3] = true;
                SceneManager.actors[slot + 1].facing[2] = true;
                SceneManager.actors[slot + 2].setFacing(facing[0]);
                SceneManager.actors[slot + 2].facing[3] = true;
                SceneManager.actors[slot + 2].facing[2] = true;
                break;
            case 4:
                setAction(13, 1);
                stateTimer = 0;
                break;
        }
    }
}
