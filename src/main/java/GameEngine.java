/*
 * Runs one round of a bar game on its own thread: drinkers sit at keypad positions 1 to 5, 7 and
 * 9, a barman walks to a chosen position to serve a drink, and in alarm mode Brutus walks down to
 * hit a chosen drinker, who is then replaced. The constructor builds a level, either fresh or from
 * the world and level saved in a LevelStore. attachCanvas must then supply the screen before start
 * launches the tick loop in run. Each tick in run advances the drinkers, the barman (updateBarman)
 * and any attack (updateAttack), moves the in-game clock and ends the round at 3 o'clock or when
 * score reaches target. handleKey, called from outside the loop, only sets fields such as alarmed,
 * attacking and the barman's customer, which the loop then acts on; the chairs and drinkers arrays
 * tie keypad positions to drinker slots for both.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameEngine
    implements Runnable
{

    /**
     * A fresh game starts at world 0, level 0. Otherwise it resumes from the saved world and level.
     */
    public GameEngine(boolean fresh)
    {
        // Sets the static instance to the newest engine. The random source must exist before
        // resetGame or loadGame, because building a level spawns drinkers through nextRandom.
        instance = this;
        rand = new Random();
        if(fresh)
            resetGame();
        else
            loadGame();
    }

    public void resetGame()
    {
        world = 0;
        level = 0;
        initLevel();
    }

    public void loadGame()
    {
        levelStore = new LevelStore("game");
        levelStore.open();
        // Element 0 of the saved pair is the world and element 1 the level.
        int saved[] = levelStore.readLevel();
        world = saved[0];
        level = saved[1];
        levelStore.close();
        initLevel();
    }

    public void startFresh()
    {
        // Passes two byte codes to the Bar's high-score routine, then removes the saved world and
        // level from the game store.
        Bar.instance.runTopHighScore((byte)10, (byte)9);
        levelStore = new LevelStore("game");
        levelStore.open();
        levelStore.deleteLevel();
        levelStore.close();
    }

    public void advanceLevel()
    {
        // Five levels make a world: world 0 level 4 becomes world 1 level 0, while world 0 level 2
        // becomes level 3.
        if(level == 4)
        {
            level = 0;
            world++;
        } else
        {
            level++;
        }
        // The new position is saved before the level is built, so loadGame resumes at the level
        // just reached.
        levelStore = new LevelStore("game");
        levelStore.open();
        levelStore.writeLevel(world, level);
        levelStore.close();
        initLevel();
    }

    public void initLevel()
    {
        // Per-level counters are cleared and the clock restarts at 09:00; seconds is not reset
        // here, but it only ever holds multiples of six below 60.
        actionStep = 0;
        firstKindCount = 0;
        secondKindCount = 0;
        score = 0;
        hours = 9;
        minutes = 0;
        // Target scales with the world: level 2 in world 1 needs 6000 * 2 = 12000 points. Drinker
        // count grows from 3 at level 0 to 7 at level 4, matching the seven usable positions.
        target = targets[level] * (world + 1);
        numDrinkers = 3 + level;
        drinkers = new Customer[numDrinkers];
        // Index is keypad position minus 1; each entry is the drinkers slot seated there, or -1
        // when empty.
        chairs = (new int[] {
            -1, -1, -1, -1, -1, -1, -1, -1, -1
        });
        availDigits = new int[10];
        // the drinker types of this world are the decimal digits of its source number
        long digits = digitSource[world];
        // Digits are taken lowest first, so availDigits[0] is the last decimal digit and only the
        // lowest ten digits are kept.
        for(int i = 0; i < 10; i++)
        {
            availDigits[i] = (int)(digits % 10L);
            digits /= 10L;
        }

        for(int j = 0; j < drinkers.length; j++)
            spawnDrinker(j);

    }

    /**
     * Seats a new drinker in slot i. It draws random chair indices until one is free and usable,
     * takes the type from availDigits at digitIndex, builds the image path from that type and
     * links chair and slot. Any chair slot i held must already be freed by the caller.
     */
    public void spawnDrinker(int i)
    {
        StringBuffer path = new StringBuffer();
        int drinkerType = -1;
        boolean searching = true;
        int chairIndex = 0;
        while(searching)
        {
            // pick is a chair index from 0 to 8; a taken chair or a skipped index simply draws
            // again.
            int pick = nextRandom() % 9;
            // positions 6 and 8 are never used for drinkers
            if(chairs[pick] == -1 && pick != 5 && pick != 7)
            {
                drinkerType = availDigits[digitIndex];
                // True only for indices 6 and 8.
                if(pick + 1 >= 7)
                {
                    // positions 7 and 9 need a separate image, which only some drinker types have
                    if(drinkerType == 2 || drinkerType == 4 || drinkerType == 8 || drinkerType == 9)
                    {
                        path.append("/drinker").append(drinkerType).append("t.png");
                        searching = false;
                        chairIndex = pick;
                    } else
                    {
                        // The type is rejected for this chair only: digitIndex moves on
                        // cyclically, wrapping from 9 to 0, and the loop draws a new chair, so the
                        // next try may land on a lower chair with the next type.
                        digitIndex = digitIndex != availDigits.length - 1 ? digitIndex + 1 : 0;
                    }
                } else
                {
                    path.append("/drinker").append(drinkerType).append(".png");
                    searching = false;
                    chairIndex = pick;
                }
            }
        }
        try
        {
            Image image = Image.createImage(path.toString());
            // The sheet is cut into five frames across, each a fifth of the image width and its
            // full height.
            Customer customer = new Customer(image, image.getWidth() / 5, image.getHeight(), drinkerType, i);
            // The seat is the 1-based position, which replaceDrinker uses to free chairs[seat
            // - 1].
            customer.setSeat(chairIndex + 1);
            // Chair and seat now point at each other, so handleKey and updateBarman can map a
            // keypad position to this slot.
            chairs[chairIndex] = i;
            // Advancing only after a successful seat makes consecutive drinkers cycle through the
            // world's types.
            digitIndex = digitIndex != availDigits.length - 1 ? digitIndex + 1 : 0;
            customer.setState(0);
            drinkers[i] = customer;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public int getDrinkerCount()
    {
        return numDrinkers;
    }

    public Customer getDrinker(int i)
    {
        return drinkers[i];
    }

    public int getScore()
    {
        return score;
    }

    public int getTarget()
    {
        return target;
    }

    public int getLevel()
    {
        return level;
    }

    public int getWorld()
    {
        return world;
    }

    public boolean isAlarmed()
    {
        return alarmed;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void togglePause()
    {
        // Each drinker pauses or resumes itself; the flag then holds the run loop in its pause
        // wait.
        for(int i = 0; i < drinkers.length; i++)
            drinkers[i].togglePause();

        paused = !paused;
    }

    public boolean isInfoShown()
    {
        return infoShown;
    }

    public void toggleInfo()
    {
        infoShown = !infoShown;
    }

    public Sprite getBrutusSprite()
    {
        return brutusSprite;
    }

    public Bartender getBarman()
    {
        return barman;
    }

    public Sprite getBarmanSprite()
    {
        return barman.getBarmanSprite();
    }

    public int getFirstKindCount()
    {
        return firstKindCount;
    }

    public int getSecondKindCount()
    {
        return secondKindCount;
    }

    public void replaceDrinker(int i)
    {
        // The old chair is freed first so spawnDrinker may pick it again; slot i is reused for the
        // newcomer.
        int seat = drinkers[i].getSeat();
        chairs[seat - 1] = -1;
        spawnDrinker(i);
        // Layout repeats the formulas in attachCanvas. With a width of 176, seat 3 gets x = 2 *
        // 176 / 5 = 70; seat 9 ends up near the left edge and seat 7 near the right.
        if(drinkers[i].getSeat() == 9)
        {
            drinkers[i].setTransform(Sprite.TRANS_MIRROR);
            // TRANS_MIRROR flips the position-9 drinker. Positions 7
            // and 9 are raised above the seat row by their height plus 2. Positions 1 to 5 are
            // spaced a fifth of the width apart.
            drinkers[i].setPosition(canvas.getWidth() / 7 - canvas.getChairWidth(), (canvas.getSeatY() - drinkers[i].getHeight()) - 2);
        } else
        if(drinkers[i].getSeat() == 7)
            drinkers[i].setPosition((canvas.getWidth() * 6) / 7 - 2 * canvas.getChairWidth(), (canvas.getSeatY() - drinkers[i].getHeight()) - 2);
        else
            drinkers[i].setPosition(((drinkers[i].getSeat() - 1) * canvas.getWidth()) / 5, canvas.getSeatY());
        // Started at once, because the run loop advances every slot on each tick.
        drinkers[i].start();
    }

    public String getTimeText()
    {
        StringBuffer stringbuffer = new StringBuffer();
        // Pads both parts to two digits, so 9 hours and 5 minutes read 09:05.
        if(hours < 10)
            stringbuffer.append(0);
        stringbuffer.append(hours).append(":");
        if(minutes < 10)
            stringbuffer.append(0);
        stringbuffer.append(minutes);
        return stringbuffer.toString();
    }

    /**
     * Must run before start: it stores the screen that updateBrutus, the drinker layout and the
     * loop's repaint rely on, and creates the barman with a frame width of a tenth of the screen
     * width.
     */
    public void attachCanvas(GameScreen gamescreen)
    {
        canvas = gamescreen;
        updateBrutus();
        try
        {
            Image image = Image.createImage("/barman.png");
            barman = new Bartender(image, canvas.getWidth() / 10);
            barman.setPositions(canvas.getWidth() / 2, canvas.getHeight(), canvas.getTableY() + canvas.getTableHeight() - 8);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Drinkers built by initLevel have seats but are placed on screen and started only here.
        for(int i = 0; i < drinkers.length; i++)
        {
            if(drinkers[i].getSeat() == 9)
            {
                drinkers[i].setTransform(Sprite.TRANS_MIRROR);
                drinkers[i].setPosition(canvas.getWidth() / 7 - canvas.getChairWidth(), (canvas.getSeatY() - drinkers[i].getHeight()) - 2);
            } else
            if(drinkers[i].getSeat() == 7)
                drinkers[i].setPosition((canvas.getWidth() * 6) / 7 - 2 * canvas.getChairWidth(), (canvas.getSeatY() - drinkers[i].getHeight()) - 2);
            else
                drinkers[i].setPosition(((drinkers[i].getSeat() - 1) * canvas.getWidth()) / 5, canvas.getSeatY());
            drinkers[i].start();
        }

    }

    /**
     * Maps keypad presses in three modes: alarmed, where a position key picks a drinker to attack
     * and 8 stands the alarm down; drink type 2, where a position key picks a customer and 0
     * clears the drink type; and otherwise, where position keys pick a customer, 8 raises the
     * alarm and star, pound and 0 send codes 12, 14 and 13.
     */
    public void handleKey(int keyCode)
    {
        // Keys are ignored while the barman is moving (action 1), serving (action 2) or an attack
        // is running.
        if(barman.getAction() != 1 && barman.getAction() != 2 && !attacking)
        {
            if(alarmed)
            {
                // pick the drinker seated at the pressed position, -1 if none
                int j = -1;
                if(keyCode == Canvas.KEY_NUM1)
                    j = chairs[0];
                else
                if(keyCode == Canvas.KEY_NUM2)
                    j = chairs[1];
                else
                if(keyCode == Canvas.KEY_NUM3)
                    j = chairs[2];
                else
                if(keyCode == Canvas.KEY_NUM4)
                    j = chairs[3];
                else
                if(keyCode == Canvas.KEY_NUM5)
                    j = chairs[4];
                else
                if(keyCode == Canvas.KEY_NUM7)
                    j = chairs[6];
                else
                if(keyCode == Canvas.KEY_NUM9)
                    j = chairs[8];
                else
                if(keyCode == Canvas.KEY_NUM8)
                {
                    alarmed = false;
                    updateBrutus();
                    return;
                }
                // An empty position or an unlisted key leaves j at -1, so the alarm stays up; an
                // attack starts only against a drinker whose state is not 0.
                if(j != -1)
                {
                    if(drinkers[j].getState() != 0)
                    {
                        targetDrinker = j;
                        attacking = true;
                    }
                    return;
                }
            } else
            if(barman.getDrinkType() == 2)
            {
                if(keyCode == Canvas.KEY_NUM1)
                    barman.setCustomer(1);
                else
                if(keyCode == Canvas.KEY_NUM2)
                    barman.setCustomer(2);
                else
                if(keyCode == Canvas.KEY_NUM3)
                    barman.setCustomer(3);
                else
                if(keyCode == Canvas.KEY_NUM4)
                    barman.setCustomer(4);
                else
                if(keyCode == Canvas.KEY_NUM5)
                    barman.setCustomer(5);
                else
                if(keyCode == Canvas.KEY_NUM7)
                    barman.setCustomer(7);
                else
                if(keyCode == Canvas.KEY_NUM9)
                    barman.setCustomer(9);
                else
                if(keyCode == Canvas.KEY_NUM0)
                    barman.setDrinkType(-1);
            } else
            if(keyCode == Canvas.KEY_NUM1)
                barman.setCustomer(1);
            else
            if(keyCode == Canvas.KEY_NUM2)
                barman.setCustomer(2);
            else
            if(keyCode == Canvas.KEY_NUM3)
                barman.setCustomer(3);
            else
            if(keyCode == Canvas.KEY_NUM4)
                barman.setCustomer(4);
            else
            if(keyCode == Canvas.KEY_NUM5)
                barman.setCustomer(5);
            else
            if(keyCode == Canvas.KEY_NUM7)
                barman.setCustomer(7);
            else
            if(keyCode == Canvas.KEY_NUM9)
                barman.setCustomer(9);
            else
            if(keyCode == Canvas.KEY_NUM8)
            {
                // The alarm can be raised only while the barman carries no drink type (-1).
                if(barman.getDrinkType() == -1)
                {
                    alarmed = true;
                    updateBrutus();
                }
            } else
            if(keyCode == Canvas.KEY_STAR)
                barman.setCustomer(12);
            else
            if(keyCode == Canvas.KEY_POUND)
                barman.setCustomer(14);
            else
            if(keyCode == Canvas.KEY_NUM0)
                barman.setCustomer(13);
        }
    }

    /**
     * Builds a new brutusSprite on each call, so the frame sequence and position left by an attack
     * are discarded.
     */
    public void updateBrutus()
    {
        try
        {
            Image image = null;
            if(alarmed)
            {
                image = Image.createImage("/brutusAnimation.png");
                // The animation sheet is six frames across and two down.
                brutusSprite = new Sprite(image, image.getWidth() / 6, image.getHeight() / 2);
                brutusSprite.setFrame(8);
                brutusSprite.setPosition(canvas.getWidth() / 2 - brutusSprite.getWidth() / 2, 5);
                // An eighth of the space above the bar; updateAttack moves five steps down and
                // five up, so Brutus returns to y = 5. Height 208 and bar height 48 give 160 / 8 =
                // 20 pixels per step, 100 pixels each way.
                moveStep = (canvas.getHeight() - canvas.getBarHeight()) / 8;
            } else
            {
                image = Image.createImage("/brutus.png");
                brutusSprite = new Sprite(image);
                // The calm sprite sits right of centre, while the alarmed one is centred.
                brutusSprite.setPosition(canvas.getWidth() / 2 + brutusSprite.getWidth() / 2, 5);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void start()
    {
        // attachCanvas must have run, because the loop uses the barman and canvas from its first
        // tick.
        mainThread = new Thread(this);
        running = true;
        mainThread.start();
    }

    public void run()
    {
        while(running) 
        {
            for(int i = 0; i < drinkers.length; i++)
                drinkers[i].nextFrame();

            updateBarman();
            if(attacking)
                updateAttack();
            // every tick advances the in-game clock by six seconds
            seconds += 6;
            // Seconds move in sixes, so they reach 60 exactly: ten ticks make one in-game minute,
            // and the hour wraps from 12 to 1. From 09:00 to 03:00 is 360 minutes, or 3600 ticks.
            if(seconds == 60)
            {
                seconds = 0;
                minutes++;
                if(minutes == 60)
                {
                    minutes = 0;
                    hours = hours != 12 ? hours + 1 : 1;
                }
            }
            canvas.repaint();
            // Fires on each tick during the minutes 02:00 and 02:30, ten ticks each.
            if(hours == 2 && (minutes == 0 || minutes == 30))
                Bar.instance.warn();
            else
            if(hours == 3 || score >= target)
            {
                // Ends the round at hour 3 or once score reaches target, whichever comes first,
                // and sleeps a second before the high-score call.
                Bar.instance.endRound();
                Bar.instance.warn();
                try
                {
                    Thread.sleep(1000L);
                }
                catch(InterruptedException interruptedexception) { }
                Bar.instance.runTopHighScore((byte)9, (byte)2);
            }
            try
            {
                // About 50 ms per tick plus work time, so an in-game minute takes at least half a
                // second.
                Thread.sleep(50L);
            }
            catch(Exception exception) { }
            // While paused, the thread polls every 500 ms; stop clears paused so this wait can
            // end.
            while(paused)
                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException interruptedexception) { }
        }
    }

    /**
     * Advances the barman one tick. In action 1 it steps the walk until actionStep reaches the
     * move distance, then serves and decides whether to enter action 2; in action 2 it plays
     * serveFrames, applies the drink to the drinker at the barman's code and resets the barman.
     * actionStep is shared by both phases and zeroed between them.
     */
    public void updateBarman()
    {
        if(barman.getAction() == 1)
        {
            if(actionStep == barman.getMoveDistance())
            {
                barman.serve();
                actionStep = 0;
                int code = barman.getCustomerCode();
                // Codes above 9, such as 12, 13 and 14 from star, 0 and pound, match no chair and
                // skip the lookup.
                if(code <= chairs.length)
                {
                    int drinker = chairs[code - 1];
                    if(drinker != -1)
                    {
                        Customer customer = drinkers[drinker];
                        int state = customer.getState();
                        // Accepted when the drinker is in state 2 or 3 and wants this drink, or
                        // when the drink type is 2 and the drinker is in neither state 0 nor 5;
                        // otherwise action 2 is not set here.
                        if((state == 2 || state == 3) && barman.getDrinkType() == customer.getChoice())
                            barman.setAction(2);
                        else
                        if(barman.getDrinkType() == 2 && state != 0 && state != 5)
                            barman.setAction(2);
                    }
                }
            } else
            {
                barman.shiftSprites();
                barman.nextFrame();
                actionStep++;
            }
        } else
        if(barman.getAction() == 2)
        {
            if(actionStep == Bartender.serveFrames.length)
            {
                if(barman.getDrinkType() == 2)
                {
                    int code = barman.getCustomerCode();
                    if(code <= chairs.length)
                    {
                        int drinker = chairs[code - 1];
                        if(drinker != -1)
                        {
                            Customer customer = drinkers[drinker];
                            customer.setState(6);
                            replaceDrinker(drinker);
                            // customer still refers to the served drinker even though
                            // replaceDrinker has just put a new one in its slot, so these counts
                            // belong to the served drinker.
                            firstKindCount += customer.getFirstCount();
                            secondKindCount += customer.getSecondCount();
                            // Recomputed from the running totals rather than added to: 3
                            // first-kind and 2 second-kind give 3 * 500 + 2 * 700 = 2900.
                            score = firstKindCount * 500 + secondKindCount * 700;
                        }
                    }
                } else
                if(barman.getDrinkType() == 0 || barman.getDrinkType() == 1)
                {
                    int code = barman.getCustomerCode();
                    if(code <= chairs.length)
                    {
                        int drinker = chairs[code - 1];
                        // Drink types 0 and 1 put the drinker in state 4 and leave it seated.
                        if(drinker != -1)
                            drinkers[drinker].setState(4);
                    }
                }
                barman.reset();
                actionStep = 0;
            } else
            {
                barman.nextFrame();
                actionStep++;
            }
        }
    }

    // Brutus walks down, hits the target drinker, walks back up and the drinker is replaced
    public void updateAttack()
    {
        // Step 0 starts the walk-down, steps 1 to 5 move down, 6 to 11 wait, 12 hits the target
        // with state 6, 13 to 17 play the hit, 18 to 23 walk back up and 24 ends the attack.
        if(attackStep == 0)
            brutusSprite.setFrameSequence(walkDownFrames);
        else
        if(attackStep < 6)
        {
            brutusSprite.move(0, moveStep);
            brutusSprite.nextFrame();
        } else
        if(attackStep == 12)
        {
            drinkers[targetDrinker].setState(6);
            brutusSprite.setFrameSequence(hitFrames);
            // setFrameSequence goes back to the first entry, so this nextFrame shows the second
            // hit frame on the same tick.
            brutusSprite.nextFrame();
        } else
        if(12 < attackStep && attackStep < 18)
            brutusSprite.nextFrame();
        else
        if(attackStep == 18)
            brutusSprite.setFrameSequence(walkUpFrames);
        else
        if(18 < attackStep && attackStep < 24)
        {
            brutusSprite.move(0, -moveStep);
            brutusSprite.nextFrame();
        } else
        if(attackStep == 24)
        {
            attacking = false;
            alarmed = false;
            updateBrutus();
            // Set to -1 so the increment below leaves 0 for the next attack; updateBrutus has
            // already built a fresh calm sprite.
            attackStep = -1;
            replaceDrinker(targetDrinker);
        }
        attackStep++;
    }

    public void stop()
    {
        // Clearing paused lets a paused loop leave its wait and see running false; the half-second
        // sleep gives the loop time to finish its tick before the drinkers stop.
        running = false;
        paused = false;
        try
        {
            Thread.sleep(500L);
        }
        catch(Exception exception) { }
        for(int i = 0; i < drinkers.length; i++)
            drinkers[i].stop();

    }

    public int nextRandom()
    {
        // Negates a negative value and adds one; the only caller uses it modulo 9.
        int i = rand.nextInt();
        if(i < 0)
            i = -i;
        return i + 1;
    }

    /**
     * One entry per world; initLevel reads the entry at the current world.
     */
    private static final long digitSource[] = {
        10123456789L, 10123456789L, 10123456789L
    };
    /**
     * Base target for levels 0 to 4, multiplied by world + 1.
     */
    private static final int targets[] = {
        4000, 5000, 6000, 7000, 8000
    };
    /**
     * Frame indexes into the Brutus animation sheet, used by updateAttack.
     */
    public static final int walkDownFrames[] = {
        8, 6, 7, 6, 0, 1
    };
    public static final int walkUpFrames[] = {
        5, 11, 10, 11, 10, 9
    };
    public static final int hitFrames[] = {
        2, 3, 4
    };
    public static final int idleFrames[] = {
        5
    };
    /**
     * Set by the constructor to the most recently built engine.
     */
    public static GameEngine instance;
    private Thread mainThread;
    private boolean running;
    private Random rand;
    private int level;
    private int world;
    private int numDrinkers;
    private int score;
    private int target;
    /**
     * Ticks spent in the barman's current move or serve phase.
     */
    private int actionStep;
    private int attackStep;
    private Sprite brutusSprite;
    private boolean alarmed;
    private boolean attacking;
    /**
     * Slot in drinkers chosen by handleKey for the running attack.
     */
    private int targetDrinker;
    private int moveStep;
    private int chairs[];
    private Customer drinkers[];
    private Bartender barman;
    private int availDigits[];
    /**
     * Position in availDigits for the next drinker type; never reset by initLevel, so the type
     * cycle carries over between levels.
     */
    private int digitIndex;
    private GameScreen canvas;
    private LevelStore levelStore;
    private int hours;
    private int minutes;
    private int seconds;
    private boolean paused;
    private boolean infoShown;
    private int firstKindCount;
    private int secondKindCount;



}
