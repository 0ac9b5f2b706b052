package drarolia.punbus.staff.webservice;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit client of the server. The server's base URL is the system property
 * "punbus.server" (default: the replacement server on this machine). It is read on every call, so
 * a changed setting takes effect at the next request; one client is kept per URL.
 */
public class ServiceConnection {

    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty("punbus.server", "http://127.0.0.1:8089/");
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit does by itself only on a Dalvik VM
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
