package com.galdador.easily.make;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
