/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvevia.ChakraChime;

public class TimerService {
}
