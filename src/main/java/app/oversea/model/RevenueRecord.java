package app.oversea.model;

/**
 * One shown ad's revenue, reported to the backend.
 */
public class RevenueRecord {
    /**
     * The ad entry's fill payload.
     */
    public String src;
    public String placement;
    public String sceneId;
    public String deviceInfo;
    public long arpu;
    public long revenueMicros;
    public long coin;
}
