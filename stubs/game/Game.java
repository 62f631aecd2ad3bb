// Stand-in for the game that the KeyLog overlay is put into: it notes and shows each key that reaches it.
package game;

import com.chen.javax.lcdui.log.KeyLog;
import com.chen.javax.lcdui.log.MIDhack;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class Game extends MIDhack {
	/** What the game got: d, u or r with the key code, each followed by a space. */
	public static final StringBuffer got = new StringBuffer();

	protected void startApp() {
		Display.getDisplay(this).setCurrent(new KeyLog() {
			protected void logKeyDown(int k) {
				note('d', k);
			}

			protected void keyLogKeyUp(int k) {
				note('u', k);
			}

			protected void logKeRepeat(int k) {
				note('r', k);
			}

			private void note(char type, int k) {
				got.append(type).append(k).append(' ');
				repaint();
			}

			protected void logPt(Graphics g) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0);
				String s = got.toString();
				g.drawString(s.substring(Math.max(0, s.length() - 24)), 0, 20, Graphics.TOP | Graphics.LEFT);
			}
		});
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
