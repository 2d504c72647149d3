/*
 * Plays scripted scenes stored as byte tracks in GameUtil.scripts. Each update may advance the
 * script by one step; each live track then runs the commands of its current key, which move actors
 * or the camera, set animations and flags, open dialogue, change music and trigger game-wide
 * actions. A script starts with load followed by restart, and tick updates the instance held in
 * current until that script is done. Camera anchors, the quick-time event (QTE) table and the
 * pending next-scene index are static, so all instances share them. When a QTE resolves, update
 * stops the running script and then loads and restarts the scene that the QTE names, in the same
 * instance.
 */
package com.solsatra.android.GAND.GloftASC3.S800x480;

import com.solsatra.android.wrapper.ResourceLoader;
import java.io.InputStream;

/**
 * Runs cutscene scripts. A scene in GameUtil.scripts is a set of byte tracks, and a scene step
 * passes for every 62 ticks collected. A shared table of up to 20 quick-time events (QTEs) is kept
 * across instances, and the running script is the one held in current.
 */
public final class GameManager {
    /**
     * Read cursor into each track of the loaded scene, indexed like GameUtil.scripts[sceneId]. A
     * track stays live while its cursor is below its length minus 2, because its last two bytes
     * hold its start offset. stopScript sets this to null.
     */
    private int[] trackPos;
    /**
     * Index into GameUtil.scripts of the loaded scene, -1 until a scene is loaded. stopScript does
     * not reset it, so isDone relies on step being -2.
     */
    public int sceneId = -1;
    /**
     * When non-null, this replaces the actor that track types 2 and 3 and global commands 34 to 36
     * would look up. Both loadScene and stopScript set it to null.
     */
    private Actor targetOverride = null;
    /**
     * While true, update does nothing unless skipping is already set. pause and global command 22
     * set it; unpause clears it.
     */
    private boolean stalled;
    /**
     * Tick budget: a step passes once it reaches 62. It starts at 62, so the first update after
     * restart advances at once. Without slow motion it stays at 62 (62 - 62 + 62), so every update
     * advances one step.
     */
    private int tickAccum;
    /**
     * Script step: -1 after loading, 0 or more while running, -2 after stopScript. isRunning needs
     * a value of 0 or more, and isDone accepts -2.
     */
    private short step;
    /**
     * Set when update sees the skip key. While it is set, every update advances a step whatever
     * tickAccum holds, no dialogue bubble is opened and command 109 leaves the music alone.
     * restart and stopScript clear it.
     */
    public boolean skipping;
    /**
     * Movement switches set by two-parameter global commands. Bit 1 blocks X movement and bit 2
     * blocks Y movement (Z on 3D levels). Bit 4 keeps a type 2 actor's low two flag bits at step
     * 0. loadScene resets it to 0.
     */
    private int moveFlags;
    private boolean extraFlag;
    /**
     * The instance that tick drives. tick sets it to null when the script is done, or after
     * running a skipped script to its end.
     */
    public static GameManager current;
    /**
     * When false, the skip key is ignored, and neither loadScene nor tick changes the soft keys.
     */
    static boolean skipAllowed = true;
    /**
     * tick copies this into resumePending after updating the current script.
     */
    static boolean resumeRequested;
    /**
     * Cleared at the start of every tick, and set again only when resumeRequested is set and a
     * script is current.
     */
    static boolean resumePending;
    /**
     * stopScript clears this.
     */
    static boolean resetPending;
    // Set by cinematic triggers: AI paused, HUD hidden, actors frozen while a script plays.
    static boolean pauseActorAi;
    static boolean hideHud;
    static boolean freezeActors;
    static boolean shadowLimited;
    static boolean shadowHidden;
    // Whether the current script is running, as tick() last saw it.
    static boolean isPlaying;
    // argument byte count of each script command from 100 upwards
    private static int[] actionLengths = new int[]{4, 16, 10, 6, 4, 6, 6, 2, 8, 4, 2, 4, 4, 6, 2, 4};
    /**
     * savedCamX and savedCamY hold the camera position at the last camera key reached, or at step
     * 0. This is the start point for linear interpolation toward the next camera key.
     */
    private static int savedCamX;
    private static int savedCamY;
    /**
     * Step of the camera key that savedCamX and savedCamY belong to. A value of -1 stands for the
     * step before the script starts.
     */
    private static int lastCamStep = -1;
    /**
     * Twenty QTE slots of 12 ints each. [0] script id to run on resolution, -1 when free; [1]
     * type: 0 ends on its press, 1 runs until its window ends, 2 is timer only, 3 is mashing; [2]
     * key bit index; [3] window length in frames, -1 for open-ended; [4] hint mode; [5] and [6]
     * hint offsets from the player; [7] alternative script id; [8] start frame; [9] owning scene
     * index; [10] result bits, where bit 0 means success; [11] frame of the last mash press.
     */
    private static int[][] qteTable = new int[20][12];
    /**
     * Scene index that registered an open-ended QTE (duration -1). While it is above 0,
     * clearQteFor leaves the table untouched. clearAll resets it, and so does the resolution of a
     * QTE.
     */
    private static int pendingQteSource = -1;
    /**
     * Scene index chosen by the last resolved QTE, or -1. At the end of the update that sets it,
     * update loads and restarts that scene in the same instance.
     */
    private static int pendingActionTarget = -1;

    /**
     * Prepares a scene without starting it. step is left at -1, so isRunning stays false until
     * restart sets it to 0. tickAccum is primed to 62 so that the first step runs on the first
     * update.
     */
    private void loadScene(int sceneIndex, Actor target) {
        this.targetOverride = null;
        this.tickAccum = 62;
        this.step = -1;
        this.moveFlags = 0;
        byte[][] tracks = GameUtil.scripts[sceneIndex];
        this.trackPos = new int[tracks.length];

        for(int track = 0; track < tracks.length; ++track) {
            // Each track's start cursor comes from its last two bytes, low byte first. For
            // example, trailing bytes 0x10 0x00 start the track at offset 16.
            this.trackPos[track] = (tracks[track][tracks[track].length - 2] & 255) + ((tracks[track][tracks[track].length - 1] & 255) << 8);
        }

        this.sceneId = sceneIndex;
        // Actor._EagleisActive and the player's frozen time are left unchanged for scenes 21 and
        // 23 of level 1 and scenes 0 and 1 of level 5. For every other scene they are cleared.
        if ((GameUtil.currentLevel != 1 || sceneIndex != 21 && sceneIndex != 23) && (GameUtil.currentLevel != 5 || sceneIndex != 1 && sceneIndex != 0)) {
            Actor._EagleisActive = false;
            PlayerEntity.instance.setTimeFrozen(false);
        }

        PlayerEntity.instance.RemoveFlag(67108864);
        // Held keys are reset at load, so a key held before the scene does not carry into the
        // scene's first update.
        GameUtil.resetKeys();
        if (skipAllowed) {
            GameUtil.setSoftKeys(5, -2, false);
        }

    }

