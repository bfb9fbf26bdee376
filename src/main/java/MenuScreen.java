/*
 * Draws a one-line carousel menu over a title image, with left and right arrows around the
 * selected item. Type 0 sets up the main menu and type 3 the sound and vibrate options. The
 * options variant also shows the live ON/OFF state read from Bar.instance. LEFT and RIGHT wrap the
 * selection, and FIRE or soft code 101 report it through Bar.instance.selectMenuItem along with
 * the menu type.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Canvas {
    /**
     * Only the values 0 and 3 set up items, positions and a title image in the constructor.
     */
    private byte menuType;
    private Image titleImage;
    private Image leftArrow;
    private Image rightArrow;
    private String title;
    private String[] items;
    private int selected;
    /**
     * The items are drawn top-anchored here, and on the options menu the status line sits two
     * item-font heights above it.
     */
    private int itemY;
    private int itemX;
    private int itemColor;
    private Font itemFont;
    private Font titleFont;
    private Font statusFont;

    public MenuScreen(byte type) {
        setFullScreenMode(true);
        this.menuType = type;
        this.itemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.statusFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        String title = "";
        if (this.menuType == 0) {
            title = "/menu.png";
            this.items = new String[]{"New Game", "Continue", "Options", "Help", "About", "Exit"};
            this.itemX = getWidth() / 2;
            this.itemY = (getHeight() - this.itemFont.getHeight()) - 3;
            this.itemColor = 16777215;
        } else if (this.menuType == 3) {
            title = "/submenu.png";
            this.title = "Opciones";
            this.items = new String[]{"Sound", "Vibrate"};
            // Items on the options menu are centered 23 pixels narrower than the screen, about 11
            // pixels left of the true center.
            this.itemX = (getWidth() - 23) / 2;
            // A fixed 156 keeps the item just above the split at row 157 that paint uses for the
            // options background.
            this.itemY = 156 - (2 * this.itemFont.getHeight());
            this.itemColor = 7916536;
        }
        try {
            this.titleImage = Image.createImage(title);
            this.rightArrow = Image.createImage("/right.png");
            this.leftArrow = Image.createImage("/left.png");
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        // The main menu fills only the lower half. The options menu paints white over rows 0 to
        // 156 and a second color from row 158 down.
        if (this.menuType == 0) {
            g.setColor(3244716);
            g.fillRect(0, getHeight() / 2, getWidth(), getHeight() / 2);
        } else {
            g.setColor(16777215);
            g.fillRect(0, 0, getWidth(), 157);
            g.setColor(3178664);
            g.fillRect(0, 158, getWidth(), getHeight() - 158);
        }
        g.drawImage(this.titleImage, getWidth() / 2, 0, 17);
        g.setFont(this.itemFont);
        Bar.instance.drawText(g, this.items[this.selected], this.itemX, this.itemY, 17, this.itemColor);
        // Each arrow is placed 5 pixels outside the item text, measured in the font the item is
        // drawn with.
        g.drawImage(this.leftArrow, (this.itemX - (this.itemFont.stringWidth(this.items[this.selected]) / 2)) - 5, this.itemY, 24);
        g.drawImage(this.rightArrow, this.itemX + (this.itemFont.stringWidth(this.items[this.selected]) / 2) + 5, this.itemY, 20);
        if (this.menuType == 3) {
            g.setFont(this.titleFont);
            Bar.instance.drawText(g, this.title, (getWidth() - 23) / 2, 5, 17, 7916536);
            g.setFont(this.statusFont);
            String status = "";
            if (this.selected == 0) {
                status = Bar.instance.isSoundOn() ? "ON" : "OFF";
            } else if (this.selected == 1) {
                status = Bar.instance.isVibrateOn() ? "ON" : "OFF";
            }
            // The status is placed two item-font heights above the item and drawn in the small
            // status font.
            int statusY = this.itemY - (2 * this.itemFont.getHeight());
            Bar.instance.drawText(g, status, this.itemX, statusY, 17, this.itemColor);
            Bar.instance.drawText(g, "Select", 2, getHeight() - 1, 68, 16777215);
            Bar.instance.drawText(g, "Back", getWidth() - 2, getHeight() - 1, 72, 16777215);
        }
    }

    public void keyPressed(int key) {
        int code = Bar.instance.getSoftKey(key);
        // Soft code 102 acts only on the options menu, calling selectMenuItem(0, 3); on the main
        // menu it does nothing.
        if (code == 102) {
            if (this.menuType == 3) {
                Bar.instance.selectMenuItem((byte) 0, this.menuType);
            }
        } else if (code == 101) {
            // This soft key selects the same way FIRE does.
            Bar.instance.selectMenuItem(this.menuType, (byte) this.selected);
        }
        // The game action is checked after the soft keys, so LEFT, RIGHT and FIRE work on both
        // menu types.
        int action = getGameAction(key);
        if (action == RIGHT) {
            this.selected = this.selected == this.items.length - 1 ? 0 : this.selected + 1;
            repaint();
        } else if (action == LEFT) {
            this.selected = this.selected == 0 ? this.items.length - 1 : this.selected - 1;
            repaint();
        } else if (action == FIRE) {
            Bar.instance.selectMenuItem(this.menuType, (byte) this.selected);
        }
    }

    /**
     * Clears each item entry before dropping the array.
     */
    public void releaseResources() {
        this.titleImage = null;
        this.leftArrow = null;
        this.rightArrow = null;
        this.title = null;
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = null;
        }
        this.items = null;
        this.itemFont = null;
    }
}
