package com.elvaza.freefp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