    /**
     * Applies one numbered action to an actor, for command 103 (actor found by id) and command 25
     * (the track's own actor). value selects the variant or gives the amount. Velocities for
     * actions 6 and 7 are stored in 8.8 fixed point, so a value of 3 becomes 768. Actions outside
     * 0 to 9 do nothing.
     */
    private static void applyAction(Actor actor, short action, short value) {
        switch(action) {
            case 0:
                // A negative value leaves the z-order unchanged.
                if (value >= 0) {
                    actor.setZorder(value);
                }
                break;
            case 1:
                // Sub-actions 0, 1 and 3 toggle a flag bit. Sub-action 2 chooses setActive or
                // setDeactive from flag 32. Sub-action 4 activates the actor and adds flags.
                // Sub-actions 5 and 6 set the facing. Other values do nothing.
                switch(value) {
                    case 0:
                        if (actor.CheckFlag(128)) {
                            actor.RemoveFlag(128);
                        } else {
                            actor.AddFlag(128);
                        }
                        break;
                    case 1:
                        if (actor.CheckFlag(16)) {
                            actor.RemoveFlag(16);
                        } else {
                            actor.AddFlag(16);
                        }
                        break;
                    case 2:
                        if (actor.CheckFlag(32)) {
                            actor.setActive();
                        } else {
                            actor.setDeactive();
                        }
                        break;
                    case 3:
                        if (actor.CheckFlag(64)) {
                            actor.RemoveFlag(64);
                        } else {
                            actor.AddFlag(64);
                        }
                        break;
                    case 4:
                        actor.setActive();
                        actor.AddFlag(12);
                        break;
                    case 5:
                        actor.SetFaceLeft();
                        break;
                    case 6:
                        actor.SetFaceRight();
                }
                break;
            case 2:
                actor.Remove();
                break;
            case 3:
                int anim = actor.curAnim;
                // Switching to animation -1 and back re-applies the actor's current animation
                // through SetAnim.
                actor.SetAnim(-1, 1);
                actor.SetAnim(anim, 1);
                break;
            case 4:
                // value 0 adds the flag and any other value removes it. Action 9 works the same
                // way with its own flag.
                if (value == 0) {
                    actor.AddFlag(67108864);
                } else {
                    actor.RemoveFlag(67108864);
                }
                break;
            case 5:
                // Clears bit number value of m_data[0]; for example, value 3 clears mask 8.
                actor.m_data[0] &= ~(1 << value);
                break;
            case 6:
                actor.m_vz = value << 8;
                // For the player, the new m_vz is also copied into cEntity.s_camVZ.
                if (actor == PlayerEntity.instance) {
                    cEntity.s_camVZ = actor.m_vz;
                }
                break;
            case 7:
                actor.m_vx = value << 8;
                break;
            case 8:
                // Action 8 ignores the given actor and writes value into Actor.s_carriage instead.
                Actor.s_carriage.m_params[10] = value;
                break;
            case 9:
                if (value == 0) {
                    actor.AddFlag(2097152);
                } else {
                    actor.RemoveFlag(2097152);
                }
        }

    }

