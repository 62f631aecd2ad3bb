/*
 * A full-screen Canvas that routes every key event through a static mode value (normal, backlight,
 * menu, key setup, record, play) and draws a small popup for the modes that need one. In normal,
 * record and play modes, keys reach the empty hooks logKeyDown, keyLogKeyUp and logKeRepeat, which
 * a subclass overrides. In record mode each event is also passed to c.add with the tag 'd', 'u' or
 * 'r'. Mode, key mapping, brightness and menu position are static, so the helper classes read and
 * change them through getMode, setMode and clearKeyThread. The constructor must run before paint,
 * because it sets the centre used for clipping and placing the popup.
 */
package com.chen.javax.lcdui.log;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only the empty protected hooks are meant to be overridden; keyPressed, keyRepeated and
 * keyReleased decide when they are called.
 */
public class KeyLog extends Canvas {
	/* Modes */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_BACKLIGHT = 1;
	private static final int MODE_MENU = 2;
	private static final int MODE_SETUP_KEY = 3;
	/**
	 * Package-private, unlike the other modes, so the helper classes can compare getMode() against
	 * them.
	 */
	static final int MODE_RECORD = 4;
	static final int MODE_PLAY = 5;

	/**
	 * Set by key handling and shown once by paint, which then clears it.
	 */
	static String statusText;
	private static int centerX, centerY;

	/* Key mapping */
	static int keyStart = KEY_STAR;
	static int keyHash = KEY_POUND;
	static int keyZero = KEY_NUM0;
	static int keyStar = KEY_STAR;
	static int brightness = 30;

	static long delay = 500;

	private Thread keyThread, workerThread;

	/* Popup graphic */
	private static final Font font = Font.getDefaultFont();
	/**
	 * Sized to fit the first menu label plus 3 pixels of padding on each side, and three text
	 * lines plus 8 pixels for the menu popup.
	 */
	private static int imageWidth = font.stringWidth("Ghi d\u01B0\u0303.li\u00EA\u0323u") + 6;
	private static int imageHeight = font.getHeight() * 3 + 8;
	private static final Image offscreen = Image.createImage(imageWidth, imageHeight);

	/* Menu */
	private static int mode = MODE_NORMAL;
	private static final a actions = new a();

	static {
		// Runs after the field above is assigned, because static initializers run in textual
		// order, so actions is not null here.
		actions.load();
	}

	private static final String[] menuItems = {
																						 "Ghi d\u01B0\u0303.li\u00EA\u0323u",
																						 "Cha\u0323y d\u01B0\u0303 li\u00EA\u0323u",
																						 "\u0110o\u0323c d\u01B0\u0303.li\u00EA\u0323u",
																						 "L\u01B0u d\u01B0\u0303.li\u00EA\u0323u",
																						 "S\u01B0\u0309a d\u01B0\u0303.li\u00EA\u0323u",
																						 "Ca\u0300i \u0111\u0103\u0323t",
																						 "Thi\u1EBFt l\u1EADp ph\u00EDm",
																						 "Th\u1ED1g.K\u00EA M\u1EDBi", "\u0110e\u0300n n\u00EA\u0300n"
	};
	private static int selectedIndex = 0;
	/**
	 * Used for wrap-around when moving up or down the menu.
	 */
	private static int lastIndex = menuItems.length - 1;
	private static int stepIndex = 0;
	private static final String[] keyLabels = {
		"Menu",
		"Cha\u0323y",
		"d\u1EEBg",
		"Ta\u0323m d\u01B0\u0300g"
	};


	/**
	 * Enters full-screen mode only to measure the whole display, then leaves it. paint later uses
	 * twice the centre as the full width and height.
	 */
	public KeyLog() {
		/* Get center */
		super.setFullScreenMode(true);
		centerX = super.getWidth() / 2;
		centerY = super.getHeight() / 2;
		super.setFullScreenMode(false);
	}

	protected void logKeyDown(int keyCode) {
	}

	protected void keyLogKeyUp(int keyCode) {
	}

	protected void logKeRepeat(int keyCode) {
	}

	protected void logPt(Graphics g) {
	}

	/**
	 * Repeats are ignored in key setup mode, so holding a key cannot fill more than one slot.
	 */
	protected void keyRepeated(int keyCode) {
		switch (mode) {
		case MODE_NORMAL:
			logKeRepeat(keyCode);
			return;
		case MODE_BACKLIGHT:
			adjustBrightness(keyCode);
			break;
		case MODE_MENU:
			navigate(keyCode);
			break;
		case MODE_RECORD:
			c.add('r', keyCode);
			logKeRepeat(keyCode);
			return;
		case MODE_PLAY:
			// While bit 1 of a.optionBits is set, keys are not passed to the logging hooks in this mode.
			if ((a.optionBits & 1) == 0) {
				logKeRepeat(keyCode);
				return;
			}
			break;
		}
	}

