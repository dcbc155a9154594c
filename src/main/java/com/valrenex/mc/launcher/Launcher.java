/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.valrenex.mc.launcher;

public class Launcher {
}
