/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package com.ralvomex.adh;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.ralvomex.adh.permission.MAPS_RECEIVE";
    }
}
