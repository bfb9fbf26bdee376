import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class represents an entity in the game. Each entity has visible
 * components of the sprite type: the body, the arm, which is linked to the
 * body, and the barman.
 */
public class Bartender extends Sprite {
	public static final int[] idleFrames = { 0 };
	public static final int[] serveFrames = { 1, 2, 2, 1 };
	public static final int[] walkFrames = { 3, 4 };
	public static final int[] flipFrames = { 3 };
	public static final int[] armFrames = { 1, 2};

	/** The customer destination */
	private int customerCode;

	private int actionState;

	/** Move direction in either sides */
	private int moveDirection;

	/** Number of "steps" to move */
	private int moveDistance;

	/**
	 * Carried item, 0=beer, 1=cocktail, 2=account, -1=none
	 */
	private int drinkType;

	private Image beerImage;

	private Image cocktailImage;

	private Image accountImage;

	private Sprite barmanSprite;

	private Sprite armSprite;

	private int speed;

	public Bartender(final Image img, final int speed) {
		// The body image holds five frames side by side.
		super(img, img.getWidth() / 5, img.getHeight());

		defineReferencePixel(getWidth() / 2, getHeight());
		setFrameSequence(Bartender.idleFrames);
		try {
			beerImage = Image.createImage("/beer.png");
			cocktailImage = Image.createImage("/cocktail.png");
			accountImage = Image.createImage("/account.png");

			armSprite = new Sprite(Image.createImage("/arm.png"));
			armSprite.defineReferencePixel(0, armSprite.getHeight());
			
			final Image barmanImage = Image.createImage("/barman2.png");
			// The barman image holds three frames side by side.
			barmanSprite = new Sprite(barmanImage, barmanImage.getWidth() / 3, barmanImage.getHeight());
			barmanSprite.defineReferencePixel(barmanSprite.getWidth() / 2, barmanSprite.getHeight());
		} catch (Exception ex) {
		}
		this.speed = speed;
		this.actionState = 3;
		this.drinkType = -1;
		// He starts in the middle of the counter, at slot 3.
		this.customerCode = 3;
	}

	public void drawScene(final Graphics g) {
		// While serving (action 2) the carried item is hidden and, for drinks, so is the arm.
		if (drinkType == 0 && actionState != 2) {
			g.drawImage(beerImage, armSprite.getX() + armSprite.getWidth() / 2,
					armSprite.getY(), Graphics.BOTTOM | Graphics.HCENTER);
			armSprite.paint(g);
		} else if (drinkType == 1 && actionState != 2) {
			g.drawImage(cocktailImage, armSprite.getX() + armSprite.getWidth()
					/ 2, armSprite.getY(), Graphics.BOTTOM | Graphics.HCENTER);
			armSprite.paint(g);
		} else if (drinkType == 2 && actionState != 2) {
			g.drawImage(accountImage, getX() + getWidth() / 2, getY(),
					Graphics.VCENTER | Graphics.HCENTER);
		}
		super.paint(g);
	}

	public void shiftSprites() {
		armSprite.move(this.moveDirection * speed, 0);
		move(this.moveDirection * speed, 0);
		// The barman moves with the body and the arm.
		barmanSprite.move(this.moveDirection * speed, 0);
	}

	public void nextFrame() {
		barmanSprite.nextFrame();
		super.nextFrame();
	}

	public void setPositions(final int x, final int y, final int y2) {
		armSprite.setRefPixelPosition(x, y);
		super.setRefPixelPosition(x, y);
		// The barman stands at the body's x, on its own baseline y2.
		barmanSprite.setRefPixelPosition(x, y2);
	}

	/**
	 * Set the customer which will be served by this entity. Also calculates
	 * both the path to take and the direction to come from or turn to.
	 * 
	 * @param code
	 *            Customer code, its last digit is the slot
	 */
	public void setCustomer(final int code) {
		// The slot is the last digit of the code; for 14, slot 4.
		final int oldSlot = customerCode % 10;
		final int newSlot = code % 10;
		this.customerCode = code;
		// When the slot is unchanged the direction and facing keep their previous values and the
		// distance becomes 0.
		if (oldSlot > newSlot) {
			// left
			setTransform(TRANS_MIRROR);
			armSprite.setTransform(TRANS_MIRROR);
			barmanSprite.setTransform(TRANS_MIRROR);
			moveDirection = -1; 
		} else if (oldSlot < newSlot) {
			setTransform(TRANS_NONE);
			armSprite.setTransform(TRANS_NONE);
			barmanSprite.setTransform(TRANS_NONE);
			moveDirection = 1;
		}
		// Each slot step takes two moves; going from slot 1 to slot 4 takes 6.
		moveDistance = Math.abs(oldSlot - newSlot) * 2;
		setAction(1);
	}

	/**
	 * Starts the action matching the current customer code and toggles the
	 * carried item.
	 */
	public void serve() {
		// Serving again with the same item already carried puts it down, setting the type to -1.
		if (customerCode == 14) {
			// beer
			setAction(3);
			drinkType = drinkType == 0 ? -1 : 0;
		} else if (customerCode == 12) {
			// cocktail
			setAction(4);
			drinkType = drinkType == 1 ? -1 : 1;
		} else if (customerCode == 13) {
			// account
			setAction(0);
			drinkType = drinkType == 2 ? -1 : 2;
		} else {
			setAction(0);
		}
	}

	public void reset() {
		drinkType = -1;
		setAction(0);
	}

	public void setDrinkType(final int drinkType) {
		this.drinkType = drinkType;
	}

	public int getDrinkType() {
		return drinkType;
	}

	public int getCustomerCode() {
		return customerCode;
	}

	public int getMoveDistance() {
		return moveDistance;
	}

	public Sprite getBarmanSprite() {
		return barmanSprite;
	}

	/**
	 * Sets the entity sequence to match the given action. It also turns the
	 * arms from left to right
	 * 
	 * @param action
	 *            0=idle, 1=walk, 2=serve, 3=right, 4=left
	 */
	public void setAction(final int action) {
		this.actionState = action;
		if (this.actionState == 0) {
			// When a beer or cocktail is carried, idle keeps the current frames so the held pose
			// is not reset.
			if (this.drinkType != 0 && this.drinkType != 1) {
				setFrameSequence(Bartender.idleFrames);
				barmanSprite.setFrameSequence(Bartender.idleFrames);
			}
		} else if (this.actionState == 1) {
			setFrameSequence(Bartender.walkFrames);
			barmanSprite.setFrameSequence(Bartender.armFrames);
		} else if (this.actionState == 2) {
			setFrameSequence(Bartender.serveFrames);
			barmanSprite.setFrameSequence(Bartender.idleFrames);
		} else if (this.actionState == 3) {
			setTransform(TRANS_NONE);
			setFrameSequence(Bartender.flipFrames);
			armSprite.setTransform(TRANS_NONE);
		} else if (this.actionState == 4) {
			setTransform(TRANS_MIRROR);
			setFrameSequence(Bartender.flipFrames);
			armSprite.setTransform(TRANS_MIRROR);
		}
	}

	public int getAction() {
		return actionState;
	}
}
