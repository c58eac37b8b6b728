package com.zalsaro.india.rail.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
