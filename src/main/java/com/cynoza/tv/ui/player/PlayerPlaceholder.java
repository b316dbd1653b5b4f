/*
 * Empty public class with no fields, constructors or methods.
 */
package com.cynoza.tv.ui.player;

public class PlayerPlaceholder {
}
