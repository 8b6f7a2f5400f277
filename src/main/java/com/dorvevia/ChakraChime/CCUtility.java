/*
 * Declares one static method, ratethisapp, whose body is empty, so it does nothing.
 */
package com.dorvevia.ChakraChime;

public class CCUtility {

	public static final void ratethisapp() {
	}	
	

}
