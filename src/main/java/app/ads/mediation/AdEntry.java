package app.ads.mediation;

/**
 * One filled ad from a network. revenue is the bid, which recordRevenue converts to micros.
 */
public class AdEntry {
    public Object ad;
    public String src;
    public String srcSub;
    public double revenue;
    public String pullId;
    public String fillPayload;
    public long coinReward = 0;

    public AdEntry(Object ad, String src, String srcSub, String tmpl, double revenue, String pullId, String fillPayload) {
        this.ad = ad;
        this.src = src;
        this.srcSub = srcSub;
        this.revenue = revenue;
        this.pullId = pullId;
        this.fillPayload = fillPayload;
    }
}
