/*
 * An event extending PerfMetricsEvent that carries only a timestamp. Equality, hashing and the
 * string form all depend on that timestamp alone.
 */
package app.metrics;

public final class ApsMetricsPerfAdClickEvent extends PerfMetricsEvent {
    private final long timestamp;

    public ApsMetricsPerfAdClickEvent(long timestamp) {
        // Passes the timestamp to the superclass and keeps its own copy, which equals, hashCode
        // and toString use.
        super(null, timestamp, 0L, 5, null);
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApsMetricsPerfAdClickEvent)) {
            return false;
        }
        ApsMetricsPerfAdClickEvent other = (ApsMetricsPerfAdClickEvent) obj;
        return this.timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        return "ApsMetricsPerfAdClickEvent(timestamp=" + this.timestamp + ')';
    }
}
