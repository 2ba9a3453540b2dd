package com.calrelix.app_locker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
