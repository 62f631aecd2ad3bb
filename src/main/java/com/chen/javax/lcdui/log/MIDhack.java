package com.chen.javax.lcdui.log;

import javax.microedition.midlet.MIDlet;

/** A game's MIDlet extends this, so that KeyLog can reach the running MIDlet as instance. */
public abstract class MIDhack extends MIDlet {
	static MIDhack instance;

	public MIDhack() {
		instance = this;
	}
}
