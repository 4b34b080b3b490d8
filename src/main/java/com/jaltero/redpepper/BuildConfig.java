package com.jaltero.redpepper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
