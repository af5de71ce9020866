package com.selnodor.cachelab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
