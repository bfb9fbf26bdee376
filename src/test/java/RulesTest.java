import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the jobs rest on: the saved level, a drinker's order, the barman's walk and
 * what he carries, and the clock text.
 */
public class RulesTest {
    @BeforeClass
    public static void startHost() {
        // The store and the images need the running MIDlet host.
        BarTest.startHost();
    }

    @Test
    public void levelStoreSavesReadsAndDeletes() {
        // A store separate from "game" leaves the game's save untouched.
        LevelStore store = new LevelStore("rules");
        store.open();
        // An empty store reads as world 0, level 0.
        assertArrayEquals(new int[] {0, 0}, store.readLevel());
        store.writeLevel(1, 3);
        store.writeLevel(2, 0);
        // A second write replaces the first, so the read gives only {2, 0}.
        assertArrayEquals(new int[] {2, 0}, store.readLevel());
        store.deleteLevel();
        assertArrayEquals(new int[] {0, 0}, store.readLevel());
        // a save after a delete goes to a new record, which the next read and save find
        store.writeLevel(1, 4);
        assertArrayEquals(new int[] {1, 4}, store.readLevel());
        store.writeLevel(2, 1);
        store.close();
        // The values read after reopening come from the stored record.
        store.open();
        assertArrayEquals(new int[] {2, 1}, store.readLevel());
        store.close();
    }

    @Test
    public void orderCodeGivesTheRequiredCounts() throws Exception {
        // order code 11024: two of the first drink, four of the second
        Customer drinker = new Customer(Image.createImage("/drinker1.png"), 20, 36, 1, 0);
        assertEquals(2, drinker.getRequiredFirst());
        assertEquals(4, drinker.getRequiredSecond());
    }

    @Test
    public void barmanWalksFromTheMiddleSlotWithHisSprites() throws Exception {
        Bartender barman = new Bartender(Image.createImage("/barman.png"), 17);
        barman.setPositions(88, 220, 120);
        Sprite upper = barman.getBarmanSprite();
        assertEquals(88, upper.getRefPixelX());
        assertEquals(120, upper.getRefPixelY());
        // from slot 3 to slot 1: two slots left, two moves a slot
        barman.setCustomer(1);
        // Two slots at two moves a slot gives 4.
        assertEquals(4, barman.getMoveDistance());
        barman.shiftSprites();
        // One shift moves 17 px, from 88 to 71, and the upper sprite follows.
        assertEquals(71, barman.getRefPixelX());
        assertEquals(71, upper.getRefPixelX());
        barman.setCustomer(5);
        // From slot 1 to slot 5 is four slots, so 8 moves.
        assertEquals(8, barman.getMoveDistance());
        barman.shiftSprites();
        assertEquals(88, barman.getRefPixelX());
        assertEquals(88, upper.getRefPixelX());
        barman.setCustomer(5);
        // He is already at slot 5, so there is no move.
        assertEquals(0, barman.getMoveDistance());
    }

    @Test
    public void barmanPicksUpAndPutsDown() throws Exception {
        Bartender barman = new Bartender(Image.createImage("/barman.png"), 17);
        // Slots 14, 12 and 13 pick up drink types 0, 1 and 2. The same slot again puts the drink
        // down.
        barman.setCustomer(14);
        barman.serve();
        assertEquals(0, barman.getDrinkType());
        barman.serve();
        assertEquals(-1, barman.getDrinkType());
        barman.setCustomer(12);
        barman.serve();
        assertEquals(1, barman.getDrinkType());
        barman.setCustomer(13);
        barman.serve();
        assertEquals(2, barman.getDrinkType());
        // at a seat he keeps what he carries
        barman.setCustomer(4);
        barman.serve();
        assertEquals(2, barman.getDrinkType());
    }

    @Test
    public void clockTextHasTwoDigitFields() throws Exception {
        GameEngine engine = new GameEngine(true);
        // A fresh engine starts at 09:00.
        assertEquals("09:00", engine.getTimeText());
        BarTest.set(engine, "hours", 12);
        BarTest.set(engine, "minutes", 30);
        // Each field has two digits, so 12 and 30 give 12:30.
        assertEquals("12:30", engine.getTimeText());
    }
}
