package app.api2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;

import java.util.concurrent.TimeUnit;

import app.session.SessionPrefs;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. "resource" is the config server; "" the main REST server
 * (server_url) and "node" the node server (api), both from the config block in SessionPrefs.
 */
public class ApiClientFactory {

    public static Retrofit createClient(String kind) {
        return build(baseUrl(kind), 60);
    }

    static String baseUrl(String kind) {
        String url = "node".equals(kind) ? SessionPrefs.getNodeUrl() : SessionPrefs.getServerUrl();
        // Before the config block is stored (or for "resource") the config server is used.
        if ("resource".equals(kind) || TextUtils.isEmpty(url)) {
            url = System.getProperty("tia.server");
            if (TextUtils.isEmpty(url)) {
                url = TiaPerpheralApp.getContext().getString(R.string.config_server_url);
            }
        }
        return url.endsWith("/") ? url : url + "/";
    }

    static Retrofit build(String baseUrl, int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Replies are handled on the main thread, as Retrofit does on a device.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
