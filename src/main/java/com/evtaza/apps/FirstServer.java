/*
 * find maps an index to its slot; an index out of range, such as 7, gives first.
 */
package com.evtaza.apps;

/** The playlist slot of the device's portal entry that is loaded. */
public enum FirstServer {
    first, second, third, fourth, fifth;

    public static FirstServer find(int position) {
        return position >= 0 && position < values().length ? values()[position] : first;
    }
}
