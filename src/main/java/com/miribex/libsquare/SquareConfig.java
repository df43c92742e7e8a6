package com.miribex.libsquare;

/** Settings of the square editor shared by its screens. */
public class SquareConfig {
    /** Whether the editor leaves room for an ad banner. */
    public static boolean adEnabled;
    /** Width of a saved picture in pixels; 0 or less leaves it to the screen. */
    public static int outputSize;
}
