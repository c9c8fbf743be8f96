/*
 * Entries promtapp checks; the array is empty, so no dialog appears.
 */
package com.eldalio.new2048game;

public class MoreappData {
    public static More mores[] = {
    };
}
