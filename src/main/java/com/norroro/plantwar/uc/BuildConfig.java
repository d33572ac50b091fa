package com.norroro.plantwar.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
