/*
 * Declares an empty interface with no methods.
 */
package com.cynoza.tv.ui.player;

public interface ForbidListener {
}
