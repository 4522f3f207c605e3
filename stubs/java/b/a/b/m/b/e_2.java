/*
 * Stand-in for the product SDK's client facade under its obfuscated name, as the main screen calls
 * it: each obfuscated member hands on to the readable one of lib.sdk.core.network.services.ApiClient.
 */
package b.a.b.m.b;

import android.app.Activity;

import b.a.b.m.a.b_2;
import b.a.b.m.a.c_2;
import b.a.b.m.a.l_2;
import b.a.b.m.a.m_2;
import b.a.b.m.a.o;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;

import java.util.Date;
import java.util.List;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

public class e_2 extends ApiClient {

    private static final e_2 INSTANCE = new e_2();

    /** Public flights overlapping the window. */
    public static void Y(int limit, Date from, Date to, b_2<List<DalreRaFlight>> callback) {
        getPublicFlights(limit, from, to, of(callback));
    }

    /** The signed-in pilot's id. */
    public static String e0() {
        return getUserId();
    }

    /** Agreements of an authority. */
    public static void q(String authorityId, b_2<List<Agreement>> callback) {
        getAgreements(authorityId, of(callback));
    }

    /** Agreement status for the signed-in pilot. */
    public static void p(String agreementId, b_2<AgreementStatus> callback) {
        getAgreementStatus(agreementId, of(callback));
    }

    /** Accept an agreement. */
    public static void c(String agreementId, b_2<Void> callback) {
        acceptAgreement(agreementId, of(callback));
    }

    /** One agreement with its text. */
    public static void o(String agreementId, b_2<Agreement> callback) {
        getAgreement(agreementId, of(callback));
    }

    /** The signed-in pilot's current flight. */
    public static void E(b_2<DalreRaFlight> callback) {
        getCurrentFlight(of(callback));
    }

    /** Show the sign-in. */
    public static void s0(Activity activity, final l_2 callback) {
        login(activity, new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot pilot) {
                callback.b(pilot);
            }

            @Override
            public void onError(DalreRaException e) {
                callback.a(e);
            }
        });
    }

    /** Refresh the access token. */
    public static void m0(b_2<Void> callback) {
        refreshAccessToken(of(callback));
    }

    /** The signed-in pilot. */
    public static void W(final o<DalreRaPilot> callback) {
        getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot pilot) {
                callback.c(pilot);
            }
        });
    }

    /** The session holder. */
    public static e_2 O() {
        return INSTANCE;
    }

    /** Sign out. */
    public void j0() {
        logout();
    }

    /** Stop the live traffic subscription. */
    public static void m() {
        unsubscribe();
    }

    /** Listen to the live connection. */
    public static void a(final c_2 listener) {
        setConnectionListener(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    /** Stop listening to the live connection. */
    public static void l() {
        setConnectionListener(null);
    }

    /** Set (null: clear) the "sign in again" callback. */
    public static void q0(final m_2 callback) {
        setAuthenticationRequiredListener(callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
    }

    private static <T> ApiCallback<T> of(final b_2<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                callback.c(response);
            }

            @Override
            public void onError(DalreRaException e) {
                callback.b(e);
            }
        };
    }
}
