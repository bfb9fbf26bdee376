import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a drinker. When ordering the drinker has a random delay before
 * requesting a drink and if he doesn't see an action manifest in 15s, he
 * creates an alert. After 30s without action, he walks out, being replaced
 * with a new one.
 */
public class Customer extends Sprite implements Runnable {
	/**
	 * Indexed by the current frame position; frames 0 to 13 hold the idle pose before the score
	 * frames 3 and 4 play.
	 */
	private static final int[] scoreFrames = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 3, 4, 4, 4, 4, 4, 4, 4, 3 };
	private static final int[] alertFrames = { 2 };
	private static final int[] idleFrames = { 0 };
	private static final int[] pickFrames = { 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0,
			0, 0, 0 };

	/**
	 * Read right to left: last digit is the required count of the second drink, the next is the
	 * count of the first, and the rest is compared with 110. For example 11024 gives second 4,
	 * first 2, remainder 110.
	 */
	private static final int[] orderCodes = { 11014, 11024, 11114, 11022,
			11133, 11042, 11021, 11013, 11031, 11032 };

	/** Drinker's slot */
	private int slot;
	/** Index into the order code list */
	private int index;
	/** Integer from the order code list */
	private int code;
	/** Required number of drinks for the first one */
	private int requiredFirst;
	/** Required number of drinks for the second one */
	private int requiredSecond;
	/** Number of served drinks of the first type */
	private int firstCount;
	/** Number of served drinks of the second type */
	private int secondCount;
	/** Seat number, 1 to 9 */
	private int seat;
	/** Special hidden code */
	private boolean special;

	/**
	 * The state of this customer. 0=empty, 1=idle (waiting to order a drink),
	 * 2=ordering, 3=get attention, 4=got one piece, 5=got all the drinks (Es
	 * geht los!), 6=out
	 */
	private int state;

	/** Chosen drink by the drinker, 0=firstDrink, 1=secondDrink */
	private int choice;

	/** Drinker's timing thread */
	private Thread worker;

	/** Flag to exit the timing thread */
	private volatile boolean running;

	/** Pause the logic (menu) */
	private volatile boolean paused;

	/** Tick when ordering a first drink */
	private int firstDeadline;

	/** Tick when ordering another drink, in case the first one is served */
	private int secondDeadline;

	/** Current tick */
	private int tick;

	public Customer(final Image img, final int width, final int height,
			final int index, final int slot) {
		super(img, width, height);
		this.slot = slot;
		this.index = index;

		// The index must lie within 0 to 9, the length of orderCodes.
		code = orderCodes[this.index];
		requiredSecond = code % 10;
		code /= 10;
		requiredFirst = code % 10;
		code /= 10;
		// Only codes whose leading three digits are 110 are special; 11133 leaves 111 and is not.
		special = code == 110;
	}

	public int getFirstCount() {
		return firstCount;
	}

	public int getSecondCount() {
		return secondCount;
	}

	public int getRequiredFirst() {
		return requiredFirst;
	}

	public int getRequiredSecond() {
		return requiredSecond;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(final int seat) {
		this.seat = seat;
	}

	public int getChoice() {
		return choice;
	}

	public int getState() {
		return state;
	}

	/**
	 * @return The total score for this customer
	 */
	public int totalScore() {
		// Each first drink is worth 500 and each second drink 700, so two first and one second
		// give 1700.
		return firstCount * 500 + secondCount * 700;
	}

	public void start() {
		worker = new Thread(this);
		running = true;
		worker.start();
	}

	public void togglePause() {
		paused = !paused;
	}

	public void run() {
		// The arrival tick falls in 1 to 20, the first order comes 3 to 12 ticks later, and the
		// second 12 to 23 ticks after that.
		final int wait = GameEngine.instance.nextRandom() % 20 + 1;
		firstDeadline = wait + GameEngine.instance.nextRandom() % 10 + 3;
		secondDeadline = firstDeadline + GameEngine.instance.nextRandom() % 12
				+ 12;
		int tickSinceIdle = 0;
		while (running) {
			// Each branch fires on exact equality, so a tick that skips a deadline value never
			// triggers it.
			if (tick == wait) {
				setState(1);
			} else if (tick == firstDeadline && state == 1) {
				pickChoice();
				setState(2);
				tickSinceIdle = 0;
			} else if (tick == secondDeadline && state == 4) {
				if (firstCount >= requiredFirst && secondCount >= requiredSecond) {
					setState(5);
					running = false;
				} else {
					pickChoice();
					setState(2);
					tickSinceIdle = 0;
				}
			} else if (tickSinceIdle == 15) {
				setState(3);
			} else if (tickSinceIdle == 30) {
				setState(6);
				running = false;
				tickSinceIdle = 0;
			}

			// The main tick freezes while an order is open, so later deadlines stay relative to
			// the time spent being served.
			tick = state == 2 ? tick : tick + 1;
			tickSinceIdle = state == 2 || state == 3 ? tickSinceIdle + 1
					: tickSinceIdle;
			// Repeats the one second sleep while paused, so no tick advances until the pause is
			// cleared.
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			} while (paused);

		}

		// Only a walkout frees the slot for a new drinker; finishing with all drinks does not.
		if (state == 6) {
			GameEngine.instance.replaceDrinker(slot);
		}
	}

	public void stop() {
		this.running = false;
		// Clearing the pause lets the sleep loop exit so the thread can see running is false and
		// end.
		if (paused)
			paused = false;
	}

	/**
	 * Retries until a drink type still lacks servings; it never returns if both required counts
	 * are already met.
	 */
	private void pickChoice() {
		boolean success = false;
		while (!success) {
			final int choice = GameEngine.instance.nextRandom() % 2;
			if (choice == 0 && firstCount < requiredFirst
					|| choice == 1 && secondCount < requiredSecond) {
				this.choice = choice;
				success = true;
			}
		}
	}

	/**
	 * Sets the state of this customer together with the animation sequence
	 * 
	 * @param state
	 *            0=empty, 1=idle (waiting to order a drink), 2=ordering,
	 *            3=get attention, 4=got one piece, 5=got all the drinks, 6=out
	 */
	public synchronized void setState(final int state) {
		this.state = state;
		if (this.state == 0) {
			setVisible(false);
		} else if (this.state == 1) {
			// arrived at the counter
			setVisible(true);
			setFrameSequence(idleFrames);
		} else if (this.state == 2) {
			// gave order
			setFrameSequence(pickFrames);
		} else if (this.state == 4) {
			// got one drink
			tick = firstDeadline;

			if (choice == 0) {
				firstCount++;
			} else if (choice == 1) {
				secondCount++;
			}
			setFrameSequence(scoreFrames);
		} else if (this.state == 5) {
			// got all the drinks
			setFrameSequence(alertFrames);
		} else if (this.state == 3) {
			// impatient
			setFrameSequence(idleFrames);
		} else if (this.state == 6) {
			// walked out
			setVisible(false);
		}
	}
}
