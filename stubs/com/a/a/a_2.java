package com.a.a;

/**
 * Stand-in for the crash-reporting kit handed to a.a.a.a.d at start; it does nothing.
 */
public class a_2 {
}
