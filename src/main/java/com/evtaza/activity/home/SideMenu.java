/*
 * An immutable pair of a menu label and the position number it was created with.
 */
package com.evtaza.activity.home;

public class SideMenu {
    private final String name;
    private final int position;

    public SideMenu(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
