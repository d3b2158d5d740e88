/*
 * Declares an empty class with no fields or methods.
 */
package com.calmeno.util;

public class PlaceholderUtils {
}