    /**
     * Finds a script id in GameUtil.scriptIds by linear search and returns its position, or -1
     * when it is absent. update passes this result to loadScene as a scene index, so scriptIds is
     * used in parallel with GameUtil.scripts.
     */
    public static int indexOf(int scriptId) {
        for(int index = 0; index < GameUtil.scriptIds.length; ++index) {
            if (GameUtil.scriptIds[index] == scriptId) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Number of argument bytes after a command byte of 100 or more; the table covers commands 100
     * to 115. Each entry must match the bytes that update's case reads for that command, because
     * the cursor skips exactly this many even when the command does not run. For example, 101
     * reads eight shorts, which is 16 bytes.
     */
    static int actionLength(int command) {
        return actionLengths[command - 100];
    }

    /**
     * Frees every QTE slot owned by the given scene and leaves other scenes' slots alone. It does
     * nothing while pendingQteSource is above 0, so an open-ended event from command 101 survives
     * stopScript.
     */
    private static void clearQteFor(int scene) {
        if (pendingQteSource <= 0) {
            for(int slot = 0; slot < 20; ++slot) {
                if (qteTable[slot][9] == scene) {
                    qteTable[slot][0] = -1;
                    qteTable[slot][9] = -1;
                }
            }
        }

    }

    /**
     * Ends the script but keeps sceneId: step -2 makes isDone true and isRunning false. It also
     * frees the scene's QTE slots through clearQteFor, drops the track cursors, calls
     * GameUtil.endScript and lets the camera update again after global action 15 stopped it.
     */
    private void stopScript() {
        this.skipping = false;
        resetPending = false;
        this.step = -2;
        clearQteFor(this.sceneId);
        this.trackPos = null;
        this.targetOverride = null;
        GameUtil.endScript();
        cEntity.s_stopUpdateCamera = false;
    }

    /**
     * True when no scene was ever loaded or the script was stopped. A script that is loaded but
     * not restarted (step -1) is neither done nor running.
     */
    private boolean isDone() {
        return this.sceneId < 0 || this.step == -2;
    }

    /**
     * Runs one frame of the script. The tick budget decides whether a step passes. Each live track
     * then reads only the key at its cursor, runs that key's commands, moves past the key once the
     * step reaches it, and moves its actor or the camera toward a pending position key. Afterwards
     * this scene's QTEs are checked, and the script is stopped when all tracks are finished or
     * replaced when a QTE resolves.
     */
    private void update() {
        if (!this.stalled || this.skipping) {
            // In slow motion the budget grows by slowMotionRate percent of 62 each update. At rate
            // 50 it adds 31, so a step passes on every second update. The updates in between still
            // run the tracks with advanced false, so movement continues.
            int tickStep = 62;
            if (GameUtil.slowMotion) {
                tickStep = GameUtil.slowMotionRate * 62 / 100;
            }

            Actor commandTarget = null;
            // The skip key closes any open dialogue bubble at once and sets skipping. tick then
            // keeps calling update until the script is done.
            if (skipAllowed && GameUtil.isKeyPressed(16777216)) {
                this.skipping = true;
                if (DialogueBubble.current != null) {
                    DialogueBubble.current.free();
                    DialogueBubble.current.releaseSprites();
                    DialogueBubble.current = null;
                }

                GameUtil.onCutsceneSkipped();
                GameUtil.playSound(25);
            }

            // Only a loaded and restarted script is processed. After stopScript (step -2) or
            // before restart (step -1), update ends here.
            if (this.sceneId >= 0 && this.step >= 0) {
                boolean finished = true;
                byte[][] tracks = GameUtil.scripts[this.sceneId];
                // curStep is the step before any increment, so the first advancing update after
                // restart handles step 0 and leaves step at 1.
                short curStep = this.step;
                boolean advanced;
                // A frame that has not gathered 62 ticks returns here outside slow motion. In slow
                // motion it goes on with advanced false: commands that need advanced are skipped,
                // but interpolation still runs.
                if (!this.skipping && this.tickAccum < 62) {
                    this.tickAccum += tickStep;
                    if (!GameUtil.slowMotion) {
                        return;
                    }
                    advanced = false;
                } else {
                    this.tickAccum -= 62;
                    this.tickAccum += tickStep;
                    ++this.step;
                    advanced = true;
                }

                for(int track = 0; track < tracks.length; ++track) {
                    byte[] data = tracks[track];
                    // A track whose cursor has reached its two-byte trailer is finished and
                    // skipped, so it no longer keeps the script alive.
                    if (this.trackPos[track] < data.length - 2) {
                        // Byte 0 of a track gives its type: 0 has no actor, 1 drives the camera, 2
                        // names an actor id at offset 2, and 3 names an actor keyed to this scene
                        // and track.
                        byte trackType = data[0];
                        Actor actor;
                        switch(trackType) {
                            case 0:
                                actor = null;
                                break;
                            case 1:
                                // At step 0 the camera track takes the current camera position as
                                // its start point, with lastCamStep -1 standing for the step
                                // before the script.
                                if (curStep == 0) {
                                    lastCamStep = -1;
                                    savedCamX = cEntity.s_camx;
                                    savedCamY = cEntity.s_camy;
                                }
                                actor = null;
                                break;
                            case 2: {
                                short actorId = GameUtil.readShort(data, 2);
                                if (this.targetOverride != null) {
                                    actor = this.targetOverride;
                                } else {
                                    actor = Actor.ActorLists_GetActorInAll(actorId);
                                }

                                // At step 0 a type 2 actor loses flag bits 1 and 2, unless
                                // moveFlags bit 4 is set.
                                if (curStep == 0 && actor != null && (this.moveFlags & 4) == 0) {
                                    actor.m_flags &= ~3;
                                }
                                break;
                            }
                            case 3: {
                                // Type 3 actors are found by a key built from the id, scene and
                                // track. For example, id 5 in scene 2 on track 1 gives (5 << 16) +
                                // (2 << 8) + 1 = 328193.
                                int actorKey = (GameUtil.readShort(data, 2) << 16) + (this.sceneId << 8) + track;
                                if (this.targetOverride != null) {
                                    actor = this.targetOverride;
                                } else {
                                    actor = Actor.ActorLists_GetActorInAll(actorKey);
                                }
                                break;
                            }
                            default:
                                actor = null;
                                break;
                        }

                        // targetStep stays -1 unless this key holds a position command whose step
                        // has not yet passed. That decides whether the movement code after the
                        // command loop runs.
                        int targetX = 0;
                        int targetY = 0;
                        short targetStep = -1;
                        // A key holds its step as a short, then a command-count byte, then that
                        // many commands, each a command byte followed by its arguments.
                        int cursor = this.trackPos[track];
                        short keyStep = GameUtil.readShort(data, cursor);
                        cursor += 2;
                        byte commandCount = data[cursor++];

                        for(int cmd = 0; cmd < commandCount; ++cmd) {
                            int argPos = cursor + 1;
                            byte command = data[cursor];
                            // Commands of 100 or more run only on the advancing update whose step
                            // equals the key's step. Their arguments are skipped in every case, so
                            // the cursor stays aligned.
                            if (command >= 100) {
                                int activeScene = this.sceneId;
                                int argLength = actionLength(command);
                                if (advanced && curStep == keyStep) {
                                    // commands 109 (when not skipping) and 115 change the music
                                    boolean changeMusic = false;
                                    switch(command) {
                                        case 100:
                                            // Command 100 sends the track's actor a message with
                                            // two short arguments and names that actor as the
                                            // sender.
                                            actor.sendMessage(GameUtil.readShort(data, argPos), GameUtil.readShort(data, argPos + 2), actor);
                                            break;
                                        case 101: {
                                            short nextScript = GameUtil.readShort(data, argPos);
                                            short qteType = GameUtil.readShort(data, argPos + 2);
                                            GameUtil.readShort(data, argPos + 4);
                                            short duration = GameUtil.readShort(data, argPos + 6);
                                            short hintMode = GameUtil.readShort(data, argPos + 8);
                                            short offsetX = GameUtil.readShort(data, argPos + 10);
                                            short offsetY = GameUtil.readShort(data, argPos + 12);
                                            short altScript = GameUtil.readShort(data, argPos + 14);
                                            // GameUtil.qteBonus is re-rolled each time a QTE is
                                            // registered. Later in update it gains 6 when a type 0
                                            // or 1 window closes.
                                            GameUtil.qteBonus = GameUtil.randomRange(0, 3);

                                            // Fills the first free slot; if all 20 slots are
                                            // taken, the event is dropped. Column 2 is fixed at 5,
                                            // so the press checked later is key mask 1 << 5 = 32.
                                            // The offsets are multiplied by 5120 before they are
                                            // added to the player's position.
                                            for(int slot = 0; slot < 20; ++slot) {
                                                if (qteTable[slot][0] == -1) {
                                                    qteTable[slot][0] = nextScript;
                                                    qteTable[slot][1] = qteType;
                                                    qteTable[slot][2] = 5;
                                                    qteTable[slot][3] = duration;
                                                    qteTable[slot][4] = hintMode;
                                                    qteTable[slot][5] = offsetX * 5120;
                                                    qteTable[slot][6] = offsetY * 5120;
                                                    qteTable[slot][7] = altScript;
                                                    qteTable[slot][8] = GameUtil.frameCounter;
                                                    qteTable[slot][9] = activeScene;
                                                    qteTable[slot][10] = 0;
                                                    qteTable[slot][11] = GameUtil.frameCounter;
                                                    // A duration of -1 makes the window open-ended. It
                                                    // also records this scene in pendingQteSource, which
                                                    // holds off clearQteFor until the event resolves.
                                                    if (duration == -1) {
                                                        pendingQteSource = activeScene;
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 102: {
                                            short speakerId = GameUtil.readShort(data, argPos);
                                            short textId = GameUtil.readShort(data, argPos + 2);
                                            short bubbleX = GameUtil.readShort(data, argPos + 4);
                                            short bubbleY = GameUtil.readShort(data, argPos + 6);
                                            short bubbleMode = GameUtil.readShort(data, argPos + 8);
                                            Actor speaker = Actor.ActorLists_GetActorInAll(speakerId);
                                            int anchor = bubbleMode == 1 ? 1 : bubbleMode == 2 ? 4 : 16416;
                                            // Any open bubble is freed first, so at most one
                                            // bubble shows at a time. While skipping, no new
                                            // bubble is created, but the arguments are still
                                            // consumed.
                                            if (DialogueBubble.current != null) {
                                                DialogueBubble.current.free();
                                                DialogueBubble.current.releaseSprites();
                                                DialogueBubble.current = null;
                                            }

                                            if (!this.skipping) {
                                                DialogueBubble.current = new DialogueBubble();
                                                DialogueBubble.current.start(speaker, GameUtil.sprites[66], textId, bubbleX, bubbleY, anchor);
                                            }
                                            break;
                                        }
                                        case 103: {
                                            short actorId = GameUtil.readShort(data, argPos);
                                            short action = GameUtil.readShort(data, argPos + 2);
                                            short value = GameUtil.readShort(data, argPos + 4);
                                            // Command 103 targets an actor by id instead of the
                                            // track's actor. An id with no actor is ignored.
                                            Actor other = Actor.ActorLists_GetActorInAll(actorId);
                                            if (other != null) {
                                                applyAction(other, action, value);
                                            }
                                            break;
                                        }
                                        case 104: {
                                            short first = GameUtil.readShort(data, argPos);
                                            short second = GameUtil.readShort(data, argPos + 2);
                                            GameUtil.setScrollMin(first);
                                            GameUtil.setScrollMax(second);
                                            break;
                                        }
                                        case 105: {
                                            short movedId = GameUtil.readShort(data, argPos);
                                            short anchorId = GameUtil.readShort(data, argPos + 2);
                                            // Command 105 places one actor at an X offset from
                                            // another. The offset is shifted into 8.8 fixed point
                                            // and divided by 40, so 80 gives (80 << 8) / 40 = 512.
                                            // Command 106 does the same for Y.
                                            int offset = (GameUtil.readShort(data, argPos + 4) << 8) / 40;
                                            Actor.ActorLists_GetActorInAll(movedId).setX(offset + Actor.ActorLists_GetActorInAll(anchorId).m_x);
                                            break;
                                        }
                                        case 106: {
                                            short movedId = GameUtil.readShort(data, argPos);
                                            short anchorId = GameUtil.readShort(data, argPos + 2);
                                            int offset = (GameUtil.readShort(data, argPos + 4) << 8) / 40;
                                            Actor.ActorLists_GetActorInAll(movedId).setY(offset + Actor.ActorLists_GetActorInAll(anchorId).m_y);
                                            break;
                                        }
                                        case 107:
                                            actor.setActorScale(GameUtil.readShort(data, argPos));
                                            break;
                                        case 108: {
                                            short textId = GameUtil.readShort(data, argPos);
                                            // The subtitle text comes from text table currentLevel
                                            // + 1, and subtitleTimer restarts at 0 for the new
                                            // line.
                                            GameUtil.subtitleText = GameUtil.getText(GameUtil.currentLevel + 1, textId);
                                            GameUtil.subtitleX = GameUtil.readShort(data, argPos + 2);
                                            GameUtil.subtitleY = GameUtil.readShort(data, argPos + 4);
                                            GameUtil.subtitleDuration = GameUtil.readShort(data, argPos + 6);
                                            GameUtil.subtitleTimer = 0;
                                            break;
                                        }
                                        case 109:
                                            // Command 109 carries the same track and loop
                                            // arguments as 115, but while skipping it leaves the
                                            // music alone.
                                            changeMusic = !this.skipping;
                                            break;
                                        case 110: {
                                            short soundCommand = GameUtil.readShort(data, argPos);
                                            // Sound command 0 stops the music. Command 1 ends
                                            // looping unless the current sound on channel 0 has
                                            // index 9 or 10. Command 2 stops channel 0 and updates
                                            // the sound player.
                                            if (soundCommand == 0) {
                                                GameUtil.stopMusic();
                                            } else if (soundCommand == 1) {
                                                int soundIndex = AnimPlayer.Snd_GetCurrentSoundIndex(0);
                                                if (soundIndex != 9 && soundIndex != 10) {
                                                    GameUtil.musicLoop = false;
                                                }
                                            } else if (soundCommand == 2) {
                                                GameUtil.stopSound(0);
                                                AnimPlayer.Snd_Update();
                                            }
                                            break;
                                        }
                                        case 111: {
                                            short actorId = GameUtil.readShort(data, argPos);
                                            short zOrder = GameUtil.readShort(data, argPos + 2);
                                            Actor.ActorLists_GetActorInAll(actorId).setZorder(zOrder);
                                            break;
                                        }
                                        case 112:
                                            // Command 112 passes its first short, and the actor
                                            // found by its second short, to cEntity.CreateBonus.
                                            cEntity.CreateBonus(GameUtil.readShort(data, argPos), Actor.ActorLists_GetActorInAll(GameUtil.readShort(data, argPos + 2)));
                                            break;
                                        case 113: {
                                            short posX = GameUtil.readShort(data, argPos);
                                            // Command 113 sets the track's actor position,
                                            // shifting each value into 8.8 fixed point.
                                            actor.setXYZ(posX << 8, GameUtil.readShort(data, argPos + 2) << 8, GameUtil.readShort(data, argPos + 4) << 8);
                                            break;
                                        }
                                        case 114: {
                                            short event = GameUtil.readShort(data, argPos);
                                            // Command 114 appends the event to
                                            // GameUtil.eventQueue, advances eventCount, and
                                            // refills the player's charges.
                                            GameUtil.eventQueue[GameUtil.eventCount++] = event;
                                            PlayerEntity.instance.refillCharges();
                                            break;
                                        }
                                        case 115:
                                            changeMusic = true;
                                            break;
                                        default:
                                            break;
                                    }

                                    if (changeMusic) {
                                        short track2 = GameUtil.readShort(data, argPos);
                                        short loopMode = GameUtil.readShort(data, argPos + 2);
                                        // Track numbers below 14 are played as music on channel 0,
                                        // where loopMode 0 means loop. Numbers of 14 and above go
                                        // to playSound.
                                        if (track2 < 14) {
                                            if (loopMode == 0) {
                                                GameUtil.musicLoop = true;
                                            } else {
                                                GameUtil.musicLoop = false;
                                            }

                                            GameUtil.stopSound(0);
                                            // The music is stopped before the new track starts,
                                            // except when gameState is 25 or loadStep is 5.
                                            if (GameUtil.gameState != 25 && GameUtil.loadStep != 5) {
                                                GameUtil.stopMusic();
                                            }

                                            AnimPlayer.Snd_Update();
                                            GameUtil.playMusic(track2);
                                        } else {
                                            GameUtil.playSound(track2);
                                        }
                                    }
                                }
                                // Moves past the arguments using actionLengths, whether or not the
                                // command ran.
                                cursor = argPos + argLength;
                            } else {
                                // commands 34..39 run a global command after this switch
                                boolean globalCommand = false;
                                switch(command) {
                                    case 11:
                                    case 12:
                                    case 21:
                                    case 31:
                                    case 41: {
                                        // Position keys: 11 and 12 are scaled to the screen with
                                        // tileset factors, and 12 first removes the view origin;
                                        // 21, 31 and 41 are used as they are. The target is
                                        // recorded while the key's step is ahead or current, so
                                        // the movement code below interpolates toward it on every
                                        // update until that step.
                                        int posX = GameUtil.readShort(data, argPos);
                                        int posY = GameUtil.readShort(data, argPos + 2);
                                        cursor = argPos + 4;
                                        if (curStep <= keyStep) {
                                            if (command == 12) {
                                                posX -= ScreenSize.viewOriginX;
                                                posY -= ScreenSize.viewOriginY;
                                            }

                                            if (command == 11 || command == 12) {
                                                posX = GameUtil.scaleToScreen(posX, GameUtil.s_TilesetInfo[7], GameUtil.s_TilesetInfo[8]);
                                                posY = GameUtil.scaleToScreen(posY, GameUtil.s_TilesetInfo[9], GameUtil.s_TilesetInfo[10]);
                                            }

                                            targetX = posX;
                                            targetY = posY;
                                            targetStep = keyStep;
                                        }
                                        // continue moves straight to the next command of the key
                                        // and bypasses the global-command code after the switch.
                                        continue;
                                    }
                                    case 22:
                                    case 32:
                                    case 42:
                                        // Animation commands run on advancing updates at or after
                                        // the key's step, so a key that is read late still applies
                                        // them. A loop value of 1 plays the animation looping
                                        // (-1); any other value plays it once.
                                        if (advanced) {
                                            if (keyStep <= curStep) {
                                                short anim = GameUtil.readShort(data, argPos);
                                                short loop = GameUtil.readShort(data, argPos + 2);
                                                if (actor != null) {
                                                    actor.SetAnim(anim, loop == 1 ? -1 : 1);
                                                    actor.curTime = 62;
                                                }
                                            }
                                        }
                                        cursor = argPos + 4;
                                        continue;
                                    case 23:
                                    case 43:
                                        if (advanced) {
                                            if (keyStep <= curStep) {
                                                int flags = GameUtil.readInt(data, argPos);
                                                if (actor != null) {
                                                    actor.m_flags |= flags;
                                                    // After the OR, the low bit of curFlags is made to
                                                    // match the low bit of m_flags.
                                                    if ((actor.m_flags & 1) != 0) {
                                                        actor.curFlags |= 1;
                                                    } else if ((actor.m_flags & 1) == 0) {
                                                        actor.curFlags &= ~1;
                                                    }
                                                }
                                            }
                                        }
                                        cursor = argPos + 4;
                                        continue;
                                    case 24:
                                    case 44:
                                        if (advanced) {
                                            if (keyStep <= curStep) {
                                                // Unlike the set commands, clearing flags does not
                                                // update curFlags.
                                                int flags = GameUtil.readInt(data, argPos);
                                                if (actor != null) {
                                                    actor.m_flags &= ~flags;
                                                }
                                            }
                                        }
                                        cursor = argPos + 4;
                                        continue;
                                    case 25:
                                        // Command 25 needs the exact step, unlike commands 22 to
                                        // 24, so a key that is read after its step has passed
                                        // skips it.
                                        if (advanced && keyStep == curStep) {
                                            short action = GameUtil.readShort(data, argPos);
                                            short value = GameUtil.readShort(data, argPos + 2);
                                            cursor = argPos + 4;
                                            if (actor != null) {
                                                applyAction(actor, action, value);
                                            }
                                            continue;
                                        }
                                        cursor = argPos + 4;
                                        continue;
                                    case 34:
                                    case 35:
                                    case 36:
                                        if (advanced) {
                                            // Commands 34 to 36 begin with an actor id stored low
                                            // byte first. On an advancing update this sets
                                            // commandTarget. When a target is found, the code
                                            // below consumes the parameters without running any
                                            // action.
                                            int low = data[argPos] & 255;
                                            int actorId = ((data[argPos + 1] & 255) << 8) + low;
                                            if (this.targetOverride != null) {
                                                commandTarget = this.targetOverride;
                                            } else {
                                                commandTarget = Actor.ActorLists_GetActorInAll(actorId);
                                            }
                                        }
                                        cursor = argPos + 2;
                                        globalCommand = true;
                                        break;
                                    case 37:
                                    case 38:
                                    case 39:
                                        // Commands 37 to 39 have no actor id, so their parameters
                                        // start right after the command byte.
                                        cursor = argPos;
                                        globalCommand = true;
                                        break;
                                    default:
                                        break;
                                }

                                if (!globalCommand) {
                                    // Any other command below 100 has no arguments, so only its
                                    // command byte is consumed.
                                    cursor = argPos;
                                } else {
                                    // paramCount cycles 1, 2, 3 across 34 to 36 and again across
                                    // 37 to 39; for example, 38 gives (38 - 34) % 3 + 1 = 2. A
                                    // third parameter, when present, is read only to move the
                                    // cursor.
                                    int paramCount = (command - 34) % 3 + 1;
                                    short param2 = -1;
                                    short param1;
                                    if (paramCount > 0) {
                                        param1 = GameUtil.readShort(data, cursor);
                                        cursor += 2;
                                    } else {
                                        param1 = -1;
                                    }

                                    if (paramCount >= 2) {
                                        param2 = GameUtil.readShort(data, cursor);
                                        cursor += 2;
                                    }

                                    if (paramCount >= 3) {
                                        GameUtil.readShort(data, cursor);
                                        cursor += 2;
                                    }

                                    // commandTarget is reset here so that the next global command
                                    // in the same key starts without a target.
                                    if (commandTarget != null) {
                                        commandTarget = null;
                                    } else if (advanced && keyStep == curStep) {
                                        // One-parameter actions, chosen by param1, run only on the
                                        // advancing update at the key's exact step. param1 values
                                        // without a case do nothing.
                                        if (paramCount == 1) {
                                            switch(param1) {
                                                case 0:
                                                    PlayerEntity.instance.resetToStand();
                                                    break;
                                                case 1:
                                                    GameUtil.showLetterbox();
                                                    break;
                                                case 2:
                                                    GameUtil.hideLetterbox();
                                                    break;
                                                case 3:
                                                    GameUtil.showHud();
                                                    break;
                                                case 4:
                                                    GameUtil.hideHud();
                                                    break;
                                                case 5:
                                                    GameUtil.lockInput();
                                                    break;
                                                case 6:
                                                    GameUtil.unlockInput();
                                                    break;
                                                case 7:
                                                    PlayerEntity.instance.addExFlag(2097152);
                                                    break;
                                                case 8:
                                                    PlayerEntity.instance.removeExFlag(2097152);
                                                    break;
                                                case 9:
                                                    cEntity.addScreenBloodEffect(true);
                                                    break;
                                                case 10:
                                                    GameUtil.fadeOut();
                                                    break;
                                                case 11:
                                                    GameUtil.fadeIn();
                                                    break;
                                                case 12:
                                                    GameUtil.flashWhite();
                                                    break;
                                                case 13:
                                                    PlayerEntity.instance.m_ex_flags &= ~0x1000;
                                                    break;
                                                case 14:
                                                    PlayerEntity.instance.resetToIdle();
                                                    break;
                                                case 15:
                                                    cEntity.s_stopUpdateCamera = true;
                                                    break;
                                                case 16:
                                                    Actor.ActorLists_ClearTempActor(3);
                                                    Actor.ActorLists_ClearTempActor(26);
                                                    Actor.ActorLists_ClearTempActor(30);
                                                    break;
                                                case 17:
                                                    GameUtil.levelEndRequested = true;
                                                    break;
                                                case 18:
                                                    cEntity.m_showCharlesLeeBloodBar = true;
                                                    break;
                                                case 19:
                                                    cEntity.m_showCharlesLeeBloodBar = false;
                                                    break;
                                                case 20:
                                                    GameUtil.saveProgress();
                                                    break;
                                                case 21:
                                                    cEntity.s_charlesLee.SetCharlesLeeToNormal();
                                                    break;
                                                case 22:
                                                    // Action 22 stalls the script: later updates do
                                                    // nothing until unpause is called, unless skipping
                                                    // was already set.
                                                    this.stalled = true;
                                                    break;
                                                case 23:
                                                    PlayerEntity.instance.m_data[48] = 64;
                                                    break;
                                                case 25:
                                                    Actor.s_snow.sendMessage(5007, -1, null);
                                                    break;
                                                case 26:
                                                    Actor.s_snow.sendMessage(5008, -1, null);
                                                    break;
                                                case 27:
                                                    PlayerEntity.inputLocked = true;
                                                    break;
                                                case 28:
                                                    PlayerEntity.inputLocked = false;
                                                    break;
                                                case 29:
                                                    GameUtil.pauseTimer();
                                                    break;
                                                case 30:
                                                    GameUtil.resumeTimer();
                                                    break;
                                                case 31:
                                                    PlayerEntity.instance.clearVAll();
                                                    break;
                                                case 32:
                                                    GameUtil.cinematicMode = true;
                                                    break;
                                                case 33:
                                                    GameUtil.cinematicMode = false;
                                                    break;
                                                case 34:
                                                    GameUtil.screenDimmed = true;
                                                    break;
                                                case 35:
                                                    GameUtil.screenDimmed = false;
                                                    break;
                                                case 36:
                                                    GameUtil.blurEnabled = true;
                                                    break;
                                                case 37:
                                                    GameUtil.blurEnabled = false;
                                                    break;
                                                case 38:
                                                    GameUtil.keyHeldMask &= ~0x1090;
                                                    GameUtil.keyPressedMask &= ~0x1090;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else if (paramCount == 2) {
                                            // Two-parameter actions: 0, 1 and 4 set moveFlags bits
                                            // 1, 2 and 4 when param2 is 1 and clear them
                                            // otherwise. Action 2 shakes the camera with param2 as
                                            // its third argument. Actions 3 and 5 do nothing.
                                            switch(param1) {
                                                case 0:
                                                    if (param2 == 1) {
                                                        this.moveFlags |= 1;
                                                    } else {
                                                        this.moveFlags &= ~1;
                                                    }
                                                    break;
                                                case 1:
                                                    if (param2 == 1) {
                                                        this.moveFlags |= 2;
                                                    } else {
                                                        this.moveFlags &= ~2;
                                                    }
                                                    break;
                                                case 2:
                                                    cEntity.Camera_setShake(2, 4, param2);
                                                    break;
                                                case 3:
                                                    break;
                                                case 4:
                                                    if (param2 == 1) {
                                                        this.moveFlags |= 4;
                                                    } else {
                                                        this.moveFlags &= ~4;
                                                    }
                                                    break;
                                                case 5:
                                                    break;
                                                case 6:
                                                    PlayerEntity.instance.setAttackMode(param2, false);
                                                    break;
                                                case 7:
                                                    // A param2 of 0 removes the player's ex flag and
                                                    // clears Actor._EagleisActive and the time freeze,
                                                    // the same reset that loadScene performs for most
                                                    // scenes. Any other value only adds the flag.
                                                    if (param2 == 0) {
                                                        PlayerEntity.instance.removeExFlag(1048576);
                                                        Actor._EagleisActive = false;
                                                        PlayerEntity.instance.setTimeFrozen(false);
                                                    } else {
                                                        PlayerEntity.instance.addExFlag(1048576);
                                                    }
                                                    break;
                                                case 8:
                                                    if (param2 == 0) {
                                                        Actor.s_snow.setType(3);
                                                    } else if (param2 == 1) {
                                                        Actor.s_snow.setType(2);
                                                    } else if (param2 == 2) {
                                                        Actor.s_snow.setType(4);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Once the step reaches or passes the key, the cursor moves past it, so
                        // step-gated commands run on one advancing update only. Only one key per
                        // track is read per update, so a second key with the same step is read one
                        // step late.
                        if (advanced) {
                            if (keyStep == curStep) {
                                this.trackPos[track] = cursor;
                            } else if (keyStep < curStep) {
                                this.trackPos[track] = cursor;
                            }
                        }

                        // A track that still holds keys sets finished to false and so keeps the
                        // script running.
                        if (this.trackPos[track] < data.length - 2) {
                            finished = false;
                        }

                        // Movement runs whenever this update read a position key whose step is
                        // current or ahead, on advancing and non-advancing updates alike.
                        if (targetStep >= 0) {
                            int speed;
                            if (GameUtil.slowMotion) {
                                speed = GameUtil.slowMotionRate;
                            } else {
                                speed = 100;
                            }

                            if (trackType == 1) {
                                // camera track: interpolate towards the next camera key
                                if (lastCamStep != targetStep) {
                                    int oldCamX = cEntity.s_camx;
                                    int oldCamY = cEntity.s_camy;
                                    // Linear interpolation from the saved position at lastCamStep
                                    // to the key position at targetStep. For example, from x 100
                                    // at step -1 to x 300 at step 3, step 1 gives 100 + 2 * 200 /
                                    // 4 = 200. When the key's step is reached, that position
                                    // becomes the new start point, and lastCamStep then stops
                                    // further writes for this key.
                                    cEntity.s_camx = savedCamX + (curStep - lastCamStep) * (targetX - savedCamX) / (targetStep - lastCamStep);
                                    cEntity.s_camy = savedCamY + (curStep - lastCamStep) * (targetY - savedCamY) / (targetStep - lastCamStep);
                                    // In slow motion only slowMotionRate percent of the change is
                                    // applied: at rate 50, a move from 200 toward 240 lands at
                                    // 220.
                                    if (GameUtil.slowMotion) {
                                        cEntity.s_camx = oldCamX + (cEntity.s_camx - oldCamX) * speed / 100;
                                        cEntity.s_camy = oldCamY + (cEntity.s_camy - oldCamY) * speed / 100;
                                    }

                                    cEntity.SetCameraInfo(cEntity.s_camx, cEntity.s_camy, 0, 3);
                                    if (curStep == targetStep) {
                                        savedCamX = cEntity.s_camx;
                                        savedCamY = cEntity.s_camy;
                                        lastCamStep = targetStep;
                                    }
                                }
                            } else if (actor != null) {
                                // The actor moves by the remaining distance in whole units, split
                                // over the steps left including this one, then shifted into 8.8
                                // fixed point. At normal speed, 10 units over steps 0 to 3 gives
                                // 10/4 = 2, then 8/3 = 2, 6/2 = 3 and 3/1 = 3, so the actor lands
                                // on the key at its step.
                                int moveX = (targetX - (actor.m_x >> 8)) / (targetStep - curStep + 1) * speed / 100;
                                int moveY = (targetY - (actor.m_y >> 8)) / (targetStep - curStep + 1) * speed / 100;
                                // On 3D levels the Y target is compared with, and applied to, m_z
                                // instead of m_y.
                                if (GameUtil.is3DLevel()) {
                                    moveY = (targetY - (actor.m_z >> 8)) / (targetStep - curStep + 1) * speed / 100;
                                }

                                if ((this.moveFlags & 1) == 0) {
                                    actor.m_x += moveX << 8;
                                }

                                if ((this.moveFlags & 2) == 0) {
                                    if (GameUtil.is3DLevel()) {
                                        actor.m_z += moveY << 8;
                                    } else {
                                        actor.m_y += moveY << 8;
                                    }
                                }
                            }
                        }
                    }
                }

                // The QTE pass looks only at slots owned by this scene and stops at the first one
                // that resolves, leaving slot at that slot's index.
                int activeScene = this.sceneId;
                boolean qteDone = false;
                int slot;
                for(slot = 0; slot < 20; ++slot) {
                    if (qteTable[slot][9] == activeScene && qteTable[slot][0] != -1) {
                        // The window is open while fewer than duration frames have passed since
                        // the start frame, or indefinitely for duration -1. It is forced shut once
                        // all tracks are finished, so a finished script ends its events' windows.
                        boolean inWindow = GameUtil.frameCounter - qteTable[slot][8] < qteTable[slot][3];
                        inWindow |= qteTable[slot][3] == -1;
                        inWindow &= !finished;
                        int hintMode = qteTable[slot][4];
                        int qteType = qteTable[slot][1];
                        boolean succeeded;
                        // Only type 1 carries a recorded success from earlier frames into this
                        // check. The other types resolve in the same frame in which their outcome
                        // is known.
                        if (qteType == 1 && (qteTable[slot][10] & 1) != 0) {
                            succeeded = true;
                        } else {
                            succeeded = false;
                        }

                        switch(qteType) {
                            case 0:
                            case 1: {
                                PlayerEntity player = PlayerEntity.instance;
                                if (inWindow) {
                                    // On the start frame, hint modes 0 to 2 create a hint, and
                                    // modes 1 and 2 place it at the player plus the slot's
                                    // offsets; other modes clear the hint. After that, mode 1
                                    // follows the player each frame while mode 2 stays where it
                                    // was placed.
                                    if (qteTable[slot][8] == GameUtil.frameCounter) {
                                        int duration = qteTable[slot][3];
                                        if (hintMode != 0 && 1 != hintMode && 2 != hintMode) {
                                            player.feature_setQteHint(null);
                                        } else {
                                            player.feature_setQteHint(player.addQteHint(qteTable[slot][2], duration));
                                            if (1 == hintMode || 2 == hintMode) {
                                                player.feature_getQteHint().setXY(player.m_x + qteTable[slot][5], player.m_y + qteTable[slot][6]);
                                            }
                                        }
                                    } else if (!succeeded) {
                                        if (player.feature_getQteHint() != null) {
                                            player.feature_getQteHint().Update();
                                        }

                                        if (1 == hintMode) {
                                            player.feature_getQteHint().setXY(player.m_x + qteTable[slot][5], player.m_y + qteTable[slot][6]);
                                        }
                                    }

                                    // A press of the slot's key marks success. Type 0 resolves at
                                    // once and clears input. Type 1 keeps the slot until its
                                    // window ends and then picks its script from the success bit.
                                    if (!succeeded && Actor.checkKeyMap(1 << qteTable[slot][2], false)) {
                                        if (qteType != 1) {
                                            qteDone = true;
                                            GameUtil.resetKeys();
                                        }

                                        qteTable[slot][10] |= 1;
                                        if (player.feature_getQteHint() != null) {
                                            player.successAutoQteHint();
                                        }
                                        break;
                                    }

                                    // In scene 28 of level 0, a press on key mask 16 or 64 while
                                    // the event is unsucceeded fails it.
                                    if (!succeeded && (Actor.checkKeyMap(16, false) || Actor.checkKeyMap(64, false))
                                            && current.sceneId == 28 && GameUtil.currentLevel == 0) {
                                        player.failAtuoQteHint();
                                        qteDone = true;
                                    }
                                    break;
                                }

                                // Reached once the window is shut. qteBonus gains 6 when no more
                                // than duration frames have passed, which is the frame the window
                                // expires or an earlier shut-down caused by the script finishing.
                                if (GameUtil.frameCounter - qteTable[slot][8] < qteTable[slot][3] + 1) {
                                    GameUtil.qteBonus += 6;
                                }

                                // An expired type 1 event resolves whether or not it succeeded.
                                // Type 0 resolves on expiry only if the player still holds a QTE
                                // hint.
                                if (qteType == 1) {
                                    player.failAtuoQteHint();
                                    qteDone = true;
                                    break;
                                }

                                if (player.feature_getQteHint() != null) {
                                    qteDone = true;
                                    player.failAtuoQteHint();
                                }
                                break;
                            }
                            case 2:
                                // Type 2 waits out its window with no input and resolves with the
                                // success bit clear, so a positive alternative script in column 7
                                // is taken.
                                if (!inWindow) {
                                    qteDone = true;
                                }
                                break;
                            case 3:
                                // button mashing: each press keeps the prompt alive for 16 more frames
                                if (inWindow) {
                                    // Column 11 starts at the start frame. With no press after
                                    // frame 100, the prompt shows through frame 115 and the event
                                    // fails at 116; a press at 110 extends the prompt to frame
                                    // 125.
                                    if (GameUtil.frameCounter - qteTable[slot][11] < 16 && inWindow) {
                                        GameUtil.mashPromptActive = true;
                                        if (qteTable[slot][8] == GameUtil.frameCounter) {
                                            if (1 != hintMode && 2 != hintMode) {
                                                PlayerEntity.instance.Hint_StaticOnActorShow(PlayerEntity.instance.m_x, PlayerEntity.instance.m_y, 9);
                                            } else {
                                                PlayerEntity.instance.Hint_StaticOnActorShow(PlayerEntity.instance.m_x + qteTable[slot][5],
                                                        PlayerEntity.instance.m_y + qteTable[slot][6], 9);
                                            }
                                        } else if (1 == hintMode) {
                                            cEntity.Hint_StaticSetXY(PlayerEntity.instance.m_x + qteTable[slot][5], PlayerEntity.instance.m_y + qteTable[slot][6]);
                                        }

                                        if (Actor.checkKeyMap(1 << qteTable[slot][2], false)) {
                                            qteTable[slot][11] = GameUtil.frameCounter;
                                        }
                                        break;
                                    }

                                    qteDone = true;
                                    PlayerEntity.instance.Hint_StaticDisable();
                                    break;
                                }

                                // Lasting through the whole window, or having the script finish,
                                // counts as success for a mash event.
                                qteTable[slot][10] |= 1;
                                qteDone = true;
                                PlayerEntity.instance.Hint_StaticDisable();
                                break;
                            default:
                                break;
                        }
                    }

                    // Only the first resolving slot is handled per update; any others wait for
                    // later updates.
                    if (qteDone) {
                        break;
                    }
                }

                if (qteDone) {
                    // The next scene is the slot's script id, or its alternative in column 7 when
                    // that is above 0 and the success bit is clear. An id not found in
                    // GameUtil.scriptIds leaves pendingActionTarget at -1, so no scene is chained.
                    int nextScript = qteTable[slot][0];
                    if (qteTable[slot][7] > 0 && (qteTable[slot][10] & 1) == 0) {
                        nextScript = qteTable[slot][7];
                    }

                    pendingActionTarget = indexOf(nextScript);
                    if (pendingActionTarget < 0) {
                        pendingActionTarget = -1;
                    }

                    // clearQteFor is called before pendingQteSource is reset. While an open-ended
                    // event is pending, it therefore clears nothing at this point.
                    clearQteFor(qteTable[slot][9]);
                    if (pendingQteSource > 0) {
                        pendingQteSource = -1;
                    }
                }

                // When all tracks are finished the script ends. tick then drops current once no
                // dialogue bubble is open.
                if (finished) {
                    this.stopScript();
                }

                // Chaining to a QTE's scene reuses this instance. The old script is stopped, the
                // new one is loaded and restarted so that the next update plays its step 0, and
                // the static index is cleared.
                if (pendingActionTarget != -1) {
                    this.stopScript();
                    this.loadScene(pendingActionTarget, null);
                    this.restart();
                    pendingActionTarget = -1;
                }

            }
        }
    }

    /**
     * Frees all 20 QTE slots and drops any open-ended hold. Unlike clearQteFor, it does this
     * whatever pendingQteSource holds.
     */
    public static void clearAll() {
        pendingQteSource = -1;

        for(int slot = 0; slot < 20; ++slot) {
            qteTable[slot][0] = -1;
            qteTable[slot][9] = -1;
        }

    }

    /**
     * Drives the current script. It updates the script once if it is running, then drops it when
     * it is done and no dialogue bubble remains. If skipping, it instead calls update until the
     * script is done, so the rest of the script's commands apply in this call.
     */
    static void tick() {
        resumePending = false;
        // A mash QTE shows its prompt for the frames that its update sets this in.
        GameUtil.mashPromptActive = false;
        // isPlaying is taken before this call's update, so it reports the state from before the
        // script advances.
        isPlaying = current != null && current.isRunning();
        if (current != null) {
            if (current.isRunning()) {
                current.update();
            }

            if (resumeRequested) {
                resumePending = true;
            }

            // A finished script stays current while a dialogue bubble is open, which is the same
            // condition isBlocked reports.
            if (current.isDone() && DialogueBubble.current == null) {
                current = null;
                // Keys 16416, 32768 and 65536 are released on both exit paths, and the soft keys
                // are set back only when skipping is allowed.
                GameUtil.releaseKey(16416);
                GameUtil.releaseKey(32768);
                GameUtil.releaseKey(65536);
                if (skipAllowed) {
                    GameUtil.setSoftKeys(-3, -2, false);
                }
            } else if (current.skipping) {
                // While skipping, every update advances a step without the tick budget and opens
                // no dialogue. This loop therefore plays the remaining steps in one call, applying
                // their commands in order.
                while(!current.isDone()) {
                    current.update();
                }

                current = null;
                GameUtil.releaseKey(16416);
                GameUtil.releaseKey(32768);
                GameUtil.releaseKey(65536);
                if (skipAllowed) {
                    GameUtil.setSoftKeys(-3, -2, false);
                }
            }

        }
    }

    /**
     * Stops the current script, freeing its QTE slots through clearQteFor, and drops it without
     * waiting for an open dialogue bubble.
     */
    static void reset() {
        if (current != null) {
            current.stopScript();
        }

        current = null;
    }

    /**
     * Opens a named resource stream through ResourceLoader.
     */
    private static InputStream openResource(String name) {
        return ResourceLoader.getResourceAsStream(name);
    }

    /**
     * Loads the scene at index sceneIndex of GameUtil.scripts without starting it; restart must
     * follow before update does anything.
     */
    public final void load(int sceneIndex) {
        this.loadScene(sceneIndex, null);
    }

    /**
     * Starts the script from step 0 and clears skipping. tickAccum keeps its value, so a restart
     * right after load advances on the first update.
     */
    public final void restart() {
        this.skipping = false;
        this.step = 0;
    }

    /**
     * Stalls update in the same way as global action 22. The skip key is not read while stalled.
     */
    public final void pause() {
        this.stalled = true;
    }

    /**
     * Lets update run again after pause or global action 22.
     */
    public final void unpause() {
        this.stalled = false;
    }

    // A new script waits while a dialogue line from the last one is still shown.
    public final boolean isBlocked() {
        return DialogueBubble.current != null;
    }

    /**
     * True from restart until stopScript. update and tick process the script only in this state.
     */
    public final boolean isRunning() {
        return this.sceneId >= 0 && this.step >= 0;
    }
}
