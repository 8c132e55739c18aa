package com.lorrerel.graphics;

public final class FrameLimiter {
  private long millisPerSecond;
  private long framePeriod;
  private long lastFrameTime;

  private long lastMeasureTime;
  private int frameCount = 0;
  private FrameRateCounter clock;

  public FrameLimiter(double framesPerSecond) {
    this(framesPerSecond, new FrameRateCounter());
  }

  private FrameLimiter(double framesPerSecond, FrameRateCounter clock) {
    this.clock = clock;
    millisPerSecond = 1000;
    // Truncated to whole milliseconds. For example, 60 fps gives 16 ms, which runs at about 62.5
    // fps.
    framePeriod = (long) (millisPerSecond / framesPerSecond);
    lastFrameTime = System.currentTimeMillis();
  }

  public final double averageFrameTime() {
    double msPerFrame = millisPerSecond;
    long now = System.currentTimeMillis();
    // With no frames counted, fps is 0 and the result is infinite.
    double measurePeriod = ((double) (now - lastMeasureTime)) / ((double) millisPerSecond);
    double fps = frameCount / measurePeriod;
    msPerFrame /= fps;
    lastMeasureTime = now;
    frameCount = 0;
    return msPerFrame;
  }

  public final void resetFrameClock() {
    lastFrameTime = System.currentTimeMillis();
  }

  public final int waitForNextFrame() {
    int skippedFrameCount = 0;
    frameCount++;
    long thisFrameTime = System.currentTimeMillis();
    long delta = thisFrameTime - lastFrameTime;
    // Delays of two or more periods are counted as skipped frames, one period each. For example,
    // period 16 with delta 50 skips twice and leaves delta 18.
    while (delta >= (framePeriod << 1)) {
      skippedFrameCount++;
      frameCount++;
      delta -= framePeriod;
    }
    // Sleeps until at least one full period has passed. An interrupt is swallowed and the loop
    // simply sleeps again.
    while (delta < framePeriod) {
      long pause = (framePeriod - delta) * 1000 / millisPerSecond;
      try {
        Thread.sleep(pause);
      } catch (InterruptedException e) {
      }
      thisFrameTime = System.currentTimeMillis();
      delta = thisFrameTime - lastFrameTime;
    }
    return skippedFrameCount;
  }
}
