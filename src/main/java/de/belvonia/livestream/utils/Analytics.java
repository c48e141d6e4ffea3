/*
 * Empty class with no fields or methods; it holds no state.
 */
package de.belvonia.livestream.utils;

public class Analytics {
}
