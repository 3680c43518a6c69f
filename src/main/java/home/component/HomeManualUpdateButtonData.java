/*
 * Immutable value holding the plan state and account facts needed to render a manual update
 * button. Equality, hash and string form cover all four fields.
 */
package home.component;

public final class HomeManualUpdateButtonData {
    private final boolean isPremium;
    private final boolean isTrial;
    private final int remainingDays;
    private final boolean hasOnlineAccounts;

    public HomeManualUpdateButtonData(boolean isPremium, boolean isTrial, int remainingDays, boolean hasOnlineAccounts) {
        this.isPremium = isPremium;
        this.isTrial = isTrial;
        this.remainingDays = remainingDays;
        this.hasOnlineAccounts = hasOnlineAccounts;
    }

    /**
     * True for a premium user or a trial user; the premium flag has no getter of its own.
     */
    public final boolean isPremiumOrTrial() {
        return this.isPremium || this.isTrial;
    }

    public final boolean getIsTrial() {
        return this.isTrial;
    }

    public final int getRemainingDays() {
        return this.remainingDays;
    }

    public final boolean getHasOnlineAccounts() {
        return this.hasOnlineAccounts;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HomeManualUpdateButtonData)) return false;
        HomeManualUpdateButtonData other = (HomeManualUpdateButtonData) obj;
        if (this.isPremium != other.isPremium) return false;
        if (this.isTrial != other.isTrial) return false;
        if (this.remainingDays != other.remainingDays) return false;
        if (this.hasOnlineAccounts != other.hasOnlineAccounts) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, so it matches equals: equal
        // objects always hash the same.
        int result = Boolean.hashCode(this.isPremium);
        result = result * 31 + Boolean.hashCode(this.isTrial);
        result = result * 31 + Integer.hashCode(this.remainingDays);
        result = result * 31 + Boolean.hashCode(this.hasOnlineAccounts);
        return result;
    }

    @Override
    public String toString() {
        return "HomeManualUpdateButtonData(isPremium=" + this.isPremium
                + ", isTrial=" + this.isTrial
                + ", remainingDays=" + this.remainingDays
                + ", hasOnlineAccounts=" + this.hasOnlineAccounts + ")";
    }
}
