/*
 * Value pairing whether a trial is possible with its length in days. Its fields have no setters,
 * so they are fixed after construction.
 */
package home.component;

public final class SampleInfo {
    private boolean canTrial;
    private int trialDays;

    public SampleInfo(boolean canTrial, int trialDays) {
        this.canTrial = canTrial;
        this.trialDays = trialDays;
    }

    public final boolean getCanTrial() {
        return this.canTrial;
    }

    public final int getTrialDays() {
        return this.trialDays;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Also rejects null, because instanceof is false for null.
        if (!(obj instanceof SampleInfo)) return false;
        SampleInfo other = (SampleInfo) obj;
        if (this.canTrial != other.canTrial) return false;
        return this.trialDays == other.trialDays;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.canTrial);
        result = result * 31 + Integer.hashCode(this.trialDays);
        return result;
    }

    @Override
    public String toString() {
        return "SampleInfo(canTrial=" + this.canTrial + ", trialDays=" + this.trialDays + ")";
    }
}
