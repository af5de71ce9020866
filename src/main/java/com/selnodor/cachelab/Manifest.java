/*
 * Exposes the package's maps-receive permission name as a compile-time string constant.
 */
package com.selnodor.cachelab;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.selnodor.cachelab.permission.MAPS_RECEIVE";
    }
}
