/*
 * Provides one static helper method, ratethisapp, whose body is empty, so calling it returns at
 * once.
 */
package com.dorvevia.Common;

public class CCUtility {
	public static final void ratethisapp () {
	}
	}
