/*
 * Renders the bar scene for the current round and routes key presses to GameEngine.instance. The
 * constructor loads images for the engine's current world and derives the layout rows (counterY,
 * seatY, tableY, chairY) and the stool spacing, which drawScene, drawInfoPanel and the public
 * getters all share. Each paint draws either the pause menu or the full scene. The scene reads the
 * drinkers, the bartender and the alarm flag from the engine every frame and draws one marker per
 * customer, chosen by seat and state. keyPressed pauses, toggles the info panel, forwards other
 * keys to the engine, and uses LEFT and RIGHT to step through customers or pause items.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen extends Canvas {
    /**
     * The index order matters: menuIndex is passed as is to selectMenuItem(8, ...), and
     * drawPauseMenu shows an ON/OFF status only for indices 1 and 2.
     */
    private static final String[] pauseItems = {"Resume", "Sound", "Vibrate", "Exit"};
    /**
     * The pause menu selection wraps at both ends and is reset to 0 whenever the pause soft key is
     * handled.
     */
    private int menuIndex;
    /**
     * The drinker shown in the info panel; it wraps over 0..getDrinkerCount()-1 and is only
     * changed while the panel is shown.
     */
    private int customerIndex;
    private Font bigFont;
    private Font smallFont;
    private Image rightArrow;
    private Image leftArrow;
    private Image barImage;
    private Image floorImage;
    private Image barrelImage;
    private Image machineImage;
    private Image barChairImage;
    private Image[] drinkImages;
    private Image[] drinkTopImages;
    private Image accountImage;
    private Sprite tableSprite;
    private Sprite tableChairSprite;
    /**
     * Read once in the constructor, so drawScene iterates over the drinker count as it stood when
     * the screen was built.
     */
    private int customerCount;
    /**
     * Top of the table chairs, chosen so their bottoms land on seatY.
     */
    private int chairY;
    /**
     * Top of the tables, so their bottoms also land on seatY.
     */
    private int tableY;
    /**
     * The row where seated customers' markers and drink icons are anchored, 52 pixels above the
     * counter.
     */
    private int seatY;
    /**
     * Top of the bar image, which is drawn against the bottom of the screen.
     */
    private int counterY;
    /**
     * Width of one of the five stool slots; stool n (from 1) is centered at (n-1)*slotWidth+18.
     */
    private int slotWidth;
    /**
     * Stays 0 when the world is not 0, 1 or 2, so the scene background would be black.
     */
    private int backgroundColor;
    /**
     * Per-frame flags: a customer in state 4 draws its own table with a drink and clears the flag,
     * so the default table drawn after the loop does not cover that drink; both are set true again
     * at the end of drawScene.
     */
    private boolean showLeftTable = true;
    private boolean showRightTable = true;

    public GameScreen() {
        setFullScreenMode(true);
        try {
            this.rightArrow = Image.createImage("/right.png");
            this.leftArrow = Image.createImage("/left.png");
            this.barImage = Image.createImage("/bar.png");
            // The world is read before the floor image because the file name is built from it, for
            // example /floor1.png for world 1.
            int world = GameEngine.instance.getWorld();
            if (world == 0) {
                this.backgroundColor = 5391632;
            } else if (world == 1) {
                this.backgroundColor = 10240322;
            } else if (world == 2) {
                this.backgroundColor = 13553614;
            }
            this.floorImage = Image.createImage("/floor" + world + ".png");
            this.barrelImage = Image.createImage("/barrel.png");
            this.machineImage = Image.createImage("/machine.png");
            this.barChairImage = Image.createImage("/barchair.png");
            this.drinkImages = new Image[2];
            this.drinkTopImages = new Image[2];
            this.drinkImages[0] = Image.createImage("/beer.png");
            this.drinkTopImages[0] = Image.createImage("/beert.png");
            this.drinkImages[1] = Image.createImage("/cocktail.png");
            this.drinkTopImages[1] = Image.createImage("/cocktailt.png");
            this.accountImage = Image.createImage("/account.png");
            this.tableSprite = new Sprite(Image.createImage("/table.png"));
            this.tableChairSprite = new Sprite(Image.createImage("/tableChair.png"));
        } catch (Exception e) {
        }
        this.customerCount = GameEngine.instance.getDrinkerCount();
        // The small font differs only in its size, medium.
        this.bigFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Example: screen height 320 and a 60-pixel bar give counterY 260 and seatY 208; with a
        // 40-pixel table, tableY is 168.
        this.counterY = getHeight() - this.barImage.getHeight();
        // (counterY - 72) + 20 reduces to counterY - 52.
        this.seatY = (this.counterY - 72) + 20;
        this.tableY = this.seatY - this.tableSprite.getHeight();
        this.chairY = this.seatY - this.tableChairSprite.getHeight();
        // Example: a width of 240 gives slotWidth 48, which puts the stool centers at x 18, 66,
        // 114, 162 and 210.
        this.slotWidth = getWidth() / 5;
    }

    public void paint(Graphics g) {
        // While paused, only the menu box is drawn and the scene is not painted.
        if (GameEngine.instance.isPaused()) {
            drawPauseMenu(g);
        } else {
            drawScene(g);
        }
    }

    /**
     * Paint order sets the layering. Background and floor come first, then the chairs, sprites and
     * bar, then the customers and their markers, then the bartender overlay and the tables, the
     * barrel and the machine, the info panel, and last the text along the edges.
     */
    public void drawScene(Graphics g) {
        g.setColor(this.backgroundColor);
        // The fill starts at y 26 and is counterY-25 tall, so it ends one pixel below counterY.
        g.fillRect(0, 26, getWidth(), this.counterY - 25);
        g.drawImage(this.floorImage, getWidth() / 2, 0, 17);
        // Chairs for the left table end at w/7 and 3w/7, and those for the right table start at
        // 4w/7 and 6w/7. With a width of 240 those x values are 34, 102, 137 and 205, which flank
        // the tables centered at 60 and 180.
        this.tableChairSprite.setPosition((getWidth() / 7) - this.tableChairSprite.getWidth(), this.chairY);
        this.tableChairSprite.paint(g);
        this.tableChairSprite.setPosition((3 * getWidth()) / 7 - this.tableChairSprite.getWidth(), this.chairY);
        this.tableChairSprite.paint(g);
        this.tableChairSprite.setPosition((4 * getWidth()) / 7, this.chairY);
        this.tableChairSprite.paint(g);
        this.tableChairSprite.setPosition((6 * getWidth()) / 7, this.chairY);
        this.tableChairSprite.paint(g);
        GameEngine.instance.getBrutusSprite().paint(g);
        g.setFont(this.bigFont);
        Bar.instance.drawText(g, "8", getWidth() / 2, 15, 17, 16777215);
        Sprite barmanSprite = GameEngine.instance.getBarmanSprite();
        if (barmanSprite.isVisible()) {
            barmanSprite.paint(g);
        }
        for (int i = 0; i < 5; i++) {
            // Anchor 3 centers each stool on counterY at its slot's x.
            g.drawImage(this.barChairImage, (i * this.slotWidth) + 18, this.counterY, 3);
        }
        g.drawImage(this.barImage, getWidth() / 2, getHeight(), 33);
        // Anchor 40 puts the image's bottom-right corner at the bottom center, so it sits just
        // left of the middle; the text after it uses anchor 36 (BOTTOM|LEFT) to sit just right of
        // the middle.
        g.drawImage(this.accountImage, getWidth() / 2, getHeight(), 40);
        Bar.instance.drawText(g, "0", getWidth() / 2, getHeight(), 36, 16777215);
        // The bartender's action and customer code are read once per frame. A customer whose seat
        // equals that code while the action is 0 shows a drink icon instead of its label in states
        // 2 and 3.
        Bartender bartender = GameEngine.instance.getBarman();
        int action = bartender.getAction();
        int code = bartender.getCustomerCode();
        boolean alarm = GameEngine.instance.isAlarmed();
        g.setColor(16777215);
        g.setFont(this.bigFont);
        // Seat 9 is the left table, seat 7 is the right table, and any other seat is a counter
        // stool numbered from 1. The stool's x is (seat-1)*slotWidth+18.
        for (int i = 0; i < this.customerCount; i++) {
            // Each customer is painted only when visible, but its marker is chosen from seat and
            // state regardless of visibility.
            Customer customer = GameEngine.instance.getDrinker(i);
            if (customer.isVisible()) {
                customer.paint(g);
            }
            int state = customer.getState();
            int seat = customer.getSeat();
            // The two table seats use table-relative positions; every other seat falls through to
            // the stool branches below.
            if (seat == 9) {
                if (state == 2) {
                    if (seat == code && action == 0) {
                        // x is the center of the left table's outer chair (w/7 minus half a chair
                        // width); with anchor 33 the icon's bottom sits one customer height above
                        // seatY.
                        g.drawImage(this.drinkTopImages[customer.getChoice()], (getWidth() / 7) - (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33);
                    } else {
                        Bar.instance.drawText(g, "9", getWidth() / 4, this.tableY, 36, 16777215);
                    }
                } else if (state == 3) {
                    if (seat == code && action == 0) {
                        g.drawImage(this.drinkTopImages[customer.getChoice()], (getWidth() / 7) - (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33);
                    } else {
                        Bar.instance.drawText(g, "#\u00bf", (getWidth() / 7) - (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33, 16777215);
                    }
                } else if (state == 4) {
                    // The table and drink are drawn only while the customer's frame is below 15.
                    // From 15 on, the flag stays set and the plain table is drawn after the loop.
                    if (customer.getFrame() < 15) {
                        // The mirrored table is the left one. The right table is drawn
                        // unmirrored, so both shapes come from one image.
                        this.tableSprite.setTransform(Sprite.TRANS_MIRROR);
                        this.tableSprite.setPosition((getWidth() / 4) - (this.tableSprite.getWidth() / 2), this.tableY);
                        this.tableSprite.paint(g);
                        // Clearing the flag keeps the table painted after the loop from covering
                        // the drink drawn on the next line.
                        this.showLeftTable = false;
                        // Anchor 10 (VCENTER|RIGHT) puts the drink's right edge at the table
                        // center and centers it vertically on the table top.
                        g.drawImage(this.drinkTopImages[customer.getChoice()], getWidth() / 4, this.tableY, 10);
                    }
                } else if (state == 5 && alarm) {
                    Bar.instance.drawText(g, "9", getWidth() / 4, this.tableY, 36, 16777215);
                }
            } else if (seat == 7) {
                if (state == 2) {
                    if (seat == code && action == 0) {
                        // x is the center of the right table's outer chair, mirroring the
                        // left-table case.
                        g.drawImage(this.drinkTopImages[customer.getChoice()], ((6 * getWidth()) / 7) + (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33);
                    } else {
                        // This label uses anchor 40 (BOTTOM|RIGHT) 5 pixels above the table top,
                        // while the left table's label uses anchor 36 at the table top.
                        Bar.instance.drawText(g, "7", (3 * getWidth()) / 4, this.tableY - 5, 40, 16777215);
                    }
                } else if (state == 3) {
                    if (seat == code && action == 0) {
                        g.drawImage(this.drinkTopImages[customer.getChoice()], ((6 * getWidth()) / 7) + (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33);
                    } else {
                        Bar.instance.drawText(g, "#\u00bf", ((6 * getWidth()) / 7) + (this.tableChairSprite.getWidth() / 2), this.seatY - customer.getHeight(), 33, 16777215);
                    }
                } else if (state == 4) {
                    if (customer.getFrame() < 15) {
                        this.tableSprite.setTransform(Sprite.TRANS_NONE);
                        this.tableSprite.setPosition(((3 * getWidth()) / 4) - (this.tableSprite.getWidth() / 2), this.tableY);
                        this.tableSprite.paint(g);
                        this.showRightTable = false;
                        // Anchor 6 (VCENTER|LEFT) puts this drink on the table's right half, the
                        // mirror of the left table.
                        g.drawImage(this.drinkTopImages[customer.getChoice()], (3 * getWidth()) / 4, this.tableY, 6);
                    }
                } else if (state == 5 && alarm) {
                    Bar.instance.drawText(g, "7", (3 * getWidth()) / 4, this.tableY - 5, 40, 16777215);
                }
            } else if (state == 2) {
                if (seat == code && action == 0) {
                    // Anchor 17 hangs the drink icon from seatY, centered on the stool.
                    g.drawImage(this.drinkImages[customer.getChoice()], (seat - 1) * this.slotWidth + 18, this.seatY, 17);
                } else {
                    Bar.instance.drawText(g, Integer.toString(seat), (seat - 1) * this.slotWidth + 18, this.seatY, 17, 16777215);
                }
            } else if (state == 3) {
                if (seat == code && action == 0) {
                    g.drawImage(this.drinkImages[customer.getChoice()], (seat - 1) * this.slotWidth + 18, this.seatY, 17);
                } else {
                    Bar.instance.drawText(g, "&#\u00bf", (seat - 1) * this.slotWidth + 18, this.seatY, 17, 16777215);
                }
            } else if (state == 4) {
                if (customer.getFrame() < 15) {
                    // In state 4 the drink is centered on counterY at the stool's x, on the bar
                    // top.
                    g.drawImage(this.drinkImages[customer.getChoice()], (seat - 1) * this.slotWidth + 18, this.counterY, 3);
                }
            } else if (state == 5 && alarm) {
                Bar.instance.drawText(g, Integer.toString(seat), (seat - 1) * this.slotWidth + 18, this.seatY, 17, 16777215);
            }
        }
        // The bartender overlay is drawn after every customer but before the default tables.
        bartender.drawScene(g);
        // Only tables not already drawn with a drink this frame are painted here.
        if (this.showLeftTable) {
            this.tableSprite.setTransform(Sprite.TRANS_MIRROR);
            this.tableSprite.setPosition((getWidth() / 4) - (this.tableSprite.getWidth() / 2), this.tableY);
            this.tableSprite.paint(g);
        }
        if (this.showRightTable) {
            this.tableSprite.setTransform(Sprite.TRANS_NONE);
            this.tableSprite.setPosition(((3 * getWidth()) / 4) - (this.tableSprite.getWidth() / 2), this.tableY);
            this.tableSprite.paint(g);
        }
        // The barrel sits in the bottom-right corner and the machine in the bottom-left corner
        // (anchors 40 and 36). Each gets a label at its center with anchors 65 (BASELINE|HCENTER)
        // and 72 (BASELINE|RIGHT).
        g.drawImage(this.barrelImage, getWidth(), getHeight(), 40);
        Bar.instance.drawText(g, "#", getWidth() - (this.barrelImage.getWidth() / 2), getHeight() - (this.barrelImage.getHeight() / 2), 65, 16777215);
        g.drawImage(this.machineImage, 0, getHeight(), 36);
        Bar.instance.drawText(g, "*", this.machineImage.getWidth() / 2, getHeight() - (this.machineImage.getHeight() / 2), 72, 16777215);
        // The info panel is tied to the engine's info flag. The same flag enables left and right
        // browsing of customers in keyPressed.
        if (GameEngine.instance.isInfoShown()) {
            drawInfoPanel(g);
        }
        // Time goes top-left and score top-right; the two words at the bottom corners use baseline
        // anchors 72 and 68.
        Bar.instance.drawText(g, GameEngine.instance.getTimeText(), 2, 1, 20, 16777215);
        Bar.instance.drawText(g, "$" + GameEngine.instance.getScore(), getWidth() - 2, 1, 24, 16777215);
        Bar.instance.drawText(g, "Pause", getWidth() - 2, getHeight() - 1, 72, 16777215);
        Bar.instance.drawText(g, "Help", 2, getHeight() - 1, 68, 16777215);
        // Resetting here makes the state-4 suppression last for one frame only.
        this.showLeftTable = true;
        this.showRightTable = true;
    }

    public void drawInfoPanel(Graphics g) {
        // The panel takes the middle third of the screen. Example: a width of 240 gives left 80,
        // right 160, width 80 and a progress bar 74 wide.
        int left = getWidth() / 3;
        int right = 2 * left;
        int width = right - left;
        int top = 5;
        int labelY = top + 3;
        // Rows stack down from the top: label, percent, bar, two drink rows 5 pixels apart, then
        // the total. height runs to the bottom of the total line.
        int percentY = labelY + this.bigFont.getHeight();
        int barY = percentY + this.bigFont.getHeight();
        int barWidth = width - 6;
        int barHeight = 5;
        int spriteY1 = barY + barHeight + 5;
        int spriteY2 = spriteY1 + this.drinkImages[0].getHeight() + 5;
        int totalY = spriteY2 + this.drinkImages[1].getHeight() + 5;
        int height = totalY + this.bigFont.getHeight() - top;
        // stacked boxes give the panel a shadow
        for (int i = 6; i >= 0; i -= 3) {
            // Boxes are drawn at offsets 6, 3 and 0, so the unshifted box ends up on top with the
            // others peeking out down and to the right.
            g.setColor(16777215);
            g.fillRect(left + i, top + i, width, height);
            g.setColor(0);
            g.drawRect(left + i, top + i, width, height);
        }
        g.setFont(this.bigFont);
        // customerIndex picks the drinker, so the panel follows LEFT and RIGHT in keyPressed.
        Customer drinker = GameEngine.instance.getDrinker(this.customerIndex);
        g.drawString(Integer.toString(drinker.getSeat()), getWidth() / 2, labelY, 17);
        g.drawImage(this.leftArrow, left + 5, labelY, 20);
        g.drawImage(this.rightArrow, right - 5, labelY, 24);
        // A drinker in state 0 shows only its seat number and the arrows.
        if (drinker.getState() != 0) {
            int total = drinker.getFirstCount() + drinker.getSecondCount();
            int maxTotal = drinker.getRequiredFirst() + drinker.getRequiredSecond();
            // Integer percent of drinks served against drinks required. Example: 2+1 served of 4+2
            // required gives 300/6 = 50, and the bar fills 50*74/100 = 37 pixels.
            int percent = (100 * total) / maxTotal;
            g.setColor(33023);
            g.drawString("%" + percent, getWidth() / 2, percentY, 17);
            g.fillRect(left + 3, barY, (percent * barWidth) / 100, barHeight);
            g.setColor(0);
            g.drawRect(left + 3, barY, (percent * barWidth) / 100, barHeight);
            g.drawRect(left + 3, barY, barWidth, barHeight);
            // Anchor 24 ends each drink icon 3 pixels left of center, and anchor 20 starts its
            // count 3 pixels right of center, so the two rows line up.
            g.drawImage(this.drinkImages[0], (getWidth() / 2) - 3, spriteY1, 24);
            g.drawString("x" + drinker.getFirstCount(), (getWidth() / 2) + 3, spriteY1, 20);
            g.drawImage(this.drinkImages[1], (getWidth() / 2) - 3, spriteY2, 24);
            g.drawString("x" + drinker.getSecondCount(), (getWidth() / 2) + 3, spriteY2, 20);
            g.drawString("$" + drinker.totalScore(), getWidth() / 2, totalY, 17);
        }
    }

    public void drawPauseMenu(Graphics g) {
        // Both margins use the width, giving a box 4*left wide and 3*top tall. Example: a width of
        // 240 gives a 160x120 box at (40,40), horizontally centered at 3*left = 120.
        int left = getWidth() / 6;
        int top = getWidth() / 6;
        g.setColor(0);
        g.fillRect(left, top, 4 * left, 3 * top);
        g.setColor(16777215);
        g.drawRect(left, top, 4 * left, 3 * top);
        // The second, larger outline makes the white border two pixels thick.
        g.drawRect(left - 1, top - 1, (4 * left) + 2, (3 * top) + 2);
        g.setFont(this.smallFont);
        Bar.instance.drawText(g, "Paused", 3 * left, top + 2, 17, 16777215);
        // The selected item sits on a baseline 3 pixels above the box bottom (4*top), centered at
        // 3*left.
        Bar.instance.drawText(g, pauseItems[this.menuIndex], 3 * left, (4 * top) - 3, 65, 16777215);
        // Resume and Exit have no status, so the status line is left empty for them.
        String status = "";
        if (this.menuIndex == 1) {
            status = Bar.instance.isSoundOn() ? "ON" : "OFF";
        } else if (this.menuIndex == 2) {
            status = Bar.instance.isVibrateOn() ? "ON" : "OFF";
        }
        // The status is drawn in the big font but bottom-anchored one small-font height above the
        // box bottom, just above the item line.
        g.setFont(this.bigFont);
        Bar.instance.drawText(g, status, 3 * left, (4 * top) - this.smallFont.getHeight(), 33, 16777215);
        // Arrow x values come from the small font's width of the item, matching the font the item
        // was drawn in.
        g.drawImage(this.leftArrow, ((3 * left) - (this.smallFont.stringWidth(pauseItems[this.menuIndex]) / 2)) - 3, (4 * top) - 3, 40);
        g.drawImage(this.rightArrow, (3 * left) + (this.smallFont.stringWidth(pauseItems[this.menuIndex]) / 2) + 3, (4 * top) - 3, 36);
    }

    public int getBarHeight() {
        return this.barImage.getHeight();
    }

    public int getChairWidth() {
        return this.tableChairSprite.getWidth();
    }

    public int getSeatY() {
        return this.seatY;
    }

    public int getTableY() {
        return this.tableY;
    }

    public int getTableHeight() {
        return this.tableSprite.getHeight();
    }

    /**
     * While running, the soft keys go first, and the same key is still checked for a game action
     * afterward.
     */
    public void keyPressed(int key) {
        // When not paused, soft code 102 pauses, selects Resume and repaints; soft code 101
        // toggles the info panel; any other key goes to GameEngine.handleKey.
        if (!GameEngine.instance.isPaused()) {
            int code = Bar.instance.getSoftKey(key);
            if (code == 102) {
                this.menuIndex = 0;
                GameEngine.instance.togglePause();
                repaint();
            } else if (code == 101) {
                GameEngine.instance.toggleInfo();
            } else {
                GameEngine.instance.handleKey(key);
            }
            // The game action is checked even after a soft key was handled, so one key can both
            // act and browse customers.
            int action = getGameAction(key);
            if (GameEngine.instance.isInfoShown()) {
                if (action == RIGHT) {
                    // Wraps at both ends. Example: with 4 drinkers, RIGHT from 3 goes to 0 and
                    // LEFT from 0 goes to 3.
                    this.customerIndex = this.customerIndex == GameEngine.instance.getDrinkerCount() - 1 ? 0 : this.customerIndex + 1;
                } else if (action == LEFT) {
                    this.customerIndex = this.customerIndex == 0 ? GameEngine.instance.getDrinkerCount() - 1 : this.customerIndex - 1;
                }
            }
        } else {
            // When paused, soft code 102 resumes the game and resets the selection to Resume.
            if (Bar.instance.getSoftKey(key) == 102) {
                this.menuIndex = 0;
                GameEngine.instance.togglePause();
            }
            int action = getGameAction(key);
            if (action == RIGHT) {
                this.menuIndex = this.menuIndex == pauseItems.length - 1 ? 0 : this.menuIndex + 1;
                repaint();
            } else if (action == LEFT) {
                this.menuIndex = this.menuIndex == 0 ? pauseItems.length - 1 : this.menuIndex - 1;
                repaint();
            } else if (action == FIRE) {
                // FIRE passes the highlighted index with 8 to Bar.instance.selectMenuItem, so the
                // order of pauseItems defines what each index means.
                Bar.instance.selectMenuItem((byte) 8, (byte) this.menuIndex);
            }
        }
    }

    /**
     * Drops every font, image and sprite reference the screen holds.
     */
    public void releaseImages() {
        this.bigFont = null;
        this.smallFont = null;
        this.rightArrow = null;
        this.leftArrow = null;
        this.barImage = null;
        this.floorImage = null;
        this.barrelImage = null;
        this.machineImage = null;
        this.barChairImage = null;
        // The null checks let this run more than once without failing on the arrays.
        if (this.drinkImages != null) {
            this.drinkImages[0] = null;
            this.drinkImages[1] = null;
            this.drinkImages = null;
        }
        if (this.drinkTopImages != null) {
            this.drinkTopImages[0] = null;
            this.drinkTopImages[1] = null;
            this.drinkTopImages = null;
        }
        this.accountImage = null;
        this.tableSprite = null;
        this.tableChairSprite = null;
    }
}
