/*
 * Defines distinct integer codes for three timer states: stopped zero, running one, paused two.
 */
package com.dorvevia.Common;

public class Globals {
	public static final int CCTimerStopped = 0;
	public static final int CCTimerRunning = 1;
	public static final int CCTimerPaused = 2;
}
