package com.chen.javax.lcdui.log;

/** Long-press thread: held for KeyLog.delay ms, the key enters mode; let go sooner, it goes to the game. */
class b extends Thread {
	private final KeyLog log;
	private final int key, mode;

	b(KeyLog log, int key, int mode) {
		this.log = log;
		this.key = key;
		this.mode = mode;
	}

	public void run() {
		try {
			sleep(KeyLog.delay);
			KeyLog.setMode(mode);
			if (mode == KeyLog.MODE_RECORD) {
				c.record();
				KeyLog.statusText = "Ghi d\u01B0\u0303.li\u00EA\u0323u";
			} else if (mode == KeyLog.MODE_PLAY) {
				KeyLog.statusText = "Cha\u0323y d\u01B0\u0303 li\u00EA\u0323u";
				c.play(c.stop(), log);
			}
			log.repaint();
		} catch (InterruptedException e) {
			log.logKeyDown(key);
			log.keyLogKeyUp(key);
		}
		KeyLog.clearKeyThread(log);
	}
}
