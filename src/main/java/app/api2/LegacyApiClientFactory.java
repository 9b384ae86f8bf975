package app.api2;

import retrofit2.Retrofit;

/**
 * Clients for the multipart upload endpoints: same base URLs as ApiClientFactory ("" main
 * server, "node" node server, "resource" config server), with longer timeouts.
 */
public class LegacyApiClientFactory {

    public static Retrofit createClient(String kind) {
        return ApiClientFactory.build(ApiClientFactory.baseUrl(kind), 120);
    }
}
