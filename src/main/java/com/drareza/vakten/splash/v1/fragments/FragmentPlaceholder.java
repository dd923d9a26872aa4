package com.drareza.vakten.splash.v1.fragments;

/**
 * Declares an empty package-private class with no members.
 */
class FragmentPlaceholder {
	
}
