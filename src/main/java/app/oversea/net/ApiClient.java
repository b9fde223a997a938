package app.oversea.net;

/**
 * The backend client under the name the ad code calls it by: the same one client.
 */
public class ApiClient extends app.oversea.sdk.internal.api.ApiClient {
}
