package com.galnera.yd.listener;

/**
 * Static hooks shared between screens.
 */
public class ListenerConstans {
    /** The spare list to reload after publishing; set by SpareFragmentNew when it is created. */
    public static UpDataListviewListener myUpDataListviewListener;
}
