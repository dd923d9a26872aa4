/*
 * An empty package-private class with no fields, methods or constructors.
 */
package com.drareza.vakten.browsable.v1;

class Placeholder {}
