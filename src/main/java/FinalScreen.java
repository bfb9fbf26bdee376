/*
 * Draws a closing screen, a colored top half with one image centered on the bottom edge, and on
 * any key calls Bar.instance.selectMenuItem with 0 and 10.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FinalScreen extends Canvas {
    private Image finalImage;

    public FinalScreen() {
        setFullScreenMode(true);
        try {
            this.finalImage = Image.createImage("/final.png");
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        g.setColor(16755548);
        g.fillRect(0, 0, getWidth(), getHeight() / 2);
        // Anchor 33 is BOTTOM|HCENTER, so the image's bottom edge rests on the screen's lower
        // edge.
        g.drawImage(this.finalImage, getWidth() / 2, getHeight(), 33);
    }

    public void keyPressed(int key) {
        Bar.instance.selectMenuItem((byte) 0, (byte) 10);
    }

    public void releaseImages() {
        this.finalImage = null;
    }
}
