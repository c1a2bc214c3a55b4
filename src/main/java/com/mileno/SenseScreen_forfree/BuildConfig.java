package com.mileno.SenseScreen_forfree;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
