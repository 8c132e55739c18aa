/*
 * Background loop that sleeps, then runs update checks that are due, until the checker becomes
 * inactive.
 */
package com.lorrerel.app;

import java.util.GregorianCalendar;

final class UpdateTimer implements Runnable {
    private UpdateChecker owner;
    private long delay;

    UpdateTimer(UpdateChecker owner, long delay) {
        this.owner = owner;
        this.delay = delay;
    }

    public final void run() {
        long sleepTime = delay;
        for (;;) {
            try {
                // An interrupt only ends the sleep early, and the loop then re-checks activity and
                // the due time.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }

            // On deactivation, the timer clears the checker's reference to itself and ends.
            if (!owner.isActive()) {
                owner.setTimer(null);
                break;
            }

            GregorianCalendar now = new GregorianCalendar();
            if (now.compareTo(owner.nextCheck) >= 0) {
                owner.runCheck(false);
            }

            // The next wait is the time left until nextCheck, so a nextCheck one hour away gives
            // 3,600,000 ms. The assertion requires nextCheck to be later than now at this point.
            sleepTime = owner.nextCheck.getTimeInMillis() - now.getTimeInMillis();

            assert sleepTime > 0 : "Delay = " + sleepTime;
        }
    }
}
