/*
 * Wraps the ticketing server's HTTP calls. Each public method builds a GET or JSON POST request
 * and wraps its notifier in an internal Answer. The shared call method then sends the request
 * asynchronously. On the OkHttp thread the body is read to a string, and the result is posted to
 * the main thread. There a failed request or a JSON parse error goes to the failure side. Sign-in
 * and activation then read the failure body again, so a refusal that carries a code still arrives
 * as a success.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpCartTicket;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTicketsSigninResponse;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTransfers;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpmyTicketsList;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpCartNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpMyTicketsListNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpReceivedTransfersNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpSiginResponseNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The Paciolan ticketing server's calls, on the address of the setting emvenue_tp_base_url:
 * sign-in, my tickets, cart, transfer, my transfers and account activation. Answers come on the
 * main thread.
 */
public class EmvenueTpAPIService {
    /**
     * POST bodies are sent as JSON. One OkHttp client is shared by every instance of the service.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    /**
     * Every notifier call is posted through this handler, so callers can touch views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public EmvenueTpAPIService(Context context) {
        // Only the application context is kept, so the service holds no reference to the activity
        // that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Adds a slash only when the base lacks one: both "base" and "base/" with path "signin" give
     * "base/signin".
     */
    private String url(String path) {
        String base = context.getString(R.string.emvenue_tp_base_url);
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    /**
     * Internal two-sided result. Each public method turns its notifier into one, and call is the
     * only code that invokes it.
     */
    private interface Answer {
        void ok(String body);

        void failed(String error);
    }

    /**
     * Runs asynchronously. A network failure passes the exception message to failed, and a null
     * message becomes the text "null".
     */
    private void call(Request request, final Answer answer) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> answer.failed(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and closed here, on the network thread; only the string and the
                // success flag cross to the main thread. A missing body counts as an empty string.
                try (ResponseBody body = response.body()) {
                    final String text = body == null ? "" : body.string();
                    final boolean ok = response.isSuccessful();
                    main.post(() -> {
                        // Any non-2xx status goes to failed with the raw body text, so the sign-in
                        // handler can still parse a refusal.
                        if (!ok) {
                            answer.failed(text);
                            return;
                        }
                        // A body that does not read as what the call expects counts as a failure.
                        try {
                            answer.ok(text);
                        } catch (JsonSyntaxException e) {
                            answer.failed(text);
                        }
                    });
                }
            }
        });
    }

    private Request post(String path, String json) {
        return new Request.Builder().url(url(path)).post(RequestBody.create(JSON, json)).build();
    }

    private Request get(String path) {
        return new Request.Builder().url(url(path)).build();
    }

    /** Signs the patron in; an empty url means the server's own sign-in call. */
    public void verifySigninDetails(String requestBody, String url, final EmvenueTpSiginResponseNotifier notifier) {
        // A null or empty url posts to base + "signin"; any other value is used as the full
        // address.
        Request request = url == null || url.isEmpty() ? post("signin", requestBody)
                : new Request.Builder().url(url).post(RequestBody.create(JSON, requestBody)).build();
        call(request, new Answer() {
            @Override
            public void ok(String body) {
                // If the body is not valid JSON, fromJson throws JsonSyntaxException. That is
                // caught in call and turned into failed(text) below.
                notifier.onResponseSuccess(new Gson().fromJson(body, EmvenueTpMyTicketsSigninResponse.class));
            }

            @Override
            public void failed(String error) {
                // A refused sign-in still carries its code and message.
                EmvenueTpMyTicketsSigninResponse refused = parse(error, EmvenueTpMyTicketsSigninResponse.class);
                // A 401 whose body is {"code":"X","message":"M"} parses with a code, so it is
                // delivered as success with message M. An empty or unreadable body, or one without
                // a code, gives onResponseFailure.
                if (refused != null && refused.getCode() != null) {
                    notifier.onResponseSuccess(refused);
                } else {
                    notifier.onResponseFailure();
                }
            }
        });
    }

    /**
     * Returns null on any runtime exception instead of throwing, unlike the direct fromJson calls
     * in the ok handlers. Gson also returns null for an empty body.
     */
    private static <T> T parse(String body, Class<T> type) {
        try {
            return new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void getMyTicketsList(String patronId, final EmvenueTpMyTicketsListNotifier notifier) {
        // A null patron id fails at once, on the caller's thread, without sending a request.
        if (patronId == null) {
            notifier.getMyTicketsListFailure();
            return;
        }
        call(get("patrons/" + patronId + "/tickets"), new Answer() {
            @Override
            public void ok(String body) {
                notifier.getMyTicketsListSuccess(new Gson().fromJson(body, EmvenueTpmyTicketsList.class));
            }

            @Override
            public void failed(String error) {
                notifier.getMyTicketsListFailure();
            }
        });
    }

    /**
     * Shared by the received, sent and transfer calls; the error text is passed on unchanged.
     */
    private Answer transfers(final EmvenueTpReceivedTransfersNotifier notifier) {
        return new Answer() {
            @Override
            public void ok(String body) {
                notifier.onResponseSuccess(new Gson().fromJson(body, EmvenueTpMyTransfers.class));
            }

            @Override
            public void failed(String error) {
                notifier.onResponseFailure(error);
            }
        };
    }

    /** The transfers that others sent to the patron. */
    public void receivedTransfers(String patronId, EmvenueTpReceivedTransfersNotifier notifier) {
        // The received and sent calls differ only in the direction query value.
        call(get("patrons/" + patronId + "/transfers?direction=received"), transfers(notifier));
    }

    /** The transfers that the patron sent. */
    public void myTransfers(String patronId, EmvenueTpReceivedTransfersNotifier notifier) {
        call(get("patrons/" + patronId + "/transfers?direction=sent"), transfers(notifier));
    }

    private Answer cart(final EmvenueTpCartNotifier notifier) {
        return new Answer() {
            @Override
            public void ok(String body) {
                notifier.onCartSuccess(new Gson().fromJson(body, EmvenueTpCartTicket.class));
            }

            @Override
            public void failed(String error) {
                notifier.onCartFailure(error);
            }
        };
    }

    /** Puts the patron's seats into the transfer cart; the server answers the whole cart. */
    public void addToCart(String patronId, List<String> ticketIds, EmvenueTpCartNotifier notifier) {
        // Two ids, "a" and "b", give the body {"ticketIds":["a","b"]}; an empty list sends an
        // empty array.
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (String id : ticketIds) ids.add(id);
        body.add("ticketIds", ids);
        call(post("patrons/" + patronId + "/cart", body.toString()), cart(notifier));
    }

    /** Transfers the cart's seats to the recipient; the cart is then empty. */
    public void transferCart(String patronId, String recipientEmail, EmvenueTpReceivedTransfersNotifier notifier) {
        // The body holds only the recipient; the seats to transfer are the ones already in the
        // patron's cart on the server.
        JsonObject body = new JsonObject();
        body.addProperty("recipientEmail", recipientEmail);
        call(post("patrons/" + patronId + "/transfers", body.toString()), transfers(notifier));
    }

    /** Asks for the activation e-mail of a patron account. */
    public void activateAccount(String email, final EmvenueTpSiginResponseNotifier notifier) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        // url("activate") is never empty, so verifySigninDetails posts to that full address. The
        // activation reply then gets the same handling as a sign-in reply, refusals with a code
        // included.
        verifySigninDetails(body.toString(), url("activate"), notifier);
    }
}
