package jp.co.privonia.gnadsdk.rewardvideo;

/**
 * Reward given for a reward video: its type, its amount and the name of the ad.
 */
public class GNSVideoRewardData {
    public final String adName;
    public String type;
    public double amount;

    /**
     * Defaults to one "Coins" reward; only type and amount can change afterwards.
     */
    public GNSVideoRewardData(String adName) {
        this.type = "Coins";
        this.amount = 1;
        this.adName = adName;
    }
}
