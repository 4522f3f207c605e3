/*
 * Base for a JSON HTTP client on OkHttp: subclasses supply the base URL and app id, and every
 * request carries an X-AppId header. The token is cached in a field, loaded lazily from secure
 * preferences under "di_jwt", and persisted by setToken. Requests are enqueued asynchronously. The
 * ResponseCallback subclasses read and parse the body on OkHttp's thread, then deliver onSuccess
 * or onError on the main looper.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util3.SecurePrefs;

import com.dalrera.airmapsdk.util.SecuredPreferenceException;

import java.io.IOException;
import java.net.URL;

import m.a.a_2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.MalformedClaimException;
import org.jose4j.jwt.NumericDate;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiClient {
    /**
     * Null means not loaded yet; getToken fills it on first use.
     */
    public String token;

    /**
     * One client serves every request made by this instance.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder()
      .build();

    public abstract String getBaseUrl();
    public abstract String getAppId();

    /**
     * Determines if a jwt has expired. This method does not attempt to validate the jwt. It only verifies that the
     * "exp" claim has not expired. An empty or unreadable token counts as expired.
     *
     * @return Whether the jwt has expired.
     */
    public static boolean isTokenExpired(String token) {
        if (TextUtils.isEmpty(token)) {
            a_2.f("No auth token");
            return true;
        }
        try {
            // Every validator and the signature requirement are switched off, so processToClaims
            // only decodes; the expiry is compared by hand below.
            JwtConsumer jwtConsumer = new JwtConsumerBuilder()
              .setSkipAllValidators()
              .setDisableRequireSignature()
              .setSkipSignatureVerification()
              .build();
            JwtClaims claims = jwtConsumer.processToClaims(token);

            NumericDate expirationTime = claims.getExpirationTime();
            // A token with no exp claim makes getExpirationTime return null, and it is then
            // reported as expired.
            return expirationTime == null || expirationTime.isBefore(NumericDate.now());
        } catch (InvalidJwtException | MalformedClaimException exception) {
            a_2.d(exception, "Unable to process token");
            return true;
        }
    }

    public Call getAsync(String resource, ResponseCallback callback) {
        // resource is appended as-is, so the separator between base URL and path must come from
        // one of them.
        String url = getBaseUrl() + resource;

        Request.Builder builder = new Request.Builder()
          .url(url)
          .addHeader("X-AppId", getAppId())
          .get()
          .tag(url);

        // Sent only when set, as the raw token with no scheme prefix. This reads the field
        // directly, so getToken or setToken must have loaded it first.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }

        Request req = builder.build();

        a_2.b("Request: " + req.toString());

        Call call = httpClient.newCall(req);
        // enqueue returns at once; the returned Call lets the caller cancel the request while it
        // is in flight.
        call.enqueue(callback);
        return call;
    }

    public String getToken(Context context) {
        // If nothing is saved the field stays null, so preferences are read again on each call
        // until a token is set.
        if (this.token == null) {
            this.token = loadSavedToken(context);
        }
        return this.token;
    }

    /**
     * Returns null when nothing is stored under "di_jwt" or the secure preferences cannot be
     * opened.
     */
    public final String loadSavedToken(Context context) {
        try {
            SharedPreferences prefs = SecurePrefs
              .getSecurePreferences(context);
            return prefs.getString("di_jwt", null);
        } catch (SecuredPreferenceException exception) {
            a_2.d(exception, "Unable to get saved DroneInsurance token");
        }

        return null;
    }

    /**
     * Unlike getAsync, this takes a full URL and sends no Authorization header.
     */
    public Call postJson(URL url, JSONObject body, ObjectCallback callback) {
        MediaType MEDIA_TYPE = MediaType
          .parse("application/json; charset=utf-8");

        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, body.toString());

        Request req = new Request.Builder()
          .url(url)
          .addHeader("X-AppId", getAppId())
          .post(requestBody)
          .tag(url)
          .build();

        a_2.b("Request: " + req.toString());

        Call call = httpClient.newCall(req);
        call.enqueue(callback);
        return call;
    }

    public final void saveToken(Context context, String token) {
        try {
            SharedPreferences prefs = SecurePrefs
              .getSecurePreferences(context);
            // apply() writes in the background; setToken has already put the value in the field.
            prefs.edit().putString("di_jwt", token).apply();
        } catch (SecuredPreferenceException exception) {
            a_2.d(exception, "Unable to save DroneInsurance token");
        }
    }

    public void setToken(Context context, String token) {
        // The field is updated before persisting, so the token is usable in memory even if saving
        // fails.
        this.token = token;
        saveToken(context, token);
    }

    /**
     * Inner, non-static class: an instance needs an enclosing ApiClient, for example client.new
     * ObjectCallback() { ... } or an anonymous subclass written inside one.
     */
    public abstract class ObjectCallback extends ResponseCallback<JSONObject> {
        @Override
        public JSONObject parse(String body) throws JSONException {
            return new JSONObject(body);
        }
    }

    public abstract class ArrayCallback extends ResponseCallback<JSONArray> {
        @Override
        public JSONArray parse(String body) throws JSONException {
            return new JSONArray(body);
        }
    }

    /**
     * OkHttp calls onFailure and onResponse on its own threads. Both are final, so subclasses only
     * implement parse plus the main-thread onSuccess and onError.
     */
    public abstract class ResponseCallback<T> implements Callback {
        public abstract void onError(Exception e);
        public abstract void onSuccess(T result);

        public abstract T parse(String body) throws JSONException;

        @Override
        public final void onFailure(Call call, IOException e) {
            // Transport failures, such as timeouts or a cancelled call, are handed to onError on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }

        @Override
        public final void onResponse(Call call, Response response) {
            a_2.f("onResponse: " + response.toString());
            a_2.f("headers: " + response.headers().toString());

            try {
                // string() reads the whole body into memory and can be read only once, so it is
                // kept in a local.
                final String body = response.body().string();

                a_2.f("body: " + body);

                response.body().close();

                // Parsing happens off the main thread. The outcome depends only on whether the
                // body parses, whatever the HTTP status.
                final T result = parse(body);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
            } catch (final JSONException | IOException e) {
                // Read errors and parse errors both end in onError on the main thread, the same
                // way as transport failures.
                a_2.d(e, "Failed to parse response");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onError(e);
                    }
                });
            }
        }
    }
}
