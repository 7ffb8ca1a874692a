package com.zenvito.zhiyeyaoshi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
