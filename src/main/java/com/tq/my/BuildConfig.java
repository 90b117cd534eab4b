package com.tq.my;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
