/*
 * An event extending PerfMetricsEvent that carries only a timestamp. Equality, hashing and the
 * string form depend on that timestamp alone and ignore any superclass state.
 */
package app.metrics;

public final class ApsMetricsPerfVideoCompletedEvent extends PerfMetricsEvent {
    private final long timestamp;

    public ApsMetricsPerfVideoCompletedEvent(long timestamp) {
        // Passes the timestamp to the superclass and keeps its own copy for equals, hashCode and
        // toString.
        super(null, timestamp, 0L, 5, null);
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApsMetricsPerfVideoCompletedEvent)) {
            return false;
        }
        ApsMetricsPerfVideoCompletedEvent other = (ApsMetricsPerfVideoCompletedEvent) obj;
        return this.timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        return "ApsMetricsPerfVideoCompletedEvent(timestamp=" + this.timestamp + ')';
    }
}
