/*
 * Integer codes for the timer's stopped, running and paused states.
 */
package com.dorvevia.ChakraChime;

public class Common {
	/* Constants */
	public static final int CCTimerStopped = 0;
	public static final int CCTimerRunning = 1;
	public static final int CCTimerPaused = 2;
}
