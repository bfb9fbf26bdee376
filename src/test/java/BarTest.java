/*
 * Drives the Bar MIDlet end to end in a headless MicroEmulator host. It sends device key codes and
 * alert commands, then checks the current screen, the engine's state and the saved level. All
 * tests share one host and one MIDlet, started once in startHost, so the sound and vibrate toggles
 * and the "game" record store carry over between tests, and each test starts and ends on the main
 * menu. press and current wait on the host's event thread, so each key is handled before the next
 * is sent and asserts read settled state. Reflection writes engine fields such as score and the
 * clock, so round ends can be reached without playing them out.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's jobs, played through the real Bar MIDlet in MicroEmulator with the device's key
 * codes. The methods run in name order; Exit runs last, as the MIDlet ends there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BarTest {
    /**
     * SOFT1 and SOFT2 are the codes Bar.getSoftKey maps to 101 and 102. Digit, '#' and '*' keys
     * are sent as their character values, so '0' + seat gives that seat's digit key.
     */
    static final int SOFT1 = -6, SOFT2 = -7, LEFT = -3, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static synchronized void startHost() {
        // RulesTest calls this too; the null check and synchronized keep the run to one host and
        // one MIDlet, which is why the tests share state.
        if (Bar.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Bar"});
            // The constructor sets Bar.instance before startApp shows the menu, so both are
            // awaited, for up to 10 seconds.
            waitFor(() -> Bar.instance != null && current() instanceof MenuScreen, 10000);
        }
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one already true passes even with a
        // zero wait; a false one is polled every 20 ms until the assert fails with "timed out".
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(Bar.instance).getDisplayAccess();
    }

    /** The current screen once the host has handled every event queued so far. */
    static Displayable current() {
        Display display = host().getDisplay();
        // Two rounds are needed: a key handled before the first latch can queue its own serial
        // call, such as Bar.show's image release, behind that latch, and only the second latch
        // runs after it. A 5-second timeout is not reported; the method just goes on.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            display.callSerially(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return display.getCurrent();
    }

    /** Presses the keys as the device does: each goes to the current screen's keyPressed. */
    static void press(int... keys) {
        for (int key : keys) {
            host().keyPressed(key);
            // Each key is handled before the next is sent, so in SOFT2, LEFT, FIRE the LEFT
            // reaches the pause menu that SOFT2 opened.
            current();
        }
    }

    static void dismiss(Alert alert) {
        // Bar shows each alert with the screen behind it as the next screen, so dismissing brings
        // back that same screen object.
        host().commandAction(Alert.DISMISS_COMMAND, alert);
    }

    static GameEngine engine() {
        return GameEngine.instance;
    }

    static void waitIdle() {
        current();
        // Polls for up to 5 seconds until the barman's action is neither 1 nor 2; each give and
        // bill step waits here before its next key.
        waitFor(() -> engine().getBarman().getAction() != 1 && engine().getBarman().getAction() != 2, 5000);
    }

    static void set(Object target, String name, int value) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, and setInt needs
        // an int field; a wrong name throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }

    static int[] savedLevel() {
        // Each call opens and closes its own store named "game", so a read sees the last completed
        // write.
        LevelStore store = new LevelStore("game");
        store.open();
        int[] level = store.readLevel();
        store.close();
        return level;
    }

    static void saveLevel(int world, int level) {
        LevelStore store = new LevelStore("game");
        store.open();
        store.writeLevel(world, level);
        store.close();
    }

    /** Pause, LEFT wraps to Exit, FIRE: back to the main menu. */
    static void quit() {
        press(SOFT2, LEFT, FIRE);
        assertTrue(current() instanceof MenuScreen);
    }

    /** Waits for a drinker to order a drink. */
    static Customer waitForOrder() {
        // A one-slot array lets the lambda hand back what it found; the first drinker in index
        // order in state 2 or 3 wins, polled for up to 60 seconds.
        Customer[] ordering = new Customer[1];
        waitFor(() -> {
            for (int i = 0; i < engine().getDrinkerCount(); i++) {
                int state = engine().getDrinker(i).getState();
                if (state == 2 || state == 3) {
                    ordering[0] = engine().getDrinker(i);
                    return true;
                }
            }
            return false;
        }, 60000);
        return ordering[0];
    }

    /** Takes a drink ('#' or '*') and walks to the drinker's seat. */
    static void give(Customer drinker, char drink) {
        press(drink);
        waitIdle();
        press('0' + drinker.getSeat());
        waitIdle();
    }

    static int indexOf(Customer drinker) {
        for (int i = 0; i < engine().getDrinkerCount(); i++) {
            // Compares by identity, so a drinker replaced at the same index is no longer found; -1
            // when absent.
            if (engine().getDrinker(i) == drinker) {
                return i;
            }
        }
        return -1;
    }

    /** A failed test leaves its screen: go back to the main menu for the next one. */
    @After
    public void backToMainMenu() {
        // After job15 the MIDlet has ended and there is nothing to send keys to.
        if (MIDletBridge.getCurrentMIDlet() != Bar.instance) {
            return;
        }
        Displayable screen = current();
        // Only one step back is taken: the pause-menu exit for a game, dismissal for an alert, '5'
        // for the closing screen and SOFT2 for a menu.
        if (screen instanceof GameScreen) {
            press(SOFT2, LEFT, FIRE);
        } else if (screen instanceof Alert) {
            dismiss((Alert) screen);
        } else if (screen instanceof FinalScreen) {
            press('5');
        } else if (screen instanceof MenuScreen) {
            press(SOFT2);
        }
    }

    @Test
    public void job01StartShowsTheMainMenuWhoseItemsWrap() {
        Displayable menu = current();
        assertTrue(menu instanceof MenuScreen);
        // New Game, LEFT wraps to Exit, RIGHT wraps to New Game, then Continue, Options
        press(LEFT, RIGHT, RIGHT, RIGHT, SOFT1);
        Displayable options = current();
        assertTrue(options instanceof MenuScreen);
        // SOFT1 selected Options, which Bar opens as a new MenuScreen.
        assertNotSame(menu, options);
        press(SOFT2);
    }

    @Test
    public void job02NewGameStartsAtTheFirstLevelAndTheClockRuns() {
        // FIRE on the first item is New Game, a fresh engine at world 0, level 0.
        press(FIRE);
        assertTrue(current() instanceof GameScreen);
        assertEquals("09:00", engine().getTimeText());
        assertEquals(0, engine().getWorld());
        assertEquals(0, engine().getLevel());
        assertEquals(4000, engine().getTarget());
        assertEquals(3, engine().getDrinkerCount());
        Set<Integer> seats = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            seats.add(engine().getDrinker(i).getSeat());
        }
        // The three seats differ and each is a seat key: 1-5, 7 or 9.
        assertEquals(3, seats.size());
        assertTrue(Arrays.asList(1, 2, 3, 4, 5, 7, 9).containsAll(seats));
        waitFor(() -> !"09:00".equals(engine().getTimeText()), 3000);
        quit();
    }

    @Test
    public void job03ContinueResumesTheSavedLevel() {
        LevelStore store = new LevelStore("game");
        store.open();
        // With the record deleted, Continue gets world 0, level 0, as a read after a delete does
        // in RulesTest.
        store.deleteLevel();
        store.close();
        press(RIGHT, FIRE);
        assertEquals(0, engine().getWorld());
        assertEquals(0, engine().getLevel());
        quit();
        // Continue must load the saved world 1, level 2, whose target is 12000 against 4000 at the
        // first level.
        saveLevel(1, 2);
        press(RIGHT, FIRE);
        assertTrue(current() instanceof GameScreen);
        assertEquals(1, engine().getWorld());
        assertEquals(2, engine().getLevel());
        assertEquals(12000, engine().getTarget());
        quit();
    }

    @Test
    public void job04OptionsToggleSoundAndVibrateAndBackReturns() {
        // Start values are read rather than assumed, since earlier tests may have toggled them.
        boolean sound = Bar.instance.isSoundOn();
        boolean vibrate = Bar.instance.isVibrateOn();
        press(RIGHT, RIGHT, FIRE);
        Displayable options = current();
        // In the options menu SOFT1 acts on item 0, sound; RIGHT, FIRE picks another item, which
        // Bar treats as the vibrate toggle.
        press(SOFT1);
        assertEquals(!sound, Bar.instance.isSoundOn());
        press(RIGHT, FIRE);
        assertEquals(!vibrate, Bar.instance.isVibrateOn());
        press(SOFT2);
        Displayable menu = current();
        assertTrue(menu instanceof MenuScreen);
        // Back sends menu 0 from a screen that is not the main menu, so Bar builds a new main
        // menu.
        assertNotSame(options, menu);
    }

    @Test
    public void job05HelpShowsTheKeysAndGoesBack() {
        Displayable menu = current();
        press(RIGHT, RIGHT, RIGHT, FIRE);
        Alert help = (Alert) current();
        assertEquals("Help", help.getTitle());
        assertTrue(help.getString().contains("0: bill"));
        dismiss(help);
        // The alert returns to the very menu it covered, its cursor still on Help (item 3), so
        // LEFT lands on Options.
        assertSame(menu, current());
        // it still works: Options and Back give a new main menu for the next test
        press(LEFT, FIRE, SOFT2);
        assertNotSame(menu, current());
    }

    @Test
    public void job06AboutShowsNameAndVersionAndGoesBack() {
        Displayable menu = current();
        // From New Game LEFT wraps to Exit, then About; after the alert the cursor stays on About,
        // so two more LEFTs reach Options.
        press(LEFT, LEFT, FIRE);
        Alert about = (Alert) current();
        assertEquals("Bar\nVersion 1.0", about.getString());
        dismiss(about);
        assertSame(menu, current());
        press(LEFT, LEFT, FIRE, SOFT2);
        assertNotSame(menu, current());
    }

    @Test
    public void job08ServeGivesTheOrderedDrinkOnly() {
        press(FIRE);
        Customer drinker = waitForOrder();
        // When the choice is 0 the first key is '*', the drink not ordered, and '#' serves it as a
        // first drink; otherwise the other way round.
        boolean beer = drinker.getChoice() == 0;
        give(drinker, beer ? '*' : '#');
        sleep(300);
        assertEquals(0, drinker.getFirstCount() + drinker.getSecondCount());
        // The refused drink stays in hand: type 1 after '*', 0 after '#'.
        assertEquals(beer ? 1 : 0, engine().getBarman().getDrinkType());
        // the same key again puts the wrong drink down
        press(beer ? '*' : '#');
        waitIdle();
        assertEquals(-1, engine().getBarman().getDrinkType());
        give(drinker, beer ? '#' : '*');
        waitFor(() -> (beer ? drinker.getFirstCount() : drinker.getSecondCount()) == 1, 3000);
        quit();
    }

    @Test
    public void job09BillPaysAndSeatsANewDrinker() {
        press(FIRE);
        Customer drinker = waitForOrder();
        give(drinker, drinker.getChoice() == 0 ? '#' : '*');
        waitFor(() -> drinker.getFirstCount() + drinker.getSecondCount() == 1, 3000);
        waitIdle();
        // The index is taken before the bill so the replacement drinker at that slot can be seen.
        int index = indexOf(drinker);
        press('0');
        waitIdle();
        assertEquals(2, engine().getBarman().getDrinkType());
        press('0' + drinker.getSeat());
        waitFor(() -> engine().getDrinker(index) != drinker, 5000);
        // Score is 500 per first drink and 700 per second: one first drink gives 500.
        assertEquals(500 * drinker.getFirstCount() + 700 * drinker.getSecondCount(), engine().getScore());
        waitIdle();
        assertEquals(-1, engine().getBarman().getDrinkType());
        // Pressing '0' twice picks the bill up and puts it down again.
        press('0');
        waitIdle();
        press('0');
        assertEquals(-1, engine().getBarman().getDrinkType());
        quit();
    }

    @Test
    public void job10BrutusThrowsOutTheChosenDrinker() {
        press(FIRE);
        // with a drink in hand there is no alarm
        press('#');
        waitIdle();
        press('8');
        assertFalse(engine().isAlarmed());
        // The same key puts the drink down, so the next '8' can alarm.
        press('#');
        waitIdle();
        waitFor(() -> engine().getDrinker(0).getState() != 0, 30000);
        Customer drinker = engine().getDrinker(0);
        press('8');
        assertTrue(engine().isAlarmed());
        press('0' + drinker.getSeat());
        waitFor(() -> engine().getDrinker(0) != drinker, 5000);
        // The thrown-out drinker ends in state 6 and the alarm clears.
        assertEquals(6, drinker.getState());
        assertFalse(engine().isAlarmed());
        press('8');
        assertTrue(engine().isAlarmed());
        press('8');
        assertFalse(engine().isAlarmed());
        quit();
    }

    @Test
    public void job11InfoPanelBrowsesTheDrinkers() throws Exception {
        press(FIRE);
        GameScreen screen = (GameScreen) current();
        // customerIndex is private, so reflection reads which drinker the panel shows.
        Field index = GameScreen.class.getDeclaredField("customerIndex");
        index.setAccessible(true);
        press(SOFT1);
        assertTrue(engine().isInfoShown());
        press(RIGHT);
        assertEquals(1, index.getInt(screen));
        press(LEFT, LEFT);
        // With three drinkers, LEFT from 1 gives 0, then wraps to 2.
        assertEquals(2, index.getInt(screen));
        press(SOFT1);
        assertFalse(engine().isInfoShown());
        quit();
    }

    @Test
    public void job12PauseStopsTheClockAndItsMenuWorks() {
        boolean sound = Bar.instance.isSoundOn();
        boolean vibrate = Bar.instance.isVibrateOn();
        press(FIRE);
        press(SOFT2);
        assertTrue(engine().isPaused());
        String time = engine().getTimeText();
        sleep(700);
        assertEquals(time, engine().getTimeText());
        // The pause menu cursor starts on item 0: item 1 toggles sound, item 2 vibrate, and item 0
        // resumes.
        press(RIGHT, FIRE);
        assertEquals(!sound, Bar.instance.isSoundOn());
        press(RIGHT, FIRE);
        assertEquals(!vibrate, Bar.instance.isVibrateOn());
        press(LEFT, LEFT, FIRE);
        assertFalse(engine().isPaused());
        waitFor(() -> !time.equals(engine().getTimeText()), 3000);
        press(SOFT2, LEFT, FIRE);
        assertTrue(current() instanceof MenuScreen);
        String stopped = engine().getTimeText();
        sleep(300);
        // Quitting stops the engine, so its clock stays frozen.
        assertEquals(stopped, engine().getTimeText());
    }

    @Test
    public void job13EndOfRoundGoesOnOrBackToTheMenu() throws Exception {
        press(FIRE);
        GameEngine first = engine();
        set(first, "score", first.getTarget());
        // Meeting the target ends the round; Bar advances the level on a new engine, so the test
        // waits for a different instance, then finds level 1 saved.
        waitFor(() -> engine() != first && current() instanceof GameScreen, 5000);
        assertEquals(1, engine().getLevel());
        assertArrayEquals(new int[] {0, 1}, savedLevel());
        // 02:59:54, then one tick: 03:00 with the target missed
        press(SOFT2);
        set(engine(), "seconds", 54);
        set(engine(), "minutes", 59);
        set(engine(), "hours", 2);
        // Pausing before the clock writes keeps a tick from landing between them; resuming lets
        // the clock reach 03:00 with the target missed, and Bar returns to the main menu.
        press(SOFT2);
        waitFor(() -> current() instanceof MenuScreen, 5000);
        assertEquals("03:00", engine().getTimeText());
        // Continue resumes the saved level 1.
        press(RIGHT, FIRE);
        assertEquals(1, engine().getLevel());
        quit();
    }

    @Test
    public void job14LastLevelWonShowsTheClosingScreen() throws Exception {
        // World 2, level 4 is the last level in Bar's checks.
        saveLevel(2, 4);
        press(RIGHT, FIRE);
        set(engine(), "score", engine().getTarget());
        // Meeting the target here shows the closing screen and resets the saved level; the store
        // may be written after the screen appears, hence the second wait.
        waitFor(() -> current() instanceof FinalScreen, 5000);
        waitFor(() -> savedLevel()[1] == 0, 2000);
        assertArrayEquals(new int[] {0, 0}, savedLevel());
        press('5');
        assertTrue(current() instanceof MenuScreen);
    }

    @Test
    public void job15ExitEndsTheMidlet() {
        press(LEFT);
        // FIRE on Exit goes straight to the host, not through press, which would then ask for the
        // display of a MIDlet that is ending.
        host().keyPressed(FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != Bar.instance, 5000);
    }
}
