// Stand-in for the phone's backlight control (no registry serves this API): it only prints its arguments.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
		System.out.println("setLights " + num + " " + level);
	}
}
