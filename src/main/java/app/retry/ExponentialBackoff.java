/*
 * Computes retry delays that grow geometrically with each call. Each nextDelay call multiplies
 * initialDelay by multiplier raised to the attempt count, applies optional jitter, and caps the
 * result at maxDelay. The reset method zeroes the attempt count and keeps the configured delays
 * and jitter.
 */
package app.retry;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ExponentialBackoff {

    private long initialDelay;
    private long maxDelay;
    private int multiplier;

    private double jitter;

    private int attempts;

    public ExponentialBackoff() {
        this.initialDelay = 100L;
        this.maxDelay = 10000L;
        this.multiplier = 2;
    }

    public long nextDelay() {
        BigInteger initialDelay = BigInteger.valueOf(this.initialDelay);
        // The attempt count is read, then incremented. With the defaults, successive calls give
        // 100, 200, 400 and so on, and the eighth call's 12800 is capped to 10000. BigInteger
        // keeps large powers from overflowing before that cap.
        BigInteger delay = initialDelay.multiply(BigInteger.valueOf(this.multiplier).pow(this.attempts++));

        if (this.jitter != 0) {
            final double random = Math.random();
            final BigInteger jitter = BigDecimal.valueOf(random)
                    .multiply(BigDecimal.valueOf(this.jitter))
                    .multiply(new BigDecimal(delay))
                    .toBigInteger();

            // The random value's first decimal digit picks the sign. For example, random 0.34 with
            // jitter 0.5 and delay 400 gives a jitter of 68, and the digit 3 is odd, so the delay
            // becomes 468.
            final int t = (int) Math.floor(random * 10);
            if ((t & 1) == 0) {
                delay = delay.subtract(jitter);
            } else {
                delay = delay.add(jitter);
            }
        }

        return delay.min(BigInteger.valueOf(this.maxDelay)).longValue();
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void reset() {
        this.attempts = 0;
    }

    public ExponentialBackoff setJitter(double jitter) {
        this.jitter = jitter;
        return this;
    }

    public ExponentialBackoff setMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public ExponentialBackoff setInitialDelay(long initialDelay) {
        this.initialDelay = initialDelay;
        return this;
    }
}
