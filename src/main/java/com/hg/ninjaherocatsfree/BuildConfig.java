package com.hg.ninjaherocatsfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
