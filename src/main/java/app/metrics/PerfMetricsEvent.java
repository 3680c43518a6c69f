package app.metrics;

/**
 * A performance metric of the ads code: what it measures (name, may be null), when it started and
 * how long it took, its kind, and an optional correlation id.
 */
public abstract class PerfMetricsEvent {
    private final String name;
    private final long timestamp;
    private final long duration;
    private final int type;
    private final String correlationId;

    protected PerfMetricsEvent(String name, long timestamp, long duration, int type, String correlationId) {
        this.name = name;
        this.timestamp = timestamp;
        this.duration = duration;
        this.type = type;
        this.correlationId = correlationId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public String getCorrelationId() {
        return correlationId;
    }
}