	protected void keyPressed(int keyCode) {
		switch (mode) {
		case MODE_NORMAL:
			// The thread of class b gets this canvas, the key and a target mode. In keyReleased,
			// releasing the same key interrupts it.
			if (keyCode == keyStart) {
				keyThread = new b(this, keyCode, MODE_MENU);
				keyThread.start();
			} else if (keyCode == keyZero) {
				keyThread = new b(this, keyCode, MODE_PLAY);
				keyThread.start();
		} else {
				logKeyDown(keyCode);
		}
		return;
		case MODE_BACKLIGHT:
			adjustBrightness(keyCode);
			return;
		case MODE_MENU:
			navigate(keyCode);
			return;
		case MODE_SETUP_KEY:
			// Post-increment: the key pressed now fills slot stepIndex, and the next paint asks
			// for keyLabels[stepIndex]. After the fourth key the mode is already back to menu,
			// so index 4 is never drawn.
			switch (stepIndex++) {
			case 0:keyStart = keyCode;
			break;
			case 1:keyZero = keyCode;
			break;
			case 2:keyHash = keyCode;
			break;
			case 3:keyStar = keyCode;
				mode = MODE_MENU;
			a.save();
		}
			repaint();
			break;
		case MODE_RECORD:
			if (keyCode == keyHash) {
				keyThread = new b(this, keyCode, MODE_MENU);
				keyThread.start();
		} else if (keyCode == keyStar) {
				keyThread = new b(this, keyCode, MODE_RECORD);
				keyThread.start();
			} else {
				c.add('d', keyCode);
				logKeyDown(keyCode);
			}
			return;
		case MODE_PLAY:
			// Hash leaves play mode at once. Star shows one of two labels depending on what
			// c.togglePause returns.
			if (keyCode == keyHash) {
				mode = MODE_NORMAL;
				c.stop();
				statusText = "D\u01B0\u0300g";
				return;
			} else if (keyCode == keyStar) {
				statusText = c.togglePause() ? "\u0111\u00ech ch\u1EC9 ho\u1EA1t \u0111\u1ED9g" : "Ti\u00EA\u0301p tu\u0323c";
			} else if ((a.optionBits & 1) == 0) {
				logKeyDown(keyCode);
				return;
			}
			break;
		}
	}

	/**
	 * Static so that code without a canvas reference can return to normal mode.
	 */
	static void resetMode() {
		mode = MODE_NORMAL;
		statusText = "D\u01B0\u0300g";
		// With bit 2 of a.optionBits set, returning to normal mode also ends the MIDlet.
		if ((a.optionBits & 2) > 0) {
			MIDhack.instance.notifyDestroyed();
		}
	}

	/**
	 * Only normal, record and play modes handle releases. In the popup modes, releases are
	 * dropped.
	 */
	public void keyReleased(int keyCode) {
		switch (mode) {
		case MODE_NORMAL: {
			if (keyCode == keyStart) {
				if (keyThread != null) {
					keyThread.interrupt();
				}
				return;
			}
			keyLogKeyUp(keyCode);
			return;
		}
		case MODE_RECORD:
			if (keyCode == keyHash) {
				if (keyThread != null) {
					keyThread.interrupt();
				}
				return;
			}
			c.add('u', keyCode);
			keyLogKeyUp(keyCode);
			break;
		case MODE_PLAY:
			if ((a.optionBits & 1) == 0) {
				keyLogKeyUp(keyCode);
				return;
			}
			break;
		}
	}

