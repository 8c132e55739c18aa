/*
 * Holds 16 frame-rate samples, each set to 60 at construction, and reports their mean through
 * toString.
 */
package com.lorrerel.graphics;

/** Used to measure the rate at which graphic updates occur. */
public final class FrameRateCounter {
   private long startTime = 0;
   /**
    * Averaged by averageFps: the sum divided by the length, so 16 entries of 60 give 60.0.
    */
   private double[] frameTimes = new double[16];

   public FrameRateCounter() {
      long now = System.currentTimeMillis();
      for (int i = frameTimes.length; --i >= 0; ) frameTimes[i] = 60;
   }

   private double averageFps() {
      double avg = 0;
      for (int i = frameTimes.length; --i >= 0; ) avg += frameTimes[i];
      avg /= frameTimes.length;
      return avg;
   }

   @Override
   public final String toString() {
      String s = super.toString();
      s += "\nTime: " + 0;
      s += "\nFPS: " + averageFps();
      return s;
   }
}
