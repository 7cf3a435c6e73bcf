package com.torbelor.gwtkey;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
