/*
 * Serves as the process-wide wallet hub. Screen methods start EcommerceWalletActivity or
 * EcommerceMainActivity, and their extras choose the flow. Call methods go through withToken,
 * which fetches an access token, builds a Retrofit call with a Bearer header, and sends it through
 * enqueue to an Answer. The Answer parses the string body with Gson and calls the caller's
 * notifier. Non-2xx answers pass on their status and error body, and a 401 is also posted on the
 * EventBus. The instance keeps the screens' shared state behind plain getters and setters, and
 * static fields carry the pay request and the host's notifiers to the wallet activity.
 */
package com.alnovex.venuewallet;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.initv2.model.EmkitProxyRequestObject;
import com.alnovex.initv2.model.UnAuthorizedWalletError;
import com.alnovex.venueidentity.LanmefenIdentityManager;
import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import com.alnovex.venueidentity.holder.WalletServiceNotifier;
import com.alnovex.venueidentity.model.EmvUserData;
import com.alnovex.venueidentity.model.IdentityLoginType;
import com.alnovex.venueidentity.model.VzUserProfile;
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;
import com.alnovex.venuewallet.holder.EcommerceWalletGetDefaultCardNotifier;
import com.alnovex.venuewallet.holder.GetSetupTransactionNotifier;
import com.alnovex.venuewallet.holder.GetWalletQrCodeNotifier;
import com.alnovex.venuewallet.holder.MyWalletEventBus;
import com.alnovex.venuewallet.holder.PreAuthErrorEvent;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.holder.VenueWalletCardsListNotifier;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.mobileordering.notifier.OrderCheckoutNotifier;
import com.alnovex.venuewallet.model.AppCustomData;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcomReviewError;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceEventList;
import com.alnovex.venuewallet.model.EcommerceOfferingSharesResponse;
import com.alnovex.venuewallet.model.EcommerceSvCardData;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EcommerceTagsList;
import com.alnovex.venuewallet.model.EcommerceTransferHistoryItem;
import com.alnovex.venuewallet.model.EcommerceTransferBenefitsResponse;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.QRCodeResponseData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.VenueWalletConfigResponse;
import com.alnovex.venuewallet.model.ordering.ExternalLocationData;
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.network.VenueWalletApiService;
import com.alnovex.venuewallet.notifiers.EcomGetFreedomPaySessionKeyNotifier;
import com.alnovex.venuewallet.notifiers.EcomQRCodeGenerateNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceConfigDataNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceFreedomPayDeleteCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGetTagsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceOfferingBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceOfferingSharesNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceReviewOrderNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVProductPurchaseNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardBalanceNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferHistoryNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletPayNotifier;
import com.alnovex.venuewallet.notifiers.GetEventsListNotifier;
import com.alnovex.venuewallet.notifiers.VenueProxyNotifier;
import com.alnovex.venuewallet.notifiers.ordering.ExternalPayloadNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanmefen.utils.network.endpoints.EndPoints;
import com.lanmefen.utils.network.endpoints.VzModuleType;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The wallet's entry point and store: it opens the wallet's screens, makes the wallet server's
 * calls (with the signed-in user's identity token) and hands each parsed answer, or the failure,
 * to the caller's notifier, and keeps the wallet's state (config, cards, benefits, selections)
 * for its screens.
 */
public class VenueWalletManager {

    /** The host app's notifier of payWithWallet. */
    public static EcommerceWalletPayNotifier walletPayNotifier;
    /** The host app's notifier of the wallet's checkouts. */
    public static EcommerceWalletAuthorizePayNotifier walletAuthorizePayNotifier;
    /** The payment request of the last payWithWallet. */
    public static EmvPaymentRequest paymentRequest;
    /** The zone of the user's location (from the locator), for the order. */
    public static String orderZone;
    /** How the wallet was closed, told to the pay notifiers when it closes. */
    public static int closeType;

    /**
     * Content type of every body built by body(); its charset goes out in the Content-Type header.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    private static VenueWalletManager instance;

    /**
     * The application context passed by getInstance. It starts activities, which is why they carry
     * NEW_TASK, and it builds each IdentityCore.
     */
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * Built on first use by api(), so the wallet domain is read from EndPoints once and then
     * reused for every call.
     */
    private VenueWalletApiService api;

    /**
     * Public, and also written through setDataChangedInCreditDebitList.
     */
    public boolean isDataChangedInCreditDebitList;
    /**
     * Busy flag kept for the screens. The config call's failure path and clearCacheCardData reset
     * it, and setAPICallHappening sets it.
     */
    private boolean apiCallHappening;
    private boolean payBack;
    private boolean transferSuiteFlag;
    private boolean transferCancelFlag;
    private boolean tcBackFlag;
    private boolean svProductFlag;
    private boolean googlePayEnabled;
    /**
     * Stored only through setConfigResponse. openWallet(String, ...) and setPaymentConfig read it.
     */
    private EcommerceConfigData configResponse;
    private EcommerceConfigData configResponseTemp;
    private ArrayList<VenueWalletCardsData> mainCardsList;
    private ArrayList<VenueWalletCardsData> mainCardsListTemp;
    private ArrayList<VenueWalletCardsData> svCardList;
    private ArrayList<VenueWalletCardsData> transferableSVCardList;
    private ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    private ArrayList<BenefitCardData> benefitsList;
    private ArrayList<BenefitCardData> benefitsCouponList;
    private ArrayList<BenefitCardData> checkoutBenefitsList;
    private ArrayList<EcommerceTagsList> ecommerceTagsLists;
    private VenueWalletCardsData defaultCard;
    private AppCustomData appCustomData;
    private AppCustomData myOrderingAppCustomData;
    /**
     * Source of the section detail that checkoutOrderPay sends; read when a checkout starts.
     */
    private AppCustomData orderingAppCustomData;
    private ExternalLocationData locationData;
    /**
     * Receives the location callbacks; each of them does nothing while this is null.
     */
    private WalletProxyNotifier proxyNotifier;
    /**
     * Set by the deep-link openWallet so the wallet's screen can report through
     * getWalletDeeplinkNotifier.
     */
    private EmkitDeeplinkNotifier walletDeeplinkNotifier;
    private int[] usedOfferings;
    private String configPrimaryColor;
    private String itemLevelId;
    private String svProductIdentifier;
    private Context svProductContext;
    /**
     * Raw body of the last successful point-of-sale fetch. A failed fetch leaves the previous
     * value.
     */
    private String pointOfSale;

    /**
     * synchronized, so two threads racing on the first call cannot create two instances. Only the
     * first caller's context is kept, as its application context.
     */
    public static synchronized VenueWalletManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than an activity keeps the singleton from
            // holding a finished screen.
            instance = new VenueWalletManager(context.getApplicationContext());
        }
        return instance;
    }

    private VenueWalletManager(Context context) {
        this.context = context;
    }

    /**
     * Builds the Retrofit service on first call. The base URL gets a trailing "/" because Retrofit
     * requires the base URL to end with a slash.
     */
    private VenueWalletApiService api() {
        if (api == null) {
            // Only the scalars converter is added, so every call yields the raw String body and
            // JSON is parsed by hand in parse().
            api = new Retrofit.Builder()
                    .baseUrl(EndPoints.getDomainFor(VzModuleType.WALLET) + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(VenueWalletApiService.class);
        }
        return api;
    }

    // ------------------------------------------------------------------ screens

    /** Opens the wallet (its home list of cards). */
    public void openWallet(Context context) {
        // Uses the context argument, not the stored one, so a caller's activity can start it.
        Intent intent = new Intent(context, EcommerceWalletActivity.class);
        // "from" selects the wallet's mode; "normal" opens its home list of cards rather than a
        // cart.
        intent.putExtra("from", "normal");
        intent.putExtra("orderFlow", "internal");
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands a wallet deep link back with the wallet's home screen as a fragment for the app to
     * show; failures on that screen go to the same notifier.
     */
    public void openWallet(String deepLink, EmkitDeeplinkNotifier notifier) {
        walletDeeplinkNotifier = notifier;
        // A config is passed to the fragment only if one was stored and it is a
        // VenueWalletConfigResponse. Otherwise the fragment is built without one.
        Fragment fragment = configResponse instanceof VenueWalletConfigResponse
                ? EcommerceWalletMainFragment.newInstance((VenueWalletConfigResponse) configResponse)
                : EcommerceWalletMainFragment.newInstance();
        // The notifier is called synchronously, before this method returns, and no activity is
        // started.
        notifier.onSuccess(deepLink, fragment);
    }

    /**
     * Opens the wallet to pay the request's cart: a cart of nothing to pay is checked out at once,
     * any other opens the checkout. The notifier hears how it ended.
     */
    public void payWithWallet(Context context, EmvPaymentRequest request, final EcommerceWalletPayNotifier notifier) {
        // Static, so EcommerceWalletActivity and getTicketPreAuthOrder reach the host's notifier
        // without a reference to this call. A later payWithWallet replaces it.
        walletPayNotifier = notifier;
        // The wallet's checkouts tell this notifier, which hands the outcome on to the caller's
        // (the wallet's close reaches it from EcommerceWalletActivity).
        walletAuthorizePayNotifier = new EcommerceWalletAuthorizePayNotifier() {
            @Override
            public void onPaySuccess(String successMessage) {
                // The success text becomes the checkout response of a new PayCheckoutResponse,
                // because the host's notifier takes that type.
                PayCheckoutResponse paid = new PayCheckoutResponse();
                paid.setCheckoutResponse(successMessage);
                notifier.onPaySuccess(paid);
            }

            @Override
            public void onPayFailure(String failureMessage) {
                // The failure message is dropped, because the host's onPayFailure takes no
                // argument.
                notifier.onPayFailure();
            }

            @Override
            public void onWalletClosed(int closeType) {
            }

            @Override
            public void onAuthorizeError(PayError payError) {
                // The PayError is forwarded as received, which may be null if a 402 body was
                // empty.
                notifier.onAuthorizeError(payError);
            }
        };
        // Static, so getPayload can hand the same request to the wallet's screens later.
        paymentRequest = request;
        // A missing order detail or a missing total gives null, and null is not treated as zero.
        Float total = request.getEmvOrderDetails() == null ? null : request.getEmvOrderDetails().getTotalAmount();
        Intent intent = new Intent(context, EcommerceWalletActivity.class);
        // Unboxed float comparison. For example, a total of 0.0 gives "zeroDollar", while 0.01 or
        // a null total gives "cart".
        intent.putExtra("from", total != null && total == 0 ? "zeroDollar" : "cart");
        // The whole request travels as an extra besides the static copy, so its type must be
        // accepted by an Intent putExtra overload.
        intent.putExtra("paymentClass", request);
        intent.putExtra("orderFlow", "internal");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens pay and manage. */
    public void openPayAndManage() {
        // Uses the stored application context; the NEW_TASK flag on the next line is required for
        // that.
        Intent intent = new Intent(context, EcommerceMainActivity.class);
        intent.putExtra("fromFlag", "payandmanage");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the given wallet screen (adding or editing a card) in the container of the activity's
     * wallet, the screen on top (the wallet activity's or pay and manage's).
     */
    public void getNewWalletAdd(FragmentActivity activity, Fragment fragment) {
        // The activity must already show at least one fragment. With none, shown.get(-1) throws
        // IndexOutOfBoundsException.
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Replaces inside the container of the last fragment the manager lists, and pushes the
        // change under "walletAddFragment" so Back restores the replaced screen.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(shown.get(shown.size() - 1).getId(), fragment)
                .addToBackStack("walletAddFragment")
                .commit();
    }

    /** The payment request of the cart that payWithWallet opened, if the wallet was opened for one. */
    public void getPayload(ExternalPayloadNotifier notifier) {
        // paymentRequest is set only by payWithWallet. Neither this method nor clearCacheCardData
        // clears it, so a later request can still see it.
        if (paymentRequest != null) {
            notifier.externalPayloadSuccess(paymentRequest);
        } else {
            notifier.externalPayloadFailure();
        }
    }

    /** Signs the user in with e-mail and password (the wallet's calls then carry its token). */
    @Deprecated
    public void startWalletService(EmvUserData userData, final WalletServiceNotifier notifier) {
        // Only e-mail logins are accepted. Any other type fails synchronously, before any network
        // call.
        if (userData.getType() != IdentityLoginType.EMAIL) {
            notifier.walletServiceFailed();
            return;
        }
        // Signs in through a newly built IdentityCore. The profile returned on success is not kept
        // here.
        IdentityConfig.buildIdentityCore(context).signInUser(userData.getUserName(), userData.getPassword(), new VzLoginNotifier() {
            @Override
            public void onSuccess(VzUserProfile userProfile) {
                notifier.walletServiceStarted();
            }

            @Override
            public void onFailure(int code, String message) {
                notifier.walletServiceFailed();
            }
        });
    }

    // ------------------------------------------------------------------ calls

    /** What a call does with its answer: ok for 2xx, else the status and the body. */
    private interface Answer {
        void ok(String body);

        /**
         * status is the HTTP code, or 0 when the call failed without a response; in that case body
         * holds the exception message.
         */
        void failed(int status, String body);
    }

    /** Fetches the identity token, then makes the call; a user without a token gets tokenFailure. */
    private void withToken(final CallFactory factory, final Answer answer, final TokenFailure tokenFailure) {
        // A new IdentityCore is built for each call. The token is fetched before the wallet
        // request, so a token failure means no request is sent.
        IdentityConfig.buildIdentityCore(context).getAccessToken(new IdentityTokenNotifier() {
            @Override
            public void onSuccess(String token) {
                // The "Bearer " prefix is added here, so each CallFactory lambda receives the
                // complete Authorization value.
                enqueue(factory.make("Bearer " + token), answer);
            }

            @Override
            public void onFailure(int code, String message) {
                // The token step's code is dropped; only its message reaches the caller's handler.
                tokenFailure.onTokenFailure(message);
            }
        });
    }

    private interface CallFactory {
        /**
         * Given the full Authorization value, builds the Retrofit call for one endpoint; withToken
         * calls it only after the token arrives.
         */
        Call<String> make(String authorization);
    }

    private interface TokenFailure {
        /**
         * Lets each public method map a token failure to its own notifier callback, or to a no-op.
         */
        void onTokenFailure(String message);
    }

    private void enqueue(Call<String> call, final Answer answer) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isSuccessful means any status from 200 to 299, so a 204 also reaches ok, with a
                // null body.
                if (response.isSuccessful()) {
                    answer.ok(response.body());
                } else {
                    String body = null;
                    try {
                        // The error stream can be read once. If reading it throws, body stays null
                        // and the Answer gets only the status.
                        body = response.errorBody() == null ? null : response.errorBody().string();
                    } catch (Exception ignored) {
                    }
                    // A 401 reaches both the EventBus subscribers of UnAuthorizedWalletError and
                    // the Answer's failed handler.
                    if (response.code() == 401) {
                        EventBus.getDefault().post(new UnAuthorizedWalletError());
                    }
                    answer.failed(response.code(), body);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Status 0 marks a network or conversion failure. It matches none of the HTTP
                // checks, such as 402, made by callers.
                answer.failed(0, t.getMessage());
            }
        });
    }

    private RequestBody body(String json) {
        // A null JSON string is sent as an empty body rather than the text "null".
        return RequestBody.create(JSON, json == null ? "" : json);
    }

    private <T> T parse(String json, Type type) {
        // Unchecked generic result: the caller's Type must match T, for example CARDS for
        // ArrayList<VenueWalletCardsData>. Gson returns null for a null or empty body.
        return gson.fromJson(json, type);
    }

    /** The "message" of an error answer, else the body itself. */
    private String message(String body) {
        // For example, {"message":"Card expired"} gives "Card expired". A body that is not a JSON
        // object, lacks "message", or has a non-text "message" comes back unchanged, and null
        // stays null.
        try {
            JsonObject o = gson.fromJson(body, JsonObject.class);
            if (o != null && o.has("message")) {
                return o.get("message").getAsString();
            }
        } catch (Exception ignored) {
        }
        return body;
    }

    /**
     * Type tokens are needed because ArrayList.class would not tell Gson the list's element type.
     * Shared by the card and SV-card parses.
     */
    private static final Type CARDS = new TypeToken<ArrayList<VenueWalletCardsData>>() { }.getType();
    /**
     * Shared by the benefits parse.
     */
    private static final Type BENEFITS = new TypeToken<ArrayList<BenefitCardData>>() { }.getType();

    public void getEcommerceWalletConfigData(Context activity, final EcommerceConfigDataNotifier notifier) {
        withToken(auth -> api().getConfig(auth), new Answer() {
            @Override
            public void ok(String body) {
                // The parsed config goes only to the notifier. openWallet and setPaymentConfig see
                // it only after setConfigResponse stores it.
                notifier.onConfigDataSuccess(VenueWalletManager.this.<VenueWalletConfigResponse>parse(body, VenueWalletConfigResponse.class));
            }

            @Override
            public void failed(int status, String body) {
                // Only this failure path clears apiCallHappening; the success path and the
                // token-failure path leave it as it is.
                setAPICallHappening(false);
                notifier.onConfigDataFailure();
            }
        }, notifier::onRefreshTokenFailure);
    }

    public void getWalletCards(Context activity, final VenueWalletCardsListNotifier notifier) {
        withToken(auth -> api().getCards(auth), new Answer() {
            @Override
            public void ok(String body) {
                // The parsed list is cached as mainCardsList before the notifier runs, so
                // getMainCardsList already returns it inside onCardsListSuccess.
                ArrayList<VenueWalletCardsData> cards = parse(body, CARDS);
                setMainCardsList(cards);
                notifier.onCardsListSuccess(cards);
            }

            @Override
            public void failed(int status, String body) {
                notifier.onCardsListFailure();
            }
        }, notifier::getRefreshTokenFailure);
    }

    public void getDefaultWalletCreditCard(Context activity, final EcommerceWalletGetDefaultCardNotifier notifier) {
        withToken(auth -> api().getDefaultCard(auth), new Answer() {
            @Override
            public void ok(String body) {
                // The default card is passed on but not stored in defaultCard; that happens only
                // through setDefaultCard.
                notifier.onDefaultCardSuccess(VenueWalletManager.this.<VenueWalletCardsData>parse(body, VenueWalletCardsData.class));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onDefaultCardFailure();
            }
        }, notifier::getRefreshTokenFailure);
    }

    /** Changes a card's holder, address and expiry (the keys of the form: first_name, exp_month...). */
    public void getWalletUpdateCard(Context activity, final String cardId, HashMap<String, Object> card, final VenueWalletAddCardNotifier notifier) {
        // The map is serialized now, before the token is fetched, so later edits to the map do not
        // change the request.
        final String json = gson.toJson(card);
        // Update and delete share cardAnswer, so both report through the add-card callbacks.
        withToken(auth -> api().updateCard(auth, cardId, body(json)), cardAnswer(notifier), notifier::getRefreshTokenFailure);
    }

    public void getWalletDeleteCard(Context activity, final String cardId, final VenueWalletAddCardNotifier notifier) {
        withToken(auth -> api().deleteCard(auth, cardId), cardAnswer(notifier), notifier::getRefreshTokenFailure);
    }

    private Answer cardAnswer(final VenueWalletAddCardNotifier notifier) {
        return new Answer() {
            @Override
            public void ok(String body) {
                // The raw response body is passed on unparsed; on a 2xx with no body it is null.
                notifier.onAddCardSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                notifier.onAddCardsFailure();
            }
        };
    }

    /** The SV cards of the user, or of the external player "id|tier" when one is given. */
    public void getSvCards(EcommerceConfigData config, Context activity, final String externalId, final EcommerceSvCardListNotifier notifier) {
        withToken(auth -> api().getSvCards(auth, externalId), new Answer() {
            @Override
            public void ok(String body) {
                // Unlike getWalletCards, this list is not cached; setSvCardList is separate.
                notifier.onEcommerceSvCardListSuccess(VenueWalletManager.this.<ArrayList<VenueWalletCardsData>>parse(body, CARDS));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onEcommerceSvCardListFailure();
            }
        }, notifier::onRefreshTokenFailure);
    }

    public void getSvCardBalance(final String externalId, final EcommerceSvCardBalanceNotifier notifier) {
        withToken(auth -> api().getSvCardBalance(auth, externalId), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onSvCardBalanceSuccess(VenueWalletManager.this.<EcommerceSvCardData>parse(body, EcommerceSvCardData.class));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onSvCardBalanceFailure();
            }
        }, message -> notifier.onSvCardBalanceFailure());
    }

    /** The benefits (or coupons) at the config's path, for a point of sale when one is given. */
    public void getBenefitsCards(Context activity, final String path, final String posId, final EcommerceBenefitsCardListNotifier notifier) {
        // A null path fails synchronously, before any token fetch or request.
        if (path == null) {
            notifier.onEcommerceBenefitsListFailure();
            return;
        }
        final Map<String, String> query = new HashMap<>();
        // Only a non-empty posId adds a query parameter. For example, "42" gives pointOfSale=42,
        // while null or "" sends no query.
        if (posId != null && posId.length() > 0) {
            query.put("pointOfSale", posId);
        }
        withToken(auth -> api().getAt(auth, path, query), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onEcommerceBenefitsListSuccess(VenueWalletManager.this.<ArrayList<BenefitCardData>>parse(body, BENEFITS));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onEcommerceBenefitsListFailure();
            }
        }, notifier::onRefreshTokenFailure);
    }

    public void getTags(final EcommerceGetTagsNotifier notifier) {
        withToken(auth -> api().getTags(auth), new Answer() {
            @Override
            public void ok(String body) {
                // The tag list is passed on without being stored; setEcommerceTagsLists stores it
                // separately.
                notifier.onGetTagsSuccess(VenueWalletManager.this.<ArrayList<EcommerceTagsList>>parse(body, new TypeToken<ArrayList<EcommerceTagsList>>() { }.getType()));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onGetTagsFailure();
            }
        }, message -> notifier.onGetTagsFailure());
    }

    /** Reviews an order at the config's path: the answer (discount, used offerings) as JSON. */
    public void reviewOrder(String url, String order, EcommerceReviewOrderNotifier notifier) {
        // Both review entry points post the same way through postReview; they differ only in name.
        postReview(url, order, notifier);
    }

    public void svProductReviewOrder(String url, String order, EcommerceReviewOrderNotifier notifier) {
        postReview(url, order, notifier);
    }

    private void postReview(final String url, final String order, final EcommerceReviewOrderNotifier notifier) {
        if (url == null) {
            notifier.onEcommerceReviewOrderFailure();
            return;
        }
        // The order string is posted unchanged; a null order goes as an empty body.
        withToken(auth -> api().postAt(auth, url, body(order)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onEcommerceReviewOrderSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                // Only an error body that parses as EcomReviewError with extra.offeringErrors goes
                // to the offerings callback. Anything else is a plain failure, including a network
                // failure whose body is an exception message.
                EcomReviewError error = reviewError(body);
                if (error != null && error.getExtra() != null && error.getExtra().getOfferingErrors() != null) {
                    notifier.onEcommerceReviewOrderOfferingsFailure(error);
                } else {
                    notifier.onEcommerceReviewOrderFailure();
                }
            }
        }, message -> notifier.onEcommerceReviewOrderFailure());
    }

    private EcomReviewError reviewError(String body) {
        // Gson gives null for a null body, and any parse exception also gives null, so callers
        // only need the null check.
        try {
            return gson.fromJson(body, EcomReviewError.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void svProductPurchase(final String order, final boolean buyForOthers, final EcommerceSVProductPurchaseNotifier notifier) {
        // buyForOthers is passed straight into the purchase call.
        withToken(auth -> api().svProductPurchase(auth, buyForOthers, body(order)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onEcommerceSVProductPurchaseSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                EcomReviewError error = reviewError(body);
                // Unlike postReview, any parsed extra is enough here; offeringErrors is not
                // required.
                if (error != null && error.getExtra() != null) {
                    notifier.onEcommerceSVProductPurchaseFailure(error);
                } else {
                    notifier.onEcommerceSVProductPurchaseFailure();
                }
            }
        }, message -> notifier.onEcommerceSVProductPurchaseFailure());
    }

    /** The cart's checkout info (offerings, other fees, grand total) at the config's path. */
    public void getCheckoutInfo(final String path, String cartId, String locationId, final OrderCheckoutNotifier notifier) {
        final Map<String, String> query = new HashMap<>();
        // A null locationId leaves the query out; an empty string is still sent.
        if (locationId != null) {
            query.put("locationId", locationId);
        }
        // For example, path "cart/checkout" and cartId "17" give "cart/checkout/17". A null cartId
        // becomes the text "null".
        final String url = path + "/" + cartId;
        withToken(auth -> api().getAt(auth, url, query), new Answer() {
            @Override
            public void ok(String body) {
                notifier.orderCheckoutSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                // The raw error body is passed on, without message extraction; it is null if it
                // could not be read.
                notifier.orderCheckoutFailure(body);
            }
        }, notifier::orderCheckoutFailure);
    }

    /**
     * Checks the cart out with the request's tip, cards and offerings. A payment the server
     * refuses comes back as onAuthorizeError with its PayError; any other failure as onPayFailure.
     */
    public void checkoutOrderPay(final String cartId, final String locationId, final String checkout, final EcommerceWalletAuthorizePayNotifier notifier) {
        // The section is read when this method runs, not when the token arrives. It is null if
        // setOrderingAppCustomData was never called.
        final String section = orderingAppCustomData == null ? null : orderingAppCustomData.getSelectedSectionDetail();
        withToken(auth -> api().checkout(auth, cartId, locationId, section, body(checkout)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onPaySuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                // Only HTTP 402 is parsed as a PayError. Every other status, including 0 for a
                // network failure, goes to onPayFailure with the extracted message.
                if (status == 402) {
                    notifier.onAuthorizeError(VenueWalletManager.this.<PayError>parse(body, PayError.class));
                } else {
                    notifier.onPayFailure(message(body));
                }
            }
        }, notifier::onPayFailure);
    }

    /**
     * Pre-authorizes a ticket order on the card; the outcome goes on the EventBus: a refused
     * pre-authorization as PreAuthErrorEvent, a failed payment as MyWalletEventBus. A paid order
     * tells the host's pay notifier and closes the wallet.
     */
    public void getTicketPreAuthOrder(final FragmentActivity activity, final String cardId, HashMap<Object, Object> discount, EmvPaymentRequest request) {
        // The request becomes a JSON tree so that "discount" can be added beside its fields;
        // JsonObject.add replaces any existing "discount" member.
        JsonObject order = gson.toJsonTree(request).getAsJsonObject();
        order.add("discount", gson.toJsonTree(discount));
        // Serialized before the token fetch, so changes to request or discount afterwards do not
        // affect what is sent.
        final String json = gson.toJson(order);
        withToken(auth -> api().ticketPreAuth(auth, cardId, body(json)), new Answer() {
            @Override
            public void ok(String body) {
                // The host hears of success only if a payWithWallet call set walletPayNotifier.
                // The activity is finished either way.
                if (walletPayNotifier != null) {
                    PayCheckoutResponse paid = new PayCheckoutResponse();
                    paid.setCheckoutResponse(body);
                    walletPayNotifier.onPaySuccess(paid);
                }
                activity.finish();
            }

            @Override
            public void failed(int status, String body) {
                // No notifier is taken here: a 402 posts PreAuthErrorEvent, and every other
                // status, including network failures, posts MyWalletEventBus, both with the
                // extracted message.
                if (status == 402) {
                    EventBus.getDefault().post(new PreAuthErrorEvent(message(body)));
                } else {
                    EventBus.getDefault().post(new MyWalletEventBus(message(body)));
                }
            }
        }, message -> EventBus.getDefault().post(new MyWalletEventBus(message)));
    }

    /** A pay code for the posted cards (credit card, SV cards, coupons, offerings) at the config's path. */
    public void eCommerceQRCodeGenerate(final String path, final String cards, final EcomQRCodeGenerateNotifier notifier) {
        if (path == null) {
            // A null path fails synchronously with a null message.
            notifier.onQRCodeFailure(null);
            return;
        }
        withToken(auth -> api().postAt(auth, path, body(cards)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onQRCodeSuccess(VenueWalletManager.this.<QRCodeResponseData>parse(body, QRCodeResponseData.class));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onQRCodeFailure(message(body));
            }
        }, notifier::onQRCodeFailure);
    }

    /** The pay codes of the user's card with these last four digits. */
    public void getWalletQrCodes(final String profileId, final GetWalletQrCodeNotifier notifier) {
        // Both QR lookups share qrAnswer and map token failures to the same no-argument failure.
        withToken(auth -> api().getQrCodes(auth, profileId), qrAnswer(notifier), message -> notifier.onWalletQrCodeFailure());
    }

    public void getWalletQrCode(final String cardId, final GetWalletQrCodeNotifier notifier) {
        withToken(auth -> api().getQrCode(auth, cardId), qrAnswer(notifier), message -> notifier.onWalletQrCodeFailure());
    }

    private Answer qrAnswer(final GetWalletQrCodeNotifier notifier) {
        return new Answer() {
            @Override
            public void ok(String body) {
                // The raw body is passed on unparsed, so the notifier parses the codes itself.
                notifier.onWalletQrCodeSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                notifier.onWalletQrCodeFailure();
            }
        };
    }

    /** The events at the config's events address (with its query). */
    public void getEventsList(final String url, final GetEventsListNotifier notifier) {
        if (url == null) {
            notifier.onEventsListFailure();
            return;
        }
        // Sends an empty query map, so any query must already be part of url.
        withToken(auth -> api().getAt(auth, url, new HashMap<String, String>()), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onEventsListSuccess(VenueWalletManager.this.<EcommerceEventList>parse(body, EcommerceEventList.class));
            }

            @Override
            public void failed(int status, String body) {
                notifier.onEventsListFailure();
            }
        }, message -> notifier.onEventsListFailure());
    }

    /** Shares offerings (discounts) with a recipient; a refusal carries the server's code. */
    public void offeringShares(final String share, final EcommerceOfferingSharesNotifier notifier) {
        withToken(auth -> api().offeringShares(auth, body(share)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onOfferingSharesSuccess(VenueWalletManager.this.<ArrayList<EcommerceOfferingSharesResponse>>parse(body,
                        new TypeToken<ArrayList<EcommerceOfferingSharesResponse>>() { }.getType()));
            }

            @Override
            public void failed(int status, String body) {
                // The body's numeric "code" overrides the HTTP status. For example, status 400
                // with {"code":1007,"message":"Limit"} gives ("Limit", 1007). Without "code" the
                // status is kept, and a network failure gives 0.
                int code = status;
                try {
                    JsonObject o = gson.fromJson(body, JsonObject.class);
                    if (o != null && o.has("code")) {
                        code = o.get("code").getAsInt();
                    }
                } catch (Exception ignored) {
                }
                notifier.onOfferingSharesFailure(message(body), code);
            }
        }, message -> notifier.onOfferingSharesFailure(message, 401));
    }

    /** Transfers an SV balance (a benefit) to a recipient. */
    public void offeringBenefits(final String transfer, final EcommerceOfferingBenefitsNotifier notifier) {
        withToken(auth -> api().offeringBenefits(auth, body(transfer)), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onOfferingBenefitsSuccess(VenueWalletManager.this.<EcommerceTransferBenefitsResponse>parse(body, EcommerceTransferBenefitsResponse.class));
            }

            @Override
            public void failed(int status, String body) {
                // message(body) gives the server's "message" when present, else the raw body or
                // the exception text.
                notifier.onOfferingBenefitsFailure(message(body));
            }
        }, notifier::onOfferingBenefitsFailure);
    }

    /** Vantiv's transaction setup for adding a card: the answer names its TransactionSetupID. */
    public void setUpTransaction(final String setup, final GetSetupTransactionNotifier notifier) {
        withToken(auth -> api().setUpTransaction(auth, body(setup)), new Answer() {
            @Override
            public void ok(String body) {
                // The setup answer is passed on as raw JSON; the notifier reads its id itself.
                notifier.onSetupTransactionSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                notifier.onSetupTransactionFailure();
            }
        }, message -> notifier.onSetupTransactionFailure());
    }

    /** A FreedomPay session for the user's cards: JSON with its access_token. */
    public void getFreedomPaySessionKey(final EcomGetFreedomPaySessionKeyNotifier notifier) {
        withToken(auth -> api().freedomPayToken(auth), new Answer() {
            @Override
            public void ok(String body) {
                // The session JSON is passed on unparsed; freedomPayDeleteCard expects the access
                // token taken from it.
                notifier.onEcomGetFreedomPaySessionSuccess(body);
            }

            @Override
            public void failed(int status, String body) {
                notifier.onEcomGetFreedomPaySessionFailure();
            }
        }, message -> notifier.onEcomGetFreedomPaySessionFailure());
    }

    public void freedomPayDeleteCard(String cardId, String sessionKey, final EcommerceFreedomPayDeleteCardNotifier notifier) {
        // Skips withToken. The given session key is sent as the Bearer value instead of the
        // identity token, and a 401 still posts UnAuthorizedWalletError through enqueue.
        enqueue(api().freedomPayDeleteCard("Bearer " + sessionKey, cardId), new Answer() {
            @Override
            public void ok(String body) {
                notifier.onEcommerceFreedomPayDeleteCardSuccess();
            }

            @Override
            public void failed(int status, String body) {
                notifier.onEcommerceFreedomPayDeleteCardFailure();
            }
        });
    }

    /** Fetches the venue's point of sale (the federated one unless the provider is Authorize.Net). */
    public void getPointOfSale() {
        fetchPointOfSale(false);
    }

    public void getFederatedPointOfSale() {
        fetchPointOfSale(true);
    }

    /**
     * federated is passed to the call, and both public variants differ only in that flag.
     */
    private void fetchPointOfSale(final boolean federated) {
        withToken(auth -> api().getPointOfSale(auth, federated), new Answer() {
            @Override
            public void ok(String body) {
                // Only a successful answer updates pointOfSale. Failures and token errors do
                // nothing, so the previous value stays.
                pointOfSale = body;
            }

            @Override
            public void failed(int status, String body) {
            }
        }, message -> { });
    }

    /**
     * The locator's request through the proxy of the app (emvenue_app_id), with the user's JWT:
     * the notifier gets the retrofit Response.
     */
    public void getLocationFromProxy(final EmkitProxyRequestObject request, final VenueProxyNotifier notifier) {
        // Uses LanmefenIdentityManager's JWT rather than the IdentityCore access token that
        // withToken uses.
        LanmefenIdentityManager.getInstance(context).getJwtToken(new IdentityTokenNotifier() {
            @Override
            public void onTokenSuccess(String jwt) {
                // Custom headers are copied first, so the Content-Type and JWT set after them
                // replace any custom header of the same name.
                Map<String, String> headers = new HashMap<>();
                if (request.getCustomHeaders() != null) {
                    headers.putAll(request.getCustomHeaders());
                }
                if (request.getContentType() != null) {
                    headers.put("Content-Type", request.getContentType());
                }
                if (request.isAttachUserToken()) {
                    // The JWT is attached only on request; a null JWT is sent as an empty header
                    // value.
                    headers.put("JWT", jwt == null ? "" : jwt);
                }
                // A full URL is built as the proxy domain, "/", the app id, "/api-v2/", then the
                // target. For example, target "locate?x=1" gives <proxy domain>/<app
                // id>/api-v2/locate?x=1.
                String url = EndPoints.getDomainFor(VzModuleType.PROXY) + "/" + context.getString(R.string.emvenue_app_id)
                        + "/api-v2/" + request.getTargetUrl();
                // The raw Response is handed over, so the notifier reads the status and body
                // itself. A failure without a response calls the no-argument error.
                api().proxyGet(url, headers).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            notifier.onProxyResultSuccess(response);
                        } else {
                            notifier.onProxyResultError(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        notifier.onProxyResultError();
                    }
                });
            }

            @Override
            public void onTokenFailure(String error) {
                // The token error text is dropped; the notifier gets the same no-argument error as
                // a network failure.
                notifier.onProxyResultError();
            }
        });
    }

    /** The order's zone is the zone of the user's location. */
    public void prepareOrderZone() {
        // Copies the zone into the static orderZone, or null when no location data has been set.
        orderZone = locationData == null ? null : locationData.getZone();
    }

    public void locationSuccessCallback() {
        if (proxyNotifier != null) {
            proxyNotifier.onSuccess();
        }
    }

    public void locationFailureCallback(String url, String response) {
        // The url and response arguments are not passed on; the notifier gets only onFailure.
        if (proxyNotifier != null) {
            proxyNotifier.onFailure();
        }
    }

    public void proxyErrorCallback() {
        if (proxyNotifier != null) {
            proxyNotifier.onFailure();
        }
    }

    /** Forgets the user's cached wallet (on sign-out). */
    public void clearCacheCardData() {
        // Resets the wallet's cached data. Among what stays are appCustomData, the ordering custom
        // data, locationData, proxyNotifier, configPrimaryColor, pointOfSale, the other flags and
        // the static pay fields.
        configResponse = null;
        configResponseTemp = null;
        mainCardsList = null;
        mainCardsListTemp = null;
        svCardList = null;
        transferableSVCardList = null;
        svCardBalances = null;
        benefitsList = null;
        benefitsCouponList = null;
        checkoutBenefitsList = null;
        ecommerceTagsLists = null;
        defaultCard = null;
        usedOfferings = null;
        apiCallHappening = false;
    }

    /** Google Pay's payment config comes with the wallet config; the activity needs nothing more. */
    public void setPaymentConfig(FragmentActivity activity) {
        // Each link of the chain is null-checked, so a missing config, dictionary or settings
        // leaves the flag false. setGooglePayEnabled can overwrite it, and the last call wins.
        googlePayEnabled = configResponse != null && configResponse.getConfigDict() != null
                && configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isGooglePay();
    }

    // ------------------------------------------------------------------ state

    public EcommerceConfigData getConfigResponse() {
        return configResponse;
    }

    public void setConfigResponse(EcommerceConfigData configResponse) {
        this.configResponse = configResponse;
    }

    public EcommerceConfigData getConfigResponseTemp() {
        return configResponseTemp;
    }

    public void setConfigResponseTemp(EcommerceConfigData configResponseTemp) {
        this.configResponseTemp = configResponseTemp;
    }

    public ArrayList<VenueWalletCardsData> getMainCardsList() {
        return mainCardsList;
    }

    public void setMainCardsList(ArrayList<VenueWalletCardsData> mainCardsList) {
        // Also written by getWalletCards on success, which replaces any list set here.
        this.mainCardsList = mainCardsList;
    }

    public ArrayList<VenueWalletCardsData> getMainCardsListTemp() {
        return mainCardsListTemp;
    }

    public void setMainCardsListTemp(ArrayList<VenueWalletCardsData> mainCardsListTemp) {
        this.mainCardsListTemp = mainCardsListTemp;
    }

    public ArrayList<VenueWalletCardsData> getSvCardList() {
        return svCardList;
    }

    public void setSvCardList(ArrayList<VenueWalletCardsData> svCardList) {
        this.svCardList = svCardList;
    }

    public ArrayList<VenueWalletCardsData> getTransferableSVCardList() {
        return transferableSVCardList;
    }

    public void setTransferableSVCardList(ArrayList<VenueWalletCardsData> transferableSVCardList) {
        this.transferableSVCardList = transferableSVCardList;
    }

    public ArrayList<EcommerceSvCardPlayerBalance> getSvCardBalances() {
        return svCardBalances;
    }

    public void setSvCardBalances(ArrayList<EcommerceSvCardPlayerBalance> svCardBalances) {
        this.svCardBalances = svCardBalances;
    }

    public ArrayList<BenefitCardData> getBenefitsList() {
        return benefitsList;
    }

    public void setBenefitsList(ArrayList<BenefitCardData> benefitsList) {
        this.benefitsList = benefitsList;
    }

    public ArrayList<BenefitCardData> getBenefitsCouponList() {
        return benefitsCouponList;
    }

    public void setBenefitsCouponList(ArrayList<BenefitCardData> benefitsCouponList) {
        this.benefitsCouponList = benefitsCouponList;
    }

    public ArrayList<BenefitCardData> getCheckoutBenefitsList() {
        return checkoutBenefitsList;
    }

    public void setCheckoutBenefitsList(ArrayList<BenefitCardData> checkoutBenefitsList) {
        this.checkoutBenefitsList = checkoutBenefitsList;
    }

    public void setEcommerceTagsLists(ArrayList<EcommerceTagsList> ecommerceTagsLists) {
        this.ecommerceTagsLists = ecommerceTagsLists;
    }

    public VenueWalletCardsData getDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(VenueWalletCardsData defaultCard) {
        this.defaultCard = defaultCard;
    }

    public AppCustomData getAppCustomData() {
        return appCustomData;
    }

    public void setAppCustomData(AppCustomData appCustomData) {
        this.appCustomData = appCustomData;
    }

    public AppCustomData getMyOrderingAppCustomData() {
        return myOrderingAppCustomData;
    }

    public void setMyOrderingAppCustomData(AppCustomData myOrderingAppCustomData) {
        this.myOrderingAppCustomData = myOrderingAppCustomData;
    }

    /** The custom data of the order being paid: its section goes with the checkout. */
    public void setOrderingAppCustomData(AppCustomData orderingAppCustomData) {
        this.orderingAppCustomData = orderingAppCustomData;
    }

    public ExternalLocationData getLocationData() {
        return locationData;
    }

    public void setLocationData(ExternalLocationData locationData) {
        this.locationData = locationData;
    }

    public void setProxyNotifier(WalletProxyNotifier proxyNotifier) {
        this.proxyNotifier = proxyNotifier;
    }

    public EmkitDeeplinkNotifier getWalletDeeplinkNotifier() {
        return walletDeeplinkNotifier;
    }

    /**
     * Returned as stored; the array is not copied, so callers share it with the manager.
     */
    public int[] getUsedOfferings() {
        return usedOfferings;
    }

    public void setUsedOfferings(int[] usedOfferings) {
        // Stores the caller's array itself, so the caller's later changes show here too.
        this.usedOfferings = usedOfferings;
    }

    public String getConfigPrimaryColor() {
        return configPrimaryColor;
    }

    public void setConfigPrimaryColor(String configPrimaryColor) {
        this.configPrimaryColor = configPrimaryColor;
    }

    public void setItemLevelId(String itemLevelId) {
        this.itemLevelId = itemLevelId;
    }

    public boolean isAPICallHappening() {
        return apiCallHappening;
    }

    /**
     * Set by the screens; getEcommerceWalletConfigData's failure and clearCacheCardData clear it.
     */
    public void setAPICallHappening(boolean apiCallHappening) {
        this.apiCallHappening = apiCallHappening;
    }

    public boolean getPayBack() {
        return payBack;
    }

    public void setPayBack(boolean payBack) {
        this.payBack = payBack;
    }

    public boolean isTransferSuiteFlag() {
        return transferSuiteFlag;
    }

    public void setTransferSuiteFlag(boolean transferSuiteFlag) {
        this.transferSuiteFlag = transferSuiteFlag;
    }

    public boolean isTransferCancelFlag() {
        return transferCancelFlag;
    }

    public void setTransferCancelFlag(boolean transferCancelFlag) {
        this.transferCancelFlag = transferCancelFlag;
    }

    public boolean isTcBackFlag() {
        return tcBackFlag;
    }

    public void setTcBackFlag(boolean tcBackFlag) {
        this.tcBackFlag = tcBackFlag;
    }

    public boolean isSvProductFlag() {
        return svProductFlag;
    }

    public String getSvProductIdentifier() {
        return svProductIdentifier;
    }

    public void setSvProductIdentifier(String svProductIdentifier) {
        this.svProductIdentifier = svProductIdentifier;
    }

    public Context getSvProductContext() {
        return svProductContext;
    }

    public void setSvProductContext(Context svProductContext) {
        this.svProductContext = svProductContext;
    }

    public void setGooglePayEnabled(boolean googlePayEnabled) {
        // Overrides what setPaymentConfig derived from the config.
        this.googlePayEnabled = googlePayEnabled;
    }

    public void setDataChangedInCreditDebitList(boolean dataChanged) {
        // Writes the same public field that callers can also set directly.
        isDataChangedInCreditDebitList = dataChanged;
    }

    // ------------------------------------------------------------------ transfer history (wallet UI)

    /** The user's transfers: discounts shared and benefits sent, in the order they were made. */
    public void getTransferHistory(final EcommerceTransferHistoryNotifier notifier) {
        withToken(auth -> api().getTransferHistory(auth), new Answer() {
            @Override
            public void ok(String body) {
                // Parsed with a fresh type token; the list keeps the server's order.
                ArrayList<EcommerceTransferHistoryItem> transfers = gson.fromJson(body,
                        new TypeToken<ArrayList<EcommerceTransferHistoryItem>>() {
                        }.getType());
                notifier.onTransferHistorySuccess(transfers);
            }

            @Override
            public void failed(int status, String body) {
                // message(body) gives the server's "message" when present. A network failure
                // passes its exception text, and a token failure passes its message directly.
                notifier.onTransferHistoryFailure(message(body));
            }
        }, notifier::onTransferHistoryFailure);
    }
}
