package app.oversea.sdk.internal.model;

/**
 * A login sent to the backend: "google" with the account, or "offline".
 */
public class LoginRequest {
    public String platform;
    public String authCode;
    public String accountId;
    public String device;
    public String displayName;
    public String email;
    public String photoUrl;
}