	protected void paint(Graphics g) {
		if (mode == MODE_NORMAL
			|| mode == MODE_RECORD
			|| mode == MODE_PLAY) {
		logPt(g);
			}
		
		// Resets the clip to the whole screen after logPt, so a clip set by the hook cannot cut
		// off the popup or the status label.
		g.setClip(0, 0, (centerX << 1), (centerY << 1));
		
		switch (mode) {
		case MODE_MENU:
			Graphics mc = offscreen.getGraphics();
		mc.setColor(0);// Clear
		mc.fillRect(0, 0, imageWidth, imageHeight);
		mc.setColor(0x999911);// Selection bar color
		mc.fillRect(0, font.getHeight() + 2, imageWidth, font.getHeight() + 1);
		mc.setColor(0xFFFFFF);// Text color
		// Draws the previous, current and next items with wrap-around. With selectedIndex 0, the
		// top line shows menuItems[8] and the bottom line shows menuItems[1].
		mc.drawString(menuItems[selectedIndex > 0 ? selectedIndex - 1 : lastIndex], 3, 1,
									Graphics.TOP | Graphics.LEFT);
		mc.drawString(menuItems[selectedIndex], 3, font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
		mc.drawString(menuItems[selectedIndex < lastIndex ? selectedIndex + 1 : 0], 3, imageHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(offscreen, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		break;
		case MODE_BACKLIGHT: {
			Graphics bc = offscreen.getGraphics();
			bc.setColor(0);// clear
			bc.fillRect(0, 0, imageWidth, imageHeight);
			bc.setColor(0x228833);// unfill color
			bc.fillRect(0, font.getHeight() + 2, imageWidth, font.getHeight() + 1);
			bc.setColor(0xDD3311);// fill color
			// Multiplies before dividing so that integer division does not truncate to zero. With
			// an image width of 120 and brightness 30, the bar is 36 pixels wide.
			bc.fillRoundRect(0, font.getHeight() + 2, (imageWidth * brightness / 100), font.getHeight() + 1, 10, 10);
			bc.setColor(0xFFFFFF);// text color
			bc.drawString("\u0110\u1ED9 s\u00E1g" + brightness, 3, 1,
										Graphics.TOP | Graphics.LEFT);
			g.drawImage(offscreen, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		break;
		case MODE_SETUP_KEY: {
			Graphics sc = offscreen.getGraphics();
		sc.setColor(0);// clear
		sc.fillRect(0, 0, imageWidth, imageHeight);
		sc.setColor(0xFFFFFF);// text color
		sc.drawString("Press", 3, 1, Graphics.TOP | Graphics.LEFT);
		sc.drawString(keyLabels[stepIndex], 3, font.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(offscreen, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		break;
		}
		default:
			break;
		}

		if (statusText != null) {
			g.setColor(0);
			// The status label sits in the top-right corner, in a strip as wide as the popup.
			g.fillRect((centerX << 1) - imageWidth, 0, imageWidth, font.getHeight());
			g.setColor(0xFF0000);
			g.drawString(statusText, (centerX << 1) - imageWidth, 0, Graphics.TOP | Graphics.LEFT);
			// The status label is shown for a single paint only
			statusText = null;
		}
	}

	private void adjustBrightness(int key) {
		// Key code -7 leaves the brightness popup for the menu. Other keys are mapped to game
		// actions first, so both the arrow keys and the number keys work.
		if (key == -7) {
			mode = MODE_MENU;
		} else {
			switch (super.getGameAction(key)) {
			case UP:
				brightness -= 10;
				break;
			case LEFT:
				brightness -= 2;
				break;
			case RIGHT:
				brightness += 2;
				break;
			case DOWN:
				brightness += 10;
		}
		}
		// Out-of-range values wrap to the other end instead of being clamped. From 96, DOWN gives
		// 106, which becomes 0. From 2, UP gives -8, which becomes 100.
		if (brightness < 0) {
			brightness = 100;
		} else
		if (brightness > 100) {
			brightness = 0;
		}
		// Any Throwable is swallowed, so the popup still repaints on devices where this call
		// fails.
		try {
			DeviceControl.setLights(0, brightness);
		} catch (Throwable t) {
		}
		repaint();
	}

	/**
	 * Key code -7 leaves the menu for normal mode. FIRE acts on the highlighted item, and the
	 * repaint at the end covers every branch.
	 */
	private void navigate(int key) {
		if (key == -7) {
			mode = MODE_NORMAL;
		} else {
			switch (super.getGameAction(key)) {
			case UP:
				if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = lastIndex;
			}
				break;
			case DOWN:
				if (selectedIndex < lastIndex) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
				break;
			case FIRE:
				switch (selectedIndex) {
				case 0:
					mode = MODE_RECORD;
					c.record();
					statusText = "Ghi d\u01B0\u0303.li\u00EA\u0323u";
					break;
				case 1:
					mode = MODE_PLAY;
					statusText = "Cha\u0323y d\u01B0\u0303 li\u00EA\u0323u";
					// The value returned by c.stop() is passed straight to c.play, together with
					// this canvas.
					c.play(c.stop(), this);
					break;
				case 2:
					actions.read(this);
					break;
				case 3:
					actions.write(this);
					break;
				case 4:
					actions.edit();
					break;
				case 5:
					actions.settings(this);
					break;
				case 6:
					mode = MODE_SETUP_KEY;
					stepIndex = 0;
					break;
				case 7:
					// Starts or stops a thread running actions, keyed on whether workerThread is
					// null. The label of item 7 is swapped so the menu shows the opposite choice.
					// In both cases the menu closes.
					if (workerThread == null) {
					menuItems[7] = "Hu\u0309y";
					a.seconds = 1;
					workerThread = new Thread(actions);
					workerThread.start();
				} else {
					workerThread.interrupt();
					workerThread = null;
					menuItems[7] = "Th\u1ED1g.K\u00EA M\u1EDBi";
				}
					mode = MODE_NORMAL;
					break;
				case 8:
					mode = MODE_BACKLIGHT;
					break;
				}
				break;
			}
		}
		repaint();
	}

	/* Accessors used by the helper classes */
	static int getMode() {
		return mode;
	}

	static void setMode(int newMode) {
		mode = newMode;
	}

	/**
	 * Static but takes an instance, so a helper can clear the reference without going through a
	 * method on the instance.
	 */
	static void clearKeyThread(KeyLog log) {
		log.keyThread = null;
	}
}
