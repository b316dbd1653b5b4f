/*
 * Carries the focused menu position as a single public int.
 */
package com.tv.base.entities.bean;

public class MenuState {

    public int focusedPos;

    public MenuState(int focusedPos) {
        this.focusedPos = focusedPos;
    }

}
