/*
 * Reports wall-clock seconds since construction, read from System.currentTimeMillis.
 */
package com.lorrerel.graphics;

public final class ElapsedTimer {
  private long startTime;
  private double millisPerUnit;
  private FrameRateCounter clock;

  public ElapsedTimer() {
    this(new FrameRateCounter());
  }

  private ElapsedTimer(FrameRateCounter clock) {
    this.clock = clock;
    millisPerUnit = 1000.0;
    startTime = System.currentTimeMillis();
  }

  public final double elapsedSeconds() {
    long now = System.currentTimeMillis();
    long delta = now - startTime;
    // Dividing by 1000 turns milliseconds into seconds, e.g. 2500 ms gives 2.5.
    double seconds = delta / millisPerUnit;
    return seconds;
  }
}
