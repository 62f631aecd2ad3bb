package com.chen.javax.lcdui.log;

/**
 * Records keys with their timing and plays them back. A recording is text, one event a line:
 * the type letter (d, r or u), the key code, a space and the ms since the previous event.
 */
class c {
	/** The current recording. */
	static String recording;
	private static StringBuffer rec;
	private static long last;
	private static volatile Thread player;
	private static volatile boolean paused;

	static synchronized void record() {
		rec = new StringBuffer();
		last = System.currentTimeMillis();
	}

	static synchronized void add(char type, int keyCode) {
		if (rec != null) {
			long now = System.currentTimeMillis();
			rec.append(type).append(keyCode).append(' ').append(now - last).append('\n');
			last = now;
		}
	}

	static synchronized String stop() {
		if (rec != null) {
			recording = rec.toString();
			rec = null;
		}
		player = null;
		paused = false;
		return recording;
	}

	static void play(final String data, final KeyLog log) {
		player = new Thread() {
			public void run() {
				String s = data == null ? "" : data;
				for (int i = 0, j; i < s.length(); i = j + 1) {
					j = s.indexOf('\n', i);
					if (j < 0) {
						j = s.length();
					}
					String l = s.substring(i, j).trim();
					int sp = l.indexOf(' ');
					int key;
					long end;
					try {
						key = Integer.parseInt(l.substring(1, sp));
						end = System.currentTimeMillis() + Long.parseLong(l.substring(sp + 1));
					} catch (RuntimeException e) {
						continue;
					}
					for (;;) {
						if (player != this || KeyLog.getMode() != KeyLog.MODE_PLAY) {
							return;
						}
						if (!paused && System.currentTimeMillis() >= end) {
							break;
						}
						try {
							sleep(5);
						} catch (InterruptedException e) {
							return;
						}
					}
					switch (l.charAt(0)) {
					case 'd':
						log.logKeyDown(key);
						break;
					case 'r':
						log.logKeRepeat(key);
						break;
					case 'u':
						log.keyLogKeyUp(key);
					}
				}
				KeyLog.resetMode();
				log.repaint();
			}
		};
		player.start();
	}

	static boolean togglePause() {
		return paused = !paused;
	}
}
