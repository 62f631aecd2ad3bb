/*
 * Starts the game MIDlet once in a headless emulator with an in-memory record store, then presses
 * and releases keys on its display and checks what reached the game through Game.got and the
 * statics of KeyLog, a and c. Those statics outlive each test, so reset() restores them first. The
 * helpers sleep after each event so the event queue and the long-press and playback threads catch
 * up before any assertion.
 */
package com.chen.javax.lcdui.log;

import static org.junit.Assert.*;

import game.Game;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the stand-in game in the headless emulator: arrows are -1/-2, fire is -5. */
public class KeyLogTest {
	static DisplayAccess da;
	/**
	 * Menu cursor position, kept across calls and tests; menu() steps right from it modulo 9, so
	 * with at 7 and i 1 it presses three times (7, 8, 0, 1).
	 */
	static int at;
	static Command ok;

	@BeforeClass
	public static void start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.Game"});
		da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		ok = new Command("OK", Command.OK, 1);
	}

	@Before
	public void reset() {
		// Clears rec, player and paused, so a playback thread left from an earlier test returns at
		// its next check.
		c.stop();
		KeyLog.setMode(0);
		// With 50 ms, a 0 ms press ends before the long-press threshold and a 150 ms hold passes
		// it.
		KeyLog.delay = 50;
		KeyLog.keyStart = KeyLog.keyStar = Canvas.KEY_STAR;
		KeyLog.keyHash = Canvas.KEY_POUND;
		KeyLog.keyZero = Canvas.KEY_NUM0;
		a.optionBits = 0;
		Game.got.setLength(0);
	}

	/** Key events are queued: each waits a little to be handled. */
	static void key(int k, int ms) throws Exception {
		da.keyPressed(k);
		Thread.sleep(ms);
		da.keyReleased(k);
		Thread.sleep(50);
	}

	static Displayable shown() throws Exception {
		Thread.sleep(150);
		return da.getCurrent();
	}

	/** Reads the alert on show and dismisses it, as a user does. */
	static String alert() throws Exception {
		Alert al = (Alert) shown();
		da.commandAction(Alert.DISMISS_COMMAND, al);
		return al.getString();
	}

	/** Opens the menu (# while recording, else *) and fires item i. */
	static void menu(int i) throws Exception {
		key(KeyLog.getMode() == KeyLog.MODE_RECORD ? Canvas.KEY_POUND : Canvas.KEY_STAR, 150);
		for (; at != i; at = (at + 1) % 9) {
			key(-2, 0);
		}
		// Fire's release would reach the game (and a recording) after the menu closes.
		da.keyPressed(-5);
		Thread.sleep(50);
	}

	@Test
	public void holdingStarOpensMenuAndAShortPressGoesToTheGame() throws Exception {
		key(42, 0);
		assertEquals("d42 u42 ", Game.got.toString());
		assertEquals(0, KeyLog.getMode());
		key(42, 150);
		assertEquals(2, KeyLog.getMode());
	}

	@Test
	public void recordedKeysArePlayedBackInOrder() throws Exception {
		menu(0);
		da.keyPressed(50);
		da.keyRepeated(50);
		Thread.sleep(100);
		da.keyReleased(50);
		Thread.sleep(50);
		Game.got.setLength(0);
		menu(1);
		Thread.sleep(400);
		assertEquals("d50 r50 u50 ", Game.got.toString());
		assertEquals(0, KeyLog.getMode());
	}

	@Test
	public void starPausesHashStopsAndBit1HoldsBackLiveKeys() throws Exception {
		a.optionBits = 1;
		// The 400 ms gaps leave time to pause after d49 and to stop before d51.
		c.recording = "d49 0\nd50 400\nd51 400\n";
		menu(1);
		Thread.sleep(150);
		key(52, 0);
		key(42, 0);
		Thread.sleep(600);
		assertEquals("d49 ", Game.got.toString());
		key(42, 0);
		Thread.sleep(100);
		key(35, 0);
		Thread.sleep(600);
		// Key 52 never shows, held back by bit 1; d50 comes after the unpause and d51 never does.
		assertEquals("d49 d50 u35 ", Game.got.toString());
		assertEquals(0, KeyLog.getMode());
	}

	@Test
	public void keySetupAndSettingsFormAreStored() throws Exception {
		menu(6);
		key(49, 0);
		key(51, 0);
		key(55, 0);
		key(57, 0);
		menu(5);
		Form f = (Form) shown();
		((TextField) f.get(0)).setString("80");
		((ChoiceGroup) f.get(1)).setSelectedIndex(1, true);
		da.commandAction(ok, f);
		menu(5);
		f = (Form) shown();
		((TextField) f.get(0)).setString("");
		da.commandAction(ok, f);
		// Zeroes every field so the assertion can only pass through load(); the blank delay fails
		// to parse, so 80 stays.
		KeyLog.delay = a.optionBits = KeyLog.keyStart = KeyLog.keyZero = KeyLog.keyHash = KeyLog.keyStar = 0;
		new a().load();
		assertEquals("49 51 55 57 80 2", KeyLog.keyStart + " " + KeyLog.keyZero + " " + KeyLog.keyHash + " "
				+ KeyLog.keyStar + " " + KeyLog.delay + " " + a.optionBits);
	}

	@Test
	public void savedRecordingIsReadBack() throws Exception {
		c.recording = "d49 0\n";
		menu(2);
		// Nothing is stored yet, so get() throws, the alert shows the exception and the recording
		// is untouched.
		assertTrue(alert().indexOf("RecordStoreNotFound") > 0);
		assertEquals("d49 0\n", c.recording);
		menu(3);
		// "d49 0\n" is 6 characters.
		assertTrue(alert().startsWith("6 "));
		c.recording = "";
		menu(2);
		alert();
		assertEquals("d49 0\n", c.recording);
	}

	@Test
	public void editedRecordingIsPlayed() throws Exception {
		menu(4);
		TextBox t = (TextBox) shown();
		// "bad" has no space, so substring(1, -1) throws and the line is skipped.
		t.setString("d51 0\nbad\nu51 10");
		da.commandAction(ok, t);
		menu(1);
		Thread.sleep(300);
		assertEquals("d51 u51 ", Game.got.toString());
	}

	@Test
	public void tickerCountsUntilCancelled() throws Exception {
		menu(7);
		Thread.sleep(1500);
		assertTrue(a.seconds > 2);
		menu(7);
		// The second menu(7) stops the ticker, so seconds must stay at n.
		int n = a.seconds;
		Thread.sleep(1200);
		assertEquals(n, a.seconds);
	}
}
