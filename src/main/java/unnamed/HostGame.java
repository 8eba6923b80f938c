/*
 * Runs the host side of a networked game as a single shared game state. create starts a broadcast
 * of the settings, startRound respawns live worms and starts an update sender, and run drives a
 * loop of roughly 75 ms per tick. In state 0, each tick waits for remote acknowledgements, reads
 * local turn input, moves and draws every live worm, sends a packed state message to all devices,
 * then applies crashes and scoring. State 2 counts down before play, state 3 idles, and state 4
 * ends the loop; quit or a finished game sets it.
 */
package unnamed;

import game.Achtung;
import game.GameState;
import game.LocalPlayer;
import game.Worm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class HostGame extends GameState implements Runnable {
    /**
     * Most recent game built by create; it is replaced on each call unless the recorded thread is
     * still alive.
     */
    private static HostGame instance;
    /**
     * Time a countdown began, set through setPhaseStart; state 2 waits until 3000 ms have passed
     * since it.
     */
    private long phaseStart;
    /**
     * Worms that hit a wall during the current tick; their crash flag is set only after the state
     * message is sent, and then the list is emptied.
     */
    private Vector crashedPlayers = new Vector();
    /**
     * Live, uncrashed worm count from the previous tick, used to award points for worms lost since
     * then.
     */
    private int lastAliveCount;

    /**
     * Thread recorded through setThread; create refuses to replace the game while this thread is
     * alive.
     */
    private static Thread thread;

    private HostGame(Worm[] worms, float aspect, int scoreToWin) {
        super(worms, scoreToWin);
        arena = new GameScreen(aspect, this);
    }

    public static HostGame create(Worm[] worms, float aspect, int scoreToWin) {
        if (instance == null) {
            instance = new HostGame(worms, aspect, scoreToWin);
        } else {
            // A previous game whose recorded thread is still running makes create throw
            // GameRunningException; otherwise a new game is built and a BroadcastThread with the
            // same settings is started.
            if ((thread == null) || !thread.isAlive()) {
                instance = new HostGame(worms, aspect, scoreToWin);
            } else {
                throw new GameRunningException();
            }
        }

        (new BroadcastThread(worms, aspect, scoreToWin)).start();

        return instance;
    }

    /**
     * Spawns each live worm inside the arena buffer and counts them. With fewer than two, for
     * example three players of whom two are not alive, it quits and shows an error over the main
     * menu. Otherwise it resets crash tracking, clears the arena and starts an UpdateSenderThread.
     */
    public final void startRound() {
        int connected = players.length;
        int i = 0;

        while (true) {
            if (i >= players.length) {
                if (connected < 2) {
                    quit();
                    Achtung.display.setCurrent(new Alert(null, "No player is connected.", null, AlertType.ERROR), MainMenuScreen.getInstance());
                    return;
                }

                // Seeding with the spawned count means points on the first tick reflect only worms
                // lost relative to those spawned.
                lastAliveCount = connected;
                crashedPlayers.removeAllElements();
                arena.clearBuffer();
                (new UpdateSenderThread(this)).start();
                return;
            }

            Worm w;

            if ((w = players[i]).isAlive()) {
                w.spawn(arena.getBuffer().getWidth(), arena.getBuffer().getHeight());
            } else {
                --connected;
            }

            ++i;
        }
    }

    /**
     * State 4 ends the run loop at its next check, while every device connection is closed at
     * once.
     */
    public final void quit() {
        state = 4;
        DeviceManager.getInstance().closeAll();
    }

    public final void run() {
        // Players at indices below limit are waited on as BluetoothConnection instances; the last
        // player is not.
        int limit = players.length - 1;

        while (state != 4) {
            long time = System.currentTimeMillis();

            switch (state) {
                case 0: {
                    // Wait for the remote players
                    for (int i = 0; i < limit; i++) {
                        Worm w;
                        if ((w = players[i]).getCrashed() == 0) {
                            ((BluetoothConnection) w).waitForAck(1000L);
                        }
                    }

                    int aliveCount = 0;

                    // Turn input from the arena reaches the local player only while it has not
                    // crashed.
                    if (LocalPlayer.getInstance().getCrashed() == 0) {
                        LocalPlayer.getInstance().setTurnLeft(arena.getLeftTurn());
                        LocalPlayer.getInstance().setTurnRight(arena.getRightTurn());
                    }

                    for (int i = 0; i < players.length; i++) {
                        Worm w;
                        if ((w = players[i]).isAlive() && w.getCrashed() == 0) {
                            // On the first frame of a round, the spawn marker is erased and its
                            // box becomes the repaint bounds.
                            if (firstFrame) {
                                arena.eraseMarker(w);
                                setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                            } else {
                                // A worm without a gap starts a 2-tick gap with a 1 in 40 chance,
                                // and otherwise the counter drops by one per tick. While it is
                                // nonzero, the previous drawing is erased and its box joins the
                                // bounds.
                                if (w.getGap() == 0) {
                                    if (Worm.random.nextInt(40) == 0) {
                                        w.setGap((byte) 2);
                                    }
                                } else {
                                    w.setGap((byte) (w.getGap() - 1));
                                }

                                if (w.getGap() != 0) {
                                    arena.erasePlayer(w);
                                    setBounds(w.getMinX(), w.getMaxX(), w.getMinY(), w.getMaxY());
                                }
                            }

                            w.move(false);

                            // A wall hit only queues the worm, so it is still drawn and counted
                            // this tick; the local device also gets an attention signal.
                            if (arena.collidesWithWall(w)) {
                                crashedPlayers.addElement(w);
                                if (w == LocalPlayer.getInstance()) {
                                    Achtung.attention();
                                }
                            }

                            arena.drawPlayer(w);

                            if (firstFrame) {
                                w.expandBounds(minX, maxX, minY, maxY);
                            }

                            if (w.getGap() != 0) {
                                w.expandBounds(minX, maxX, minY, maxY);
                            }

                            // aliveCount includes worms that crashed during this tick.
                            aliveCount++;
                        }
                    }

                    // Send the state of every player
                    byte[] msg = new byte[2 + players.length];
                    // Layout: type byte 6, player count, then one packed byte per player in player
                    // order.
                    msg[0] = 6;
                    msg[1] = (byte) players.length;

                    int j = 2;
                    for (int i = 0; i < players.length; i++) {
                        Worm w = players[i];
                        int erasing = w.getGap() == 0 ? 0 : 1;
                        // One byte per player: colour index in bits 5-7, gap flag in bit 4,
                        // crashed in bits 2-3, left in bit 1, right in bit 0. Larger values
                        // would overlap the next field.
                        msg[j++] = (byte) (w.getColorIndex() << 5 | erasing << 4 | w.getCrashed() << 2 | w.getTurnLeft() << 1 | w.getTurnRight());
                    }

                    DeviceManager.getInstance().sendToAll(msg, true);

                    if (firstFrame) {
                        firstFrame = false;
                    }

                    // Crash flags are set after the state message, so the bytes sent this tick
                    // still show those worms as not crashed.
                    if (!crashedPlayers.isEmpty()) {
                        Enumeration crashed = crashedPlayers.elements();

                        while (crashed.hasMoreElements()) {
                            ((Worm) crashed.nextElement()).setCrashed((byte) 1);
                        }

                        crashedPlayers.removeAllElements();
                    }

                    int points;

                    // Points equal the worms lost since the previous tick and go to each uncrashed
                    // worm. Example: one of three crashes, so this tick counts 3 and the next
                    // counts 2, giving each of the two survivors 1 point. A worm that crashes in
                    // the scoring tick is already flagged and gets nothing.
                    if ((points = lastAliveCount - aliveCount) != 0) {
                        for (int i = 0; i < players.length; i++) {
                            if (players[i].isAlive() && players[i].getCrashed() == 0) {
                                players[i].addScore(points);
                            }
                        }
                    }

                    // The round ends when at most one player is alive, and the game ends when the
                    // best score reaches scoreToWin.
                    if (aliveCount < 2) {
                        // Highest score among live players, starting from 0.
                        byte maxScore = 0;

                        for (int i = 0; i < players.length; i++) {
                            byte score;
                            if (players[i].isAlive() && (score = players[i].getScore()) > maxScore) {
                                maxScore = score;
                            }
                        }

                        boolean gameOver = maxScore >= scoreToWin;

                        // Send the scores of the round
                        byte[] scores = new byte[3 + (players.length << 1)];
                        // Layout: type byte 8, count of live players, game-over flag, then colour
                        // index and score pairs. The array is sized for all players, so trailing
                        // bytes stay zero when some are not alive.
                        scores[0] = 8;
                        scores[2] = gameOver ? (byte) 1 : (byte) 0;

                        int k = 3;
                        byte count = 0;

                        for (int i = 0; i < players.length; i++) {
                            Worm w;
                            if ((w = players[i]).isAlive()) {
                                scores[k++] = w.getColorIndex();
                                scores[k++] = w.getScore();
                                count++;
                            }
                        }

                        scores[1] = count;
                        DeviceManager.getInstance().sendToAll(scores, false);
                        arena.setTopText("Press 5 to continue!");

                        // Game over stops the loop through state 4; state 3 leaves it idling in
                        // the default branch until the state is changed through setState.
                        if (gameOver) {
                            arena.setBottomText("Game over");
                            state = 4;
                        } else {
                            arena.setBottomText("Score to win: " + scoreToWin);
                            state = 3;
                        }

                        arena.repaint();
                    }

                    // Stored after the round check so the next tick measures its loss against this
                    // tick's count.
                    lastAliveCount = aliveCount;
                    arena.requestRepaint();
                    break;
                }

                case 2:
                    // After 3000 ms from phaseStart, this sends the one-byte message 7, marks the
                    // next tick as a first frame and enters state 0.
                    if (System.currentTimeMillis() - phaseStart >= 3000L) {
                        byte[] start = {7};
                        DeviceManager.getInstance().sendToAll(start, true);
                        firstFrame = true;
                        state = 0;
                    }
                    break;

                default:
                    break;
            }

            long delta = 75L - (System.currentTimeMillis() - time);

            if (delta > 0L) {
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {
                }
            }
        }
    }


    static HostGame getInstance() {
        return instance;
    }

    /**
     * Package accessors for other classes; each setter returns the value it assigns.
     */
    static Thread setThread(Thread thread) {
        return HostGame.thread = thread;
    }

    static Thread getThread() {
        return thread;
    }

    static long setPhaseStart(HostGame game, long start) {
        return game.phaseStart = start;
    }

    static int setState(HostGame game, int state) {
        return game.state = state;
    }

}
