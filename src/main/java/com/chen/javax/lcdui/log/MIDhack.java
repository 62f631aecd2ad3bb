package com.chen.javax.lcdui.log;

import javax.microedition.midlet.MIDlet;

/** A game's MIDlet extends this, so that KeyLog can reach the running MIDlet as m. */
public abstract class MIDhack extends MIDlet {
	static MIDhack m;

	public MIDhack() {
		m = this;
	}
}
