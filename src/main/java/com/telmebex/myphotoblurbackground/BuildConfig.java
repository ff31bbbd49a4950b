package com.telmebex.myphotoblurbackground;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
