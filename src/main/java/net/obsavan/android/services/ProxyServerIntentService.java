package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.storage.AppLogger;

/**
 * Serves as the proxy of a linked-account fetch: a fetch requested with app_proxy=1 answers with a
 * proxy (url, key), and the server then reaches the account's site through this device.
 *
 * The service asks the proxy url for the requests to carry out (POST, field "key"). The answer
 * {"request": {"id", "method", "url", "headers": {..}, "content_type", "body" (Base64)}} is sent from
 * here, and its response posted back to the same url (fields key, id, status, content_type, body as
 * Base64); the answer to that post is the next request. The session ends when the answer holds no
 * request.
 */
public class ProxyServerIntentService extends IntentService {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_KEY = "key";

    public ProxyServerIntentService() {
        super(ProxyServerIntentService.class.getSimpleName());
        setIntentRedelivery(false);
    }

    public static Intent createIntent(final Context context, final String url, final String key) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_KEY, key);

        Intent intent = new Intent(context, ProxyServerIntentService.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent newIntent(final Context context, final String url, final String key) {
        return createIntent(context, url, key);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String url = intent.getStringExtra(EXTRA_URL);
        String key = intent.getStringExtra(EXTRA_KEY);
        if (url == null || key == null) {
            return;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        try {
            JSONObject request = next(client, url, new FormBody.Builder().add("key", key).build());
            while (request != null) {
                request = next(client, url, carryOut(client, key, request));
            }
        } catch (IOException | JSONException e) {
            // The session ends; the server keeps the account as not fetched.
            AppLogger.logError(ProxyServerIntentService.class, "proxy session ended", e);
        }
    }

    /** Posts to the proxy url and returns the request its answer holds, or null when none. */
    private static JSONObject next(OkHttpClient client, String url, RequestBody form) throws IOException, JSONException {
        try (Response response = client.newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("proxy answered " + response.code());
            }
            return new JSONObject(body.string()).optJSONObject("request");
        }
    }

    /** Sends one request of the server from this device and returns the form that reports its response. */
    private static RequestBody carryOut(OkHttpClient client, String key, JSONObject request) throws JSONException {
        FormBody.Builder answer = new FormBody.Builder()
                .add("key", key)
                .add("id", request.getString("id"));

        String method = request.optString("method", "GET");
        RequestBody body = null;
        if (!request.isNull("body")) {
            MediaType type = MediaType.parse(request.optString("content_type", "application/octet-stream"));
            body = RequestBody.create(Base64.decode(request.getString("body"), Base64.NO_WRAP), type);
        }
        Request.Builder builder = new Request.Builder().url(request.getString("url")).method(method, body);
        JSONObject headers = request.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                String name = names.next();
                builder.header(name, headers.getString(name));
            }
        }

        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
            String contentType = response.header("Content-Type");
            answer.add("status", String.valueOf(response.code()))
                    .add("content_type", contentType == null ? "" : contentType)
                    .add("body", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            // The site could not be reached from here: status 0 tells the server so.
            answer.add("status", "0");
        }
        return answer.build();
    }
}
