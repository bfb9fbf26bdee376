import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It shows the screens, carries out the menu selections and keeps the sound and
 * vibrate options.
 */
public class Bar extends MIDlet {
    /**
     * The constructor sets this, so the engine and the tests reach the running MIDlet without
     * holding a reference to it.
     */
    public static Bar instance;
    private Display display;
    private Canvas screen;
    private MenuScreen mainMenu;
    private boolean soundOn = true;
    private boolean vibrateOn = true;

    public Bar() {
        instance = this;
    }

    public void startApp() {
        // The display is null only on the first call, so a resume after pauseApp keeps the current
        // screen and does not build a new menu.
        if (this.display == null) {
            this.display = Display.getDisplay(this);
            showMenu();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Menu 0 is the main menu, 3 the options menu and 8 the pause menu. Menu 0 sent from any other
     * screen goes back to the main menu.
     */
    public void selectMenuItem(byte menu, byte item) {
        // Checking the screen first means menu 0 items act as main menu items only while the main
        // menu is current.
        if (menu == 0 && this.screen != this.mainMenu) {
            showMenu();
        } else if (menu == 0) {
            if (item == 0 || item == 1) {
                startGame(item == 0);
            } else if (item == 2) {
                show(new MenuScreen((byte) 3));
            } else if (item == 3) {
                // This alert returns to the screen shown behind it, so dismissing it leaves the
                // same main menu current.
                this.display.setCurrent(new Alert("Help", "#: beer\n*: cocktail\n0: bill\n1-5, 7, 9: go to that seat\n8: Brutus\nLeft soft key: drinker info, LEFT/RIGHT to browse\nRight soft key: pause", null, null), this.screen);
            } else if (item == 4) {
                this.display.setCurrent(new Alert("About", "Bar\nVersion 1.0", null, null), this.screen);
            } else if (item == 5) {
                notifyDestroyed();
            }
        } else if (menu == 3 && item == 0 || menu == 8 && item == 1) {
            this.soundOn = !this.soundOn;
            this.screen.repaint();
        } else if (menu == 3 || menu == 8 && item == 2) {
            this.vibrateOn = !this.vibrateOn;
            this.screen.repaint();
        } else if (item == 0) {
            GameEngine.instance.togglePause();
        } else if (item == 3) {
            // The engine is stopped before the menu is shown, so its clock no longer runs behind
            // the menu.
            GameEngine.instance.stop();
            showMenu();
        }
    }

    private void showMenu() {
        // Each call builds a new menu, and show frees the one that was left.
        this.mainMenu = new MenuScreen((byte) 0);
        show(this.mainMenu);
    }

    /**
     * A new engine starts at world 0, level 0 (fresh) or at the saved world and level.
     */
    private void startGame(boolean fresh) {
        // The engine is used afterwards only through GameEngine.instance, so this result is not
        // kept.
        new GameEngine(fresh);
        GameScreen game = new GameScreen();
        GameEngine.instance.attachCanvas(game);
        show(game);
        // The engine starts last, once its canvas is attached and current.
        GameEngine.instance.start();
    }

    /**
     * Makes the screen current. The screen left frees its images once the next one is current.
     */
    private void show(Canvas next) {
        // The left screen is captured before the field changes, for the deferred release.
        final Canvas left = this.screen;
        this.screen = next;
        this.display.setCurrent(next);
        // callSerially runs after pending events, so the left screen is not painted again after
        // its images are freed. A null left screen on the first call matches no case.
        this.display.callSerially(new Runnable() {
            public void run() {
                if (left instanceof GameScreen) {
                    ((GameScreen) left).releaseImages();
                } else if (left instanceof MenuScreen) {
                    ((MenuScreen) left).releaseResources();
                } else if (left instanceof FinalScreen) {
                    ((FinalScreen) left).releaseImages();
                }
            }
        });
    }

    public boolean isSoundOn() {
        return this.soundOn;
    }

    public boolean isVibrateOn() {
        return this.vibrateOn;
    }

    /**
     * 101 for the left soft key, 102 for the right one, 0 for any other key.
     */
    public int getSoftKey(int keyCode) {
        // -6 and -7 are the device's codes for the soft keys.
        if (keyCode == -6) {
            return 101;
        } else if (keyCode == -7) {
            return 102;
        }
        return 0;
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public void warn() {
        if (this.soundOn) {
            AlertType.WARNING.playSound(this.display);
        }
        if (this.vibrateOn) {
            this.display.vibrate(500);
        }
    }

    /**
     * Called on the engine's own thread when the clock reaches 03:00 or the target is met.
     */
    public void endRound() {
        GameEngine.instance.stop();
    }

    /**
     * Screen 9: the round is over. A met target goes on to the next level on a new engine, or to
     * the closing screen after the last level; a missed one goes back to the main menu. Screen 10
     * is the closing screen.
     */
    public void runTopHighScore(byte screen, byte from) {
        GameEngine engine = GameEngine.instance;
        if (screen == 10) {
            show(new FinalScreen());
        } else if (engine.getScore() < engine.getTarget()) {
            showMenu();
        } else if (engine.getWorld() == 2 && engine.getLevel() == 4) {
            // World 2, level 4 is the last level.
            engine.startFresh();
        } else {
            // The level advances before the new engine is built, so startGame(false) picks up the
            // new level.
            engine.advanceLevel();
            startGame(false);
        }
    }
}
