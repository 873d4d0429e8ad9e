package com.alnovex.venuewallet.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.EmkitErrorCode;
import com.alnovex.initv2.model.TicketMasterErrorEvent;
import com.alnovex.initv2.model.UnAuthorizedWalletError;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.core.IdentityCore;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.EcommerceMainActivity;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceExpandableListRecyclerAdapter;
import com.alnovex.venuewallet.adapter.EcommerceOrderDetailsAdapter;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryAdapterList;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.adapter.EcommerceWalletViewHolder;
import com.alnovex.venuewallet.external.googlepay.GPayMaster;
import com.alnovex.venuewallet.external.googlepay.GPayPaymentData;
import com.alnovex.venuewallet.external.googlepay.PaymentsUtil;
import com.alnovex.venuewallet.holder.EcommerceWalletGetDefaultCardNotifier;
import com.alnovex.venuewallet.holder.MyWalletEventBus;
import com.alnovex.venuewallet.holder.PreAuthErrorEvent;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.holder.VenueWalletCardsListNotifier;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.mobileordering.model.EmvenueOfferingUsages;
import com.alnovex.venuewallet.mobileordering.model.MobileOrderingProcessResponse;
import com.alnovex.venuewallet.mobileordering.model.OrderCardPaymentType;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationCardUsed;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationContents;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationData;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationShoppingCart;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationVendor;
import com.alnovex.venuewallet.mobileordering.model.OrderOfferings;
import com.alnovex.venuewallet.mobileordering.model.OrderSVCards;
import com.alnovex.venuewallet.mobileordering.model.OrderingCartResponse;
import com.alnovex.venuewallet.mobileordering.model.OrderingTaxFees;
import com.alnovex.venuewallet.mobileordering.model.OrderingVendor;
import com.alnovex.venuewallet.mobileordering.model.PaymentMethod;
import com.alnovex.venuewallet.mobileordering.model.TippedCreditCard;
import com.alnovex.venuewallet.mobileordering.model.TippedData;
import com.alnovex.venuewallet.mobileordering.notifier.OrderCheckoutNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.CheckoutCreditCardData;
import com.alnovex.venuewallet.model.CheckoutRequestData;
import com.alnovex.venuewallet.model.EcomDigitalWalletDetails;
import com.alnovex.venuewallet.model.EcomReviewError;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigCardItems;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceConfigSections;
import com.alnovex.venuewallet.model.EcommercePaymentSuccessObject;
import com.alnovex.venuewallet.model.EcommerceReviewItem;
import com.alnovex.venuewallet.model.EcommerceReviewOrder;
import com.alnovex.venuewallet.model.EcommerceReviewOrderResponse;
import com.alnovex.venuewallet.model.EcommerceSVCardType;
import com.alnovex.venuewallet.model.EcommerceSVProductResponse;
import com.alnovex.venuewallet.model.EcommerceSVProductReviewOrder;
import com.alnovex.venuewallet.model.EcommerceSvCardData;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EcommerceTagsList;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.model.EmvOrderItem;
import com.alnovex.venuewallet.model.EmvOrderVendor;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.VenueWalletConfigResponse;
import com.alnovex.venuewallet.model.eMVOrderType;
import com.alnovex.venuewallet.model.eMVPaymentItemType;
import com.alnovex.venuewallet.model.ordering.ExternalLocationData;
import com.alnovex.venuewallet.model.ordering.ExternalPayment;
import com.alnovex.venuewallet.model.ordering.ExternalPaymentData;
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceConfigDataNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGetTagsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceReviewOrderNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardBalanceNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSvCardListNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.notifiers.ordering.ExternalPayloadNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;
import com.lanmefen.utils.utils.VzCalendar;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This is the wallet home and checkout screen. It also serves as the callback target for the
 * wallet, card, benefit, transfer and Google Pay notifiers it implements.
 *
 * Wallet screen fragment that builds the card list, merges benefit coupons into wallet entries and
 * styles the checkout header. It receives results through the many notifier interfaces it
 * implements.
 *
 * Wallet screen that loads the e-commerce config and then the card, benefit and stored-value lists
 * that the config enables. It also receives the callbacks of the notifier interfaces it
 * implements.
 *
 * Hosts the wallet card list and the default-card section of checkout, and handles card delete,
 * edit and pay actions. Many notifier interfaces land here, so each callback must check the
 * fragment is still attached before touching views.
 *
 * Fragment that builds the order-details summary for wallet checkout and applies card, benefit and
 * review-order discounts to the payment request before showing it.
 *
 * Fragment that lists the wallet's payment options (benefits, coupons, stored value cards, credit
 * cards, Google Pay) as titled categories in one RecyclerView. It serves both cart checkout
 * (cartFlag) and plain wallet browsing.
 *
 * Wallet screen for choosing how to pay: credit cards, stored-value cards, offers and coupons. It
 * either pays a ticket order directly or hands the selection to the tip screen when paying from a
 * cart. It listens for card selection, identity, location and payment result callbacks.
 *
 * Fragment for the wallet main screen. The shown code turns the benefit list into grouped wallet
 * cards and hides the soft keyboard.
 *
 * Wallet screen that listens for card, SV-card, coupon, benefit, transfer and Google Pay
 * callbacks. It keeps the user's selections in fields across those callbacks until it moves on to
 * a payment, tip or detail screen.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener ,EcommerceSVCardNotifier, EcommerceCardNotifier , WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier , EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier{
    //region field
    /**
     * Static, so every instance shares it. It is forwarded to the terms and QR screens.
     *
     * Static, so the value is shared by every instance of this fragment. When it is null or empty,
     * headerHandling matches the appearance named "Default" instead.
     *
     * Static, so every instance shares it. When it is null or empty, the appearance named
     * "Default" is used instead.
     *
     * Static, so one value is shared by every instance and outlives any single fragment; it is
     * passed on to the add and pay screens.
     *
     * Static, so the value is shared by every instance of this fragment.
     *
     * Static, so one value is shared by every instance of this fragment and is read when building
     * the tip screen arguments.
     *
     * Static, so every instance of this fragment shares it. It is passed on unchanged to the
     * screens opened from here.
     */
    public static String appearanceId = "";
    TextView ecomCardType;

    private View separatorView;
    private CardView orderDetailsParentLayout;
    private RecyclerView ecomCheckoutExpandableListView;
    private View sponsorBarDivider;
    private View sponsorBarLightDivider;

    private RelativeLayout orderDetailsHeaderLayout;
    private ImageView orderDetailsManipulationView;

    View view;
    private RelativeLayout defaultCardNextLyt;
    LinearLayout ecomAddCardLayout;
    boolean isBalanceApiCallSuccess = false;
    private TextView defaultCardTypeNext;

    private RelativeLayout ecomPayDefaultCardLyt;
    RelativeLayout payWithCashLayout;
    ProgressBar progressBar;
    private RelativeLayout ecomDefaultCardLyt;
    private RelativeLayout ecomWalletPay;

    private TextView dueBalance;
    private LinearLayout cardDetailLayout;
    private LinearLayout cardCheckoutDetailLayout;
    private TextView payAmountText;

    TextView payWithCashTitle;
    ImageView payWithCashImage;
    ImageView defaultCardImg;
    TextView defaultCardType;
    TextView ecomCardNumber;
    ImageView cardImg;
    ImageView sponsorImg;
    private ImageView sponsorBarBgImg;

    private RelativeLayout ecomPromotion,checkoutLayout;
    CardView ecomWalletMastercardOffer;

    private ArrayList<String> checkoutOfferingsList;
    private ArrayList<String> benefitApplicableList;
    private ArrayList<String> itemBenefitsList;
    /**
     * Receives banner benefits, and must be initialised before performBenefitAction runs.
     */
    private ArrayList<BenefitCardData> bannerCardsList;
    /**
     * This is only assigned when a banner card matches the current event, so a card chosen by an
     * earlier load stays in place when none matches.
     */
    private BenefitCardData benefitOfferData;
    private boolean isCreditDebitCardPresent = false;


    private ImageView defaultRightArrow;

    EcommerceOrderDetailsAdapter ecommerceCheckoutDetailExpandableAdapter;


    ShimmerFrameLayout shimmerFrameLayout;
    ShimmerFrameLayout shimmerViewListContainer;

    TextView sponsorBarDescription;



    private RecyclerView recyclerView;

    private ProgressDialog progressDialog;

    /**
     * Receives the grouped and shared-in cards built by performBenefitAction, and must be
     * initialised before it runs.
     */
    ArrayList<VenueWalletCardsData> benefitsList;
    ArrayList<VenueWalletCardsData> couponList;


    EcommerceWalletCategoryAdapterList categoryAdapterList;

    EcommerceWalletCategory ecommerceWalletCategory;
    ArrayList<EcommerceWalletCategory> walletCategories;

    /**
     * When true, the default-card result fills the checkout views and hands off to
     * showOrderDetails. When false, only the progress bar is cleared.
     *
     * When true, every review-order callback re-applies the manager's default card through
     * setDefaultPay after the summary is rebuilt.
     *
     * When true, a finished selection leads to the tip flow instead of the card detail view.
     */
    boolean cartFlag = false;
    String fromData;
    EmvPaymentRequest paymentReq;
    EmvPaymentRequest paymentRequest;

    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    boolean isBalanceApiCallFailure = false;

    ArrayList<VenueWalletCardsData> categoryList;


    ArrayList<VenueWalletCardsData> svCardList;

    EcommerceConfigData configResponse;
    String userTierId;
    String userExternalId;

    boolean isSplitEnable = false;

    /**
     * An empty string means no credit card is selected. It is set to null after handing off to the
     * tip screen.
     */
    private String selectedCreditCard = "";

    String holdTotalPrice = "";
    boolean isFirstTimeLoad = true;
    boolean isActivityFreshLaunch = false;


    private EcommercePaymentSuccessObject checkOutResponse = null;
    SlideToActView swipeToPayView;
    VenueWalletCardsData defaultCardData;

    /**
     * Set by setDefaultPay only when the default card's operator matches a configured card and its
     * image resolves to a resource; otherwise they keep their earlier values.
     */
    private String cardName = null;
    private String cardOperatorId = null;
    private String cardId = null;

    public static String ARG_CONFIG_DETAILS = "config_details_argument";

    private ViewGroup container = null;

    /**
     * Holds the order total rounded to two decimals, set in headerHandling. For example, a total
     * of 19.999 gives 20.0.
     */
    private double payDiscount = 0.00;

    /**
     * This is passed unchanged to displayCardList at every point where the load finishes.
     *
     * When true, selections only switch the Next/Pay button, so several payment sources can be
     * combined before going on.
     */
    private boolean splitFlag = false;

    private ArrayList<VenueWalletCardsData> svCard;

    private ArrayList<VenueWalletCardsData> transferableSVCardList;
    private boolean isTransferEnable = false;
    private boolean isTransferBenefitsFlag = false;

    String defaultCardId;

    private ArrayList<String> selectedSVCardList = new ArrayList<>();

    /**
     * Set once any discount has been written into paymentRequest; while it stays true,
     * showOrderDetails skips the review-order request on later calls.
     */
    boolean discountFlag = false;
    /**
     * Set by the back-stack listener in loadFragment. It is 0 when the manager holds no fragments
     * and 1 when any fragment is still present.
     */
    int backFlag = 0;

    private ArrayList<String> selectedSplitCoupons = new ArrayList<>();
    ArrayList<String> selectedToken = new ArrayList<>();

    private boolean isGooglePayAvailable = false;



    /**
     * Offering ids the server accepted (or, after an offerings error, the ids left once the
     * rejected ones are removed); also pushed to VenueWalletManager.
     */
    private int[] usedOfferings;

    private String orderIdentifier = null;
    private int fetchCount = -1;

    private double discountAmount = 0.00;
    ArrayList<String> selectedCoupon = new ArrayList<>();


    public static final String MyPREFERENCES = "ecomWallet" ;
    private GPayMaster gPayMaster;
    private RelativeLayout animationLayout;
    ArrayList<VenueWalletCardsData> mainCardsList;
    // Venue Benefits Processing
    ArrayList<VenueWalletCardsData> tmBenefitsList;
    private View walletrecyclerviewDevider;
    private View walletrecyclerviewDeviderLight;

    //endregion

    public static EcommerceWalletMainFragment newInstance() {
        EcommerceWalletMainFragment fragment = new EcommerceWalletMainFragment();
        return fragment;
    }

    /**
     * The config is stored in the arguments under ARG_CONFIG_DETAILS, so it survives fragment
     * re-creation.
     */
    public static EcommerceWalletMainFragment newInstance(VenueWalletConfigResponse configResponse) {
        EcommerceWalletMainFragment fragment = new EcommerceWalletMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG_DETAILS, configResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecommerce_new_wallet_main_layout, container, false);
        // The parent container is kept so later fragment transactions can replace this fragment in
        // place.
        this.container = container;
        // Per-view state is reset on every onCreateView, because the view is rebuilt each time the
        // fragment returns from the back stack.
        categoryAdapterList = null;
        isBalanceApiCallSuccess = false;
        isBalanceApiCallFailure = false;

        splitFlag = false;
        // The view holder's splitFlag is static and shared by all instances, so it is reset
        // together with this fragment's own flag.
        EcommerceWalletCategoryViewHolder.splitFlag = false;

        // The registration is guarded because onCreateView runs again after back navigation while
        // the fragment may still be registered. EventBus rejects a second register call for the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        selectedCreditCard = "";
        // The selection lists are reassigned in onSplitClick, so they are checked for null before
        // clearing.
        if (selectedSVCardList != null) {
            selectedSVCardList.clear();
        }
        if (selectedSplitCoupons != null) {
            selectedSplitCoupons.clear();
        }
        initializeUI();
        hideKeyboard();
        return view;
    }

    public void initializeUI() {
        if (getActivity() == null) {
            return;
        }
        VenueWalletManager.getInstance(getContext()).setPayBack(true);
        VenueWalletManager.getInstance(getContext()).getPointOfSale();
        VenueWalletManager.getInstance(getContext()).setProxyNotifier(this);
        if (getArguments() != null) {
            configResponse = (EcommerceConfigData) getArguments().getSerializable(ARG_CONFIG_DETAILS);
            fromData = getArguments().getString("from");
            // Custom ordering data is cleared before it may be set again from a cart request, so
            // values from an earlier checkout do not carry over into a non-cart launch.
            VenueWalletManager.getInstance(getActivity()).setOrderingAppCustomData(null);

            // Cart mode is entered only when the "from" argument equals "cart", ignoring case. The
            // payment request is then read from the "paymentClass" argument.
            if (fromData != null && fromData.equalsIgnoreCase("cart")) {
                paymentReq = (EmvPaymentRequest) getArguments().getSerializable("paymentClass");
                if (paymentReq != null){
                    paymentRequest = (EmvPaymentRequest) getArguments().getSerializable("paymentClass");
                }

                if(paymentRequest != null) {
                    if(paymentRequest.getAppCustomData() != null)
                        VenueWalletManager.getInstance(getActivity()).setOrderingAppCustomData(paymentRequest.getAppCustomData());
                }

                cartFlag = true;

            }
        }



        swipeToPayView = view.findViewById(R.id.sliderButton);
        defaultCardNextLyt = view.findViewById(R.id.default_card_next_lyt);
        defaultCardTypeNext = view.findViewById(R.id.default_card_type_next);
        walletrecyclerviewDevider = view.findViewById(R.id.walletrecyclerview_devider);
        walletrecyclerviewDeviderLight = view.findViewById(R.id.walletrecyclerview_devider_light);
        recyclerView = view.findViewById(R.id.walletrecyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);


        dueBalance = view.findViewById(R.id.due_balance);
        cardDetailLayout = view.findViewById(R.id.card_detail_layout);
        cardCheckoutDetailLayout = view.findViewById(R.id.card_checkout_detail_layout);
        // Cart mode uses the checkout shimmer and moves the wallet list below it. The other
        // shimmer is hidden so only one placeholder shows. This depends on cartFlag, so the
        // arguments must be parsed first.
        if (cartFlag) {
            shimmerFrameLayout = view.findViewById(R.id.shimmer_checkout_container);
            view.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, shimmerFrameLayout.getId());
            recyclerView.setLayoutParams(lp);
        } else {
            shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
            view.findViewById(R.id.shimmer_checkout_container).setVisibility(View.GONE);
        }
        shimmerViewListContainer = view.findViewById(R.id.shimmer_view_list_container);
        shimmerViewListContainer.stopShimmer();
        shimmerViewListContainer.setVisibility(View.GONE);
        ecomDefaultCardLyt = view.findViewById(R.id.ecom_defaultcard_lyt);
        payAmountText = view.findViewById(R.id.pay_amount);

        separatorView = view.findViewById(R.id.separator_view);
        sponsorBarDivider = view.findViewById(R.id.sponsor_bar_divider);
        sponsorBarLightDivider = view.findViewById(R.id.sponsor_bar_light_divider);
        ecomPromotion = view.findViewById(R.id.ecom_promotion);
        ecomWalletMastercardOffer = view.findViewById(R.id.ecom_wallet_mastercard_offer);

        checkoutLayout = view.findViewById(R.id.checkout_layout);
        defaultCardImg = view.findViewById(R.id.default_card_img);
        defaultCardType = view.findViewById(R.id.default_card_type);
        payWithCashImage = view.findViewById(R.id.cash_img);
        payWithCashTitle = view.findViewById(R.id.ecom_cash_type);
        ecomCardType = view.findViewById(R.id.ecom_card_type);
        cardImg = view.findViewById(R.id.card_img);
        sponsorImg = view.findViewById(R.id.sponsor_img);
        ecomCardNumber = view.findViewById(R.id.default_card_number);
        sponsorBarDescription = view.findViewById(R.id.sponsorbar_description);
        sponsorBarBgImg = view.findViewById(R.id.sponsor_bg_img);
        ecomCheckoutExpandableListView = (RecyclerView) view.findViewById(R.id.order_details_recyclerview);
        ecomCheckoutExpandableListView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false));
        ecomPayDefaultCardLyt = (RelativeLayout) view.findViewById(R.id.ecom_paydefaultcard_lyt);
        ecomPayDefaultCardLyt.setVisibility(View.GONE);
        orderDetailsHeaderLayout = view.findViewById(R.id.orderdetails_headerlayout);
        orderDetailsManipulationView = view.findViewById(R.id.orderdetails_updowniamgeview);
        orderDetailsManipulationView.setBackgroundResource(R.drawable.ecom_downarrow);
        orderDetailsParentLayout = view.findViewById(R.id.order_details_parentlayout);
        defaultRightArrow = view.findViewById(R.id.default_ecom_right_arrow);
// The provider id comes from a string resource and must parse as an integer, otherwise
// Integer.valueOf throws NumberFormatException. Only AUTHORIZEDOTNET uses the plain point-of-sale
// call; every other value uses the federated one.
int paymentProvider = Integer.valueOf(getResources().getString(R.string.emvwallet_payment_provider));
        if (paymentProvider == EmvPaymentProvider.AUTHORIZEDOTNET.value) {
            VenueWalletManager.getInstance(getActivity()).getPointOfSale();
        } else {
            VenueWalletManager.getInstance(getActivity()).getFederatedPointOfSale();
        }
        // This must run last in initializeUI, because proceedUIAction works on the views bound
        // above.
        getPayload();


    }

    /**
     * The external payload is requested only when a walletPayNotifier exists and no payment
     * request came in through the arguments. Every path calls proceedUIAction exactly once, either
     * directly or from one of the two callbacks.
     */
    public void getPayload(){
        if(VenueWalletManager.walletPayNotifier != null){
            if(paymentRequest == null){
                VenueWalletManager.getInstance(getActivity()).getPayload(new ExternalPayloadNotifier() {
                    @Override
                    public void externalPayloadSuccess(EmvPaymentRequest emvPaymentRequest) {
                        paymentReq = emvPaymentRequest;
                        paymentRequest = emvPaymentRequest;
                        // A payload received here switches the screen to cart mode. This runs
                        // after initializeUI has already chosen the shimmer container, so that
                        // choice reflects only the arguments.
                        cartFlag = true;
                        proceedUIAction();
                    }

                    @Override
                    public void externalPayloadFailure() {
                        proceedUIAction();
                    }
                });
            }else{
                proceedUIAction();
            }
        }else{
            proceedUIAction();
        }
    }

    EcommerceWalletCategoryViewHolder.onSplitClickListner onSplitClick = new EcommerceWalletCategoryViewHolder.onSplitClickListner() {
        @Override
        public void onSplitClick(boolean split) {
            // Turning split on hides the add-card and default-card rows and shows the card list in
            // split mode.
            if (split) {
                ecomAddCardLayout.setVisibility(View.GONE);
                ecomDefaultCardLyt.setVisibility(View.GONE);
                splitFlag = split;
                displayCardList(true);
            } else {
                if(cartFlag){
                    configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponse();
                    // The default card is re-applied only in cart mode and only when the manager
                    // reports a default card.
                    if(VenueWalletManager.getInstance(getActivity()).getDefaultCard() != null){
                        setDefaultPay(defaultCardData);
                    }
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                }else {
                    ecomDefaultCardLyt.setVisibility(View.GONE);

                }

                ecomAddCardLayout.setVisibility(View.VISIBLE);
                splitFlag = split;
                displayCardList(false);
                selectedCreditCard = null;
                selectedSVCardList = new ArrayList<>();
                selectedSplitCoupons = new ArrayList<>();
                selectedCoupon = new ArrayList<>();

            }
        }
    };

    /**
     * Opening the benefits screen replaces this fragment in the same container and adds it to the
     * back stack. Returning from it recreates this view through onCreateView.
     */
    EcommerceWalletCategoryViewHolder.onBenefitsClickListener onBenefitClick = new EcommerceWalletCategoryViewHolder.onBenefitsClickListener() {
        @Override
        public void onBenefitsClick() {
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(false);
            EcommerceTransferDiscountFragment fragment = new EcommerceTransferDiscountFragment();
            // The fragment unregisters from EventBus before it is replaced, so it gets no events
            // while the benefits screen is on top. onCreateView registers it again when the view
            // comes back.
            if (EventBus.getDefault().isRegistered(EcommerceWalletMainFragment.this))
                EventBus.getDefault().unregister(EcommerceWalletMainFragment.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse",configResponse);
            bundle.putString("appearanceId",appearanceId);
            ArrayList<String> benefitsForOfferOutsideDefault = new ArrayList<>();
            if (benefitApplicableList != null)
                benefitsForOfferOutsideDefault.addAll(benefitApplicableList);
            if (itemBenefitsList != null)
                benefitsForOfferOutsideDefault.addAll(itemBenefitsList);
            // Benefits from the applicable list and the item list are merged. An empty merge is
            // passed as null, so the receiving screen sees null rather than an empty list.
            bundle.putStringArrayList("benefitApplicableList",benefitsForOfferOutsideDefault.size() == 0 ? null : benefitsForOfferOutsideDefault);
            fragment.setArguments(bundle);
        // The bundle is built before this check, but nothing is committed when the fragment is no
        // longer attached to an activity.
        if (getActivity() == null) {
            return;
        }

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().
                        beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.popup_animation,0,0, R.anim.slide_down);
                // The container saved in onCreateView is reused here, so the replacement takes
                // this fragment's slot.
                fragmentTransaction.replace(container.getId(),fragment);
                fragmentTransaction.addToBackStack("transferDiscountFragment");
                fragmentTransaction.commit();
        }
    };


    EcommerceWalletViewHolder.CardlistItemClickListner cardListItemClickListner = new EcommerceWalletViewHolder.CardlistItemClickListner() {
        @Override
        public void onCardListItemClick(VenueWalletCardsData venueWalletCardData) {
            //Here we are opening Tip screen first
            openTipScreen(venueWalletCardData);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        backFlag = 0;
        // The transfer-cancel flag is one-shot. The session is revalidated once and the flag is
        // cleared so the next resume does not repeat it.
        if(VenueWalletManager.getInstance(getActivity()).isTransferCancelFlag()){
            validateSessionData();
            VenueWalletManager.getInstance(getActivity()).setTransferCancelFlag(false);
        }
        // The screen name for analytics depends only on the "from" argument. A cart payload
        // fetched later through getPayload does not change it.
        fromData = getArguments() != null ? getArguments().getString("from") : null;
        if (fromData != null && fromData.equalsIgnoreCase("cart")) {
            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Ordering Checkout");
        } else {
            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Wallet Home");
        }

    }

    /**
     * Requires view, checkoutLayout, swipeToPayView, ecomDefaultCardLyt, defaultCardNextLyt,
     * ecomCheckoutExpandableListView, orderDetailsHeaderLayout and orderDetailsManipulationView to
     * be assigned before the call, since none are looked up here.
     */
    public void proceedUIAction() {

        ecomAddCardLayout = (LinearLayout) view.findViewById(R.id.ecom_addcard_layout);

        payWithCashLayout = view.findViewById(R.id.ecom_cash_lyt);

        // Ids are read only when the request and its custom data exist. Otherwise both fields keep
        // their previous values.
        if(paymentRequest!=null){
            if(paymentRequest.getAppCustomData()!=null){
                userExternalId = paymentRequest.getAppCustomData().getUserExternalId();
                userTierId = paymentRequest.getAppCustomData().getExternalTierId();
                // A missing or empty tier is stored as "NoTier", so later code never sees an empty
                // tier id.
                if(userTierId == null || userTierId.length() == 0)
                    userTierId = "NoTier";
            }
        }


        ecomWalletPay = view.findViewById(R.id.ecom_wallet_pay);
        ecomWalletPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFwkEvents(getActivity(), "Mobile Order", "Wallet", "Wallet Pay");

                EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Order Confirmation");

                EcommerceTicketConfirmationFragment ticketConfirmationFragment = new  EcommerceTicketConfirmationFragment ();


                loadFragment(ticketConfirmationFragment, "ticketConfirmationFragment");



            }
        });
        // Without a cart there is nothing to check out, so the checkout, default card and cash
        // options are all hidden.
        if (cartFlag) {
            checkoutLayout.setVisibility(View.VISIBLE);
        } else {
            checkoutLayout.setVisibility(View.GONE);
            ecomDefaultCardLyt.setVisibility(View.GONE);
            payWithCashLayout.setVisibility(View.GONE);
        }

        payWithCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Pay with cash");
                // Paying with cash clears the pay-back flag and records the cash label as the card
                // name. No screen is opened from here.
                VenueWalletManager.getInstance(getContext()).setPayBack(false);
                cardName =  getResources().getString(R.string.ecom_cash_payment);

            }
        });

        swipeToPayView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                System.out.println("Jordan on slide completed");
            }
        });

        swipeToPayView.setOnSlideUserFailedListener(new SlideToActView.OnSlideUserFailedListener() {
            @Override
            public void onSlideFailed(SlideToActView slideToActView, boolean b) {
                System.out.println("Jordan on slide failed");
            }
        });

        swipeToPayView.setOnSlideToActAnimationEventListener(new SlideToActView.OnSlideToActAnimationEventListener() {
            @Override
            public void onSlideCompleteAnimationStarted(com.ncorti.slidetoact.SlideToActView view, float threshold) {
                System.out.println("Jordan on slide onSlideCompleteAnimationStarted");
            }

            @Override
            public void onSlideCompleteAnimationEnded(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideCompleteAnimationEnded");
                // Payment continues only once the completion animation has ended, not on
                // onSlideComplete, so the slider has settled before callBackSwipe runs.
                callBackSwipe();

            }

            @Override
            public void onSlideResetAnimationStarted(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideResetAnimationStarted");
            }

            @Override
            public void onSlideResetAnimationEnded(com.ncorti.slidetoact.SlideToActView view) {
                System.out.println("Jordan on slide onSlideResetAnimationEnded");
            }
        });

        ecomDefaultCardLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only acts when a cart exists. The next arrow is hidden and the swipe
                // control shown, with callBackSwipe in between.
                if (cartFlag) {
                    defaultCardNextLyt.setVisibility(View.GONE);
                    callBackSwipe();
                    swipeToPayView.setVisibility(View.VISIBLE);
                }
            }
        });

        ecomAddCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ecomWallet", Context.MODE_PRIVATE);
                // Terms acceptance is read from the "ecomWallet" preferences under "ecom_terms".
                // It counts as not accepted until that flag is stored.
                Boolean checkTOS= sharedPreferences.getBoolean("ecom_terms", false);

                if (checkTOS) {
                    openAddCard();
                } else {
                    // If terms are not yet accepted but the config has no non-blank terms text,
                    // the card form opens directly. Otherwise the terms screen is shown first,
                    // with the config, appearance id, text and whether a credit or debit card is
                    // present.
                    if (configResponse == null || configResponse.getConfigDict() == null || configResponse.getConfigDict().getTermsOfService() == null || configResponse.getConfigDict().getTermsOfService().trim().length() <= 0) {
                        openAddCard();
                    } else {
                        String tos = configResponse.getConfigDict().getTermsOfService();
                        EcommerceTCFragment tcFragment = new EcommerceTCFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("configResponse", configResponse);
                        bundle.putString("appearanceId", appearanceId);
                        bundle.putString("tos", tos);
                        bundle.putBoolean("isDebitAndCreditCardPresent", isCreditDebitCardPresent);
                        tcFragment.setArguments(bundle);
                        loadFragment(tcFragment, "tosFragment");
                    }
                }

            }
        });

        if (cartFlag) {
            ecomCheckoutExpandableListView.setVisibility(View.VISIBLE);
        }

        orderDetailsHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is "0" when collapsed and "1" when expanded, and it must already be set
                // on the layout. Both branches flip the tag and arrow before calling
                // showOrderDetails.
                if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")){
                    orderDetailsHeaderLayout.setTag("1");
                    orderDetailsManipulationView.setBackgroundResource(R.drawable.ecom_uparrow);
                    showOrderDetails();
                }else{
                    orderDetailsHeaderLayout.setTag("0");
                    orderDetailsManipulationView.setBackgroundResource(R.drawable.ecom_downarrow);
                    showOrderDetails();
                }
            }
        });


        // Header handling runs only when the hosting activity's layout has main_header_layout. The
        // access token request runs either way.
        RelativeLayout headerLayout = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        if (headerLayout !=null) {
            headerHandling();
        }
        callingAccessToken();

    }

    /**
     * A null card means pay by QR code, using the current split, stored-value, coupon and benefit
     * selections. Any real card goes to the tip screen instead.
     */
    private void proceedDetailsView(VenueWalletCardsData walletCardData) {
        if (walletCardData == null) {
            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");

            // This flag is static, so resetting it affects every category view holder, not just
            // this screen's.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            EcommerceQRCodeFullScreenFragment ecomQRCodeFullScreenFragment = new EcommerceQRCodeFullScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("appearanceId", appearanceId);
            bundle.putString("creditdebitcardid", selectedCreditCard);
            bundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
            bundle.putStringArrayList("couponlist", selectedSplitCoupons);
            bundle.putBoolean("splitFlag", splitFlag);
            // This branch only runs when walletCardData is null, so the key is always stored with
            // a null value.
            bundle.putSerializable("walletCardData", walletCardData);

            ArrayList<String> combinedList = new ArrayList<>();

            if (benefitApplicableList != null)
                combinedList.addAll(benefitApplicableList);
            if (itemBenefitsList != null)
                combinedList.addAll(itemBenefitsList);
            // Benefit ids come first, then item benefit ids. For example, ["A"] and ["B","C"]
            // become ["A","B","C"]. If both lists are null or empty, null is passed instead of an
            // empty list.
            bundle.putStringArrayList("benefitapplicablelist", combinedList.size() == 0 ? null : combinedList);

            ecomQRCodeFullScreenFragment.setArguments(bundle);
            // The bundle is already built, but if the fragment is detached this returns before the
            // commit and before the selection reset below. The current selections stay as they
            // were.
            if (getActivity() == null)
                return;
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            // container starts as null and must be assigned before this runs, or getId() fails.
            transaction.replace(container.getId(), ecomQRCodeFullScreenFragment);
            transaction.addToBackStack("ecommerceQRCodeFragment");
            transaction.commit();
            ecomDefaultCardLyt.setVisibility(View.GONE);
            ecomAddCardLayout.setVisibility(View.VISIBLE);
            splitFlag = false;
            selectedCreditCard = null;
            displayCardList(false);
            // New lists are assigned here instead of clearing the old ones. The QR fragment's
            // bundle still holds the old list objects, so calling clear() would also empty the
            // arguments that were just handed over.
            selectedSVCardList = new ArrayList<>();
            selectedSplitCoupons = new ArrayList<>();
            selectedCoupon = new ArrayList<>();
        } else {
            openTipScreen(walletCardData);
        }
    }

    @Override
    public void onSuccess(String accessToken) {
        // The token is stored only while attached to an activity. Readers must use the exact
        // "VenueWallet" file and "AcessToken" key.
        if(getActivity()!=null) {
            SharedPreferences settings = getActivity().getSharedPreferences("VenueWallet", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AcessToken", accessToken);
            editor.apply();
        }
    }

    /**
     * The sponsor bar always uses the first ad in the config, so the ads list must be non-empty
     * whenever a branch reads it. Color strings go to Color.parseColor, which throws on values it
     * cannot parse.
     */
    void handleSponsorBar(BenefitCardData offeringCardData){
        if(configResponse!=null && configResponse.getConfigDict() != null ) {
            if(configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSponsorBar()) {
                ecomWalletMastercardOffer.setVisibility(View.VISIBLE);
                sponsorBarDivider.setVisibility(View.VISIBLE);
                sponsorBarLightDivider.setVisibility(View.VISIBLE);
                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor() != null) {
                    ecomWalletMastercardOffer.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                }
                // The offering card's small image wins over the ad thumbnail. The thumbnail is
                // used only if it contains "http" in any letter case.
                if (offeringCardData != null && offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getImage() != null &&
                        offeringCardData.getOfferingCard().getImage().getSmall() != null) {
                    ImageLoader.load(offeringCardData.getOfferingCard().getImage().getSmall()).into(sponsorImg);
                }else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() !=null && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() != ""
                 && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage().toLowerCase().contains("http")){
                    ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage()).into(sponsorImg);
                }

                // Likewise, the offering card's description wins over the ad's. If neither exists,
                // the previous text stays.
                if (offeringCardData != null &&  offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getDescription() != null) {
                    sponsorBarDescription.setText(offeringCardData.getOfferingCard().getDescription());
                } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription() != null) {
                    sponsorBarDescription.setText(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription());
                }

                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor() != null) {
                    sponsorBarDescription.setTextColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor()));
                } else {
                    // The text is white when the ad gives no title color.
                    sponsorBarDescription.setTextColor(Color.parseColor("#ffffff"));
                }

                // A non-empty background image wins. Otherwise a non-empty background color is
                // applied to ecomPromotion rather than to the offer card.
                if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage() != null && !configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage().isEmpty()) {
                    ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundImage()).into(sponsorBarBgImg);
                    sponsorBarBgImg.setVisibility(View.VISIBLE);
                } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor() != null && !configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor().isEmpty()) {
                    sponsorBarBgImg.setVisibility(View.GONE);
                    ecomPromotion.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                } else {
                    sponsorBarBgImg.setVisibility(View.GONE);
                }


            }else{
                // With the sponsor bar setting off, the bar appears only for an offering card, and
                // only if the config still has a sponsor bar. With an offering card but no sponsor
                // bar config, visibility is left unchanged. This path never loads a background
                // image.
                if(offeringCardData != null){
                    if(configResponse.getConfigDict().getSponsorBar()!=null){
                        ecomWalletMastercardOffer.setVisibility(View.VISIBLE);
                        sponsorBarDivider.setVisibility(View.VISIBLE);
                        sponsorBarLightDivider.setVisibility(View.VISIBLE);
                        if(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()!= null) {
                            ecomWalletMastercardOffer.setBackgroundColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getBackgroundColor()));
                        }

                        if (offeringCardData != null && offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getImage() != null &&
                                offeringCardData.getOfferingCard().getImage().getSmall() != null) {
                            ImageLoader.load(offeringCardData.getOfferingCard().getImage().getSmall()).into(sponsorImg);
                        }else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() !=null && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage() != ""
                                && configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage().toLowerCase().contains("http")){
                            ImageLoader.load(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getThumbnailImage()).into(sponsorImg);
                        }

                        if (offeringCardData != null &&  offeringCardData.getOfferingCard() != null && offeringCardData.getOfferingCard().getDescription() != null) {
                            sponsorBarDescription.setText(offeringCardData.getOfferingCard().getDescription());
                        } else if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription() != null) {
                            sponsorBarDescription.setText(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getDescription());
                        }
                        if (configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor() != null) {
                            sponsorBarDescription.setTextColor(Color.parseColor(configResponse.getConfigDict().getSponsorBar().getAds().get(0).getTitleColor()));
                        } else {
                            sponsorBarDescription.setTextColor(Color.parseColor("#ffffff"));
                        }

                    }
                }else{
                    ecomWalletMastercardOffer.setVisibility(View.GONE);
                    sponsorBarDivider.setVisibility(View.GONE);
                    sponsorBarLightDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    // Loads the stored-value card list, collects the transferable cards,
    // then refreshes the balances and the card display.
    void callingSvcardList() {

        // getActivity() is null once the fragment is detached, and the manager needs an activity.
        if (getActivity() == null) return;

        String externalId = "";
        if (userExternalId != null && !userExternalId.equalsIgnoreCase("")) {

            // Sent as id and tier joined by a pipe, e.g. "abc" and tier "2" give "abc|2"; with no
            // external id an empty string is sent.
            externalId = userExternalId + "|" + userTierId;
        }
        VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(),
                externalId, new EcommerceSvCardListNotifier() {
                    @Override
                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> list) {
                        svCard = new ArrayList<>();
                        svCard = list;
                        transferableSVCardList = new ArrayList<>();
                        if (svCard != null) {
                            for (int i = 0; i < svCard.size(); i++) {
                                // While cartFlag is set no card counts as transferable, so the
                                // stored transferable list stays empty and isTransferEnable keeps
                                // its earlier value.
                                if (!cartFlag) {
                                    // Null entries and entries without a type are skipped; the
                                    // type code is compared as text, ignoring case.
                                    if (svCard.get(i) != null && svCard.get(i).getType() != null &&
                                            svCard.get(i).getType().equalsIgnoreCase(EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode() + "")) {
                                        isTransferEnable = true;
                                        transferableSVCardList.add(svCard.get(i));
                                    }
                                }
                            }
                            VenueWalletManager.getInstance(getActivity()).setTransferableSVCardList(transferableSVCardList);
                        }

                        if (getActivity() == null) return;
                        if (getActivity() != null) {
                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);

                            // On the first load, balances are requested only for a non-empty list,
                            // and the card list is displayed straight away without waiting for
                            // them.
                            if (isFirstTimeLoad) {
                                svCardList = svCard;
                                if (svCardList != null && svCardList.size() > 0) {
                                    getSvCardBalance();
                                }
                                displayCardList(splitFlag);
                            } else {
                                // After the first load, balances are fetched only when there are
                                // cards and a non-empty external id; otherwise balances are
                                // cleared and flagged as failed before display.
                                if (svCard != null && svCard.size() > 0 && userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
                                    getSvCardBalance();
                                } else {
                                    isBalanceApiCallFailure = true;
                                    svCardBalances = new ArrayList<>();
                                    VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                    setSvcardBalance();
                                    displayCardList(splitFlag);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEcommerceSvCardListFailure() {
                        if (getActivity() == null) return;
                        // Both the list and the balances are stored empty, so the manager keeps no
                        // card data from an earlier load.
                        isBalanceApiCallFailure = true;
                        svCard = new ArrayList<>();
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                        displayCardList(splitFlag);
                    }

                    @Override
                    public void onRefreshTokenFailure(String msg) {
                        if (getActivity() == null) return;
                        // Only the progress bar is hidden here; cards and balances keep whatever
                        // they held before.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /*
     * Loads the benefit cards, picks the sponsor card matching the current event, sorts the
     * benefits into their categories and, when coupons are enabled, loads and builds the coupon list.
     */
    void callingBenefitCardList() {
        // The fragment may already be detached. Each callback below checks again because the
        // request completes later.
        if (getActivity() == null) {
            return;
        }
        // This stays null when no AppSpecificAPI entry matches, and the request is still made with
        // it. The first matching entry wins.
        String apiPath = null;
        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
            for (AppSpecificAPI appSpecificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_available))) {
                    apiPath = appSpecificAPI.getApiPath();
                    break;
                }
            }
        }


        VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), apiPath, "", new EcommerceBenefitsCardListNotifier() {
            @Override
            public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> benefitsCardsList) {

                new Gson().toJson(benefitsCardsList);
                // The response can arrive after the fragment has left its activity. In that case
                // nothing is stored or shown.
                if (getActivity() == null) {
                    return;
                }
                // The manager gets the unfiltered list. This happens before the null check, so a
                // null result is stored as well.
                VenueWalletManager.getInstance(getActivity()).setBenefitsList(benefitsCardsList);
                benefitsList = new ArrayList<>();
                new Gson().toJson(benefitsCardsList);
                // This is reset before performBenefitAction, so the sponsor search below cannot
                // reuse cards from an earlier load.
                bannerCardsList = new ArrayList<>();
                if (benefitsCardsList != null) {
                    performBenefitAction(benefitsCardsList);
                }

                if (bannerCardsList != null && bannerCardsList.size() > 0) {

                    // The break only leaves the inner event loop, so later banner cards are still
                    // checked. The last banner card with a matching event ends up in
                    // benefitOfferData, and handleSponsorBar can run once for each matching card.
                    for (int i = 0; i < bannerCardsList.size(); i++) {
                        BenefitCardData benefitsCardData = bannerCardsList.get(i);
                        if (benefitsCardData.getEvents() != null && benefitsCardData.getEvents().size() > 0) {
                            for (int j = 0; j < benefitsCardData.getEvents().size(); j++) {
                                // An event matches when its external ID equals, ignoring case,
                                // either the payment request's event ID or, failing that, the
                                // manager's app custom data event ID. The request's ID is tried
                                // first for each event.
                                if (paymentRequest != null && paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getEventID() != null && benefitsCardData.getEvents().get(j).getExternalId().equalsIgnoreCase(paymentRequest.getAppCustomData().getEventID())) {
                                    benefitOfferData = bannerCardsList.get(i);
                                    handleSponsorBar(bannerCardsList.get(i));
                                    break;
                                } else if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null && benefitsCardData.getEvents().get(j).getExternalId().equalsIgnoreCase(VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID())) {
                                    benefitOfferData = bannerCardsList.get(i);
                                    handleSponsorBar(bannerCardsList.get(i));
                                    break;
                                }
                            }
                        }
                    }
                }


                // Ids are sorted by category name, ignoring case, into applicable-benefit and
                // item-level lists. Cards missing an offering card, a category or a category name
                // go into neither list. Both lists are rebuilt on every successful load.
                if (benefitsCardsList != null) {
                    benefitApplicableList = new ArrayList<>();
                    itemBenefitsList = new ArrayList<>();
                    for (int i = 0; i < benefitsCardsList.size(); i++) {
                        if (benefitsCardsList.get(i).getOfferingCard() != null && benefitsCardsList.get(i).getOfferingCard().getCategory() != null && benefitsCardsList.get(i).getOfferingCard().getCategory().getName() != null) {

                            if (benefitsCardsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                                benefitApplicableList.add(String.valueOf(benefitsCardsList.get(i).getId()));
                            }
                            if (benefitsCardsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) {
                                itemBenefitsList.add(String.valueOf(benefitsCardsList.get(i).getId()));
                            }
                        }
                    }
                }


                boolean isCoupons = isFirstTimeLoad;
                // Coupons are only fetched when the settings flag is on. When it is off, the list
                // is shown at once.
                if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isCoupons()) {

                    String couponPath = null;
                    if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                        for (AppSpecificAPI appSpecificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                            if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_coupons_available))) {
                                couponPath = appSpecificAPI.getApiPath();
                                break;
                            }
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), couponPath, "", new EcommerceBenefitsCardListNotifier() {
                        @Override
                        public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> couponCardsList) {
                            // The raw coupon list is handed to the manager before any filtering.
                            // This happens even when it is null.
                            VenueWalletManager.getInstance(getActivity()).setBenefitsCouponList(couponCardsList);
                            new Gson().toJson(couponCardsList);
                            if (couponCardsList != null) {
                                // These lists are only rebuilt when a coupon list arrives. After a
                                // null result, the lists from an earlier load are kept.
                                couponList = new ArrayList<>();
                                tmBenefitsList = new ArrayList<>();
                                HashMap<String, BenefitCardData> couponDataHashMap = new HashMap<>();
                                for (int i = 0; i < couponCardsList.size(); i++) {
                                    if (couponCardsList.get(i).getCoupons() != null && couponCardsList.get(i).getCoupons().size() > 0) {
                                        if (couponCardsList.get(i).getExpDate() != null) {
                                            // Cards that carry coupons are keyed by their expiry
                                            // day as ddMMyyyy. Two cards with the same expiry day
                                            // share a key, and the later one in the list replaces
                                            // the earlier. Coupon-bearing cards with no expiry
                                            // date are not kept at all.
                                            couponDataHashMap.put(EcommerceWalletUtility.changeDate(couponCardsList.get(i).getExpDate(), "ddMMyyyy"), couponCardsList.get(i));
                                        }

                                    } else {
                                        VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();
                                        venueWalletCardsData.setName(couponCardsList.get(i).getName());
                                        venueWalletCardsData.setExpiryDate(couponCardsList.get(i).getExpDate());
                                        venueWalletCardsData.setId("" + couponCardsList.get(i).getId());
                                        EcommerceWalletCardsData benefitCardData1 = new EcommerceWalletCardsData();

                                        if (couponCardsList.get(i).getExpDate() != null) {
                                            benefitCardData1.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(couponCardsList.get(i).getExpDate(), "MM/yy"));
                                            benefitCardData1.setExpDate(couponCardsList.get(i).getExpDate());
                                        }
                                        if (couponCardsList.get(i).getStartDate() != null) {
                                            benefitCardData1.setStartDate(couponCardsList.get(i).getStartDate());
                                        }
                                        if (couponCardsList.get(i).getOfferingCard() != null && couponCardsList.get(i).getOfferingCard().getImage() != null && couponCardsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                                            benefitCardData1.setCardImage(couponCardsList.get(i).getOfferingCard().getImage().getNormal());
                                        }
                                        if (couponCardsList.get(i).getOfferingCard() != null && couponCardsList.get(i).getOfferingCard().getDescription() != null) {
                                            benefitCardData1.setCardDescription(couponCardsList.get(i).getOfferingCard().getDescription());
                                        }
                                        if (couponCardsList.get(i).getExpDate() != null) {
                                            benefitCardData1.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(couponCardsList.get(i).getExpDate(), "MM/yy"));
                                        }
                                        if (couponCardsList.get(i).getStartDate() != null) {
                                            benefitCardData1.setStartDate(couponCardsList.get(i).getStartDate());
                                        }
                                        if (couponCardsList.get(i).getOfferingCard() != null && couponCardsList.get(i).getOfferingCard().getCategory() != null) {
                                            benefitCardData1.setCategoryId(couponCardsList.get(i).getOfferingCard().getCategory().getId());
                                        }
                                        if (couponCardsList.get(i).getOfferingCard() != null && couponCardsList.get(i).getOfferingCard().getName() != null) {
                                            benefitCardData1.setCardOfferName(couponCardsList.get(i).getOfferingCard().getName());
                                        }
                                        benefitCardData1.setDiscountType("" + couponCardsList.get(i).getDiscountType());
                                        if (couponCardsList.get(i).getBalance() != null) {
                                            benefitCardData1.setBalance(couponCardsList.get(i).getBalance());
                                        }
                                        benefitCardData1.setId("" + couponCardsList.get(i).getId());
                                        if (couponCardsList.get(i).getEvents() != null && couponCardsList.get(i).getEvents().size() > 0) {

                                            List<Date> dates = new ArrayList<>();
                                            // This maps each event's start time, formatted to the
                                            // second, to that event's index. Events that start in
                                            // the same second keep only the last index.
                                            HashMap<String, Integer> hsmp = new HashMap<>();

                                            for (int j = 0; j < couponCardsList.get(i).getEvents().size(); j++) {
                                                hsmp.put("" + EcommerceWalletUtility.changeDate(couponCardsList.get(i).getEvents().get(j).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), j);
                                                dates.add(EcommerceWalletUtility.changeDate(couponCardsList.get(i).getEvents().get(j).getStartDate()));
                                            }

                                            // The current time is formatted and then parsed back
                                            // in the default time zone to get the Date that is
                                            // compared with event starts.
                                            String currentdate = new VzCalendar().toString("yyyy-MM-dd'T'HH:mm:ss'Z'");


                                            try {
                                                TimeZone tz = TimeZone.getDefault();
                                                VzCalendar vzCalendar = new VzCalendar("yyyy-MM-dd'T'HH:mm:ss'Z'", currentdate, tz);
                                                Date date = vzCalendar.getTime();

                                                // This picks the event whose start date
                                                // EcommerceWalletUtility.getNearestDate returns for
                                                // the current time. Its index is then recovered
                                                // through hsmp.
                                                Date date1 = EcommerceWalletUtility.getNearestDate(dates, date);
                                                Date date2 = null;
                                                if (couponCardsList.get(i).getEvents() != null && couponCardsList.get(i).getEvents().size() > 0) {
                                                    Calendar cal = Calendar.getInstance();
                                                    TimeZone tzs = cal.getTimeZone();

                                                    long msFromEpochGmt = date1.getTime();

                                                    // gives you the current offset in ms from GMT at the current date
                                                    int offsetFromUTC = tzs.getOffset(msFromEpochGmt);

                                                    msFromEpochGmt = msFromEpochGmt + offsetFromUTC;

                                                    date2 = new Date(msFromEpochGmt);

                                                    VzCalendar vdate1 = new VzCalendar();
                                                    vdate1.setTime(date2);
                                                    // If no key matches, hsmp.get returns null and
                                                    // unboxing it to int throws a NullPointerException.
                                                    // The catch below then drops this coupon without
                                                    // adding it to couponList, and the loop goes on to
                                                    // the next card.
                                                    int eventIndex = hsmp.get(vdate1.toString("yyyy-MM-dd'T'HH:mm:ss"));

                                                    String startdate = couponCardsList.get(i).getEvents().get(eventIndex).getStartDate();

                                                    String enddate = couponCardsList.get(i).getEvents().get(eventIndex).getEndDate();
                                                    if (startdate != null && enddate != null && startdate.trim().length() > 0 && enddate.trim().length() > 0) {
                                                        // When an event's start and end are both set, the
                                                        // coupon is listed only if isValidDate accepts the
                                                        // current date against the end date. A coupon that
                                                        // fails that check is not added.
                                                        if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), enddate)) {
                                                            String benefitValiDateFrom = EcommerceWalletUtility.changeDate(startdate, "MM/dd/yy");
                                                            String benefitValiDateTo = EcommerceWalletUtility.changeDate(enddate, "MM/dd/yy");
                                                            // A one-day range reads as "Valid <date> from <time>
                                                            // to <time>". A range spanning days gives both
                                                            // dates, each with its time.
                                                            if (benefitValiDateFrom.equalsIgnoreCase(benefitValiDateTo)) {
                                                                benefitCardData1.setBenefitValidation("Valid " + benefitValiDateFrom + " from " + EcommerceWalletUtility.timeStampConvertToTime(startdate) + " to " + EcommerceWalletUtility.timeStampConvertToTime(enddate));
                                                            } else {
                                                                benefitCardData1.setBenefitValidation("Valid " + benefitValiDateFrom + " " + EcommerceWalletUtility.timeStampConvertToTime(startdate) + " to " + benefitValiDateTo + " " + EcommerceWalletUtility.timeStampConvertToTime(enddate));
                                                            }


                                                            venueWalletCardsData.setEcommerceWalletCardsData(benefitCardData1);
                                                            couponList.add(venueWalletCardsData);
                                                        }
                                                    } else {
                                                        venueWalletCardsData.setEcommerceWalletCardsData(benefitCardData1);
                                                        couponList.add(venueWalletCardsData);
                                                    }
                                                } else {
                                                    venueWalletCardsData.setEcommerceWalletCardsData(benefitCardData1);
                                                    couponList.add(venueWalletCardsData);

                                                }


                                            } catch (Exception e) {

                                                Logger.d("", "");
                                            }


                                        } else {

                                            venueWalletCardsData.setEcommerceWalletCardsData(benefitCardData1);
                                            couponList.add(venueWalletCardsData);
                                        }

                                    }
                                }
                                // Only one coupon-bearing card reaches processTMAddedValue: the
                                // one whose ddMMyyyy key sorts last in plain string order.
                                if (couponDataHashMap.size() > 0) {
                                    ArrayList<String> sortList = new ArrayList<>();

                                    for (Map.Entry<String, BenefitCardData> data : couponDataHashMap.entrySet()) {
                                        sortList.add(data.getKey());
                                    }

                                    Collections.sort(sortList, new Comparator<String>() {
                                        public int compare(String x, String y) {

                                            return x.compareTo(y);
                                        }
                                    });

                                    if (sortList.size() > 0) {
                                        if (couponDataHashMap.containsKey(sortList.get(sortList.size() - 1))) {
                                            ArrayList<BenefitCardData> couponDataArrayList = new ArrayList<>();
                                            couponDataArrayList.add(couponDataHashMap.get(sortList.get(sortList.size() - 1)));
                                            processTMAddedValue(couponDataArrayList);
                                        }
                                    }
                                }
                            }
                            // This runs even when couponCardsList is null, so the card list is
                            // shown once the coupon request finishes either way.
                            displayCardList(splitFlag);


                        }

                        @Override
                        public void onEcommerceBenefitsListFailure() {

                            displayCardList(splitFlag);


                        }

                        // A token refresh failure neither shows the card list nor changes any
                        // state.
                        @Override
                        public void onRefreshTokenFailure(String message) {

                        }
                    });
                } else {
                    displayCardList(splitFlag);
                }

            }

            @Override
            public void onEcommerceBenefitsListFailure() {

                // On failure the list is still displayed, using whatever benefit data is already
                // held.
                if (getActivity() == null) {
                    return;
                }

                displayCardList(splitFlag);


            }

            // A token refresh failure leaves the screen without a displayCardList call.
            @Override
            public void onRefreshTokenFailure(String message) {

            }
        });
    }

    /**
     * Turns each benefit into one VenueWalletCardsData and appends it to tmBenefitsList, which
     * must already be created. Every benefit's getCoupons() must be non-null, because its size is
     * read with no check. An empty input list adds nothing.
     */
    void processTMAddedValue(ArrayList<BenefitCardData> tmBenefitsListData) {

        for (int i = 0; i < tmBenefitsListData.size(); i++) {
            VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();

            venueWalletCardsData.setName(tmBenefitsListData.get(i).getName());
            venueWalletCardsData.setExpiryDate(tmBenefitsListData.get(i).getExpDate());
            venueWalletCardsData.setId(tmBenefitsListData.get(i).getId() + "");

            EcommerceWalletCardsData ecommerceWalletCardsData = new EcommerceWalletCardsData();

            if (tmBenefitsListData.get(i).getExpDate() != null) {
                ecommerceWalletCardsData.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                ecommerceWalletCardsData.setExpDate(tmBenefitsListData.get(i).getExpDate());
            }


            if (tmBenefitsListData.get(i).getStartDate() != null) {
                ecommerceWalletCardsData.setStartDate(tmBenefitsListData.get(i).getStartDate());
            }

            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getImage() != null && tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal() != null) {
                ecommerceWalletCardsData.setCardImage(tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal());
            }

            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getDescription() != null) {
                ecommerceWalletCardsData.setCardDescription(tmBenefitsListData.get(i).getOfferingCard().getDescription());
            }
            if (tmBenefitsListData.get(i).getExpDate() != null) {
                ecommerceWalletCardsData.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
            }
            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getCategory() != null) {
                ecommerceWalletCardsData.setCategoryId(tmBenefitsListData.get(i).getOfferingCard().getCategory().getId());
            }
            if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getName() != null) {
                ecommerceWalletCardsData.setCardOfferName(tmBenefitsListData.get(i).getOfferingCard().getName());
            }
            ecommerceWalletCardsData.setId( tmBenefitsListData.get(i).getId() + "");

            if (tmBenefitsListData.get(i).getBalance() != null){
                ecommerceWalletCardsData.setBalance(tmBenefitsListData.get(i).getBalance());
            }

            venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);

            // With exactly one coupon, that coupon's data is folded into the benefit's own entry
            // and no child list is built. With zero or several coupons, the else branch runs
            // instead.
            if (tmBenefitsListData.get(i).getCoupons().size() == 1) {

                if (tmBenefitsListData.get(i).getCoupons().get(0).getBalance() != null){
                    ecommerceWalletCardsData.setBalance(tmBenefitsListData.get(i).getCoupons().get(0).getBalance());
                }

                // Seat text replaces the "Exp MM/yy" text set above, for example "Sec 101 - Row 5
                // - Seat 12".
                ecommerceWalletCardsData.setBenefitValidation("Sec " + tmBenefitsListData.get(i).getCoupons().get(0).getSection() + " - Row " + tmBenefitsListData.get(i).getCoupons().get(0).getRow() + " - Seat " + tmBenefitsListData.get(i).getCoupons().get(0).getSeat());
                // From here the card data carries the coupon id. The outer VenueWalletCardsData
                // keeps the benefit id.
                ecommerceWalletCardsData.setId(tmBenefitsListData.get(i).getCoupons().get(0).getId() + "");
                // String concatenation turns a null token into the text "null", not into null.
                ecommerceWalletCardsData.setToken(tmBenefitsListData.get(i).getCoupons().get(0).getToken() + "");

            } else {

                // With zero coupons this loop does not run. The benefit is then kept with its
                // benefit id, its expiry text and no offering list.
                for (int j = 0; j < tmBenefitsListData.get(i).getCoupons().size(); j++) {

                    VenueWalletCardsData venueWalletCardsData1 = new VenueWalletCardsData();
                    venueWalletCardsData1.setName(tmBenefitsListData.get(i).getName());
                    venueWalletCardsData1.setExpiryDate(tmBenefitsListData.get(i).getExpDate());
                    venueWalletCardsData1.setId(tmBenefitsListData.get(i).getId() + "");

                    EcommerceWalletCardsData ecommerceWalletCardsData1 = new EcommerceWalletCardsData();

                    if (tmBenefitsListData.get(i).getExpDate() != null) {
                        ecommerceWalletCardsData1.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                        ecommerceWalletCardsData1.setExpDate(tmBenefitsListData.get(i).getExpDate());
                    }

                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getImage() != null && tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal() != null) {
                        ecommerceWalletCardsData1.setCardImage(tmBenefitsListData.get(i).getOfferingCard().getImage().getNormal());
                    }

                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getDescription() != null) {
                        ecommerceWalletCardsData1.setCardDescription(tmBenefitsListData.get(i).getOfferingCard().getDescription());
                    }
                    if (tmBenefitsListData.get(i).getExpDate() != null) {
                        ecommerceWalletCardsData1.setBenefitValidation("Exp " + (EcommerceWalletUtility.changeDate(tmBenefitsListData.get(i).getExpDate(), "MM/yy")));
                    }
                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getCategory() != null) {
                        ecommerceWalletCardsData1.setCategoryId(tmBenefitsListData.get(i).getOfferingCard().getCategory().getId());
                    }
                    if (tmBenefitsListData.get(i).getOfferingCard() != null && tmBenefitsListData.get(i).getOfferingCard().getName() != null) {
                        ecommerceWalletCardsData1.setCardOfferName(tmBenefitsListData.get(i).getOfferingCard().getName());
                    }
                    ecommerceWalletCardsData1.setId(tmBenefitsListData.get(i).getId() + "");


                    // Each child's seat text overwrites its expiry text. The child's expiry date
                    // set above is kept.
                    ecommerceWalletCardsData1.setBenefitValidation("Sec " + tmBenefitsListData.get(i).getCoupons().get(j).getSection() + " - Row " + tmBenefitsListData.get(i).getCoupons().get(j).getRow() + " - Seat " + tmBenefitsListData.get(i).getCoupons().get(j).getSeat());

                    if (tmBenefitsListData.get(i).getCoupons().get(j).getBalance() != null){
                        ecommerceWalletCardsData1.setBalance(tmBenefitsListData.get(i).getCoupons().get(j).getBalance());
                    }

                    ecommerceWalletCardsData1.setId(tmBenefitsListData.get(i).getCoupons().get(j).getId() + "");
                    ecommerceWalletCardsData1.setToken(tmBenefitsListData.get(i).getCoupons().get(j).getToken() + "");

                    venueWalletCardsData1.setEcommerceWalletCardsData(ecommerceWalletCardsData1);

                    // Children are collected on the parent entry. The first coupon creates the
                    // list, and later coupons append to it in coupon order.
                    ArrayList<VenueWalletCardsData> venueCoupons = venueWalletCardsData.getOfferingCardsList();

                    if (venueCoupons != null && venueCoupons.size() > 0) {
                        venueCoupons.add(venueWalletCardsData1);
                        venueWalletCardsData.setOfferingCardsList(venueCoupons);
                    } else {
                        ArrayList<VenueWalletCardsData> venueCoupons1 = new ArrayList<>();
                        venueCoupons1.add(venueWalletCardsData1);
                        venueWalletCardsData.setOfferingCardsList(venueCoupons1);
                    }
                }
            }


            // Exactly one parent entry is added per benefit, whatever the coupon count.
            tmBenefitsList.add(venueWalletCardsData);
        }
    }

    // calling the cards list main method
    void callingCardsList() {
        // Leaves if the fragment is no longer attached, because every branch below needs the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // A missing config, or direct payments switched off, skips fetching saved payment cards.
        // The loading views are still hidden.
        if (configResponse == null || configResponse.getConfigDict() == null || configResponse.getConfigDict().getSettings() == null || !configResponse.getConfigDict().getSettings().isDirectPayments()){
            if (getActivity() == null) {
                return;
            }
            //Change the view as per the ecommerce config response
            if(isFirstTimeLoad){
                ArrayList<VenueWalletCardsData> tempMainCardList = new ArrayList<>();
                VenueWalletManager.getInstance(getActivity()).setMainCardsList(tempMainCardList);
                validateSessionData();
            }
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            ecomDefaultCardLyt.setVisibility(View.GONE);
            shimmerViewListContainer.stopShimmer();
            shimmerViewListContainer.setVisibility(View.GONE);
            walletrecyclerviewDevider.setVisibility(View.VISIBLE);
            walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);
            return;
        }
        // The callbacks below arrive later, so each one checks the activity again before touching
        // views.
        VenueWalletManager.getInstance(getActivity()).getWalletCards(getActivity(), new VenueWalletCardsListNotifier() {
            @Override
            public void onCardsListSuccess(ArrayList<VenueWalletCardsData> mainCardsList) {

                // Set before the attach check, so the flag is updated even if the fragment has
                // been detached.
                if (mainCardsList.size() > 0) {
                    isCreditDebitCardPresent = true;
                } else {
                    isCreditDebitCardPresent = false;
                }
                if (getActivity() == null) {
                    return;
                }

                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);

                shimmerViewListContainer.stopShimmer();
                shimmerViewListContainer.setVisibility(View.GONE);

                walletrecyclerviewDevider.setVisibility(View.VISIBLE);
                walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);


                // The manager's list is replaced on every success. The fragment's own copy and the
                // list display are updated only on the first load.
                VenueWalletManager.getInstance(getActivity()).setMainCardsList(mainCardsList);
                if (isFirstTimeLoad){
                    EcommerceWalletMainFragment.this.mainCardsList = mainCardsList;
                    displayCardList(splitFlag);
                }


            }

            @Override
            public void onCardsListFailure() {
                if (getActivity() == null) {
                    return;
                }

                // On failure, session validation runs only on the first load and only when stored
                // value cards exist. svCard must be non-null here.
                if(isFirstTimeLoad && svCard.size() > 0){
                    ArrayList<VenueWalletCardsData> tempMainCardList = new ArrayList<>();
                    VenueWalletManager.getInstance(getActivity()).setMainCardsList(tempMainCardList);
                    validateSessionData();
                }
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                ecomDefaultCardLyt.setVisibility(View.GONE);
                shimmerViewListContainer.stopShimmer();
                shimmerViewListContainer.setVisibility(View.GONE);
                walletrecyclerviewDevider.setVisibility(View.VISIBLE);
                walletrecyclerviewDeviderLight.setVisibility(View.VISIBLE);

            }

            // Only the progress bar and the default card layout are hidden here. The shimmer views
            // are left as they are.
            @Override
            public void getRefreshTokenFailure(String msg) {
                progressBar.setVisibility(View.GONE);
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        });
    }

    // header binding
    void headerHandling() {
        if (getActivity() == null) {
            return;
        }

        // These views are looked up in the host activity's layout, not in this fragment's view.
        RelativeLayout headerlyt = (RelativeLayout) getActivity().findViewById(R.id.main_header_layout);
        headerlyt.setVisibility(View.VISIBLE);
        TextView amount = (TextView) getActivity().findViewById(R.id.wallet_total_price);
        TextView title = (TextView) getActivity().findViewById(R.id.title_textview);
        TextView amountAt = (TextView) getActivity().findViewById(R.id.wallet_total_txt);
        title.setVisibility(View.VISIBLE);
        ImageView backBtnImageView = (ImageView) getActivity().findViewById(R.id.wallet_back_image);
        // The default back icon is loaded first, so an appearance config below can replace it or
        // tint it.
        ImageLoader.load(R.drawable.ecom_nav_back).into(backBtnImageView);

        if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null) {
            // Shown with the device's default locale, so the decimal separator may be a comma.
            amount.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));


            if (payAmountText != null) {
                payAmountText.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
            }
            if (dueBalance != null) {
                dueBalance.setText("$" + String.format("%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
            }

            // Locale.US forces a '.' separator, so Double.parseDouble can read the text back
            // whatever the device locale is.
            payDiscount = Double.parseDouble(String.format(Locale.US, "%.2f", paymentRequest.getEmvOrderDetails().getTotalAmount()));
        }

        RelativeLayout headerAmountAt = (RelativeLayout) getActivity().findViewById(R.id.wallet_totalprice_lyt);

        if (headerlyt != null) {

            // The appearance from EmkitInitMaster takes precedence. The ecommerce config
            // appearance is used only when that one is null.
            if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig()!= null){

                EmkitAppearanceConfig appearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();

                // Empty strings are skipped. Color.parseColor throws IllegalArgumentException for
                // any other text it cannot read.
                if (appearanceConfig.getPrimaryColor() != null && appearanceConfig.getPrimaryColor().length() > 0 ) {
                    headerlyt.setBackgroundColor(Color.parseColor(appearanceConfig.getPrimaryColor()));

                }
                if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0 ) {
                    title.setTextColor(Color.parseColor(appearanceConfig.getPrimaryTextColor()));

                }
                if (appearanceConfig.getSecondaryTextColor() != null && appearanceConfig.getSecondaryTextColor().length() > 0 ) {
                    amount.setTextColor(Color.parseColor(appearanceConfig.getSecondaryTextColor()));

                }
                if (appearanceConfig.getBackButtonImage() != null && appearanceConfig.getBackButtonImage().length() > 0  ) {
                    // The configured name is looked up among this app's drawables by resource
                    // name.
                    int backImagePath = this.getResources().getIdentifier(appearanceConfig.getBackButtonImage(), "drawable", getActivity().getPackageName());
                    if (backImagePath != 0 ){
                        ImageLoader.load(backImagePath).into(backBtnImageView);
                    }

                }else if (appearanceConfig.getPrimaryTextColor() != null && appearanceConfig.getPrimaryTextColor().length() > 0 ){
                    backBtnImageView.setColorFilter(Color.parseColor(appearanceConfig.getPrimaryTextColor()));
                }

            }else if(configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null){

                ArrayList<EcommerceConfigAppearance> appearance = configResponse.getConfigDict().getAppearance();
                // Appearance names are compared ignoring case, and only the first match is
                // applied, because of the break at the end.
                String appearanceName = "Default";
                if (appearanceId != null && appearanceId.length() != 0) {
                    appearanceName = appearanceId;
                }

                for (int k = 0; k < appearance.size(); k++) {

                    if (appearance.get(k) != null && appearance.get(k).getName() != null && appearance.get(k).getName().equalsIgnoreCase(appearanceName)) {
                        if (appearance.get(k).getHeaderBgColor() != null) {
                            headerlyt.setBackgroundColor(Color.parseColor(appearance.get(k).getHeaderBgColor()));
                        }

                        // Stored in the manager, so the colour outlives this header setup.
                        if(appearance.get(k).getPrimaryColor() != null){
                            VenueWalletManager.getInstance(getActivity()).setConfigPrimaryColor(appearance.get(k).getPrimaryColor());
                        }
                        if (appearance.get(k).getHeaderBgColor() != null) {
                            headerlyt.setBackgroundColor(Color.parseColor(appearance.get(k).getHeaderBgColor()));
                        }

                        if (appearance.get(k).getHeaderBgImage() != null && appearance.get(k).getHeaderBgImage().length() > 0) {

                            int resourceId = Utility.getResourceId(appearance.get(k).getHeaderBgImage().toLowerCase(), getActivity());
                            if (resourceId > 0) {

                                // The load is asynchronous, so the background is swapped only when
                                // the bitmap arrives. A failed load only logs, and the colour set
                                // above stays.
                                ImageLoader.load(resourceId).error(R.drawable.genericcard).into(new ImageTarget() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                                        Drawable d = new BitmapDrawable(headerlyt.getResources(), bitmap);
                                        headerlyt.setBackground(d);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        Log.d("TAG", "FAILED");
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        Log.d("TAG", "Prepare Load");
                                    }
                                });
                            }
                        }

                        if (appearance.get(k).getTitleColor() != null) {
                            title.setTextColor(Color.parseColor(appearance.get(k).getTitleColor()));
                        }

                        // A font named "Default", in any case, keeps the view's current typeface.
                        // A null typeface is also ignored.
                        if (appearance.get(k).getTitleFont() != null && !appearance.get(k).getTitleFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getTitleFont());
                            if (typeface != null) {
                                title.setTypeface(typeface);
                            }
                        }

                        if (appearance.get(k).getTitleFontSize() != null) {
                            // The value is read as scaled pixels. Float.parseFloat throws
                            // NumberFormatException on text that is not numeric.
                            title.setTextSize(Float.parseFloat(appearance.get(k).getTitleFontSize()));
                        }

                        if (appearance.get(k).getBarItemFontColor() != null) {
                            // One colour drives both the amount label and the back icon tint.
                            amountAt.setTextColor(Color.parseColor(appearance.get(k).getBarItemFontColor()));
                            if (backBtnImageView != null) {
                                backBtnImageView.setColorFilter(Color.parseColor(appearance.get(k).getBarItemFontColor()));
                            }
                        }

                        if (appearance.get(k).getBarItemFontSize() != null) {

                            amountAt.setTextSize(Float.parseFloat(appearance.get(k).getBarItemFontSize()));
                        }

                        if (appearance.get(k).getBarItemFont() != null && !appearance.get(k).getBarItemFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getBarItemFont());
                            if (typeface != null) {
                                amountAt.setTypeface(typeface);
                            }
                        }

                        if (appearance.get(k).getBarSubItemFontColor() != null) {
                            amount.setTextColor(Color.parseColor(appearance.get(k).getBarSubItemFontColor()));
                        }

                        if (appearance.get(k).getBarSubItemFontSize() != null) {

                            amount.setTextSize(Float.parseFloat(appearance.get(k).getBarSubItemFontSize()));
                        }

                        if (appearance.get(k).getBarSubItemFont() != null && !appearance.get(k).getBarSubItemFont().equalsIgnoreCase("Default")) {
                            Typeface typeface = Utility.getFontTypeface(getActivity(), appearance.get(k).getBarSubItemFont());
                            if (typeface != null) {
                                amount.setTypeface(typeface);
                            }
                        }

                        break;

                    }
                }
            }

            // In cart mode the total row and the checkout title are shown. Otherwise the whole
            // total row is hidden.
            if (cartFlag) {
                headerAmountAt.setVisibility(View.VISIBLE);
                amountAt.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.ecom_checkout_title));

            } else {
                headerAmountAt.setVisibility(View.GONE);
            }
        }

        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay-back flag is set on the manager before the event is logged and the
                // activity is closed.
                VenueWalletManager.getInstance(getContext()).setPayBack(true);

                logFwkEvents(getActivity(), "Wallet Close", "Wallet", "Wallet Home");
                getActivity().finish();
            }
        });
    }

    /**
     * Does nothing without an attached activity. Every callback below checks the activity again,
     * because the request may finish after the fragment is detached.
     */
    void callingConfigData()
    {
        if(getActivity() == null)
            return;
        VenueWalletManager.getInstance(getActivity()).getEcommerceWalletConfigData(getActivity(), new EcommerceConfigDataNotifier() {
            @Override
            public void onConfigDataSuccess(final EcommerceConfigData configResponse) {
                if(getActivity() == null)
                    return;
                // Picks the appearance whose name matches appearanceNameStr, ignoring case. The
                // loop does not break, so if several entries match, the last one with a primary
                // color sets the color.
                if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppearance()!=null) {
                    ArrayList<EcommerceConfigAppearance> appearanceList = configResponse.getConfigDict().getAppearance();
                    String appearanceNameStr = "Default";
                    if(appearanceId!=null && appearanceId.length()!=0) {
                        appearanceNameStr = appearanceId;
                    }
                    for (int i = 0; i < appearanceList.size(); i++)
                    {
                        if (appearanceList.get(i) != null && appearanceList.get(i).getName() != null && appearanceList.get(i).getName().equalsIgnoreCase (appearanceNameStr))
                        {
                            if (appearanceList.get(i).getPrimaryColor() != null) {
                                VenueWalletManager.getInstance(getActivity()).setConfigPrimaryColor(appearanceList.get(i).getPrimaryColor());
                            }
                        }
                    }
                }
                // Clears the manager's in-progress flag on success, the same way
                // onConfigDataFailure does.
                VenueWalletManager.getInstance(getActivity()).setAPICallHappening(false);
                if(getActivity() != null) {
                    VenueWalletManager.getInstance(getActivity()).setConfigResponse(configResponse);
                    performCheckout();
                    if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getSettings()!=null) {
                        isSplitEnable = configResponse.getConfigDict().getSettings().isSplitPayments();
                    }

                    // Reads the stored field, not the callback argument. That field is only
                    // assigned further down, while isFirstTimeLoad is true.
                    if(EcommerceWalletMainFragment.this.configResponse!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict()!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict().getSettings()!=null && EcommerceWalletMainFragment.this.configResponse.getConfigDict().getSettings().isGooglePay()) {
                        VenueWalletManager.getInstance(getActivity()).setPaymentConfig(getActivity());

                      gPayMaster = new GPayMaster(getActivity(), EcommerceWalletMainFragment.this);
                    }

                    // Hides the add-card entry only when settings exist and direct payments are
                    // off. A config without settings leaves it visible.
                    if(configResponse!=null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && !configResponse.getConfigDict().getSettings().isDirectPayments())
                        ecomAddCardLayout.setVisibility(View.GONE);

                    if(isFirstTimeLoad) {
                        // The field is written only on the first load. Later config responses are
                        // passed to the manager but do not replace this copy.
                        EcommerceWalletMainFragment.this.configResponse=configResponse;
                        if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null)
                            headerHandling();
                        handleSponsorBar(null);
                    }
                }
                if(cartFlag) {
                    managePayWithCashLayout();
                }
                else {
                    payWithCashLayout.setVisibility(View.GONE);
                }
                // A WalletV2Config takes precedence and loads only the cards list. Credit cards
                // are considered only when it is absent. With neither present, no list is
                // requested.
                if(configResponse!=null && configResponse.getConfigDict() != null ) {
                    if (configResponse.getConfigDict().getWalletV2Config() != null) {
                        callingCardsList();
                    }
                    else if (configResponse.getConfigDict().getCreditCards() != null) {
                        if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isBenefits()) {
                            if(cartFlag) {
                                performCheckoutOfferings();
                            }

                            // The event ID comes first from this screen's payment request, then
                            // from the manager's app custom data. Tags are fetched only when one
                            // of them has an ID. Otherwise the benefit list is loaded directly.
                            if (EcommerceWalletMainFragment.this.paymentRequest != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData() != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID() != null) {
                                getTags();
                            } else {
                                if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null) {
                                    getTags();
                                } else {
                                    callingBenefitCardList();
                                }
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                                callingSvcardList();
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isDirectPayments())
                                callingCardsList();
                        } else {
                            if(cartFlag) {
                                performCheckoutOfferings();
                            }

                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                                callingSvcardList();
                            }
                            if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isDirectPayments())
                                callingCardsList();
                        }
                    }

                }

            }

            @Override
            public void onConfigDataFailure() {
                // Touch is re-enabled before the activity check, so it happens even when the
                // fragment is already detached.
                enableTouch();
                if(getActivity() == null)
                    return;
                VenueWalletManager.getInstance(getActivity()).setAPICallHappening(false);
                if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null)
                    headerHandling();
            }

            @Override
            public void onRefreshTokenFailure(String message) {
                if(getActivity() == null)
                    return;
                // A non-blank message is shown as a dialog. The dialog style depends on whether
                // the main header layout exists.
                if(message!=null && message.trim().length()>0) {
                    if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)!=null) {
                        Utility.showCustomAlertDialog(getActivity(), message, true);
                        headerHandling();
                    }
                    else
                        Utility.showWalletDialog(getActivity(), message, true);
                }
                else {
                    // With a blank message, the failure is reported as SERVER_ERROR and this
                    // screen is popped, but only if a deeplink notifier is registered. Without
                    // one, nothing is shown.
                    if(VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier()!=null) {
                        VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier().onFailure(EmkitErrorCode.SERVER_ERROR);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });
    }

    /**
     * Uses the first app-specific API whose name matches the offering-checkout string, ignoring
     * case. If none matches, no request is made.
     */
    private void performCheckoutOfferings() {
        String benefitsCardUrl = null;
        if(configResponse!=null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppSpecificAPI()!=null) {
            Iterator<AppSpecificAPI> iterator = configResponse.getConfigDict().getAppSpecificAPI().iterator();
            while (iterator.hasNext()) {
                AppSpecificAPI object = iterator.next();
                if (object.getApi() != null && object.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_checkout))) {
                    benefitsCardUrl = object.getApiPath();
                    break;
                }
            }
        }
        if(benefitsCardUrl!=null ) {
            // An empty POS ID is sent when the payment request carries none.
            String posId = "";
            if (paymentRequest != null && paymentRequest.getAppCustomData() != null) {
                if (paymentRequest.getAppCustomData().getPosID() != null)
                    posId = paymentRequest.getAppCustomData().getPosID();
            }
            VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), benefitsCardUrl, posId, new EcommerceBenefitsCardListNotifier() {
                @Override
                public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> benefits) {
                    // Rebuilds the list from scratch, storing each benefit ID as a string. A null
                    // result or a failure leaves the previous list in place.
                    if (benefits != null) {
                        checkoutOfferingsList = new ArrayList<>();
                        for (int i = 0; i < benefits.size(); i++) {
                            checkoutOfferingsList.add("" + benefits.get(i).getId());
                            // For item-level benefits, only the first discount code is stored. If
                            // several item-level benefits are present, the last one's code
                            // remains.
                            if (benefits.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit)) && benefits.get(i).getDiscountCodes() != null && benefits.get(i).getDiscountCodes().length > 0){
                                VenueWalletManager.getInstance(getActivity()).setItemLevelId("" + benefits.get(i).getDiscountCodes()[0]);
                            }
                        }
                        VenueWalletManager.getInstance(getActivity()).setCheckoutBenefitsList(benefits);
                    }
                }

                @Override
                public void onEcommerceBenefitsListFailure() {
                }

                @Override
                public void onRefreshTokenFailure(String message) {
                }
            });
        }

    }

    /**
     * On success and on failure alike, the benefit card list is requested exactly once. Each call
     * inside the loop is followed by a break, and the call after the loop runs only when none
     * happened.
     */
    private void getTags() {
        VenueWalletManager.getInstance(getActivity()).getTags(new EcommerceGetTagsNotifier() {
            @Override
            public void onGetTagsSuccess(ArrayList<EcommerceTagsList> list) {
                if(getActivity() == null)
                    return;
                VenueWalletManager.getInstance(getActivity()).setEcommerceTagsLists(list);
                boolean tagFlag = false;
                for (EcommerceTagsList tagsList : list) {
                    // The payment request's event ID is preferred over the manager's. A tag counts
                    // as a match only if its name equals the ID, ignoring case, and it has at
                    // least one offering.
                    if (EcommerceWalletMainFragment.this.paymentRequest != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData() != null && EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID() != null && (EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID().length() > 0)) {
                        if (tagsList.getName().equalsIgnoreCase(EcommerceWalletMainFragment.this.paymentRequest.getAppCustomData().getEventID())) {
                            if (tagsList.getOfferings() != null && tagsList.getOfferings().length > 0) {
                                tagFlag = true;
                                callingBenefitCardList();
                                break;
                            }
                        }
                    } else if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null && (VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID().length() > 0)) {
                        if (tagsList.getName().equalsIgnoreCase(VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID())) {
                            if (tagsList.getOfferings() != null && tagsList.getOfferings().length > 0) {
                                tagFlag = true;
                                callingBenefitCardList();
                                break;
                            }
                        }
                    } else {
                        // Neither source has an event ID, so the first tag ends the search. The
                        // list loads without any tag match.
                        tagFlag = true;
                        callingBenefitCardList();
                        break;
                    }
                }
                // Covers an empty tag list and the case where no tag matched the event ID.
                if (!tagFlag) {
                    callingBenefitCardList();
                }
            }

            @Override
            public void onGetTagsFailure() {
                if(getActivity() == null)
                    return;
                callingBenefitCardList();
            }
        });

    }

    /**
     * Replaces the container's content and pushes it onto the back stack under the given tag. This
     * requires container to be set already.
     */
    private void loadFragment(Fragment fragment, final String tag) {
        if(getActivity() == null)
            return;
        EcommerceWalletCategoryViewHolder.splitFlag = false;
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(container.getId(), fragment);
        ft.addToBackStack(tag);
        ft.commit();

        // The listener is added only when there is no main header layout. Each call adds another
        // listener, and each listener removes itself once this screen is back on top.
        if((RelativeLayout) getActivity().findViewById(R.id.main_header_layout)==null) {
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {

                    List<Fragment> list = fm.getFragments();
                    hideKeyboard();
                    // Acts only when this fragment is the topmost one and the manager's
                    // terms-and-conditions back flag is not set.
                    if (list.size() > 0 && (list.get((list.size() - 1)) instanceof EcommerceWalletMainFragment) && !VenueWalletManager.getInstance(getActivity()).isTcBackFlag()) {
                        fm.removeOnBackStackChangedListener(this);
                        // No cached config means the first load never completed. Detaching and
                        // reattaching rebuilds the view so loading runs again, with the split
                        // flags reset first.
                        if (VenueWalletManager.getInstance(getActivity()).getConfigResponse() == null) {
                            if(getActivity() == null)
                                return;
                            EcommerceWalletCategoryViewHolder.splitFlag = false;
                            isSplitEnable = false;
                            getActivity().getSupportFragmentManager().beginTransaction().detach(EcommerceWalletMainFragment.this).attach(EcommerceWalletMainFragment.this).commit();
                        } else {
                            if(getActivity() == null)
                                return;
                            EcommerceConfigData configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponse();
                            // Stored-value cards are refreshed only after the first load, and only
                            // when either POS support setting is on.
                            if (!isFirstTimeLoad && configResponse!=null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && (configResponse.getConfigDict().getSettings().isPosSupport() || configResponse.getConfigDict().getSettings().isPosSupportAlt())) {
                                if(getActivity() == null)
                                    return;
                                // An external ID of "123" with tier "4" gives "123|4". An empty or
                                // null external ID sends "".
                                String slatCode = "";
                                if (userExternalId != null && !userExternalId.equalsIgnoreCase(""))
                                    slatCode = userExternalId + "|" + userTierId;
                                // Passes the stored config field, not the local copy read from the
                                // manager just above.
                                VenueWalletManager.getInstance(getActivity()).getSvCards(EcommerceWalletMainFragment.this.configResponse, getActivity(), slatCode, new EcommerceSvCardListNotifier() {
                                    @Override
                                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> cardList) {
                                        svCard = new ArrayList<>();
                                        svCard = cardList;
                                        if(getActivity() == null)
                                            return;
                                        if (getActivity() != null) {
                                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                            svCardList = svCard;
                                            for (int i = 0; i < svCardList.size(); i++) {
                                                // Gift, loaded-value and value-transferable cards
                                                // have their external ID cleared before the list is
                                                // shown.
                                                if (svCardList.get(i).getType() != null && (svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                                    VenueWalletCardsData data = svCardList.get(i);
                                                    data.setBalance(svCardList.get(i).getBalance());
                                                    data.setExternalId(null);
                                                }
                                            }
                                            displayCardList(splitFlag);
                                        }
                                    }

                                    @Override
                                    public void onEcommerceSvCardListFailure() {
                                        if(getActivity() == null)
                                            return;
                                        // On failure, the manager's card and balance lists are
                                        // replaced with empty ones, so the previous cards are no
                                        // longer kept there.
                                        svCard = new ArrayList<>();
                                        svCardBalances = new ArrayList<>();
                                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                    }

                                    @Override
                                    public void onRefreshTokenFailure(String message) {
                                        if(getActivity() == null)
                                            return;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } else if(list.size() == 0) {
                        backFlag = 0;
                    } else
                        backFlag = 1;
                }
            });
        }
    }

    /**
     * notifyType is matched ignoring case; any value other than Delete, Edit or Pay does nothing.
     */
    @Override
    public void onWalletItemClick(VenueWalletCardsData ecomWalletCardsData, int position, String notifyType) {
        if (getActivity() == null) {
            return;
        }

        if (notifyType.equalsIgnoreCase("Delete")) {
            logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");
            Logger.d("Delete", "Delete");
            showDialog(ecomWalletCardsData, getResources().getString(R.string.ecom_delete));

        } else if (notifyType.equalsIgnoreCase("Edit")) {
            Logger.d("Edit", "Edit");
            logFwkEvents(getActivity(), "Card List", "Wallet", "Edit");
            VenueWalletManager.getInstance(getActivity()).getNewWalletAdd(getActivity(), EcommerceWalletAddFragment.newInstance(ecomWalletCardsData.getId(), configResponse, appearanceId));
        } else if (notifyType.equalsIgnoreCase("Pay")) {
            Logger.d("Pay", "Pay");
            // Reset before opening the pay screen so it starts without a split in progress.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            EcommerceWalletPayFragment ecommerceWalletPayFragment = new EcommerceWalletPayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("cardId", ecomWalletCardsData.getId());
            bundle.putString("appearanceId", appearanceId);
            // The "profileID" key carries the card's last four digits.
            bundle.putString("profileID", ecomWalletCardsData.getLast4());
            // Assumes getItems() is non-null once the credit card config exists. If no configured
            // operator equals the card's operator, nothing is committed and no navigation happens.
            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getCreditCards() != null && configResponse.getConfigDict().getCreditCards().getItems().size() > 0) {
                for (int i = 0; i < configResponse.getConfigDict().getCreditCards().getItems().size(); i++) {
                    if ((configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator() != null) && (ecomWalletCardsData.getOperator() != null)) {
                        if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator().equals(ecomWalletCardsData.getOperator())) {
                            bundle.putString("cardType", configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardName());
                            ecommerceWalletPayFragment.setArguments(bundle);
                            // container must be set by this point, because the pay screen replaces
                            // whatever it holds.
                            fragmentTransaction.replace(container.getId(), ecommerceWalletPayFragment);
                            fragmentTransaction.addToBackStack("ticketConfirmationFragment");
                            fragmentTransaction.commit();
                            // Stops at the first matching operator so the transaction is committed
                            // only once.
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows a dialog to confirm deleting the card.
     */
    private void showDialog(final VenueWalletCardsData ecomWalletCardsData, String message) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.ecom_delete_title));
        builder.setPositiveButton(getResources().getString(R.string.ecom_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logFwkEvents(getActivity(), "Card Delete Yes Button Clicked", "Wallet", "Delete");
                EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
                // Shown before the delete request. It is hidden on success or failure, but not on
                // a refresh-token failure.
                progressBar.setVisibility(View.VISIBLE);
                VenueWalletManager.getInstance(getActivity()).getWalletDeleteCard(getActivity(), ecomWalletCardsData.getId(), new VenueWalletAddCardNotifier() {
                    @Override
                    public void onAddCardSuccess(String message) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Reloads the list so the deleted card disappears before the spinner is
                        // hidden. The first-load flag is re-armed, so the reloaded list is shown.
                        isFirstTimeLoad = true;
                        callingCardsList();
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAddCardsFailure() {
                        if (getActivity() == null) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void getRefreshTokenFailure(String message) {
                        Utility.showAlertDialog(getActivity(), message);
                    }

                });
                // Dismissed right away; the delete result arrives later through the notifier.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ecom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logFwkEvents(getActivity(), "Wallet Delete Cancel Button Clicked", "Wallet", "Delete");
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Validates session data
     */
    void callingAccessToken() {
        if (getActivity() == null) {
            return;
        }

        validateSessionData();
    }

    /**
     * Fetches the default card
     **/
    public void getDefaultCard() {
        if (getActivity() == null) {
            return;
        }

        // Every outcome ends with the manager's default card set either to this card or to null,
        // so a stale default never survives a failed or empty fetch.
        VenueWalletManager.getInstance(getActivity()).getDefaultWalletCreditCard(getActivity(), new EcommerceWalletGetDefaultCardNotifier() {

            @Override
            public void onDefaultCardSuccess(VenueWalletCardsData cardItems) {
                if (cardItems != null) {
                    if (cardItems.getId() != null) {
                        // Only cart mode shows the default card, so checkout views are filled only
                        // then.
                        if (cartFlag)
                            setDefaultPay(cardItems);
                        VenueWalletManager.getInstance(getActivity()).setDefaultCard(cardItems);
                    } else {
                        VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
                    }
                    // In cart mode, showOrderDetails takes over the loading state; otherwise touch
                    // and the spinner are restored here.
                    if (cartFlag) {
                        showOrderDetails();
                    } else {
                        if (progressBar != null) {
                            enableTouch();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (cartFlag) {
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                        showOrderDetails();
                    } else {
                        if (progressBar != null) {
                            enableTouch();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);

                }
            }

            @Override
            public void onDefaultCardFailure() {
                // Unlike the success path, the spinner is cleared in both modes.
                if (cartFlag) {
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    showOrderDetails();
                }
                if (progressBar != null) {
                    enableTouch();
                    progressBar.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
                }
            }

            @Override
            public void getRefreshTokenFailure(String error) {
                if (cartFlag) {
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    showOrderDetails();
                }
                VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
            }
        });
    }

    /**
     * setting up default card
     **/
    public void setDefaultPay(VenueWalletCardsData cardItems) {
        if (cardItems == null) {
            return;
        }
        defaultCardData = cardItems;
        defaultCardId = defaultCardData.getId();

        // Scans configured cards in order. A null operator on the default card, or on any entry
        // reached before a match, falls back to the generic image and stops the scan, even if a
        // later entry would match. If nothing matches and nothing is null, no views change.
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getCreditCards() != null && configResponse.getConfigDict().getCreditCards().getItems().size() > 0) {
            for (int i = 0; i < configResponse.getConfigDict().getCreditCards().getItems().size(); i++) {
                if ((configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator() == null) || (cardItems.getOperator() == null)) {
                    defaultCardType.setVisibility(View.GONE);
                    ecomCardType.setVisibility(View.GONE);
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    ImageLoader.load(R.drawable.genericcard).into(defaultCardImg);
                    ImageLoader.load(R.drawable.genericcard).into(cardImg);
                    break;

                } else if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator().equals(cardItems.getOperator())) {
                    ecomCardNumber.setText(cardItems.getLast4());
                    cardId = cardItems.getId();

                    if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardImage() != null) {
                        // The configured image name is lower-cased to look up a drawable resource
                        // id; a result of 0 or less means no such drawable.
                        int imageId = Utility.getResourceId(configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardImage().toLowerCase(), getActivity());

                        if (separatorView != null) {
                            separatorView.setVisibility(View.GONE);
                        }
                        ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        // Swaps the checkout detail block for the saved-card block.
                        cardCheckoutDetailLayout.setVisibility(View.GONE);

                        // cardName and cardOperatorId are recorded only when the drawable exists.
                        // If it is missing, only the card type label is shown.
                        if (imageId > 0) {

                            cardName = configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardName();
                            cardOperatorId = configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator();
                            defaultCardType.setVisibility(View.VISIBLE);
                            ecomCardNumber.setVisibility(View.VISIBLE);
                            defaultCardImg.setVisibility(View.VISIBLE);
                            // Each view falls back to the generic card image if the resource fails
                            // to load.
                            ImageLoader.load(imageId).error(R.drawable.genericcard).into(defaultCardImg);
                            ImageLoader.load(imageId).error(R.drawable.genericcard).into(cardImg);
                            break;

                        } else {
                            defaultCardType.setVisibility(View.VISIBLE);
                            break;
                        }

                    } else {
                        defaultCardType.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    //Order Details Show
    public void showOrderDetails() {
        // Everything below needs the activity for resources, EmkitInitMaster and
        // VenueWalletManager, so a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        }
        // With no payment request the method leaves the current UI untouched, including
        // orderDetailsParentLayout's visibility.
        if (paymentRequest != null) {
            if (benefitOfferData != null && benefitOfferData.getCcOperator() != null) {
                if (cardOperatorId != null) {
                    // Only the first entry of ccOperator is compared, so the list needs at least
                    // one entry. cardOperatorId must be a numeric string, or Integer.parseInt
                    // throws NumberFormatException.
                    if (benefitOfferData.getCcOperator().get(0) == Integer.parseInt(cardOperatorId)) {
                        // A flat discount takes precedence; the percent branch runs only when the
                        // flat amount is zero or less.
                        if (benefitOfferData.getFlatDiscountAmount() > 0) {
                            payDiscount = benefitOfferData.getFlatDiscountAmount();
                            if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                for (EmvPaymentItem item : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                    // Line items are matched by title against a string resource,
                                    // case-insensitively, so the title text in the request must
                                    // match the localized resource.
                                    if (item.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                        item.setAmount(payDiscount);
                                        // Here discountFlag is set only when a matching line item
                                        // exists; the percent branch below sets it whenever the
                                        // percent is positive.
                                        discountFlag = true;
                                    }
                                }
                            }
                        } else {
                            if (benefitOfferData.getPercentDiscountAmount() != null && Double.parseDouble(benefitOfferData.getPercentDiscountAmount()) > 0) {
                                // The percent is truncated to an int: "12.7" becomes 12. A value
                                // below 1, such as "0.5", truncates to 0 and is still used as the
                                // divisor below.
                                int discount = (int) Double.parseDouble(benefitOfferData.getPercentDiscountAmount());
                                if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                    for (EmvPaymentItem item : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                        if (item.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                            for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_sub_total_line_item))) {
                                                    // Subtotal divided by the truncated percent: a
                                                    // subtotal of 60.0 with "12.7" gives 60.0 / 12 =
                                                    // 5.0.
                                                    payDiscount = item1.getAmount() / discount;
                                                    item.setAmount(payDiscount);
                                                    if (benefitOfferData.getName() != null) {
                                                        item.setItemTitle(benefitOfferData.getName());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                discountFlag = true;
                            }
                        }
                    }
                }
            }
            //GET CONFIG && OFFER
            EmvPaymentRequest TempPaymentRequest = null;
            // The review-order round trip only happens when no card discount was applied. Because
            // discountFlag is never reset here, a success keeps the discount from being subtracted
            // a second time on a later call.
            if (!discountFlag && paymentRequest != null) {
                // Food orders go through the generic review-order API; every other order type, or
                // a request without order details, takes the stored-value product branch.
                if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.FOOD_ORDER.value) {
                    EcommerceReviewOrder orderObj = new EcommerceReviewOrder();
                    // The review call needs at least one offering, the review-order flow enabled
                    // in config, and a provider equal to the ecom_default resource. Otherwise only
                    // the master card line is stripped from a copy.
                    if (checkoutOfferingsList != null && checkoutOfferingsList.size() > 0 && configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isReviewOrderFlow() && paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getProvider() != null && paymentRequest.getAppCustomData().getProvider().equalsIgnoreCase(getResources().getString(R.string.ecom_default))) {
                        String[] offeringsList = new String[checkoutOfferingsList.size()];
                        for (int i = 0; i < checkoutOfferingsList.size(); i++) {
                            offeringsList[i] = checkoutOfferingsList.get(i);
                        }
                        // The default card layout is hidden and the spinner shown. Every callback
                        // hides the spinner again, and so does the end of this method.
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        orderObj.setOfferings(offeringsList);
                        if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                            for (int i = 0; i < paymentRequest.getEmvPaymentSummary().getPaymentItems().size(); i++) {
                                // Only the first ORDERTOTAL item is used, sent as a string by
                                // concatenation (25.5 becomes "25.5"). With no such item,
                                // totalAmount is left unset.
                                if (paymentRequest.getEmvPaymentSummary().getPaymentItems().get(i).getItemType() == eMVPaymentItemType.ORDERTOTAL.value) {
                                    orderObj.setTotalAmount("" + paymentRequest.getEmvPaymentSummary().getPaymentItems().get(i).getAmount());
                                    break;
                                }
                            }
                        }

                        if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getPosID() != null) {
                            orderObj.setPointofSale(paymentRequest.getAppCustomData().getPosID());
                        }

                        // A new UUID on every call, so repeated reviews of the same cart never
                        // share an identifier.
                        String orderID = UUID.randomUUID().toString();
                        orderObj.setOrderIdentifier(orderID);

                        if (paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getItems() != null) {
                            ArrayList<EcommerceReviewItem> itemsReviewList = new ArrayList<>();
                            for (int i = 0; i < paymentRequest.getEmvOrderDetails().getItems().size(); i++) {
                                EcommerceReviewItem itemObj = new EcommerceReviewItem();
                                itemObj.setId(paymentRequest.getEmvOrderDetails().getItems().get(i).getId());
                                itemObj.setDiscountApplicable(paymentRequest.getEmvOrderDetails().getItems().get(i).getDiscountApplicable());
                                itemObj.setName(paymentRequest.getEmvOrderDetails().getItems().get(i).getName());
                                itemObj.setPrice(paymentRequest.getEmvOrderDetails().getItems().get(i).getPrice());
                                itemObj.setQty(paymentRequest.getEmvOrderDetails().getItems().get(i).getQty());
                                itemObj.setUnitPrice(paymentRequest.getEmvOrderDetails().getItems().get(i).getUnitPrice());
                                itemObj.setSeat(paymentRequest.getEmvOrderDetails().getItems().get(i).getSeat());
                                itemsReviewList.add(itemObj);
                            }
                            orderObj.setItems(itemsReviewList);
                        }
                        // Coupons are always sent as an empty array on this path.
                        String couponsRequestList[] = {};
                        orderObj.setCoupons(couponsRequestList);
                        // getEmvOrderDetails is non-null here, because the enclosing check at the
                        // food-order test requires it.
                        orderObj.setOrderType(paymentRequest.getEmvOrderDetails().getOrderType());
                        orderObj.setOrderingEngine(paymentRequest.getEmvOrderDetails().getOrderingEngine());
                        String payLoad = new Gson().toJson(orderObj);
                        String url = null;
                        // configResponse is non-null here because the condition above already
                        // checked it. If no API entry matches the review-order name, url stays
                        // null and is passed on as null.
                        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                            for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_review_order))) {
                                    url = ecomConfig.getApiPath();
                                    break;
                                }
                            }
                        }
                        VenueWalletManager.getInstance(getActivity()).reviewOrder(url, payLoad, new EcommerceReviewOrderNotifier() {
                            @Override
                            public void onEcommerceReviewOrderSuccess(String response) {
                                // Shadows the outer TempPaymentRequest; assignments in this
                                // callback never reach the fallback at the end of the method.
                                EmvPaymentRequest TempPaymentRequest = null;
                                progressBar.setVisibility(View.GONE);
                                EcommerceReviewOrderResponse reviewOrderResponse = new Gson().fromJson(response, EcommerceReviewOrderResponse.class);
                                // With a missing or empty usedOfferings array, a success only
                                // hides the spinner: no discount, no adapter rebuild, no default
                                // card.
                                if (reviewOrderResponse != null && reviewOrderResponse.getUsedOfferings() != null && reviewOrderResponse.getUsedOfferings().length > 0) {
                                    usedOfferings = new int[reviewOrderResponse.getUsedOfferings().length];
                                    usedOfferings = reviewOrderResponse.getUsedOfferings();
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    double discountAmt = 0;
                                    // discountAmount must be a numeric string; null or non-numeric
                                    // text makes Double.parseDouble throw.
                                    discountAmt = Double.parseDouble(reviewOrderResponse.getDiscountAmount());
                                    ArrayList<BenefitCardData> myBenefitsList = VenueWalletManager.getInstance(getActivity()).getBenefitsList();
                                    String title = null;
                                    String imageUrl = null;
                                    if (myBenefitsList != null) {
                                        for (int i = 0; i < myBenefitsList.size(); i++) {
                                            if (myBenefitsList.get(i).getOfferingCard() != null) {
                                                if (myBenefitsList.get(i).getOfferingCard().getCategory() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                                                    // Only the first used offering is matched against
                                                    // the benefits list for a title and image; if
                                                    // several benefits match, the last one wins.
                                                    if (reviewOrderResponse.getUsedOfferings()[0] == myBenefitsList.get(i).getId()) {
                                                        title = myBenefitsList.get(i).getName();
                                                        if (myBenefitsList.get(i).getOfferingCard() != null && myBenefitsList.get(i).getOfferingCard().getImage() != null && myBenefitsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                                                            imageUrl = myBenefitsList.get(i).getOfferingCard().getImage().getNormal();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                        for (EmvPaymentItem itemOne : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                            // Every line titled ecom_discount takes discountAmt,
                                            // and the order-total line is reduced by it.
                                            if (itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.ecom_discount))) {
                                                for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                    if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_order_total_line_item))) {
                                                        // New total = total − discount: an order total of
                                                        // 40.00 with a discount of 5.00 becomes 35.00, and
                                                        // the discount line shows 5.00.
                                                        payDiscount = item1.getAmount() - discountAmt;
                                                        item1.setAmount(new Double(payDiscount));
                                                        itemOne.setAmount(new Double(discountAmt));
                                                        // The total is looked up in the activity's layout.
                                                        // payAmountText and dueBalance are only updated when
                                                        // that view exists.
                                                        TextView textView = getActivity().findViewById(R.id.wallet_total_price);
                                                        if (textView != null) {
                                                            // String.format without a locale uses the device
                                                            // default, so the decimal separator can be a comma,
                                                            // e.g. "$35,00".
                                                            textView.setText("$" + String.format("%.2f", payDiscount));
                                                            if (payAmountText != null) {
                                                                payAmountText.setText("$" + String.format("%.2f", payDiscount));
                                                            }

                                                            if (dueBalance != null) {
                                                                dueBalance.setText("$" + String.format("%.2f", payDiscount));
                                                            }
                                                        }

                                                        //If Title and Image Changes
                                                        if (title != null) {
                                                            itemOne.setItemTitle(title);
                                                        }

                                                        if (imageUrl != null) {
                                                            itemOne.setImageURL(imageUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    discountFlag = true;
                                    // The header's tag must be set (getTag() is dereferenced). Tag
                                    // "0" shows a Gson deep copy with its items cleared, so
                                    // paymentRequest keeps its items for the other state.
                                    if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                                        TempPaymentRequest = new Gson().fromJson(new Gson().toJson(paymentRequest), EmvPaymentRequest.class);
                                        TempPaymentRequest.getEmvOrderDetails().setItems(new ArrayList<>());
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
                                    } else {
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), paymentRequest);
                                    }
                                    ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
                                    // The default card is re-applied after the adapter is
                                    // replaced.
                                    if (cartFlag) {
                                        VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                        if (myCardData != null) {
                                            setDefaultPay(myCardData);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderFailure() {
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderOfferingsFailure(EcomReviewError response) {
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                                // Rejected offerings are removed and the rest are stored as used.
                                // Each entry in checkoutOfferingsList must parse as an int.
                                if (response != null && response.getExtra() != null && response.getExtra().getOfferingErrors() != null && response.getExtra().getOfferingErrors().size() > 0) {
                                    ArrayList<String> mydata = (ArrayList<String>) checkoutOfferingsList.clone();
                                    // The map collapses duplicate ids, and HashMap iteration order
                                    // decides the order in usedOfferings. For example,
                                    // ["3","7","9"] with an error for 7 gives {3, 9} in no fixed
                                    // order.
                                    Map<Integer, Integer> mapData = new HashMap<>();
                                    for (int i = 0; i < checkoutOfferingsList.size(); i++) {
                                        mapData.put(Integer.parseInt(checkoutOfferingsList.get(i)), Integer.parseInt(checkoutOfferingsList.get(i)));
                                    }
                                    for (int i = 0; i < response.getExtra().getOfferingErrors().size(); i++) {
                                        int id = response.getExtra().getOfferingErrors().get(i).getOfferingId();
                                        if (mapData.containsKey(id)) {
                                            mapData.remove(id);
                                        }
                                    }
                                    usedOfferings = new int[mapData.size()];
                                    int i = 0;
                                    for (Map.Entry<Integer, Integer> e : mapData.entrySet()) {
                                        usedOfferings[i] = e.getKey();
                                        i = i + 1;
                                    }
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    Logger.d("", "");
                                }

                            }
                        });

                    } else {
                        //Copy of the request without the master card line item
                        String TempPaymentRequestJson = new Gson().toJson(paymentRequest);
                        // Gson round trip gives a deep copy, so removing the master card line
                        // changes only what is displayed, not paymentRequest.
                        TempPaymentRequest = new Gson().fromJson(TempPaymentRequestJson, EmvPaymentRequest.class);
                        if (TempPaymentRequest != null && TempPaymentRequest.getEmvPaymentSummary() != null && TempPaymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                            Iterator<EmvPaymentItem> itemIterator = TempPaymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                            while (itemIterator.hasNext()) {
                                EmvPaymentItem itemOne = itemIterator.next();
                                if (itemOne != null && itemOne.getItemTitle() != null && itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                    // Removal goes through the iterator, because removing from the
                                    // list inside a for-each would throw
                                    // ConcurrentModificationException.
                                    itemIterator.remove();
                                }
                            }
                        }
                    }
                } else {
                    // The stored-value product review runs only when the manager's SV product flag
                    // is set and the review-order flow is enabled.
                    if (VenueWalletManager.getInstance(getActivity()).isSvProductFlag() && configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isReviewOrderFlow()) {
                        progressBar.setVisibility(View.VISIBLE);
                        Logger.d("", "");
                        String getUrl = null;
                        boolean sendForOtherFlag = false;
                        if (paymentRequest.getAppCustomData() != null) {
                            sendForOtherFlag = paymentRequest.getAppCustomData().isBuyForOthers();
                        }

                        // Buying for others and buying for oneself use different API names. If
                        // neither is configured, getUrl stays null.
                        if (sendForOtherFlag) {
                            if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_sv_product_review_order))) {
                                        getUrl = ecomConfig.getApiPath();
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI ecomConfig : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    if (ecomConfig.getApi() != null && ecomConfig.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_sv_product_review_order_self))) {
                                        getUrl = ecomConfig.getApiPath();
                                        break;
                                    }
                                }
                            }
                        }
                        EcommerceSVProductReviewOrder orderObj = new EcommerceSVProductReviewOrder();
                        if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getSvProductID() != null) {
                            // svProductID must be a numeric string; when it is absent, the product
                            // field is left unset.
                            orderObj.setSvProduct(Integer.parseInt(paymentRequest.getAppCustomData().getSvProductID()));
                        }
                        String orderIdentifier = UUID.randomUUID().toString();
                        orderObj.setOrderIdentifier(orderIdentifier);
                        // The same identifier is sent in the payload and kept in the manager.
                        VenueWalletManager.getInstance(getActivity()).setSvProductIdentifier(orderIdentifier);

                        VzCalendar calendarObj = new VzCalendar();
                        // Current UTC time with a literal Z: 14:05 UTC is written as "... 14:05:00Z".
                        String strDate = calendarObj.toString("yyyy-MM-dd HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
                        orderObj.setDeliverAt(strDate);
                        // Recipient email, names and note are sent only when buying for others;
                        // null fields are left unset.
                        if (sendForOtherFlag) {
                            if (paymentRequest.getAppCustomData() != null) {
                                if (paymentRequest.getAppCustomData().getEmailAddress() != null) {
                                    orderObj.setEmailRecipient(paymentRequest.getAppCustomData().getEmailAddress());
                                }

                                if (paymentRequest.getAppCustomData().getFirstName() != null) {
                                    orderObj.setRecipientFirstName(paymentRequest.getAppCustomData().getFirstName());
                                }

                                if (paymentRequest.getAppCustomData().getLastName() != null) {
                                    orderObj.setRecipientLastName(paymentRequest.getAppCustomData().getLastName());
                                }

                                if (paymentRequest.getAppCustomData().getNote() != null) {
                                    orderObj.setUserMessage(paymentRequest.getAppCustomData().getNote());
                                }
                            }
                        }

                        String payLoad = new Gson().toJson(orderObj);
                        VenueWalletManager.getInstance(getActivity()).svProductReviewOrder(getUrl, payLoad, new EcommerceReviewOrderNotifier() {
                            @Override
                            public void onEcommerceReviewOrderSuccess(String response) {
                                EmvPaymentRequest TempPaymentRequest = null;
                                Logger.d("", "");
                                progressBar.setVisibility(View.GONE);
                                // Same discount handling as the food-order success callback, but
                                // against the stored-value response.
                                EcommerceReviewOrderResponse reviewOrderResponse = new Gson().fromJson(response, EcommerceReviewOrderResponse.class);
                                if (reviewOrderResponse != null && reviewOrderResponse.getUsedOfferings() != null && reviewOrderResponse.getUsedOfferings().length > 0) {
                                    usedOfferings = new int[reviewOrderResponse.getUsedOfferings().length];
                                    usedOfferings = reviewOrderResponse.getUsedOfferings();
                                    VenueWalletManager.getInstance(getActivity()).setUsedOfferings(usedOfferings);
                                    double discountAmt = 0;
                                    discountAmt = Double.parseDouble(reviewOrderResponse.getDiscountAmount());
                                    ArrayList<BenefitCardData> myBenefitsList = VenueWalletManager.getInstance(getActivity()).getBenefitsList();
                                    String title = null;
                                    String imageUrl = null;
                                    if (myBenefitsList != null) {
                                        for (int i = 0; i < myBenefitsList.size(); i++) {
                                            if (myBenefitsList.get(i).getOfferingCard() != null) {
                                                if (myBenefitsList.get(i).getOfferingCard().getCategory() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName() != null && myBenefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                                                    if (reviewOrderResponse.getUsedOfferings()[0] == myBenefitsList.get(i).getId()) {
                                                        title = myBenefitsList.get(i).getName();
                                                        if (myBenefitsList.get(i).getOfferingCard() != null && myBenefitsList.get(i).getOfferingCard().getImage() != null && myBenefitsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                                                            imageUrl = myBenefitsList.get(i).getOfferingCard().getImage().getNormal();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                                        for (EmvPaymentItem itemOne : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                            if (itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.ecom_discount))) {
                                                for (EmvPaymentItem item1 : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                                                    if (item1.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_order_total_line_item))) {
                                                        payDiscount = item1.getAmount() - discountAmt;
                                                        item1.setAmount(new Double(payDiscount));
                                                        itemOne.setAmount(new Double(discountAmt));
                                                        TextView textView = getActivity().findViewById(R.id.wallet_total_price);
                                                        if (textView != null) {
                                                            textView.setText("$" + String.format("%.2f", payDiscount));
                                                            if (payAmountText != null) {
                                                                payAmountText.setText("$" + String.format("%.2f", payDiscount));
                                                            }

                                                            if (dueBalance != null) {
                                                                dueBalance.setText("$" + String.format("%.2f", payDiscount));
                                                            }
                                                        }

                                                        //If Title and Image Changes
                                                        if (title != null) {
                                                            itemOne.setItemTitle(title);
                                                        }

                                                        if (imageUrl != null) {
                                                            itemOne.setImageURL(imageUrl);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    discountFlag = true;
                                    // The header tag must be set, and the order details must be
                                    // non-null for setItems. This branch does not check
                                    // getEmvOrderDetails beforehand.
                                    if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                                        TempPaymentRequest = new Gson().fromJson(new Gson().toJson(paymentRequest), EmvPaymentRequest.class);
                                        TempPaymentRequest.getEmvOrderDetails().setItems(new ArrayList<>());
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
                                    } else {
                                        ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), paymentRequest);
                                    }
                                    ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
                                    if (cartFlag) {
                                        VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                        if (myCardData != null) {
                                            setDefaultPay(myCardData);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderFailure() {
                                Logger.d("", "");
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }

                            @Override
                            public void onEcommerceReviewOrderOfferingsFailure(EcomReviewError response) {
                                Logger.d("", "");
                                progressBar.setVisibility(View.GONE);
                                if (cartFlag) {
                                    VenueWalletCardsData myCardData = VenueWalletManager.getInstance(getActivity()).getDefaultCard();
                                    if (myCardData != null) {
                                        setDefaultPay(myCardData);
                                    }
                                }
                            }
                        });

                    } else {
                        //Copy of the request without the master card line item
                        String TempPaymentRequestJson = new Gson().toJson(paymentRequest);
                        // Deep copy without the master card line; paymentRequest itself keeps the
                        // line.
                        TempPaymentRequest = new Gson().fromJson(TempPaymentRequestJson, EmvPaymentRequest.class);
                        if (TempPaymentRequest != null && TempPaymentRequest.getEmvPaymentSummary() != null && TempPaymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                            Iterator<EmvPaymentItem> itemIterator = TempPaymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                            while (itemIterator.hasNext()) {
                                EmvPaymentItem itemOne = itemIterator.next();
                                if (itemOne != null && itemOne.getItemTitle() != null && itemOne.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                    itemIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            // No trimmed copy was made, so the live paymentRequest is displayed, including any
            // discounts written into it above.
            if (TempPaymentRequest == null) {
                TempPaymentRequest = paymentRequest;
            }
            // Touch is re-enabled and the spinner hidden as soon as this method finishes,
            // independently of any pending review callback.
            if (progressBar != null) {
                enableTouch();
                progressBar.setVisibility(View.GONE);
            }

            //Update Ui
            if (orderDetailsHeaderLayout.getTag().toString().equalsIgnoreCase("0")) {
                EmvPaymentRequest tmpObj = new Gson().fromJson(new Gson().toJson(TempPaymentRequest), EmvPaymentRequest.class);
                tmpObj.getEmvOrderDetails().setItems(new ArrayList<>());
                ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), tmpObj);
            } else {
                ecommerceCheckoutDetailExpandableAdapter = new EcommerceOrderDetailsAdapter(getActivity(), TempPaymentRequest);
            }

            ecomCheckoutExpandableListView.setAdapter(ecommerceCheckoutDetailExpandableAdapter);
            // The order details card only becomes visible through this path, and only when
            // paymentRequest is non-null.
            orderDetailsParentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds walletCategories from the config's sections and the current card lists, then
     * creates or refreshes the adapter. isEnableSplitCard switches the headers and category types
     * to the split-payment layout. Category and card type numbers are set together per source and
     * should stay consistent with the adapter. Field lists are edited in place: matched benefits
     * are removed, card names are overwritten, and sv and credit card data objects are replaced.
     */
    void displayCardList(boolean isEnableSplitCard) {
        //populate the recyclerview with available wallet items
        if (getActivity() != null) {
            int sectionId, ordinal;
            walletCategories = new ArrayList<>();

            categoryList = new ArrayList<>();

            if (cartFlag && paymentRequest != null) {
                if (paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {
                    // ticket orders offer no stored value cards, coupons or attached benefits
                    svCardList = null;
                    couponList = null;
                    tmBenefitsList = null;
                }
            }
            if (cartFlag) {

                // benefits can't be selected in cart mode
                benefitsList = null;

            }


            ArrayList<String> tempOrdinalList;

            HashMap<Integer, ArrayList<String>> sectionOrdinalMap = new HashMap<>();
            if (this.configResponse == null) {
                // Returning here also skips the shimmer hide and stop at the end of the method, so
                // the loading shimmer stays visible until a later call with a config.
                return;
            }
            if (this.configResponse != null && this.configResponse.getConfigDict() != null
                    && this.configResponse.getConfigDict().getSections() != null) {
                for (int i = 0; i < this.configResponse.getConfigDict().getSections().size(); i++) {

                    tempOrdinalList = new ArrayList<>();
                    sectionId = ((EcommerceConfigSections) this.configResponse.getConfigDict().getSections().get(i)).getId();
                    if (this.configResponse.getConfigDict().getSettings() != null && this.configResponse.getConfigDict().getSettings().isBenefits()) {
                        if (this.configResponse.getConfigDict().getBenefits() != null &&
                                this.configResponse.getConfigDict().getBenefits().getSectionId() == sectionId) {
                            ordinal = this.configResponse.getConfigDict().getBenefits().getOrdinal();
                            // ArrayList.add(index, ...) needs 0 <= ordinal - 1 <= current size, or
                            // it throws IndexOutOfBoundsException. Benefits are inserted first,
                            // into an empty list, so a benefits ordinal other than 1 fails here.
                            // For example, benefits ordinal 2 in an empty section throws, while
                            // svcards ordinal 1 and then credit cards ordinal 2 gives [svcards,
                            // credit cards].
                            tempOrdinalList.add((ordinal - 1), "benefits");
                        }
                    }

                    if (this.configResponse.getConfigDict().getSettings() != null && this.configResponse.getConfigDict().getSettings().isSvCards()) {

                        if (this.configResponse.getConfigDict().getSvCards() != null &&
                                this.configResponse.getConfigDict().getSvCards().getSectionId() == sectionId) {
                            ordinal = this.configResponse.getConfigDict().getSvCards().getOrdinal();
                            // Same index rule: at this point the list holds at most the benefits
                            // entry, so a svcards ordinal must be 1 or 2.
                            tempOrdinalList.add((ordinal - 1), "svcards");
                        }
                    }

                    if (this.configResponse.getConfigDict().getCreditCards() != null
                            && this.configResponse.getConfigDict().getCreditCards().getSectionId() == sectionId) {
                        ordinal = this.configResponse.getConfigDict().getCreditCards().getOrdinal();


                        // On an empty list the configured ordinal is ignored and credit cards
                        // always go to index 0. Otherwise ordinal - 1 must not exceed the current
                        // size.
                        if (tempOrdinalList.size() == 0) {
                            tempOrdinalList.add(0, "credit cards");
                        } else {
                            tempOrdinalList.add((ordinal - 1), "credit cards");
                        }
                    }

                    // Sections with no enabled item are dropped, so they produce no header at all.
                    if (tempOrdinalList.size() > 0) {
                        sectionOrdinalMap.put(sectionId, tempOrdinalList);
                    }

                }
            }
            //this is used to sort the HashMap in ascending order of keys so as to sort sections , based on it.
            TreeMap<Integer, ArrayList<String>> sorted = new TreeMap<>(sectionOrdinalMap);

            boolean isGPayEnabled = false;
            if (this.configResponse != null && this.configResponse.getConfigDict() != null && this.configResponse.getConfigDict().getSettings() != null) {
                isGPayEnabled = this.configResponse.getConfigDict().getSettings().isGooglePay();
            }

            boolean isForSvCards = false;
            boolean isForGPay = false;
            // Sections are walked in ascending section id. Within a section, items follow their
            // ordinal order, so the categories are appended in that combined order.
            for (Map.Entry<Integer, ArrayList<String>> entry : sorted.entrySet()) {
                ArrayList<String> ordinalList = entry.getValue();

                for (int j = 0; j < ordinalList.size(); j++) {

                    if (ordinalList.get(j).equalsIgnoreCase("benefits")) {
                        String headerTitle = getResources().getString(R.string.ecom_benefit_header);
                        // Benefit cards that already appear in itemBenefitsList are taken out of
                        // the field list itself. The comparison ignores case, and at most one card
                        // is removed per item id because of the break.
                        if (benefitsList != null && benefitsList.size() > 0) {
                            //Here we r checking if Benefits Cards are added to Items or not, if yes then we are removing that Card from Benefits List.
                            if (benefitApplicableList != null && benefitApplicableList.size() > 0
                                    && itemBenefitsList != null && itemBenefitsList.size() > 0) {
                                for (int itms = 0; itms < itemBenefitsList.size(); itms++) {
                                    for (int benfBenfIt = 0; benfBenfIt < benefitsList.size(); benfBenfIt++) {
                                        if (benefitsList.get(benfBenfIt).getEcommerceWalletCardsData().getId().equalsIgnoreCase(itemBenefitsList.get(itms))) {
                                            benefitsList.remove(benfBenfIt);
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                        if (benefitsList != null && benefitsList.size() > 0) {
                            for (int itemCount = 0; itemCount < benefitsList.size(); itemCount++) {
                                VenueWalletCardsData venueWalletCardData = benefitsList.get(itemCount);

                                //addingHeader name here////////////
                                EcommerceWalletCardsData el = venueWalletCardData.getEcommerceWalletCardsData();
                                // Each benefit card's own data object gets the benefits header as
                                // its card name. The header is written into the shared card, not
                                // into a copy.
                                el.setCardName(headerTitle);
                                venueWalletCardData.setEcommerceWalletCardsData(el);
                                venueWalletCardData.setCategoryType(10);
                                venueWalletCardData.setCardSegrigationType(10);
                                categoryList.add(venueWalletCardData);
                            }

                            ecommerceWalletCategory = new EcommerceWalletCategory(headerTitle, 10, categoryList);
                            walletCategories.add(ecommerceWalletCategory);
                        }
                        // Coupons are only shown from inside the "benefits" slot. A config with no
                        // benefits entry for any section never shows coupons, even when couponList
                        // has items.
                        if (couponList != null && couponList.size() > 0) {
                            //below line is used to reset list if both coupon card and benefits are present on UI,
                            // if yes then reset the list and add coupon cards to list
                            if (benefitsList != null && benefitsList.size() > 0) {
                                // The benefits category holds a reference to categoryList. Without
                                // a fresh list, the coupons would also appear under the benefits
                                // header.
                                categoryList = new ArrayList<>();
                            }
                            String headerTitle2 = getResources().getString(R.string.ecom_coupon_header);
                            for (int itemCount = 0; itemCount < couponList.size(); itemCount++) {
                                VenueWalletCardsData venueWalletCardData = couponList.get(itemCount);

                                venueWalletCardData.setEcommerceWalletCardsData(venueWalletCardData.getEcommerceWalletCardsData());
                                venueWalletCardData.setCategoryType(10);
                                venueWalletCardData.setCardSegrigationType(10);
                                categoryList.add(venueWalletCardData);
                            }

                            // The coupon category is type 9, while its cards carry category type
                            // 10 like the benefit cards.
                            ecommerceWalletCategory = new EcommerceWalletCategory(headerTitle2, 9, categoryList);
                            walletCategories.add(ecommerceWalletCategory);

                        }
                    }

                    // Google Pay gets a single category, added on the first ordinal entry
                    // processed. It comes after any benefits or coupons of that entry and before
                    // its sv or credit cards. isForGPay stops it from being added again on later
                    // entries.
                    if (cartFlag && isGooglePayAvailable && !isForGPay && isGPayEnabled) {
                        // A new list so the Google Pay card is not appended to the list of a
                        // category that was already added.
                        categoryList = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setGooglePayEnabled(true);
                        VenueWalletCardsData venueWalletCardsDataGPay = new VenueWalletCardsData();
                        venueWalletCardsDataGPay.setCategoryType(14);
                        venueWalletCardsDataGPay.setCardSegrigationType(14);
                        categoryList.add(venueWalletCardsDataGPay);
                        String GpayHeaderTitle = getResources().getString(R.string.ecommerce_gpay_payment);

                        ecommerceWalletCategory = new EcommerceWalletCategory(GpayHeaderTitle, 14, categoryList);
                        walletCategories.add(ecommerceWalletCategory);
                        isForGPay = true;
                    }

                    if (ordinalList.get(j).equalsIgnoreCase("svcards")) {
                        if (tmBenefitsList != null && tmBenefitsList.size() > 0) {
                            String header;
                            if (isEnableSplitCard) {
                                header = getResources().getString(R.string.ecommerce_split_svcard);
                            } else {
                                if (cartFlag) {
                                    header = getResources().getString(R.string.ecommerce_payment_checkout);
                                } else {
                                    header = getResources().getString(R.string.ecommerce_payment);
                                }
                            }
                            boolean addedTitle = false;
                            // addedTitle is true if any existing category has the same header,
                            // ignoring case. Every category with a different name resets
                            // categoryList, even after a match has been found.
                            for (int walletList = 0; walletList < walletCategories.size(); walletList++) {

                                if (walletCategories.get(walletList).getName().equalsIgnoreCase(header)) {
                                    addedTitle = true;

                                } else {
                                    categoryList = new ArrayList<>();
                                }
                            }
                            if (tmBenefitsList != null && tmBenefitsList.size() > 0) {
                                for (int tmBens = 0; tmBens < tmBenefitsList.size(); tmBens++) {
                                    VenueWalletCardsData venueWalletCardData = tmBenefitsList.get(tmBens);
                                    EcommerceWalletCardsData ecommerceWalletCardsData = venueWalletCardData.getEcommerceWalletCardsData();
                                    venueWalletCardData.setStopShimmer(true);

                                    if (isBalanceApiCallSuccess) {
                                        venueWalletCardData.setStopShimmer(true);
                                    } else if (isBalanceApiCallFailure) {
                                        venueWalletCardData.setStopShimmer(true);
                                    } else {
                                        venueWalletCardData.setStopShimmer(true);
                                    }
                                    if (isEnableSplitCard) {
                                        venueWalletCardData.setCategoryType(9);
                                    } else {
                                        venueWalletCardData.setCategoryType(13);
                                    }
                                    venueWalletCardData.setCardSegrigationType(10);
                                    categoryList.add(venueWalletCardData);
                                }

                                if (!addedTitle) {
                                    if (isEnableSplitCard) {

                                        ecommerceWalletCategory = new EcommerceWalletCategory(header, 11, categoryList);
                                    } else {
                                        ecommerceWalletCategory = new EcommerceWalletCategory(header, 13, categoryList);
                                    }

                                    walletCategories.add(ecommerceWalletCategory);
                                }
                            }
                            if (isEnableSplitCard && (svCardList == null ||
                                    svCardList.size() == 0)) {

                                categoryList = new ArrayList<>();
                                ecommerceWalletCategory = new EcommerceWalletCategory(header, 11, categoryList);

                            }
                            // Tells the "credit cards" slot that tmBenefitsList was already
                            // placed, so it is not added twice.
                            isForSvCards = true;
                        }
                        String header;
                        if (isEnableSplitCard) {
                            header = getResources().getString(R.string.ecommerce_split_svcard);
                        } else {
                            if (cartFlag) {
                                header = getResources().getString(R.string.ecommerce_payment_checkout);
                            } else {
                                header = getResources().getString(R.string.ecommerce_payment);
                            }
                        }
                        boolean addedTitle = false;
                        for (int walletList = 0; walletList < walletCategories.size(); walletList++) {

                            if (walletCategories.get(walletList).getName().equalsIgnoreCase(header)) {
                                addedTitle = true;

                            } else {
                                categoryList = new ArrayList<>();
                            }
                        }
                        if (svCardList != null && svCardList.size() > 0) {
                            if (addedTitle) {
                                // The header already exists, so these cards are collected in a
                                // fresh list and then merged into the last category instead of
                                // creating a second one with the same title.
                                categoryList = new ArrayList<>();
                            }
                            for (int itemCount = 0; itemCount < svCardList.size(); itemCount++) {
                                VenueWalletCardsData venueWalletCardData = svCardList.get(itemCount);
                                // The card's existing data object is replaced by a new one that
                                // carries only the header as its card name.
                                EcommerceWalletCardsData ecommerceWalletCardsData = new EcommerceWalletCardsData();

                                if (isBalanceApiCallSuccess) {
                                    venueWalletCardData.setStopShimmer(true);
                                } else if (isBalanceApiCallFailure) {
                                    venueWalletCardData.setStopShimmer(true);
                                } else {
                                    venueWalletCardData.setStopShimmer(false);
                                }

                                venueWalletCardData.setStopShimmer(true);
                                ecommerceWalletCardsData.setCardName(header);
                                venueWalletCardData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                                if (isEnableSplitCard) {
                                    venueWalletCardData.setCategoryType(11);

                                } else {
                                    venueWalletCardData.setCategoryType(13);
                                }

                                venueWalletCardData.setCardSegrigationType(11);
                                categoryList.add(venueWalletCardData);
                            }
                            if (!addedTitle) {
                                if (isEnableSplitCard) {
                                    ecommerceWalletCategory = new EcommerceWalletCategory(header, 11, categoryList);
                                } else {
                                    ecommerceWalletCategory = new EcommerceWalletCategory(header, 13, categoryList);
                                }
                                walletCategories.add(ecommerceWalletCategory);

                            } else {
                                // merge the new cards into the last category, which already carries this header
                                if (walletCategories != null && walletCategories.get(walletCategories.size() - 1) != null) {

                                    ecommerceWalletCategory = walletCategories.get(walletCategories.size() - 1);
                                    List<VenueWalletCardsData> childItemList = new ArrayList<>();
                                    childItemList.addAll(ecommerceWalletCategory.getChildItemList());
                                    for (int upIter = 0; upIter < categoryList.size(); upIter++) {
                                        childItemList.add(categoryList.get(upIter));
                                    }
                                    ecommerceWalletCategory.setEcomWalletCardsDataList(childItemList);
                                }
                                walletCategories.remove(walletCategories.size() - 1);
                                walletCategories.add(ecommerceWalletCategory);
                                // Cleared so that later slots do not append into the list just
                                // merged.
                                categoryList = new ArrayList<>();
                            }
                        }

                        if (isEnableSplitCard && (svCardList == null || svCardList.size() == 0)) {
                            categoryList = new ArrayList<>();
                            ecommerceWalletCategory = new EcommerceWalletCategory(header, 11, categoryList);
                        }
                    }

                    if (ordinalList.get(j).equalsIgnoreCase("credit cards")) {
                        // tmBenefitsList cards are added here only when no "svcards" slot has
                        // already placed them.
                        if (!isForSvCards) {

                            if (tmBenefitsList != null && tmBenefitsList.size() != 0) {
                                String header;
                                if (isEnableSplitCard) {
                                    header = getResources().getString(R.string.ecommerce_split_svcard);
                                } else {
                                    if (cartFlag) {
                                        header = getResources().getString(R.string.ecommerce_payment_checkout);
                                    } else {
                                        header = getResources().getString(R.string.ecommerce_payment);
                                    }
                                }
                                boolean addedTitle = false;
                                // In cart mode nothing in this loop resets categoryList. Ticket
                                // orders already set tmBenefitsList to null, and the enclosing
                                // check requires it to be non-empty, so the list carries over.
                                for (int walletList = 0; walletList < walletCategories.size(); walletList++) {
                                    if (walletCategories.get(walletList).getName().equalsIgnoreCase(header)) {
                                        addedTitle = true;
                                    } else if (cartFlag) {
                                        if (paymentRequest != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {
                                            categoryList = new ArrayList<>();

                                        } else {
                                            if (tmBenefitsList == null || tmBenefitsList.size() <= 0) {
                                                categoryList = new ArrayList<>();
                                            }
                                        }
                                    } else {
                                        categoryList = new ArrayList<>();
                                    }
                                }
                                if (tmBenefitsList != null && tmBenefitsList.size() > 0) {
                                    for (int tmBens = 0; tmBens < tmBenefitsList.size(); tmBens++) {
                                        VenueWalletCardsData venueWalletCardData = tmBenefitsList.get(tmBens);
                                        EcommerceWalletCardsData ecommerceWalletCardsData = venueWalletCardData.getEcommerceWalletCardsData();
                                        venueWalletCardData.setStopShimmer(true);

                                        if (isBalanceApiCallSuccess) {
                                            venueWalletCardData.setStopShimmer(true);
                                        } else if (isBalanceApiCallFailure) {
                                            venueWalletCardData.setStopShimmer(true);
                                        } else {
                                            venueWalletCardData.setStopShimmer(true);
                                        }
                                        if (isEnableSplitCard) {
                                            venueWalletCardData.setCategoryType(9);

                                        } else {
                                            venueWalletCardData.setCategoryType(13);
                                        }
                                        venueWalletCardData.setCardSegrigationType(10);
                                        categoryList.add(venueWalletCardData);
                                    }
                                    if (!addedTitle) {
                                        if (isEnableSplitCard) {

                                            ecommerceWalletCategory = new EcommerceWalletCategory(header, 9, categoryList);
                                        } else {
                                            ecommerceWalletCategory = new EcommerceWalletCategory(header, 13, categoryList);
                                        }
                                        walletCategories.add(ecommerceWalletCategory);
                                    }
                                }
                                if (isEnableSplitCard && (svCardList == null ||
                                        svCardList.size() == 0)) {
                                    categoryList = new ArrayList<>();
                                    ecommerceWalletCategory = new EcommerceWalletCategory(header, 9, categoryList);

                                }
                            }
                        }
                        String header;
                        if (isEnableSplitCard) {
                            // In split mode credit cards get their own debit header. Otherwise
                            // they share the payment header with the stored value cards and are
                            // merged into that category.
                            header = getResources().getString(R.string.ecommerce_split_debit);
                        } else {
                            if (cartFlag) {
                                header = getResources().getString(R.string.ecommerce_payment_checkout);
                            } else {
                                header = getResources().getString(R.string.ecommerce_payment);
                            }
                        }
                        boolean addedTitle = false;
                        for (int walletList = 0; walletList < walletCategories.size(); walletList++) {
                            if (walletCategories.get(walletList).getName().equalsIgnoreCase(header)) {
                                addedTitle = true;
                            } else {

                                // categoryList is kept only when there are tmBenefitsList cards,
                                // or, outside split mode, when there are stored value cards, so
                                // the credit cards can follow them.
                                if (isEnableSplitCard || svCardList == null || svCardList.size() == 0) {
                                    if (tmBenefitsList == null || tmBenefitsList.size() == 0) {
                                        categoryList = new ArrayList<>();
                                    }
                                }
                            }
                        }

                        if (mainCardsList != null && mainCardsList.size() > 0) {
                            if (addedTitle) {
                                categoryList = new ArrayList<>();
                            }
                            for (int itemCount = 0; itemCount < mainCardsList.size(); itemCount++) {
                                VenueWalletCardsData venueWalletCardData = mainCardsList.get(itemCount);
                                EcommerceWalletCardsData ecommerceWalletCardsData = new EcommerceWalletCardsData();
                                ecommerceWalletCardsData.setCardName(header);
                                // Every credit card listed is marked as usable for stored value
                                // product purchases.
                                venueWalletCardData.setAvailableForSvProductPurchase(true);
                                venueWalletCardData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                                if (isEnableSplitCard) {
                                    venueWalletCardData.setCategoryType(2);
                                } else {
                                    venueWalletCardData.setCategoryType(13);
                                }
                                venueWalletCardData.setCardSegrigationType(2);
                                categoryList.add(venueWalletCardData);
                            }
                            if (!addedTitle) {
                                if (isEnableSplitCard) {
                                    ecommerceWalletCategory = new EcommerceWalletCategory(header, 2, categoryList);

                                } else {
                                    ecommerceWalletCategory = new EcommerceWalletCategory(header, 13, categoryList);

                                }
                                walletCategories.add(ecommerceWalletCategory);
                            } else {
                                // merge the new cards into the last category, which already carries this header
                                if (walletCategories != null && walletCategories.get(walletCategories.size() - 1) != null) {

                                    ecommerceWalletCategory = walletCategories.get(walletCategories.size() - 1);
                                    List<VenueWalletCardsData> childItemList = new ArrayList<>();
                                    childItemList.addAll(ecommerceWalletCategory.getChildItemList());
                                    for (int upIter = 0; upIter < categoryList.size(); upIter++) {
                                        childItemList.add(categoryList.get(upIter));
                                    }
                                    ecommerceWalletCategory.setEcomWalletCardsDataList(childItemList);
                                }
                                walletCategories.remove(walletCategories.size() - 1);
                                walletCategories.add(ecommerceWalletCategory);
                            }
                        }
                    }
                }
            }
            // Split payment needs at least one credit card plus either tmBenefitsList or
            // svCardList cards.
            if ((tmBenefitsList != null && tmBenefitsList.size() > 0) &&
                    (mainCardsList != null && mainCardsList.size() > 0)) {
                isSplitEnable = true;
            } else if ((svCardList != null && svCardList.size() > 0) &&
                    (mainCardsList != null && mainCardsList.size() > 0)) {
                isSplitEnable = true;
            } else {
                isSplitEnable = false;
            }
            // With no category at all, an empty type 2 category with the payment header is added,
            // so the list still shows a title.
            if (walletCategories != null && walletCategories.size() == 0) {

                String headerString;
                if (cartFlag) {
                    headerString = getResources().getString(R.string.ecommerce_payment_checkout);
                } else {
                    headerString = getResources().getString(R.string.ecommerce_payment);
                }
                categoryList = new ArrayList<>();
                ecommerceWalletCategory = new EcommerceWalletCategory(headerString, 2, categoryList);
                walletCategories.add(ecommerceWalletCategory);
            }

            shimmerViewListContainer.isShimmerStarted();
            shimmerFrameLayout.isShimmerStarted();
            isTransferBenefitsFlag = false;
            // This local benefitsList hides the field of the same name. It is read from
            // VenueWalletManager, not from the list filtered above.
            ArrayList<BenefitCardData> benefitsList = VenueWalletManager.getInstance(getActivity()).getBenefitsList();
            if (benefitsList != null) {
                ArrayList<String> items = new ArrayList<>();
                for (int itr = 0; itr < benefitsList.size(); itr++) {
                    if (benefitsList.get(itr).getOfferingCard() != null &&
                            benefitsList.get(itr).getOfferingCard().getCategory() != null &&
                            benefitsList.get(itr).getOfferingCard().getCategory().getName() != null) {
                        // A benefit counts as transferable only when its category name matches the
                        // applicable-benefit string, ignoring case, and it is shareable. Null
                        // offering card, category or name are skipped.
                        if (benefitsList.get(itr).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(
                                R.string.ecomm_applicable_benefit)) && benefitsList.get(itr).isShareable()) {
                            items.add(String.valueOf(benefitsList.get(itr).getId()));
                        }
                    }
                }
                if (items.size() > 0) {
                    isTransferBenefitsFlag = true;
                }
            }
            boolean isTransferEnableOnScreen;
            // Cart mode never shows transfer, and isTransferEnable hides it on screen whatever the
            // benefits say.
            if (cartFlag) {
                isTransferBenefitsFlag = false;
            }
            if (isTransferEnable) {
                isTransferEnableOnScreen = false;
            } else {
                isTransferEnableOnScreen = isTransferBenefitsFlag;
            }

            //Here we checking if GPay is not applicable then make VenueWallet GooglePayEnabled as false.
            if (!cartFlag || !isGooglePayAvailable || !isGPayEnabled) {
                VenueWalletManager.getInstance(getActivity()).setGooglePayEnabled(false);
            }

            // The adapter is built only once. Later rebuilds pass the new categories through the
            // static setModifiedData and the static isSplitEnable, so the values set at
            // construction (cartFlag, transfer flags, listeners) are not refreshed.
            if (categoryAdapterList == null) {
                categoryAdapterList = new EcommerceWalletCategoryAdapterList(getActivity(),
                        walletCategories, configResponse,
                        this, cartFlag, onSplitClick,
                        isSplitEnable, isTransferEnable,
                        cardListItemClickListner, onBenefitClick, isTransferEnableOnScreen);
                // isSplitEnable is static on EcommerceExpandableListRecyclerAdapter, so it is
                // shared by every instance of that adapter.
                EcommerceExpandableListRecyclerAdapter.isSplitEnable = isSplitEnable;
                recyclerView.setAdapter(categoryAdapterList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                EcommerceExpandableListRecyclerAdapter.setModifiedData(walletCategories);
                EcommerceExpandableListRecyclerAdapter.isSplitEnable = isSplitEnable;
                categoryAdapterList.notifyDataSetChanged();
            }

            // All parents are expanded after every rebuild, so cards are visible without tapping a
            // header.
            categoryAdapterList.expandAllParents();
        }
        // Runs even when the fragment has no activity, so the shimmer is hidden in that case too.
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmer();
    }

    /**
     * Shows or hides the pay-with-cash row from the config settings. Nothing changes when the
     * config or its settings are missing. The loop has no break, so the title ends up as the last
     * non-empty card name. For example, items "Cash" then "" leave "Cash".
     */
    void managePayWithCashLayout() {
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null) {
            if (configResponse.getConfigDict().getSettings().isPayWithCash()) {
                payWithCashLayout.setVisibility(View.VISIBLE);
                if (configResponse.getConfigDict().getPayWithCash() != null && configResponse.getConfigDict().getPayWithCash().getItems() != null && configResponse.getConfigDict().getPayWithCash().getItems().size() > 0) {
                    for (int i = 0; i < configResponse.getConfigDict().getPayWithCash().getItems().size(); i++) {
                        if (configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName() != null && !configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName().equalsIgnoreCase("")) {
                            payWithCashTitle.setText(configResponse.getConfigDict().getPayWithCash().getItems().get(i).getCardName());
                        }
                    }
                }
            } else {
                payWithCashLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the player's stored-value balances and saves them in the manager. Both callbacks
     * return without touching the UI once the fragment is detached.
     */
    private void getSvCardBalance() {
        VenueWalletManager.getInstance(getActivity()).getSvCardBalance(userExternalId, new EcommerceSvCardBalanceNotifier() {
            @Override
            public void onSvCardBalanceSuccess(EcommerceSvCardData svCardBalance) {
                Gson gson = new Gson();
                String json = gson.toJson(svCardBalance);
                isBalanceApiCallSuccess = true;
                if (getActivity() != null) {
                    // An empty balance list replaces the response only when no stored-value cards
                    // have been fetched. Otherwise the response's list is stored as it came.
                    if (svCard == null && (svCardBalance.getPlayerBalances() == null || svCardBalance.getPlayerBalances().size() == 0)) {
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                    } else {
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalance.getPlayerBalances());
                    }
                    svCardList = VenueWalletManager.getInstance(getActivity()).getSvCardList();
                    svCardBalances = VenueWalletManager.getInstance(getActivity()).getSvCardBalances();
                    setSvcardBalance();
                    // On the first load this callback does not reload the card list. A failure
                    // always reloads it.
                    if (!isFirstTimeLoad) {
                        callingCardsList();
                    }
                }
            }

            @Override
            public void onSvCardBalanceFailure() {
                if (getActivity() == null)
                    return;
                else {
                    isBalanceApiCallFailure = true;
                    svCardBalances = new ArrayList<>();
                    if (svCardList != null) {
                        // On failure, gift, loaded-value and value-transferable cards lose their
                        // external id. The objects are the ones held in svCardList, so every
                        // holder of that list sees the change. Types are matched as strings
                        // against the numeric type code, ignoring case.
                        for (int index = 0; index < svCardList.size(); index++) {
                            if (svCardList.get(index).getType() != null &&
                                    (svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                VenueWalletCardsData vwCards = svCardList.get(index);
                                vwCards.setBalance(svCardList.get(index).getBalance());
                                vwCards.setExternalId(null);
                            }
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                    callingCardsList();
                }
            }
        });
    }

    private void openTipScreen(VenueWalletCardsData venueWalletCardData) {
        EcommerceWalletCategoryViewHolder.splitFlag = false;
        logFwkEvents(getActivity(), "Wallet Pay With Tip Button Click", "Wallet", "Wallet Pay");
        // Unregistering here means this fragment receives no EventBus events while the tip screen
        // is shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EcommerceAddTipFragment ecommerceAddTipFragment = new EcommerceAddTipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentClass", paymentRequest);
        bundle.putSerializable("configResponse", configResponse);
        bundle.putSerializable("offerCardData", benefitOfferData);
        bundle.putString("appearanceId", appearanceId);
        bundle.putSerializable("walletCardData", venueWalletCardData);
        bundle.putBoolean("cartFlag", cartFlag);
        bundle.putString("totalPrice", holdTotalPrice);
        if (venueWalletCardData != null) {
            // Type 11 cards accumulate in the list without duplicates. A type 2 card replaces any
            // previous credit or debit selection.
            if (venueWalletCardData.getCardSegrigationType() == 11 && !selectedSVCardList.contains(venueWalletCardData.getId())) {
                selectedSVCardList.add(venueWalletCardData.getId());
            }
            if (venueWalletCardData.getCardSegrigationType() == 2) {
                selectedCreditCard = venueWalletCardData.getId();
            }
        }
        bundle.putString("creditdebitcardid", selectedCreditCard);
        bundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
        bundle.putStringArrayList("couponlist", selectedCoupon);
        bundle.putStringArrayList("couponTokenList", selectedToken);

        // Benefit applicable list
        ArrayList<String> list = new ArrayList<>();
        if (benefitApplicableList != null) {
            list.addAll(benefitApplicableList);
        }
        if (itemBenefitsList != null) {
            list.addAll(itemBenefitsList);
        }
        // An empty merged list is passed as null, so the tip screen sees null rather than an empty
        // list.
        bundle.putStringArrayList("benefitapplicablelist", list.size() == 0 ? null : list);

        ecommerceAddTipFragment.setArguments(bundle);
        // If the activity is gone, nothing is shown and the current selections are kept.
        if (getActivity() == null)
            return;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
        // From the cart the tip screen is added on top, so this fragment keeps its view. Otherwise
        // this fragment is replaced. Either way, Back pops to here.
        if (cartFlag) {
            transaction.add(container.getId(), ecommerceAddTipFragment);
        } else {
            transaction.replace(container.getId(), ecommerceAddTipFragment);
        }
        transaction.addToBackStack("ticketConfirmationFragment");
        transaction.commit();
        // The bundle above holds these list objects, so the selections are reset by assigning new
        // lists rather than calling clear(). Clearing them would also empty the arguments already
        // handed to the tip screen. After this, the next call passes a null card id unless a type
        // 2 card is chosen.
        selectedCreditCard = null;
        selectedSVCardList = new ArrayList<>();
        selectedCoupon = new ArrayList<>();
        if (ecomDefaultCardLyt != null)
            ecomDefaultCardLyt.setVisibility(View.GONE);
        RelativeLayout headerLyt = getActivity().findViewById(R.id.main_header_layout);
        // The return listener is registered only when the host has no main header, or for a split
        // payment from the cart.
        if (headerLyt == null || (cartFlag && venueWalletCardData.isSplitFlag())) {
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    List<Fragment> fragmentList = fm.getFragments();
                    hideKeyboard();
                    // This listener is one-shot. It removes itself the first time this fragment is
                    // on top of the stack again. Until then it sets backFlag to 0 when no
                    // fragments remain and to 1 otherwise.
                    if (fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof EcommerceWalletMainFragment) {
                        fm.removeOnBackStackChangedListener(this);
                        if (VenueWalletManager.getInstance(getActivity()).getConfigResponse() == null || ((venueWalletCardData != null) && venueWalletCardData.isSplitFlag())) {
                            // Detaching and re-attaching rebuilds this fragment's view. This
                            // happens when there is no cached config or the card was part of a
                            // split payment.
                            getFragmentManager().beginTransaction().detach(EcommerceWalletMainFragment.this).attach(EcommerceWalletMainFragment.this).commit();
                        } else {
                            if (getActivity() != null) {
                                EcommerceConfigData config = VenueWalletManager.getInstance(getActivity()).getConfigResponse();
                                if (config != null && config.getConfigDict() != null
                                        && config.getConfigDict().getSettings() != null && (config.getConfigDict().getSettings().isPosSupport() || config.getConfigDict().getSettings().isPosSupportAlt()) && getActivity() != null) {
                                    String sessionData = "";
                                    if (userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
                                        // Example: external id "1001" and tier "2" give "1001|2".
                                        // A null tier gives "1001|null". With no external id the
                                        // session data stays empty.
                                        sessionData = userExternalId + "|" + userTierId;
                                    }
                                    VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(), sessionData, new EcommerceSvCardListNotifier() {
                                        @Override
                                        public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> svCardData) {
                                            svCard = new ArrayList<>();
                                            svCard = svCardData;
                                            if (getActivity() == null) {
                                                return;
                                            } else if (getActivity() != null) {
                                                VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                                svCardList = svCard;
                                                // The reload result replaces the manager's card list
                                                // before the loop strips external ids from
                                                // balance-bearing cards. The list is then redrawn
                                                // with the current split flag.
                                                for (int index = 0; index < svCardList.size(); index++) {
                                                    if (svCardList.get(index).getType() != null &&
                                                            (svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode()) || svCardList.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                                        VenueWalletCardsData vwCards = svCardList.get(index);
                                                        vwCards.setBalance(svCardList.get(index).getBalance());
                                                        vwCards.setExternalId(null);
                                                    }
                                                }
                                                displayCardList(splitFlag);
                                            }
                                        }

                                        @Override
                                        public void onEcommerceSvCardListFailure() {
                                            if (getActivity() == null)
                                                return;
                                            // Both cached lists are reset to empty on failure, so
                                            // later reads get empty lists and not the previous
                                            // cards.
                                            svCard = new ArrayList<>();
                                            svCardBalances = new ArrayList<>();
                                            VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                                        }

                                        @Override
                                        public void onRefreshTokenFailure(String result) {
                                            if (getActivity() == null)
                                                return;
                                            // The spinner is hidden so a failed token refresh does
                                            // not leave the screen loading.
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (fragmentList.size() == 0) {
                        backFlag = 0;
                    } else {
                        backFlag = 1;
                    }
                }
            });
        }
    }

    /**
     * Shows a message with a single OK button. OK reports the outcome to the wallet pay notifier
     * and, when exitFlag is set, goes back.
     */
    public void showInfoDialog(final String msg, final boolean exitFlag, final int i) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AboutDialog));
        dialog.setTitle("");
        dialog.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logFwkEvents(getActivity(), "Wallet Alert Ok Button Clicked", "Wallet", "Wallet Add");
                dialog.dismiss();
                // Success is recognised only by matching the message text against the success
                // string, ignoring case. Any other message, including reworded success text,
                // reports a failure.
                if (msg.equalsIgnoreCase(getString(R.string.emwallet_payment_success_message))) {
                    VenueWalletManager.orderZone = null;
                    if (VenueWalletManager.walletPayNotifier != null) {
                        PayCheckoutResponse payCheckoutResponse = new PayCheckoutResponse();
                        ExternalPaymentData externalPaymentData = new ExternalPaymentData();
                        externalPaymentData.setExternalPaymentId(checkOutResponse.getIdentifier());
                        externalPaymentData.setExternalPaymentObject(checkOutResponse.getValidationHmacToken());
                        ArrayList<ExternalPayment> externalPayment = new ArrayList<>();
                        ExternalPayment payment = new ExternalPayment();
                        payment.setPaymentMethod(getResources().getString(R.string.ecom_external_payment));
                        // The tip is recorded as zero and the whole final amount as the paid
                        // amount.
                        payment.setTipAmount(0.0);
                        // checkOutResponse must already be set before the success message is
                        // shown, and getFinalAmount must be numeric. parseFloat throws on text
                        // such as "" or "$5".
                        payment.setPaidAmount(Float.parseFloat(checkOutResponse.getFinalAmount()));
                        payment.setTenderType(cardName);
                        externalPayment.add(payment);
                        externalPaymentData.setPayments(externalPayment);
                        payCheckoutResponse.setExternalPaymentData(externalPaymentData);
                        VenueWalletManager.walletPayNotifier.onPaySuccess(payCheckoutResponse);
                    }
                } else {
                    if (VenueWalletManager.walletPayNotifier != null) {
                        VenueWalletManager.walletPayNotifier.onPayFailure();
                    }
                }
                if (exitFlag) {
                    getActivity().onBackPressed();
                }
            }
        });
        dialog.setMessage(msg);
        // The dialog cannot be cancelled, so the OK handler always runs and the pay notifier
        // always gets either a success or a failure.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Resets backFlag, then fetches an access token before calling the wallet APIs. A token
     * failure is ignored, so no wallet call is made.
     */
    public void validateSessionData() {
        backFlag = 0;
        if (getActivity() != null) {
            IdentityCore identityCore = IdentityConfig.buildIdentityCore(getActivity());
            Logger.e("EcommerceWalletMainFragment", "Call from validateSessionData()");
            identityCore.getAccessToken(new IdentityTokenNotifier() {
                @Override
                public void onSuccess(String access) {
                    processWalletAPI();
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    private void processWalletAPI() {
        if(getActivity()==null){
            return;
        }
        // This local shadows the configResponse field. The field is set only in
        // setCheckoutOfferings, from the snapshot taken on first load.
        EcommerceConfigData configResponse =VenueWalletManager.getInstance(getActivity()).getConfigResponse();
        // Stored-value cards are fetched only when POS support (either flag) and SV cards are both
        // enabled. Every other config goes straight to setCheckoutOfferings.
        if (configResponse != null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getSettings() != null &&
                ((configResponse.getConfigDict().getSettings().isPosSupport() || configResponse.getConfigDict().getSettings().isPosSupportAlt())
                        && configResponse.getConfigDict().getSettings().isSvCards())) {
            if(getActivity()!=null) {

                // "externalId|tierId" when the user has an external id, otherwise empty
                String sessionKey = "";
                if (this.userExternalId != null && !this.userExternalId.equalsIgnoreCase("")) {
                    // For example, "ext42" and "gold" give "ext42|gold". A null tier id is
                    // concatenated as the text "null".
                    sessionKey = this.userExternalId + "|" + userTierId;
                }

                VenueWalletManager.getInstance(getActivity()).getSvCards(configResponse, getActivity(), sessionKey, new EcommerceSvCardListNotifier() {
                    @Override
                    public void onEcommerceSvCardListSuccess(ArrayList<VenueWalletCardsData> svList) {
                        svCard = new ArrayList<>();
                        // svCard and svCardList both point at the callback's list. The entries
                        // changed in the loop further down are the same objects passed to
                        // setSvCardList.
                        svCard = svList;
                        svCardList = svList;
                        transferableSVCardList = new ArrayList<>();
                        if (svCard != null) {

                            for (int index = 0; index < svCard.size(); index++) {
                                // In cart mode no card is collected, so an empty transferable list
                                // is stored and isTransferEnable is left as it was.
                                if(cartFlag){
                                    break;
                                }
                                if (svCard.get(index) != null) {
                                    // Type codes are compared as decimal strings, ignoring case.
                                    if (svCard.get(index).getType() != null && (svCard.get(index).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                        isTransferEnable = true;
                                        transferableSVCardList.add(svCard.get(index));
                                    }
                                }
                            }
                            VenueWalletManager.getInstance(getActivity()).setTransferableSVCardList(transferableSVCardList);
                        }
                        // The callback can arrive after the fragment is detached. In that case the
                        // transferable list is already stored, but the SV card list and checkout
                        // offerings are not.
                        if(getActivity()==null){
                            return;
                        }
                        if(getActivity()!=null) {
                            VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                            // Gift, loaded-value and transferable cards have their external id
                            // cleared.
                            for (int i = 0; i < svCardList.size(); i++) {
                                if (svCardList.get(i).getType() != null && (svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode())
                                        || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode())
                                        || svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode()))) {
                                    VenueWalletCardsData data = svCardList.get(i);
                                    data.setBalance(svCardList.get(i).getBalance());
                                    data.setExternalId(null);
                                }
                            }
                            setCheckoutOfferings();
                        }
                    }

                    @Override
                    public void onEcommerceSvCardListFailure() {
                        if(getActivity()==null){
                            return;
                        }
                        svCard = new ArrayList<>();
                        // On failure, empty lists replace the stored balances and cards before
                        // checkout continues.
                        svCardBalances = new ArrayList<>();
                        VenueWalletManager.getInstance(getActivity()).setSvCardBalances(svCardBalances);
                        VenueWalletManager.getInstance(getActivity()).setSvCardList(svCard);
                        setCheckoutOfferings();
                    }

                    @Override
                    public void onRefreshTokenFailure(String response) {
                        if(getActivity()==null){
                            return;
                        }
                        // Here progressBar must already be set.
                        progressBar.setVisibility(View.GONE);

                        // Each of the three callbacks leads to setCheckoutOfferings, so the load
                        // continues even when the card fetch fails.
                        setCheckoutOfferings();
                    }
                });
            }
            else {
                setCheckoutOfferings();
            }
        } else {
            setCheckoutOfferings();
        }
    }

    private void setCheckoutOfferings() {

        // Only the first call snapshots the config and main card list into the Temp copies. Later
        // calls read the config from that snapshot, so config changes after the first load are not
        // seen here.
        if(isFirstTimeLoad){
            isFirstTimeLoad = false;
            VenueWalletManager.getInstance(getActivity()).setConfigResponseTemp(VenueWalletManager.getInstance(getActivity()).getConfigResponse());
            VenueWalletManager.getInstance(getActivity()).setMainCardsListTemp(VenueWalletManager.getInstance(getActivity()).getMainCardsList());
        }
        // Requires an attached activity, which is also used to read the string resource below.
        configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponseTemp();
        String offeringApiPath = null;
        if (configResponse != null && configResponse.getConfigDict()!=null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
            Iterator<AppSpecificAPI> iterator = configResponse.getConfigDict().getAppSpecificAPI().iterator();
            while (iterator.hasNext()) {
                AppSpecificAPI appSpecificAPI = iterator.next();
                // The first entry whose API name matches, ignoring case, supplies the path.
                if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_offering_checkout))) {
                    offeringApiPath = appSpecificAPI.getApiPath();
                    break;
                }
            }

        }

        // Benefit cards are requested only in cart mode and only when a checkout offering path
        // exists.
        if(cartFlag && offeringApiPath!=null) {
            String posID = "";
            // posID stays empty unless the payment request carries one.
            if(paymentRequest!=null && paymentRequest.getAppCustomData()!=null && paymentRequest.getAppCustomData().getPosID()!=null){
                posID =  paymentRequest.getAppCustomData().getPosID();
            }
            VenueWalletManager.getInstance(getActivity()).getBenefitsCards(getActivity(), offeringApiPath,posID, new EcommerceBenefitsCardListNotifier() {
                @Override
                public void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> cards) {
                    if (cards != null) {
                        // The id list is rebuilt only for a non-null result. A null result keeps
                        // the previous list but is still passed to setCheckoutBenefitsList.
                        checkoutOfferingsList = new ArrayList<>();
                        for (int i = 0; i < cards.size(); i++) {
                            checkoutOfferingsList.add("" + cards.get(i).getId());
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setCheckoutBenefitsList(cards);
                    processSessionData();
                }

                @Override
                public void onEcommerceBenefitsListFailure() {
                    // Failures still continue to processSessionData, so session loading never
                    // stalls on offerings.
                    processSessionData();
                }

                @Override
                public void onRefreshTokenFailure(String response) {
                    processSessionData();
                }
            });
        }
        else{
            processSessionData();
        }


    }

    /**
     * Rebuilds the screen state from VenueWalletManager's cached data: benefit id lists, coupon
     * cards, split setting, appearance colour and the sponsor bar. It then picks a load path. It
     * does nothing while the fragment is detached from an activity.
     */
    private void processSessionData() {
        if (getActivity() == null) {
            return;
        } else {
            // A new 25-character identifier is made on every call, including repeat calls on the
            // same screen.
            orderIdentifier = EcommerceWalletUtility.randomIdentifier(25);
            // On the first load, the manager's config and main card list are copied into the temp
            // slots. Later calls read the temp values, so fresh manager data is only picked up
            // after isFirstTimeLoad is set true again (see the reload and cold-start branches
            // below).
            if (isFirstTimeLoad) {
                isFirstTimeLoad = false;
                VenueWalletManager.getInstance(getActivity()).setConfigResponseTemp(
                        VenueWalletManager.getInstance(getActivity()).getConfigResponse());
                VenueWalletManager.getInstance(getActivity()).setMainCardsListTemp(
                        VenueWalletManager.getInstance(getActivity()).getMainCardsList());
            }
            configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponseTemp();
            svCardList = VenueWalletManager.getInstance(getActivity()).getSvCardList();
            svCardBalances = VenueWalletManager.getInstance(getActivity()).getSvCardBalances();
            mainCardsList = VenueWalletManager.getInstance(getActivity()).getMainCardsListTemp();


            ArrayList<BenefitCardData> benefitCardDetailsList =
                    VenueWalletManager.getInstance(getActivity()).getBenefitsList();

            ArrayList<BenefitCardData> checkoutBenefitsList = VenueWalletManager.getInstance(getActivity()).getCheckoutBenefitsList();

            if (benefitCardDetailsList != null) {
                benefitsList = new ArrayList<>();
                String json = new Gson().toJson(benefitCardDetailsList);
                bannerCardsList = new ArrayList<>();
                if (benefitCardDetailsList != null) {
                    performBenefitAction(benefitCardDetailsList);
                }
                benefitApplicableList = new ArrayList<>();

                itemBenefitsList = new ArrayList<>();

                for (int i = 0; i < benefitCardDetailsList.size(); i++) {
                    if (benefitCardDetailsList.get(i).getOfferingCard() != null && benefitCardDetailsList.get(i).getOfferingCard().getCategory() != null && benefitCardDetailsList.get(i).getOfferingCard().getCategory().getName() != null) {
                        // Matching is case-insensitive against a localized resource string. A
                        // benefit whose category name matches neither string is left out of both
                        // id lists.
                        if (benefitCardDetailsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit))) {
                            benefitApplicableList.add(String.valueOf(benefitCardDetailsList.get(i).getId()));
                        }
                        if (benefitCardDetailsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) {
                            itemBenefitsList.add(String.valueOf(benefitCardDetailsList.get(i).getId()));
                        }
                    }
                }
            }


            if (checkoutBenefitsList != null) {
                checkoutOfferingsList = new ArrayList<>();
                for (int i = 0; i < checkoutBenefitsList.size(); i++) {
                    checkoutOfferingsList.add(checkoutBenefitsList.get(i).getId() + "");
                }
            }

            // The add-card row is hidden only when settings explicitly turn off direct payments. A
            // missing config or settings object leaves it visible.
            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null
                    && !configResponse.getConfigDict().getSettings().isDirectPayments()) {
                ecomAddCardLayout.setVisibility(View.GONE);
            }

            if (paymentReq != null && this.paymentRequest != null) {
                // The Gson round trip gives paymentRequest its own copy, so later edits do not
                // reach paymentReq. It runs only when both are already non-null.
                this.paymentRequest = new Gson().fromJson(new Gson().toJson(paymentReq), EmvPaymentRequest.class);
            }


            ArrayList<BenefitCardData> benefitCardDataList;
            benefitCardDataList = VenueWalletManager.getInstance(getActivity()).getBenefitsCouponList();


            if (benefitCardDataList != null) {
                couponList = new ArrayList<>();
                tmBenefitsList = new ArrayList<>();
                // Benefits that carry coupons, keyed by their expiry date
                HashMap<String, BenefitCardData> benefitCardDataMap = new HashMap<>();

                for (int i = 0; i < benefitCardDataList.size(); i++) {
                    VenueWalletCardsData venueWalletCardsData;

                    // Benefits that carry coupons are not listed as cards here. At most one of
                    // them goes on to processTMAddedValue.
                    if (benefitCardDataList.get(i).getCoupons() != null && benefitCardDataList.get(i).getCoupons().size() > 0) {
                        if (benefitCardDataList.get(i).getExpDate() != null) {
                            // Two coupon benefits with the same expiry day share a key, and the
                            // later one replaces the earlier. A coupon benefit without an expiry
                            // date never enters this map or couponList.
                            benefitCardDataMap.put(EcommerceWalletUtility.changeDate(benefitCardDataList.get(i).getExpDate(), "ddMMyyyy"), benefitCardDataList.get(i));
                        }
                    } else {
                        venueWalletCardsData = new VenueWalletCardsData();
                        venueWalletCardsData.setName(benefitCardDataList.get(i).getName());
                        venueWalletCardsData.setExpiryDate(benefitCardDataList.get(i).getExpDate());
                        venueWalletCardsData.setId(benefitCardDataList.get(i).getId() + "");
                        EcommerceWalletCardsData ecommerceWalletCardsData = new EcommerceWalletCardsData();
                        if (benefitCardDataList.get(i).getExpDate() != null) {
                            // Default label is "Exp MM/yy". It is replaced by a "Valid ..." range
                            // when the benefit has an upcoming event.
                            ecommerceWalletCardsData.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(benefitCardDataList.get(i).getExpDate(), "MM/yy"));
                            ecommerceWalletCardsData.setExpDate(benefitCardDataList.get(i).getExpDate());
                        }

                        if (benefitCardDataList.get(i).getOfferingCard() != null && benefitCardDataList.get(i).getOfferingCard().getImage() != null && benefitCardDataList.get(i).getOfferingCard().getImage().getNormal() != null) {
                            ecommerceWalletCardsData.setCardImage(benefitCardDataList.get(i).getOfferingCard().getImage().getNormal());
                        }

                        if (benefitCardDataList.get(i).getOfferingCard() != null && benefitCardDataList.get(i).getOfferingCard().getDescription() != null) {
                            ecommerceWalletCardsData.setCardDescription(benefitCardDataList.get(i).getOfferingCard().getDescription());
                        }
                        if (benefitCardDataList.get(i).getExpDate() != null) {
                            ecommerceWalletCardsData.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(benefitCardDataList.get(i).getExpDate(), "MM/yy"));
                        }


                        if (benefitCardDataList.get(i).getOfferingCard() != null && benefitCardDataList.get(i).getOfferingCard().getCategory() != null) {
                            ecommerceWalletCardsData.setCategoryId(benefitCardDataList.get(i).getOfferingCard().getCategory().getId());
                        }

                        if (benefitCardDataList.get(i).getOfferingCard() != null && benefitCardDataList.get(i).getOfferingCard().getName() != null) {
                            ecommerceWalletCardsData.setCardOfferName(benefitCardDataList.get(i).getOfferingCard().getName());
                        }

                        ecommerceWalletCardsData.setDiscountType(benefitCardDataList.get(i).getDiscountType() + "");
                        if (benefitCardDataList.get(i).getBalance() != null) {
                            ecommerceWalletCardsData.setBalance(benefitCardDataList.get(i).getBalance());
                        }

                        ecommerceWalletCardsData.setId(benefitCardDataList.get(i).getId() + "");

                        if (benefitCardDataList.get(i).getEvents() != null && benefitCardDataList.get(i).getEvents().size() > 0) {
                            List<Date> dates = new ArrayList<>();
                            // Formatted event start date -> event index
                            HashMap<String, Integer> validateTimeStamp = new HashMap<>();

                            for (int p = 0; p < benefitCardDataList.get(i).getEvents().size(); p++) {
                                // Events with the same formatted start share a key, so the later
                                // index overwrites the earlier one. The later event's end date is
                                // then used.
                                validateTimeStamp.put(EcommerceWalletUtility.changeDate(benefitCardDataList.get(i).getEvents().get(p).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss") + "", p);
                                dates.add(EcommerceWalletUtility.changeDate(benefitCardDataList.get(i).getEvents().get(p).getStartDate()));
                            }

                            VzCalendar vz = new VzCalendar();
                            String currentDate = vz.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            Date dateNow = null;
                            try {
                                VzCalendar vzCalendar = new VzCalendar("yyyy-MM-dd'T'HH:mm:ss'Z'", currentDate, TimeZone.getDefault());
                                dateNow = vzCalendar.getTime();

                                Date nearestDate = EcommerceWalletUtility.getNearestDate(dates, dateNow);
                                Date dateWithDSTAdjusted = null;


                                if (benefitCardDataList.get(i).getEvents() != null && benefitCardDataList.get(i).getEvents().size() > 0) {
                                    long currentTimeMillis = nearestDate.getTime();
                                    TimeZone timeZone1 = Calendar.getInstance().getTimeZone();
                                    long currentOffset = timeZone1.getOffset(currentTimeMillis);
                                    // The nearest start instant is shifted by the default zone's
                                    // offset at that instant, DST included (for example, an offset
                                    // of -5 h moves it by -18,000,000 ms). The shifted value is
                                    // formatted and looked up in validateTimeStamp, so the lookup
                                    // works only if this string equals one of the keys built from
                                    // the events' start dates.
                                    dateWithDSTAdjusted = new Date(nearestDate.getTime() + currentOffset);

                                    VzCalendar vzCalendar1 = new VzCalendar();
                                    vzCalendar1.setTime(dateWithDSTAdjusted);

                                    String startFinalDate = null;
                                    String endFinalDate = null;
                                    // If the formatted string is not a key, get returns null and
                                    // unboxing to int throws. The catch below then swallows it,
                                    // and this benefit is left out of couponList.
                                    int globalIndex = validateTimeStamp.get(vzCalendar1.toString("yyyy-MM-dd'T'HH:mm:ss"));
                                    startFinalDate = benefitCardDataList.get(i).getEvents().get(globalIndex).getStartDate();
                                    endFinalDate = benefitCardDataList.get(i).getEvents().get(globalIndex).getEndDate();

                                    // When the nearest event has a blank start or end, the card is
                                    // still added, keeping its "Exp" label.
                                    if (startFinalDate != null && endFinalDate != null &&
                                            startFinalDate.trim().length() > 0 && endFinalDate.trim().length() > 0) {
                                        // When the nearest event has already ended by isValidDate,
                                        // the card is not added at all. It is not shown with the
                                        // "Exp" label either.
                                        if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), endFinalDate)) {
                                            String validStartDate = EcommerceWalletUtility.changeDate(startFinalDate, "MM/dd/yy");
                                            String validEndDate = EcommerceWalletUtility.changeDate(endFinalDate, "MM/dd/yy");
                                            if (validStartDate.equalsIgnoreCase(validEndDate)) {
                                                ecommerceWalletCardsData.setBenefitValidation("Valid " + validStartDate + " from " + EcommerceWalletUtility.timeStampConvertToTime(startFinalDate) + " to " + EcommerceWalletUtility.timeStampConvertToTime(endFinalDate));
                                            } else {
                                                ecommerceWalletCardsData.setBenefitValidation("Valid " + validStartDate + " " + EcommerceWalletUtility.timeStampConvertToTime(startFinalDate) + " to " + validEndDate + " " + EcommerceWalletUtility.timeStampConvertToTime(endFinalDate));
                                            }
                                            venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                                            couponList.add(venueWalletCardsData);
                                        }


                                    } else {
                                        venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                                        couponList.add(venueWalletCardsData);
                                    }

                                } else {
                                    venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                                    couponList.add(venueWalletCardsData);
                                }

                            } catch (Exception ignored) {
                                Logger.d("", "");
                            }

                        } else {
                            venueWalletCardsData.setEcommerceWalletCardsData(ecommerceWalletCardsData);
                            couponList.add(venueWalletCardsData);
                        }

                    }


                }

                if (benefitCardDataMap.size() > 0) {
                    ArrayList<String> cardDataList = new ArrayList<>();
                    for (Map.Entry<String, BenefitCardData> entry : benefitCardDataMap.entrySet()) {
                        cardDataList.add(entry.getKey());
                    }
                    Collections.sort(cardDataList, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });

                    // Only one benefit is handed to processTMAddedValue: the one whose key sorts
                    // last in plain string order.
                    if (cardDataList.size() > 0 && benefitCardDataMap.containsKey(cardDataList.get(cardDataList.size() - 1))) {
                        ArrayList<BenefitCardData> venueWalletTempCardDataList = new ArrayList<>();
                        venueWalletTempCardDataList.add(benefitCardDataMap.get(cardDataList.get(cardDataList.size() - 1)));
                        processTMAddedValue(venueWalletTempCardDataList);
                    }

                }
            }

            boolean isDataCHnagedInList = VenueWalletManager.getInstance(getActivity()).isDataChangedInCreditDebitList;

            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null) {
                isSplitEnable = configResponse.getConfigDict().getSettings().isSplitPayments();
            }

            // Four paths, in this order: everything cached, including SV cards and balances, so
            // the shimmer is shown and the cached balances are reused; only config and main cards
            // cached, so the cards are shown at once; the credit/debit list changed, so the cards
            // are fetched again; nothing usable cached, so config is fetched from scratch. A
            // changed list skips the first two paths even when all the data is present.
            if (configResponse != null && svCardList != null && svCardBalances != null && mainCardsList != null && !isDataCHnagedInList) {


                disableTouch();
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                // When isActivityFreshLaunch is set, config was already requested by the
                // cold-start path. It is not requested again, and performCheckout runs below
                // instead.
                if (!isActivityFreshLaunch) {
                    callingConfigData();
                }

                RelativeLayout headerLyt = getActivity().findViewById(R.id.main_header_layout);
                if (headerLyt != null) {
                    headerHandling();
                }
                handleSponsorBar(null);
                if (cartFlag) {
                    managePayWithCashLayout();

                    // With no main cards, the default-card row is hidden. Otherwise only the
                    // separator is hidden.
                    if (mainCardsList.size() == 0) {
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                    } else {
                        if (separatorView != null) {
                            separatorView.setVisibility(View.GONE);
                        }
                    }

                } else {
                    payWithCashLayout.setVisibility(View.GONE);
                }
                // The cached balances are used as they are, so the balance call is marked
                // successful without making it.
                isBalanceApiCallSuccess = true;
                setSvcardBalance();
                if (isActivityFreshLaunch) {
                    performCheckout();
                }
            } else if (configResponse != null && mainCardsList != null && !isDataCHnagedInList) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                disableTouch();

                if (!isActivityFreshLaunch) {
                    callingConfigData();
                }


                RelativeLayout headerLyt = getActivity().findViewById(R.id.main_header_layout);
                if (headerLyt != null) {
                    headerHandling();
                }
                handleSponsorBar(null);
                if (cartFlag) {
                    managePayWithCashLayout();
                    if (mainCardsList.size() == 0) {
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                    } else {
                        if (separatorView != null) {
                            separatorView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    payWithCashLayout.setVisibility(View.GONE);
                }
                if (isActivityFreshLaunch) {
                    performCheckout();
                }
                displayCardList(splitFlag);
            } else if (isDataCHnagedInList && configResponse != null) {
                handleSponsorBar(null);
                if (cartFlag) {
                    managePayWithCashLayout();
                }

                shimmerFrameLayout.startShimmer();
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                // The flag is cleared before the cards are fetched again, so the next call does
                // not take this path a second time.
                VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(false);
                // Both balance flags are set and the first-load snapshot is re-armed. The next
                // call then copies the refreshed manager data into the temp slots.
                isBalanceApiCallSuccess = true;
                isBalanceApiCallFailure = true;
                isFirstTimeLoad = true;
                performCheckout();
                // The SV card list is fetched again when SV cards are enabled, and the changed
                // credit/debit list always is.
                if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                    callingSvcardList();
                }
                callingCardsList();
            } else {

                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                // Cold start: the next call snapshots the data again and skips the duplicate
                // config request.
                isFirstTimeLoad = true;
                isActivityFreshLaunch = true;
                callingConfigData();
            }

            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
                ArrayList<EcommerceConfigAppearance> configAppearanceArrayList = configResponse.getConfigDict().getAppearance();
                // An empty or null appearanceId falls back to "Default". The loop does not break,
                // so the last matching appearance sets the primary colour.
                String appearanceIdLocal = appearanceId;
                if (appearanceIdLocal == null || appearanceIdLocal.length() == 0) {
                    appearanceIdLocal = "Default";
                }

                for (int i = 0; i < configAppearanceArrayList.size(); i++) {
                    if (configAppearanceArrayList.get(i) != null && configAppearanceArrayList.get(i).getName()
                            != null && configAppearanceArrayList.get(i).getName().equalsIgnoreCase(appearanceIdLocal) && configAppearanceArrayList.get(i).getPrimaryColor() != null) {
                        VenueWalletManager.getInstance(getActivity()).setConfigPrimaryColor(configAppearanceArrayList.get(i).getPrimaryColor());
                    }
                }
            }


            // The sponsor bar was first cleared with null above. break only leaves the event loop,
            // so the last banner card with a matching event wins. The payment request's event id
            // is checked before the manager's app custom data.
            if (bannerCardsList != null && bannerCardsList.size() > 0) {
                for (int i = 0; i < bannerCardsList.size(); i++) {
                    BenefitCardData benefitCardData = bannerCardsList.get(i);
                    if (benefitCardData.getEvents() != null && benefitCardData.getEvents().size() > 0) {
                        for (int j = 0; j < benefitCardData.getEvents().size(); j++) {
                            if (paymentRequest != null && paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getEventID() != null && benefitCardData.getEvents().get(j).getExternalId().equalsIgnoreCase(paymentRequest.getAppCustomData().getEventID())) {
                                benefitOfferData = bannerCardsList.get(i);
                                handleSponsorBar(bannerCardsList.get(i));
                                break;
                            } else if (VenueWalletManager.getInstance(getActivity()).getAppCustomData() != null && VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID() != null && benefitCardData.getEvents().get(j).getExternalId().equalsIgnoreCase(VenueWalletManager.getInstance(getActivity()).getAppCustomData().getEventID())) {
                                benefitOfferData = bannerCardsList.get(i);
                                handleSponsorBar(bannerCardsList.get(i));
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Opens the add-card screen for the configured payment provider. Both screens get the same
     * bundle keys and the same fragment tag.
     */
    private void openAddCard() {

        logFwkEvents(getActivity(), "Add Card", "Wallet", "Viewed Add Card");
        // The provider resource is parsed as an integer, so a non-numeric value throws
        // NumberFormatException.
        if (Integer.valueOf(getActivity().getResources().getString(R.string.emvwallet_payment_provider)) == EmvPaymentProvider.VANTIV.value) {
            EcommerceVantivAddCard ecommerceWalletAddFragment = new EcommerceVantivAddCard();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("appearanceId", appearanceId);
            bundle.putBoolean("isDebitAndCreditCardPresent", isCreditDebitCardPresent);
            ecommerceWalletAddFragment.setArguments(bundle);
            loadFragment(ecommerceWalletAddFragment, "walletAddFragment");
        } else {
            EcommerceWalletAddFragment ecommerceWalletAddFragment = new EcommerceWalletAddFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("appearanceId", appearanceId);
            bundle.putBoolean("isDebitAndCreditCardPresent", isCreditDebitCardPresent);
            ecommerceWalletAddFragment.setArguments(bundle);
            loadFragment(ecommerceWalletAddFragment, "walletAddFragment");
        }
    }

    /**
     * Fills in player id, expiry and balance on the stored-value cards before the list is redrawn.
     * Balances are used only when both lists are non-empty and the user has a non-empty external
     * id. Otherwise every card loses its player and external id. Card types are matched by
     * comparing the stored type string with each type code written as text.
     */
    void setSvcardBalance() {
        if (svCardList != null && svCardList.size() > 0
                && svCardBalances != null && svCardBalances.size() > 0
                && userExternalId != null && !userExternalId.equalsIgnoreCase("")) {
            for (int i = 0; i < svCardList.size(); i++) {
                if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.LOADED_VALUE.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(svCardList.get(i).getPlayerId());
                    data.setExpiryDate(svCardList.get(i).getExpiryDate());
                    data.setBalance(svCardList.get(i).getBalance());
                    data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.COMPS.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    // Only the first balance entry is used, and only when its player id matches
                    // the signed-in user. A balance belonging to another player is never copied
                    // onto these cards.
                    if (svCardBalances.size() > 0
                            && svCardBalances.get(0).getPlayerId().equalsIgnoreCase(userExternalId)) {
                        if (svCardBalances
                                .get(0).getBalances().getComp() != null) {
                            data.setPlayerId(svCardBalances.get(0).getPlayerId());
                            data.setExpiryDate(svCardBalances.get(0).getBalances().getComp().getEpirationDt());
                            data.setBalance(svCardBalances.get(0).getBalances().getComp().getBalanceValue());
                            data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                        }
                    }
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.POINTS.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    if (svCardBalances.size() > 0
                            && svCardBalances.get(0).getPlayerId().equalsIgnoreCase(userExternalId)) {
                        if (svCardBalances
                                .get(0).getBalances().getValue() != null) {
                            data.setPlayerId(svCardBalances.get(0).getPlayerId());
                            data.setExpiryDate(svCardBalances.get(0).getBalances().getValue().getEpirationDt());
                            data.setBalance(svCardBalances.get(0).getBalances().getValue().getBalanceValue());
                            data.setSvCardType(Integer.parseInt(svCardList.get(i).getType()));
                        }
                    }
                } else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.GIFT_CARD.getTypeCode())) {
                    // Gift cards and value transferable cards are not tied to a player, so their
                    // ids are cleared even when balances are present.
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }else if (svCardList.get(i).getType() != null && svCardList.get(i).getType().equalsIgnoreCase("" + EcommerceSVCardType.VALUE_TRANSFERABLE.getTypeCode())) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }
            }
        } else {
            if (svCardList != null) {
                for (int i = 0; i < svCardList.size(); i++) {
                    VenueWalletCardsData data = svCardList.get(i);
                    data.setPlayerId(null);
                    data.setExternalId(null);
                }
            }
        }
        // Runs on every path, so the list is redrawn even when no balance was applied.
        displayCardList(splitFlag);
    }

    /**
     * This method use to execute ticket pay API
     */
    public void ticketPay() {
        EmkitAppearanceConfig emkitConfig = null;
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            emkitConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        }
        if (paymentRequest != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {
            // In cart mode the pay controls are disabled behind an overlay. onEvent re-enables
            // them when an error event arrives.
            if (cartFlag) {
                final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
                if (animationLayout != null) {
                    payWithCashLayout.setEnabled(false);
                    ecomDefaultCardLyt.setEnabled(false);
                    animationLayout.setVisibility(View.VISIBLE);
                    // Swallow clicks while the payment animation is shown
                    animationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
            HashMap<Object, Object> discountMap = new HashMap<>();
            if (emkitConfig != null && emkitConfig.getPromoCardType() != null && emkitConfig.getPromoCardType().length() > 0) {
                if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null
                        && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                    for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                        if (emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))
                                && emvPaymentItem.getAmount() > 0
                                && emkitConfig.getPromoCardType().equalsIgnoreCase(cardOperatorId)) {
                            // If several card line items qualify, the last one wins. payDiscount
                            // is a field that is not reset here, so when nothing matches it keeps
                            // the value from an earlier call.
                            payDiscount = emvPaymentItem.getAmount();
                        }
                    }
                }
                if (emkitConfig.getPromoCardType().equalsIgnoreCase(cardOperatorId)) {

                    discountMap.put("discountFlag", true);
                    discountMap.put("payDiscount", payDiscount);
                    discountMap.put("payDiscountPercentage", emkitConfig.getPromoCardDiscountPercentage());
                }
            }

            // Registered before the pre-auth call so that error events posted during it reach the
            // onEvent handlers. It is unregistered in onDestroyView.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null
                    && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                    // Once an item is renamed to the offer name, it no longer matches the line
                    // item title. The removal loop below therefore skips it.
                    if (emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                        if (benefitOfferData != null && benefitOfferData.getName() != null) {
                            emvPaymentItem.setItemTitle(benefitOfferData.getName());
                        }
                    }
                }
            }

            // Without a discount, the card discount line item is dropped from the summary
            if (!discountFlag) {
                if (paymentRequest != null && paymentRequest != null && paymentRequest.getEmvPaymentSummary() != null
                        && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                    Iterator<EmvPaymentItem> itemIterator = paymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                    while (itemIterator.hasNext()) {
                        EmvPaymentItem emvPaymentItem = itemIterator.next();
                        if (emvPaymentItem != null && emvPaymentItem.getItemTitle() != null && emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                            itemIterator.remove();
                        }
                    }
                }
            }

            VenueWalletManager.getInstance(getActivity()).getTicketPreAuthOrder(getActivity(), cardId, discountMap, paymentRequest);
        }
    }

    @Subscribe
    public void onEvent(MyWalletEventBus myWalletEventBus) {
        final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
        if (animationLayout != null) {
            animationLayout.setVisibility(View.GONE);
        }
        payWithCashLayout.setEnabled(true);
        ecomDefaultCardLyt.setEnabled(true);
        showAlertDialog(myWalletEventBus.getErrorMessage(), true);
    }

    @Subscribe
    public void onEvent(PreAuthErrorEvent preAuthErrorEvent) {
        payWithCashLayout.setEnabled(true);
        ecomDefaultCardLyt.setEnabled(true);
        final RelativeLayout animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
        if (animationLayout != null) {
            animationLayout.setVisibility(View.GONE);
        }
        showAlertDialog(preAuthErrorEvent.getErrorMessage(), false);
    }

    /**
     * This method use to display alert for the payment errors.
     */
    public void showAlertDialog(String string, final boolean closeType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(string);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (closeType) {
                    TicketMasterErrorEvent preAuthErrorEvent = new TicketMasterErrorEvent();
                    preAuthErrorEvent.setCloseCart(true);
                    EventBus.getDefault().post(preAuthErrorEvent);
                    getActivity().finish();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching this fragment after its views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        enableTouch();
    }

    @Override
    public void selectedCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData) {
        if (isSelected) {
            selectedCreditCard = walletCardSelectedId;
        } else {
            selectedCreditCard = "";
        }
        // In cart mode with tip support the user goes to the tip step through Next. Otherwise Pay
        // is shown directly.
        if (splitFlag) {
            if (cartFlag) {
                if (isTipSupport()) {
                    displayNextButton();
                } else {
                    displayPayButton();
                }
            } else {
                displayPayButton();
            }
        } else {
            if (walletCardData.getCardSegrigationType() != 11) {
                walletCardData.setCreditCard(true);
            } else {
                selectedCreditCard = "";
                if (isSelected) {
                    selectedSVCardList.add(walletCardData.getId());
                }
            }
            if (isSelected) {
                proceedDetailsView(walletCardData);
            }
        }
    }

    @Override
    public void selectedSVCard(String walletCardSelectedId, boolean isSelected, VenueWalletCardsData walletCardData) {
        if (isSelected) {
            // Duplicates are not checked, and remove drops only the first equal id.
            selectedSVCardList.add(walletCardSelectedId);
        } else {
            selectedSVCardList.remove(walletCardSelectedId);
        }
        if (splitFlag) {
            if (cartFlag) {
                if (isTipSupport()) {
                    displayNextButton();
                } else {
                    displayPayButton();
                }
            } else {
                displayPayButton();
            }
        } else {
            proceedDetailsView(walletCardData);
        }
    }

    /** Whether split mode holds this card's, stored-value card's or coupon's id as chosen (its tick). */
    public boolean isSplitSelected(String id) {
        return id != null && (id.equals(selectedCreditCard) || selectedSVCardList.contains(id) || selectedSplitCoupons.contains(id));
    }

    public void displayNextButton() {
        // The first branch applies only when all four are null. The lists are created non-null, so
        // the bar normally shows only when a credit card is selected together with at least one
        // stored-value card, coupon or token.
        if ((selectedCreditCard == null && selectedSVCardList == null && selectedSplitCoupons == null && selectedToken == null)) {
            ecomDefaultCardLyt.setVisibility(View.GONE);
        } else if ((selectedCreditCard != null && selectedCreditCard.length() > 0 && (selectedSVCardList.size() > 0 || selectedSplitCoupons.size() > 0 || selectedToken.size() > 0))) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                defaultCardNextLyt.setVisibility(View.VISIBLE);
                if (cartFlag) {
                    cardDetailLayout.setVisibility(View.GONE);
                    cardCheckoutDetailLayout.setVisibility(View.GONE);
                }
                ecomCardNumber.setVisibility(View.INVISIBLE);
                defaultCardImg.setVisibility(View.INVISIBLE);
                if (separatorView != null) {
                    separatorView.setVisibility(View.GONE);
                }
                String ecomNext = getActivity().getString(R.string.ecom_next);
                defaultCardTypeNext.setText(ecomNext);
            }
        } else {
            ecomDefaultCardLyt.setVisibility(View.GONE);
        }
    }

    public void displayPayButton() {
        if ((selectedCreditCard == null && selectedSVCardList == null && selectedSplitCoupons == null && selectedToken == null)) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        } else if ((selectedCreditCard != null && selectedCreditCard.length() > 0 && (selectedSVCardList.size() > 0 || selectedSplitCoupons.size() > 0 || selectedToken.size() > 0))) {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                defaultCardNextLyt.setVisibility(View.GONE);
                swipeToPayView.setVisibility(View.VISIBLE);
                if (cartFlag) {
                    cardDetailLayout.setVisibility(View.GONE);
                    cardCheckoutDetailLayout.setVisibility(View.VISIBLE);
                }
                ecomCardNumber.setVisibility(View.INVISIBLE);
                defaultCardImg.setVisibility(View.INVISIBLE);
                if (separatorView != null) {
                    separatorView.setVisibility(View.GONE);
                }
            }
        } else {
            if (ecomDefaultCardLyt != null) {
                ecomDefaultCardLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(){
        callLogEvent("WALLET", "LOCATOR", "SUCCESS - LOCATION INFORMATION AVAILABLE");
    }

    @Override
    public void onFailure(){
        // closeType is set on every failure, even when the location data turns out to be present.
        VenueWalletManager.closeType = 1;
        ExternalLocationData externalLocationData = VenueWalletManager.getInstance(getContext()).getLocationData();
        // The alert appears only when the location description is missing or blank and the
        // fragment is still attached.
        if ((externalLocationData == null) || (externalLocationData.getLocationDescription() == null)
                || (externalLocationData.getLocationDescription().trim().length() == 0)) {
            if (getActivity() != null) {
                callLogEvent("WALLET", "LOCATOR", "FAILURE - LOCATION INFORMATION MISSING - "
                        + (externalLocationData != null ? externalLocationData.getLocationDescription() : null));
                Utility.showCustomAlertDialog(getActivity(), getString(R.string.venue_location_unavailable), true);
            }
        }
    }

    @Override
    public void selectedOfferCard(String walletCardselectedId, VenueWalletCardsData walletCardData) {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");
        ArrayList<String> benefitsList = new ArrayList<>();
        // String.split drops trailing empty strings, so "12," gives a single id. Item benefits are
        // added after the offer's own ids.
        if (walletCardselectedId.contains(",")) {
            String[] cardlist = walletCardselectedId.split(",");
            if (cardlist.length > 1) {
                Collections.addAll(benefitsList, cardlist);
            } else {
                benefitsList.add(cardlist[0]);
            }
        } else {
            benefitsList.add(walletCardselectedId);
        }
        if (itemBenefitsList != null) {
            benefitsList.addAll(itemBenefitsList);
        }

        // Outside a cart the offer opens its details view. In a cart the tip screen is opened with
        // the current selection.
        if (!cartFlag) {
            proceedDetailsView(walletCardData);
        } else {
            // Static flag on the view holder, so it changes split mode for every list using that
            // holder.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            EcommerceAddTipFragment addTipFragment = new EcommerceAddTipFragment();
            Bundle ticketPayBundle = new Bundle();
            ticketPayBundle.putSerializable("paymentClass", paymentRequest);
            ticketPayBundle.putSerializable("configResponse", configResponse);
            ticketPayBundle.putSerializable("offerCardData", benefitOfferData);
            ticketPayBundle.putString("appearanceId", appearanceId);
            ticketPayBundle.putSerializable("walletCardData", walletCardData);
            ticketPayBundle.putBoolean("cartFlag", cartFlag);
            ticketPayBundle.putString("totalPrice", holdTotalPrice);
            ticketPayBundle.putString("creditdebitcardid", selectedCreditCard);
            ticketPayBundle.putStringArrayList("svcardSelectedList", selectedSVCardList);
            ticketPayBundle.putStringArrayList("benefitapplicablelist", benefitsList);
            addTipFragment.setArguments(ticketPayBundle);

            // If the fragment has been detached, the arguments are dropped and the selection is
            // kept.
            if (getActivity() == null) {
                return;
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The tip screen slides in with popup_animation, and slide_down plays when it is
            // popped off the back stack.
            transaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            transaction.replace(container.getId(), addTipFragment);
            transaction.addToBackStack("ticketConfirmationFragment");
            transaction.commit();

            // Fresh lists are assigned instead of clearing the old ones, so the list object
            // already put in the bundle keeps its contents.
            selectedCreditCard = null;
            selectedSVCardList = new ArrayList<>();
            selectedCoupon = new ArrayList<>();
        }
    }

    /**
     * Groups benefit cards for display. Applicable and item-level benefits whose user access
     * conditions are met are merged per offering card id. Shared-in entries are merged per start
     * date into one section. Banner entries go to bannerCardsList. Inside this method the
     * parameter hides the field, so the field is reached only through this.benefitsList. Both
     * fields must be non-null before the call, and results are appended, not replaced.
     */
    private void performBenefitAction(ArrayList<BenefitCardData> benefitsList) {
        HashMap<Integer, VenueWalletCardsData> map = new HashMap<>();
        HashMap<String, VenueWalletCardsData> mapSharedIn = new HashMap<>();
        for (int i = 0; i < benefitsList.size(); i++) {
            // Entries without an offering card, category or category name are skipped entirely,
            // and none of their data reaches any list.
            if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory()!=null && benefitsList.get(i).getOfferingCard().getCategory().getName() != null) {
                // First pass: shared-in entries only. Their cards are collected in mapSharedIn,
                // and the grouped-benefit pass below still runs for the same entry.
                if (benefitsList.get(i).getSharesIn() != null
                        && benefitsList.get(i).getSharesIn().size() > 0) {
                    // Category names are matched case-insensitively against string resources, so
                    // the grouping follows the resource text.
                    if (benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit)) || benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) {
                        if (benefitsList.get(i).getSharesIn() != null && benefitsList.get(i).getSharesIn().size() > 0) {
                            VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();
                            ArrayList<VenueWalletCardsData> venueWalletData = new ArrayList<>();
                            if (benefitsList.get(i).getName() != null) {
                                venueWalletCardsData.setCardBalance(benefitsList.get(i).getName());
                            }
                            for (int j = 0; j < benefitsList.get(i).getSharesIn().size(); j++) {
                                // A shared-in entry needs a start date, and isValidDate must
                                // accept the current date against its end date. Entries failing
                                // either check are left out of the section.
                                if (benefitsList.get(i).getSharesIn().get(j) != null &&benefitsList.get(i).getSharesIn().get(j).getStartDate() != null && EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), benefitsList.get(i).getSharesIn().get(j).getEndDate())) {
                                    VenueWalletCardsData venueWalletCardsDataSharedIn = new VenueWalletCardsData();
                                    EcommerceWalletCardsData walletCardsDataSharedIn = new EcommerceWalletCardsData();
                                    walletCardsDataSharedIn.setId(benefitsList.get(i).getId() + "");
                                    if (benefitsList.get(i).getSharesIn().get(j).getEndDate() != null)
                                        walletCardsDataSharedIn.setExpDate(benefitsList.get(i).getSharesIn().get(j).getEndDate());
                                    if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getImage() != null && benefitsList.get(i).getOfferingCard().getImage().getNormal() != null)
                                        walletCardsDataSharedIn.setCardImage(benefitsList.get(i).getOfferingCard().getImage().getNormal());
                                    if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getDescription() != null)
                                        walletCardsDataSharedIn.setCardDescription(benefitsList.get(i).getOfferingCard().getDescription());
                                    walletCardsDataSharedIn.setCardOfferName(getResources().getString(R.string.ecom_offering_header_title));
                                    // Same-day ranges read "Valid <date> from <start time> to <end
                                    // time>". Otherwise both ends carry their own date and time,
                                    // with dates in MM/dd/yy.
                                    String displayStartDate = EcommerceWalletUtility.changeDate(benefitsList.get(i).getSharesIn().get(j).getStartDate(), "MM/dd/yy");
                                    String displayEndDate = EcommerceWalletUtility.changeDate(benefitsList.get(i).getSharesIn().get(j).getEndDate(), "MM/dd/yy");
                                    if (displayStartDate.equalsIgnoreCase(displayEndDate)) {
                                        walletCardsDataSharedIn.setBenefitValidation("Valid " + displayStartDate + " from " + EcommerceWalletUtility.timeStampConvertToTime(benefitsList.get(i).getSharesIn().get(j).getStartDate()) + " to " + EcommerceWalletUtility.timeStampConvertToTime(benefitsList.get(i).getSharesIn().get(j).getEndDate()));
                                    } else {
                                        walletCardsDataSharedIn.setBenefitValidation("Valid " + displayStartDate + " " + EcommerceWalletUtility.timeStampConvertToTime(benefitsList.get(i).getSharesIn().get(j).getStartDate()) + " to " + displayEndDate + " " + EcommerceWalletUtility.timeStampConvertToTime(benefitsList.get(i).getSharesIn().get(j).getEndDate()));
                                    }
                                    // shared-in benefits starting at the same time are merged into one card
                                    if (mapSharedIn.containsKey(benefitsList.get(i).getSharesIn().get(j).getStartDate())) {
                                        walletCardsDataSharedIn.setId(mapSharedIn.get(benefitsList.get(i).getSharesIn().get(j).getStartDate()).getEcommerceWalletCardsData().getId() + "," + benefitsList.get(i).getId());
                                    }
                                    venueWalletCardsDataSharedIn.setEcommerceWalletCardsData(walletCardsDataSharedIn);
                                    mapSharedIn.put(benefitsList.get(i).getSharesIn().get(j).getStartDate(), venueWalletCardsDataSharedIn);
                                    venueWalletData.add(venueWalletCardsDataSharedIn);
                                }
                            }
                            venueWalletCardsData.setOfferingCardsList(venueWalletData);
                        }
                    } else if (benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_banner))) {
                        bannerCardsList.add(benefitsList.get(i));
                    }
                }
                if (benefitsList.get(i) == null) {
                    continue;
                }
                // A detached fragment stops the whole method here. Banner cards collected so far
                // stay in bannerCardsList, but the grouped and shared-in cards are never appended
                // to this.benefitsList.
                if (getActivity() == null) {
                    return;
                }
                // Second pass: only applicable or item-level benefits whose user access conditions
                // are fulfilled are grouped. A null userConditions excludes the benefit.
                if ((benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_applicable_benefit)) || benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) && (benefitsList.get(i).getUserConditions() != null && benefitsList.get(i).getUserConditions().isUserAccessConditionFulfilled())) {
                    // A group already exists for this offering card id, so the benefit is merged
                    // into it rather than starting a new group.
                    if (map.containsKey(benefitsList.get(i).getOfferingCard().getId())) {
                        VenueWalletCardsData venueWalletCardsData = map.get(benefitsList.get(i).getOfferingCard().getId());
                        VenueWalletCardsData newCardsData = new VenueWalletCardsData();
                        if (benefitsList.get(i).getName() != null) {
                            newCardsData.setCardBalance(benefitsList.get(i).getName());
                        }
                        EcommerceWalletCardsData walletCardsData = new EcommerceWalletCardsData();
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getImage() != null && benefitsList.get(i).getOfferingCard().getImage().getNormal() != null) {
                            walletCardsData.setCardImage(benefitsList.get(i).getOfferingCard().getImage().getNormal());
                        }
                        // Id rule, repeated at 248: without nonEventDatesOnly the benefit id is
                        // always used. With it, the id is used only when today is outside the
                        // first event's date range and the current HH:mm:ss time lies within start
                        // and end time; otherwise the id is "". Only events.get(0) is checked, and
                        // later events are ignored.
                        if (!benefitsList.get(i).isNonEventDatesOnly()) {
                            walletCardsData.setId(benefitsList.get(i).getId() + "");
                        } else {
                            if (benefitsList.get(i).getEvents() != null && benefitsList.get(i).getEvents().size() > 0) {
                                if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), benefitsList.get(i).getEvents().get(0).getStartDate(), benefitsList.get(i).getEvents().get(0).getEndDate()))
                                    walletCardsData.setId("");
                                else {
                                    if (benefitsList.get(i).getStartTime() != null && benefitsList.get(i).getEndTime() != null && EcommerceWalletUtility.isValidTime(EcommerceWalletUtility.getCurrentTime("HH:mm:ss"), benefitsList.get(i).getStartTime(), benefitsList.get(i).getEndTime()))
                                        walletCardsData.setId(benefitsList.get(i).getId() + "");
                                    else
                                        walletCardsData.setId("");
                                }
                            } else {
                                walletCardsData.setId("");
                            }
                        }
                        // The expiry is shown as "Exp MM/yy", while the full expiry value is kept
                        // on the card.
                        if (benefitsList.get(i).getExpDate() != null) {
                            walletCardsData.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(benefitsList.get(i).getExpDate(), "MM/yy"));
                            walletCardsData.setExpDate(benefitsList.get(i).getExpDate());
                        }

                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory() != null)
                            walletCardsData.setCategoryId(benefitsList.get(i).getOfferingCard().getCategory().getId());
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getDescription() != null)
                            walletCardsData.setCardDescription(benefitsList.get(i).getOfferingCard().getDescription());
                        // Without an offering card name, the default offering string is shown
                        // instead.
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getName() != null)
                            walletCardsData.setCardOfferName(benefitsList.get(i).getOfferingCard().getName());
                        else
                            walletCardsData.setCardOfferName(getResources().getString(R.string.ecom_offering_stm_default));
                        newCardsData.setEcommerceWalletCardsData(walletCardsData);
                        if (venueWalletCardsData.getOfferingCardsList() != null && venueWalletCardsData.getOfferingCardsList().size() > 0) {
                            ArrayList<VenueWalletCardsData> venueWalletCardsDataList1 = (ArrayList<VenueWalletCardsData>) venueWalletCardsData.getOfferingCardsList();
                            // look for an offering card of the same category
                            int k = -1;
                            // The first sub-card whose category id equals this benefit's category
                            // id is the merge target. The index stays -1 when none matches.
                            for (int j = 0; j < venueWalletCardsDataList1.size(); j++) {
                                if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory() != null) {
                                    if (venueWalletCardsDataList1.get(j).getEcommerceWalletCardsData().getCategoryId() == benefitsList.get(i).getOfferingCard().getCategory().getId()) {
                                        k = j;
                                        break;
                                    }
                                }
                            }
                            // A sub-card of the same category exists. It is removed and the new
                            // card appended, so the merged card moves to the end of the list. When
                            // the old id is non-empty, ids are joined newest first, e.g. old "12"
                            // plus benefit 34 gives "34,12", and the balance lines are stacked
                            // with "\n".
                            if (k != -1) {
                                if (benefitsList.get(i).getName() != null) {
                                    newCardsData.setCardBalance(benefitsList.get(i).getName());
                                }
                                if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory() != null) {
                                    if (!benefitsList.get(i).isNonEventDatesOnly()) {
                                        if (venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId() != null && venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId().length() > 0) {
                                            newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "," + venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId());
                                            newCardsData.setCardBalance(venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getBalance() + "\n" + benefitsList.get(i).getName());
                                        } else
                                            newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "");
                                    } else {
                                        if (benefitsList.get(i).getEvents() != null && benefitsList.get(i).getEvents().size() > 0) {

                                            // Today falls within the first event's range. This
                                            // benefit contributes no id, and the sub-card keeps
                                            // the previous id unchanged.
                                            if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), benefitsList.get(i).getEvents().get(0).getStartDate(), benefitsList.get(i).getEvents().get(0).getEndDate()))
                                                newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId());
                                            else {
                                                if (benefitsList.get(i).getStartTime() != null && benefitsList.get(i).getEndTime() != null && EcommerceWalletUtility.isValidTime(EcommerceWalletUtility.getCurrentTime("HH:mm:ss"), benefitsList.get(i).getStartTime(), benefitsList.get(i).getEndTime())) {
                                                    if (venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId() != null && venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId().length() > 0) {
                                                        newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "," + venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId());
                                                        newCardsData.setCardBalance(venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getBalance() + "\n" + benefitsList.get(i).getName());
                                                    } else
                                                        newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "");
                                                } else
                                                    newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId());
                                            }
                                        } else {
                                            newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsDataList1.get(k).getEcommerceWalletCardsData().getId());
                                        }
                                    }
                                    venueWalletCardsDataList1.remove(k);
                                    venueWalletCardsDataList1.add(newCardsData);
                                    ArrayList<VenueWalletCardsData> venueWalletData = venueWalletCardsDataList1;
                                    venueWalletCardsData.setOfferingCardsList(venueWalletData);
                                }
                            } else {
                                // No sub-card shares the category, so the benefit is appended as
                                // its own sub-card.
                                venueWalletCardsDataList1.add(newCardsData);
                                venueWalletCardsData.setOfferingCardsList(venueWalletCardsDataList1);
                            }
                        } else {
                            // The group has no sub-list yet, so the new benefit is compared with
                            // the group's own card. A different category becomes the first
                            // sub-card. The same category is merged into the group's own card
                            // instead, and no sub-list is created.
                            ArrayList<VenueWalletCardsData> venueWalletData = new ArrayList<>();
                            if (benefitsList.get(i).getName() != null) {
                                newCardsData.setCardBalance(benefitsList.get(i).getName());
                            }
                            if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory() != null) {
                                if (venueWalletCardsData.getEcommerceWalletCardsData().getCategoryId() != benefitsList.get(i).getOfferingCard().getCategory().getId()) {
                                    venueWalletData.add(newCardsData);
                                    venueWalletCardsData.setOfferingCardsList(venueWalletData);
                                } else {
                                    // When the group's own card or its id is null, nothing is
                                    // merged and newCardsData is dropped for this benefit.
                                    if (venueWalletCardsData.getEcommerceWalletCardsData()!=null && venueWalletCardsData.getEcommerceWalletCardsData().getId()!=null) {
                                        if (!benefitsList.get(i).isNonEventDatesOnly()) {
                                            if (venueWalletCardsData.getEcommerceWalletCardsData().getId() != null && venueWalletCardsData.getEcommerceWalletCardsData().getId().trim().length() > 0) {
                                                newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "," + venueWalletCardsData.getEcommerceWalletCardsData().getId());
                                                venueWalletCardsData.setCardBalance(venueWalletCardsData.getCardBalance() + "\n" + benefitsList.get(i).getName());
                                            } else
                                                newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "");
                                        } else {
                                            if (benefitsList.get(i).getEvents() != null && benefitsList.get(i).getEvents().size() > 0) {
                                                if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), benefitsList.get(i).getEvents().get(0).getStartDate(), benefitsList.get(i).getEvents().get(0).getEndDate())) {
                                                    newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsData.getEcommerceWalletCardsData().getId());
                                                } else {
                                                    // Outside the event range, the name is added to the
                                                    // group's balance when one exists. Otherwise it
                                                    // becomes the new card's balance.
                                                    if (benefitsList.get(i).getName() != null) {
                                                        if (venueWalletCardsData.getCardBalance() != null) {
                                                            venueWalletCardsData.setCardBalance(venueWalletCardsData.getCardBalance() + "\n" + benefitsList.get(i).getName());
                                                        } else
                                                            newCardsData.setCardBalance(benefitsList.get(i).getName());
                                                    }
                                                    if (benefitsList.get(i).getStartTime() != null && benefitsList.get(i).getEndTime() != null && EcommerceWalletUtility.isValidTime(EcommerceWalletUtility.getCurrentTime("HH:mm:ss"), benefitsList.get(i).getStartTime(), benefitsList.get(i).getEndTime())) {
                                                        if (venueWalletCardsData.getEcommerceWalletCardsData().getId() != null && venueWalletCardsData.getEcommerceWalletCardsData().getId().trim().length()>0) {
                                                            newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "," + venueWalletCardsData.getEcommerceWalletCardsData().getId());
                                                            venueWalletCardsData.setCardBalance(venueWalletCardsData.getCardBalance() + "\n" + benefitsList.get(i).getName());
                                                        } else
                                                            newCardsData.getEcommerceWalletCardsData().setId(benefitsList.get(i).getId() + "");
                                                    } else
                                                        newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsData.getEcommerceWalletCardsData().getId());
                                                }
                                            } else {
                                                newCardsData.getEcommerceWalletCardsData().setId(venueWalletCardsData.getEcommerceWalletCardsData().getId());
                                            }
                                        }
                                        // The group's own card data is replaced by the merged
                                        // data, so the group head now carries the joined id and
                                        // the newest image and description.
                                        venueWalletCardsData.setEcommerceWalletCardsData(newCardsData.getEcommerceWalletCardsData());
                                    }
                                }
                            } else {
                                venueWalletData.add(newCardsData);
                                venueWalletCardsData.setOfferingCardsList(venueWalletData);
                            }
                        }
                        // The group object is already in the map, so this only re-stores it under
                        // the same offering card id.
                        map.remove(benefitsList.get(i).getOfferingCard().getId());
                        map.put(benefitsList.get(i).getOfferingCard().getId(), venueWalletCardsData);
                    } else {
                        // This is the first benefit for this offering card id, so it becomes the
                        // group head. Later benefits with the same id fill its sub-list or merge
                        // into it.
                        VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();
                        EcommerceWalletCardsData walletCardsData = new EcommerceWalletCardsData();
                        if (benefitsList.get(i).getExpDate() != null) {
                            walletCardsData.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(benefitsList.get(i).getExpDate(), "MM/yy"));
                            walletCardsData.setExpDate(benefitsList.get(i).getExpDate());
                        }
                        if (benefitsList.get(i).getName() != null)
                            venueWalletCardsData.setCardBalance(benefitsList.get(i).getName());
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getImage() != null && benefitsList.get(i).getOfferingCard().getImage().getNormal() != null)
                            walletCardsData.setCardImage(benefitsList.get(i).getOfferingCard().getImage().getNormal());
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getDescription() != null)
                            walletCardsData.setCardDescription(benefitsList.get(i).getOfferingCard().getDescription());

                        if (!benefitsList.get(i).isNonEventDatesOnly()) {
                            walletCardsData.setId(benefitsList.get(i).getId() + "");
                        } else {
                            if (benefitsList.get(i).getEvents() != null && benefitsList.get(i).getEvents().size() > 0) {
                                if (EcommerceWalletUtility.isValidDate(EcommerceWalletUtility.getCurrentDate(), benefitsList.get(i).getEvents().get(0).getStartDate(), benefitsList.get(i).getEvents().get(0).getEndDate()))
                                    walletCardsData.setId("");
                                else {
                                    if (benefitsList.get(i).getStartTime() != null && benefitsList.get(i).getEndTime() != null && EcommerceWalletUtility.isValidTime(EcommerceWalletUtility.getCurrentTime("HH:mm:ss"), benefitsList.get(i).getStartTime(), benefitsList.get(i).getEndTime()))
                                        walletCardsData.setId(benefitsList.get(i).getId() + "");
                                    else
                                        walletCardsData.setId("");
                                }
                            } else {
                                walletCardsData.setId("");
                            }
                        }
                        if (benefitsList.get(i).getExpDate() != null) {
                            walletCardsData.setBenefitValidation("Exp " + EcommerceWalletUtility.changeDate(benefitsList.get(i).getExpDate(), "MM/yy"));
                        }
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getCategory() != null)
                            walletCardsData.setCategoryId(benefitsList.get(i).getOfferingCard().getCategory().getId());
                        if (benefitsList.get(i).getOfferingCard() != null && benefitsList.get(i).getOfferingCard().getName() != null)
                            walletCardsData.setCardOfferName(benefitsList.get(i).getOfferingCard().getName());
                        else
                            walletCardsData.setCardOfferName(getResources().getString(R.string.ecom_offering_stm_default));
                        venueWalletCardsData.setEcommerceWalletCardsData(walletCardsData);
                        map.put(benefitsList.get(i).getOfferingCard().getId(), venueWalletCardsData);
                    }

                } else if (benefitsList.get(i).getOfferingCard().getCategory().getName().equalsIgnoreCase(getResources().getString(R.string.ecomm_banner))) {
                    // Banner entries need no user access condition to be collected.
                    bannerCardsList.add(benefitsList.get(i));
                }
            }
        }

        // HashMap iteration order is undefined, so the grouped cards are appended in no fixed
        // order by offering card id.
        for(Map.Entry<Integer, VenueWalletCardsData> entry : map.entrySet()) {
            this.benefitsList.add(entry.getValue());
        }
        //inserting section for shared in items
        ArrayList<String> list = new ArrayList<>();
        for(Map.Entry<String, VenueWalletCardsData> entry : mapSharedIn.entrySet()) {
            list.add(entry.getKey());
        }
        // Keys are sorted with String.compareTo. The order is chronological only if the start-date
        // strings share a fixed-width, most-significant-first format.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // map1 holds at most one entry, so at most one shared-in card is appended. It always comes
        // after all grouped benefits.
        HashMap<String , VenueWalletCardsData> map1 = new HashMap<>();
        // The earliest key's card becomes the section head, and the other keys' cards, in sorted
        // order, become its sub-list. Keys A < B < C give head A with [B, C]. Any offering list
        // the head already had is replaced. With no shared-in entries, no section is appended.
        if(list.size()>0){
            VenueWalletCardsData venueWalletCardsData=mapSharedIn.get(list.get(0));
            ArrayList<VenueWalletCardsData> venueWalletData=new ArrayList<>();
            for(int size=1;size<list.size();size++){
                VenueWalletCardsData venueWalletCardsData1=mapSharedIn.get(list.get(size));
                venueWalletData.add(venueWalletCardsData1);
            }
            venueWalletCardsData.setOfferingCardsList(venueWalletData);
            map1.put(getResources().getString(R.string.ecom_offering_header_title),venueWalletCardsData);
        }
        for(Map.Entry<String, VenueWalletCardsData> entry : map1.entrySet()) {
            this.benefitsList.add(entry.getValue());
        }
    }

    /**
     * Does nothing when the fragment is detached. Otherwise view must already be set, because its
     * window token is used.
     */
    void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Flag 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void selectedCouponCard(String couponID, String token, VenueWalletCardsData data) {
        // Logged on every coupon selection, not once per screen.
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "QR Code");

        // Comma-separated IDs are appended one by one. Entries are never de-duplicated, so picking
        // the same coupon twice adds it twice. A trailing comma such as "A," splits into the
        // single element "A".
        if (couponID.contains(",")){
            String[] couponIDs = couponID.split(",");
            if (couponIDs.length > 1){
                Collections.addAll(selectedCoupon, couponIDs);
            }else {
                selectedCoupon.add(couponIDs[0]);
            }
        }else {
            selectedCoupon.add(couponID);
        }
        // if the token string holds several tokens, replace the token list with them.
        if (token.contains(",")){
            selectedToken = new ArrayList<>();
            String[] split = token.split(",");
            if (split.length > 1){
                Collections.addAll(selectedToken, split);
            }else {
                selectedToken.add(split[0]);
            }
        }else {
            selectedToken.add(token);
        }

        // In split mode with a cart, the Next button leads to tipping only when tips are
        // supported. Otherwise Pay is shown directly.
        if (splitFlag){
            if (cartFlag){
                if (isTipSupport()){
                    displayNextButton();
                }else {
                    displayPayButton();
                }
            }else {
                displayPayButton();
            }

        }else {
            // A single payment with a cart goes straight to the tip screen. It carries every
            // selection made so far in the bundle.
            if (cartFlag){
                // open AddTipFragment
                EcommerceAddTipFragment ecommerceAddTipFragment = new EcommerceAddTipFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymentClass",paymentRequest);
                bundle.putSerializable("configResponse", configResponse);
                bundle.putSerializable("offerCardData",benefitOfferData);
                bundle.putString("appearanceId",appearanceId);
                bundle.putSerializable("walletCardData",data);
                bundle.putBoolean("cartFlag", cartFlag);
                bundle.putString("totalPrice",holdTotalPrice);
                bundle.putString("creditdebitcardid",selectedCreditCard);
                bundle.putStringArrayList("svcardSelectedList",selectedSVCardList);
                // The tip screen always gets a null benefit-applicable list from this path.
                bundle.putStringArrayList("benefitapplicablelist", null);

                bundle.putStringArrayList("couponlist",selectedCoupon);
                bundle.putStringArrayList("couponTokenList",selectedToken);
                ecommerceAddTipFragment.setArguments(bundle);
                // The fragment may already be detached by the time the callback arrives. Without
                // an activity, no transaction can be made.
                if(getActivity() == null)
                    return;
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
                fragmentTransaction.replace(container.getId(), ecommerceAddTipFragment);
                fragmentTransaction.addToBackStack("ticketConfirmationFragment");
                fragmentTransaction.commit();

                // clear
                selectedCreditCard = null;
                selectedSVCardList = new ArrayList<>();
                selectedCoupon = new ArrayList<>();

                // Static flag on the view holder, shared by all rows. It is reset so the category
                // list leaves split mode.
                EcommerceWalletCategoryViewHolder.splitFlag = false;
            }else {
                proceedDetailsView(data);
            }
        }
    }

    @Override
    public void selectedSplitCouponCard(String coupon, boolean flag,VenueWalletCardsData data) {

        // flag true means selected, false means deselected. A comma list on select replaces the
        // whole split selection. A single ID is appended, so duplicates are possible.
        if (flag){
            if (coupon.contains(",")){
                selectedSplitCoupons.clear();
                String [] couponIDs = coupon.split(",");
                if (couponIDs.length > 1){
                    for (int i = 0; i <couponIDs.length  ; i++) {
                        selectedSplitCoupons.add(couponIDs[i]);
                    }
                }else {
                    selectedSplitCoupons.add(couponIDs[0]);
                }
            }else {
                selectedSplitCoupons.add(coupon);
            }
        }else {
            // Deselecting a comma list drops every split coupon. A single ID removes only its
            // first occurrence.
            if (coupon.contains(",")) {
                selectedSplitCoupons.clear();
            }else {
                selectedSplitCoupons.remove(coupon);
            }
        }
        if (splitFlag){
            if (cartFlag){
                if (isTipSupport()){
                    displayNextButton();
                }else {
                    displayPayButton();
                }

            }else {
                displayPayButton();
            }

        }else {
            // Outside split mode, any split-coupon change opens the detail view at once.
            proceedDetailsView(data);
        }
    }

    //  VZ log event
    private void callLogEvent(String eventCategory ,String eventType , String eventValue){

        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(getActivity()).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("MOBILE ORDERING");

        // Session ID has the form "<userExternalId>#yyyy-MM-ddTHH:mm:ss". Without an external ID
        // it is just the timestamp.
        if(userExternalId!=null){
            logEvent.setSessionId(userExternalId + "#" + EcommerceWalletUtility.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss"));
        }else {
            logEvent.setSessionId(EcommerceWalletUtility.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss"));
        }
        VzAnalyticsManager.logEventFwk(logEvent);

    }

    @Override
    public void onTransferClick() {
        Logger.d("","");
        showDialog();
    }

    private void showDialog() {

        if (getActivity() == null){
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setMessage(getResources().getString(R.string.ecom_customdialog_description_pay_txt));
        // Transfer goes to the discount-transfer screen only when both flags are set. Otherwise it
        // goes to the benefits-transfer screen.
        if (isTransferBenefitsFlag && isTransferEnable){
            dialog.setTitle(getResources().getString(R.string.ecom_transfer_benefits));
        }else {
            dialog.setTitle(getResources().getString(R.string.ecom_customdialog_pay_title));
        }

        dialog.setPositiveButton(getResources().getString(R.string.ecom_customdialog_continue_pay_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (isTransferBenefitsFlag && isTransferEnable){
                    // Leaving split mode and marking the transfer suite as active must happen
                    // before the new screen reads them.
                    EcommerceWalletCategoryViewHolder.splitFlag = false;
                    VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(true);
                    EcommerceTransferDiscountFragment ecommerceTransferDiscountFragment = new EcommerceTransferDiscountFragment();
                    // Unregistered before being replaced, so this fragment stops receiving bus
                    // events while it is off screen.
                    if (EventBus.getDefault().isRegistered(EcommerceWalletMainFragment.this)){
                        EventBus.getDefault().unregister(EcommerceWalletMainFragment.this);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("configResponse", configResponse);
                    bundle.putString("appearanceId",appearanceId);

                    bundle.putStringArrayList("benefitApplicableList", benefitApplicableList);

                    ecommerceTransferDiscountFragment.setArguments(bundle);
                    // The dialog can outlive the fragment's attachment, so the activity is checked
                    // again when the button is pressed.
                    if(getActivity() == null)
                        return;
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
                    fragmentTransaction.replace(container.getId(), ecommerceTransferDiscountFragment);
                    fragmentTransaction.addToBackStack("transferDiscountFragment");
                    fragmentTransaction.commit();
                }else {
                    displayTransferBenefits();
                }



                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.ecom_customdialog_view_pay_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The negative button opens transfer history rather than cancelling. The neutral
                // button is the cancel.
                displayTransferHistory();
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton(getResources().getString(R.string.venue_wallet_cancel_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The button bar's parent type depends on the platform dialog layout. Any failure
                // to cast or restyle it is ignored, and the default layout is kept.
                try {
                    // stack the dialog buttons vertically, aligned to the end
                    LinearLayout buttonLayout = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                    if (buttonLayout != null){
                        buttonLayout.setOrientation(LinearLayout.VERTICAL);
                        buttonLayout.setGravity(Gravity.END);
                    }
                } catch (Exception e) {
                }
            }
        });
        alertDialog.show();
    }

    private void displayTransferBenefits() {

        EcommerceTransferBenefitsFragment ecommerceTransferBenefitsFragment = new EcommerceTransferBenefitsFragment();
        // Marks the non-suite transfer path, the opposite of the positive-button branch in
        // showDialog.
        VenueWalletManager.getInstance(getActivity()).setTransferSuiteFlag(false);

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("configResponse", configResponse);

        List<Date> startDateList = new ArrayList<>();
        HashMap hashMap = new HashMap<>();

        // Each card is keyed by its start date formatted as yyyy-MM-dd'T'HH:mm:ss. Cards sharing a
        // start date overwrite one another, so only the last one survives. The parsed Date goes
        // into the list used for the nearest-date search.
        for (int i = 0; i < transferableSVCardList.size(); i++) {
            hashMap.put(EcommerceWalletUtility.changeDate(transferableSVCardList.get(i).getStartDate(), "yyyy-MM-dd'T'HH:mm:ss"), transferableSVCardList.get(i));
            startDateList.add(EcommerceWalletUtility.changeDate(transferableSVCardList.get(i).getStartDate()));
        }
        Date date = null;
        VzCalendar currentTime = new VzCalendar();
        // The current time is formatted with a literal 'Z' and parsed back in the device time zone
        // before being used as the search key.
        String timeNow = currentTime.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            VzCalendar currentDate = new VzCalendar("yyyy-MM-dd'T'HH:mm:ss'Z'", timeNow, TimeZone.getDefault());
            Date searchKey = currentDate.getTime();
            date = EcommerceWalletUtility.getNearestDate(startDateList, searchKey);

            if (transferableSVCardList != null && transferableSVCardList.size() > 0) {
                // The nearest date is shifted by the local zone offset before formatting, so the
                // string matches the map keys. Example: an offset of +2 h adds 7,200,000 ms. If
                // the strings do not match, the lookup yields null and no card is passed on.
                long timeInMilllis = date.getTime();
                int offset = Calendar.getInstance().getTimeZone().getOffset(timeInMilllis);
                long l = timeInMilllis + offset;
                date = new Date(l);
                VzCalendar nearestCalendar = new VzCalendar();
                nearestCalendar.setTime(date);
                String dateStr = nearestCalendar.toString("yyyy-MM-dd'T'HH:mm:ss");
                bundle.putSerializable("transferableSVCard", (Serializable) hashMap.get(dateStr));
            }
            bundle.putString("appearanceId",appearanceId);

            ecommerceTransferBenefitsFragment.setArguments(bundle);
            if(getActivity() == null)
                return;
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.popup_animation, 0, 0, R.anim.slide_down);
            fragmentTransaction.replace(container.getId(), ecommerceTransferBenefitsFragment);
            fragmentTransaction.addToBackStack("transferBenefitsFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            Logger.d("","");
        }
    }

    private void displayTransferHistory() {
        Intent intent = new Intent(getActivity(), EcommerceMainActivity.class);
        // EcommerceMainActivity opens the transfer history because of this "fromFlag" value.
        intent.putExtra("fromFlag", "history");
        startActivity(intent);
    }

    /**
     * Builds the order-confirmation model from an SV product response. It serializes the model to
     * JSON and shows the confirmation screen with it.
     */
    void makeConfirmationData(EcommerceSVProductResponse svConfirmationRes){
        OrderConfirmationData orderConfirmationData = new OrderConfirmationData();
        orderConfirmationData.setAmountCharged(svConfirmationRes.getTotalAmount());
        orderConfirmationData.setTip(svConfirmationRes.getTipAmount());
        orderConfirmationData.setExternalVendorConfirmation(svConfirmationRes.getPosOrderId());
        orderConfirmationData.setExternalVendorOrderId(svConfirmationRes.getOrder() +"");
        orderConfirmationData.seteCommerceOrderIdentifier(svConfirmationRes.getIdentifier());

        // Only the first entry of the tip-order list is used.
        if (svConfirmationRes.getTipOrders() != null) {
            if (svConfirmationRes.getTipOrders().size() > 0) {
                TippedData tippedOrder = new TippedData();
                tippedOrder.setIdentifier(svConfirmationRes.getTipOrders().get(0).getIdentifier());
                tippedOrder.setFinalAmount(svConfirmationRes.getTipOrders().get(0).getFinalAmount());
                tippedOrder.setStatus(svConfirmationRes.getTipOrders().get(0).getStatus());
                tippedOrder.setSubmitTimestamp(svConfirmationRes.getTipOrders().get(0).getSubmitTimestamp());


                if (svConfirmationRes.getTipOrders().get(0).getCreditCard() != null) {
                    TippedCreditCard tippedCreditCard = new TippedCreditCard();
                    tippedCreditCard.setId(svConfirmationRes.getTipOrders().get(0).getCreditCard().getId());
                    tippedCreditCard.setLast4(svConfirmationRes.getTipOrders().get(0).getCreditCard().getLast4());
                    tippedCreditCard.setOperator(svConfirmationRes.getTipOrders().get(0).getCreditCard().getOperator());
                    tippedCreditCard.setOperatorName(svConfirmationRes.getTipOrders().get(0).getCreditCard().getOperatorName());

                    tippedOrder.setCreditCard(tippedCreditCard);
                }

                orderConfirmationData.setTippedOrder(tippedOrder);
            }
        }

        // When a single tipped order is also present, it overwrites the tipped order taken from
        // the list above.
        if (svConfirmationRes.getTippedOrder() != null){
            TippedData tippedOrder = new TippedData();
            tippedOrder.setIdentifier(svConfirmationRes.getTippedOrder().getIdentifier());
            tippedOrder.setFinalAmount(svConfirmationRes.getTippedOrder().getFinalAmount());
            tippedOrder.setStatus(svConfirmationRes.getTippedOrder().getStatus());
            tippedOrder.setSubmitTimestamp(svConfirmationRes.getTippedOrder().getSubmitTimestamp());

            if (svConfirmationRes.getTippedOrder().getCreditCard() != null){
                TippedCreditCard tippedCreditCard = new TippedCreditCard();
                tippedCreditCard.setId(svConfirmationRes.getTippedOrder().getCreditCard().getId());
                tippedCreditCard.setLast4(svConfirmationRes.getTippedOrder().getCreditCard().getLast4());
                tippedCreditCard.setOperator(svConfirmationRes.getTippedOrder().getCreditCard().getOperator());
                tippedCreditCard.setOperatorName(svConfirmationRes.getTippedOrder().getCreditCard().getOperatorName());

                tippedOrder.setCreditCard(tippedCreditCard);
            }

            orderConfirmationData.setTippedOrder(tippedOrder);
        }

        MobileOrderingProcessResponse mobileOrderingProcessResponse = new MobileOrderingProcessResponse();
        mobileOrderingProcessResponse.setExternalId(svConfirmationRes.getExternalId());
        mobileOrderingProcessResponse.setFinalAmount(svConfirmationRes.getFinalAmount());
        mobileOrderingProcessResponse.setChargeableFinalAmount(svConfirmationRes.getChargeableFinalAmount());
        mobileOrderingProcessResponse.setTotalDiscountAmount(svConfirmationRes.getTotalDiscountAmount());
        mobileOrderingProcessResponse.setTipAmount(svConfirmationRes.getTipAmount());
        if (svConfirmationRes.getCreditCardAmount() != null){
            mobileOrderingProcessResponse.setCreditCardAmount(svConfirmationRes.getCreditCardAmount());
        }
        if (svConfirmationRes.getSvCardsAmount() != null) {
            mobileOrderingProcessResponse.setSvCardsAmount(svConfirmationRes.getSvCardsAmount());
        }

        // The confirmation screen receives the process response only as a JSON string inside the
        // confirmation data.
        Gson gsonResponse = new Gson();
        String response = gsonResponse.toJson(mobileOrderingProcessResponse);

        orderConfirmationData.setFinalizeVendorProcessResponse(response);
        orderConfirmationData.seteCommerceOrderIdentifier(svConfirmationRes.getIdentifier());
        ArrayList<PaymentMethod> customOfferingsInfo = new ArrayList<>();

        if(svConfirmationRes.getOfferingUsages() != null){
            for (int i = 0; i < svConfirmationRes.getOfferingUsages().size(); i++){
                // Offerings with discount type 3 are listed as custom offerings. All other types
                // are listed with the payment methods below. Every usage must have a non-null
                // offering.
                if (svConfirmationRes.getOfferingUsages().get(i).getOffering().getDiscountType() == 3){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getOfferingUsages().get(i).getOffering().getName());
                    method.setCardId(svConfirmationRes.getOfferingUsages().get(i).getId());
                    method.setCardType(OrderCardPaymentType.Offerings.value);
                    method.setPriceInfo(svConfirmationRes.getOfferingUsages().get(i).getDiscountAmount());
                    customOfferingsInfo.add(method);
                }
            }
            orderConfirmationData.setCustomOfferingsInfo(customOfferingsInfo);
        }



        ArrayList<PaymentMethod> customPaymentInfo = new ArrayList<>();
        if(svConfirmationRes.getOfferingUsages() != null){
            for (int i = 0; i < svConfirmationRes.getOfferingUsages().size(); i++){

                if (svConfirmationRes.getOfferingUsages().get(i).getOffering().getDiscountType() != 3){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getOfferingUsages().get(i).getOffering().getName());
                    method.setCardId(svConfirmationRes.getOfferingUsages().get(i).getId());
                    method.setCardType(OrderCardPaymentType.Offerings.value);
                    method.setPriceInfo(svConfirmationRes.getOfferingUsages().get(i).getDiscountAmount());

                    customPaymentInfo.add(method);
                }
            }
        }

        // Every SV card gets the combined SV-card amount as its price, not a per-card share.
        if(svConfirmationRes.getSvCards() != null){
            if(svConfirmationRes.getSvCards().size() > 0){
                for (int i =0; i < svConfirmationRes.getSvCards().size(); i++){
                    PaymentMethod method = new PaymentMethod();
                    method.setOperatorName(svConfirmationRes.getSvCards().get(i).getName());
                    method.setCardId(svConfirmationRes.getSvCards().get(i).getId());
                    method.setImageUrl(svConfirmationRes.getSvCards().get(i).getImage().getLargex3());
                    method.setCardType(OrderCardPaymentType.Sv_Card.value);
                    method.setPriceInfo(svConfirmationRes.getSvCardsAmount());

                    customPaymentInfo.add(method);
                }
            }
        }

        if(svConfirmationRes.getCreditCard() != null ){
            // A credit card is listed only when its charged amount is above zero. The amount must
            // be a numeric string whenever a credit card is present, or parseDouble throws.
            if (Double.valueOf(Double.parseDouble(svConfirmationRes.getCreditCardAmount())) > 0) {
                PaymentMethod method = new PaymentMethod();
                method.setCardId(svConfirmationRes.getCreditCard().getId());
                method.setLast4Digit(svConfirmationRes.getCreditCard().getLast4());
                method.setOperatorId(svConfirmationRes.getCreditCard().getOperator());
                method.setOperatorName(svConfirmationRes.getCreditCard().getOperatorName());
                method.setCardType(OrderCardPaymentType.Credit_Card.value);
                method.setPriceInfo(svConfirmationRes.getCreditCardAmount());

                customPaymentInfo.add(method);
            }

        }

        orderConfirmationData.setSubmitTimeStamp(svConfirmationRes.getSubmitTimestAmp());
        // Payment order is: non-type-3 offerings, then SV cards, then the credit card.
        orderConfirmationData.setCustomPaymentInfo(customPaymentInfo);

        ArrayList<OrderConfirmationContents> contentsList = new ArrayList<>();
        // Items and point of sale are required. Either one being null stops the confirmation from
        // being built.
        for (int i =0; i <svConfirmationRes.getItems().size(); i++ ){
            OrderConfirmationContents contents = new OrderConfirmationContents();

            contents.setProductId(String.valueOf(svConfirmationRes.getItems().get(i).getId()));
            contents.setProductName(svConfirmationRes.getItems().get(i).getName());
            contents.setProductPrice(svConfirmationRes.getItems().get(i).getUnitPrice());
            contents.setQuantity(svConfirmationRes.getItems().get(i).getQuantity());

            contentsList.add(contents);
        }

        OrderConfirmationVendor orderConfirmationVendor = new OrderConfirmationVendor();
        orderConfirmationVendor.setPoiTitle(svConfirmationRes.getPointOfSale().getName());
        orderConfirmationData.setVendor(orderConfirmationVendor);

        OrderConfirmationShoppingCart orderConfirmationShoppingCart = new OrderConfirmationShoppingCart();
        orderConfirmationShoppingCart.setContents(contentsList);
        orderConfirmationData.setShoppingCart(orderConfirmationShoppingCart);

        // Always attached. It stays empty when no credit card was used.
        OrderConfirmationCardUsed cardUsed = new OrderConfirmationCardUsed();
        if(svConfirmationRes.getCreditCard() != null){
            cardUsed.setLast4(svConfirmationRes.getCreditCard().getLast4());
            cardUsed.setOperatorName(svConfirmationRes.getCreditCard().getOperatorName());
            cardUsed.setOperator(svConfirmationRes.getCreditCard().getOperator());
        }

        orderConfirmationData.setCreditCardUsed(cardUsed);

        Gson gson = new Gson();
        String confirmationResponseString = gson.toJson(orderConfirmationData);

        EcommerceConfirmationFragment ecommerceConfirmationFragment = new EcommerceConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderConfirmationData", confirmationResponseString);
        // Tells the confirmation screen that it was not reached through the back stack.
        bundle.putBoolean("fragmentBackStack", false);
        ecommerceConfirmationFragment.setArguments(bundle);
        loadFragment(ecommerceConfirmationFragment,"orderconfirmation");
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the host activity.
     */
    public void showAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(getActivity().getResources().getString(R.string.ecom_error_message));

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (getActivity() != null)
                {

                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A null context, as when the fragment is detached, skips logging. Screen reference and
     * session id are always sent empty.
     */
    private void logFwkEvents(Context context, String eventType, String eventCategory, String eventValue) {

        if (context == null)
            return;

        LogEvent logEvent = new LogEvent();
        logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
        logEvent.setEventCategory(eventCategory);
        logEvent.setEventType(eventType);
        logEvent.setEventValue(eventValue);
        logEvent.setScreenReference("");
        logEvent.setSessionId("");
        VzAnalyticsManager.logEventFwk(logEvent);

    }

    @Override
    public void onGooglePayClick() {

        Logger.d("","");
        logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "Pay with GPay");
        // Google Pay is refused while the payment is split. The user gets an error dialog instead
        // of the payment sheet.
        if (splitFlag) {
            showAlertDialog(getActivity().getResources().getString(R.string.ecom_google_pay_error_message), false);
        } else {
            GPayPaymentData gPayPaymentData = new GPayPaymentData();
            if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null) {
                if (paymentRequest.getEmvOrderDetails().getCartID() != null) {
                    gPayPaymentData.setCartId(paymentRequest.getEmvOrderDetails().getCartID());
                }
                if (paymentRequest.getEmvOrderDetails().getTotalAmount() != null) {
                    // The total passes through its two-decimal string form before being handed to
                    // Google Pay as a double.
                    String strTotalAmount = EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount());
                    gPayPaymentData.setPayTotal(Double.parseDouble(strTotalAmount));
                }
            }
            // The same order identifier goes to Google Pay and to the checkout request, so both
            // refer to one order.
            if (orderIdentifier != null){
                gPayPaymentData.setOrderIdentifier(orderIdentifier);
            }
            System.out.println("Jordan gpay payload " + new Gson().toJson(gPayPaymentData));
            gPayMaster.requestPayment(gPayPaymentData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Google Pay payment data request
            case 991:
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. A cancelled sheet matches neither case and leaves
                    // the screen unchanged.
                    case -1:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    // An error status is only printed, and the user stays on the wallet screen.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        System.out.println("Jordan gpay error " + status);
                        break;
                }
                break;
        }
    }

    public void performCheckout() {

    // Without a global pay notifier the cart lookup is skipped entirely. The window is made
    // untouchable and the default card is loaded instead.
    if (VenueWalletManager.walletAuthorizePayNotifier != null) {
        if (paymentRequest != null) {
            if (paymentRequest.getEmvOrderDetails() != null) {
                if (paymentRequest.getEmvOrderDetails().getCartID() != null) {

                    // Config is reread on every call, so the newest cached response is used.
                    configResponse = VenueWalletManager.getInstance(getActivity()).getConfigResponse();

                    String apiPath = null;
                    if (configResponse != null) {
                        if (configResponse.getConfigDict() != null) {
                            if (configResponse.getConfigDict().getAppSpecificAPI() != null) {
                                for (AppSpecificAPI appSpecificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                                    // The first app-specific API whose name matches the checkout
                                    // key, ignoring case, supplies the path. With no match, no
                                    // network call is made.
                                    if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_checkout))) {
                                        apiPath = appSpecificAPI.getApiPath();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (apiPath != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        VenueWalletManager.getInstance(getActivity()).getCheckoutInfo(apiPath, paymentRequest.getEmvOrderDetails().getCartID(), paymentRequest.getAppCustomData().getLocatioId(), new OrderCheckoutNotifier() {
                            @Override
                            public void orderCheckoutSuccess(String result) {
                                try {
                                    // Gson returns null for a null or empty body, which takes the
                                    // fallback branch below.
                                    OrderingCartResponse cartResponse = new Gson().fromJson(result, OrderingCartResponse.class);
                                    if (cartResponse != null) {

                                        ArrayList<OrderOfferings> orderOfferings = cartResponse.getOfferings();

                                        // An empty or missing offerings list adds no discount
                                        // rows, but fees and the grand total below are still
                                        // applied.
                                        if (orderOfferings != null && cartResponse.getOfferings().size() > 0) {

                                            ArrayList<EmvPaymentItem> paymentItemList = paymentRequest.getEmvPaymentSummary().getPaymentItems();

                                            for (int i = 0; i < cartResponse.getOfferings().size(); i++) {
                                                try {
                                                    if (cartResponse.getOfferings().get(i) != null) {

                                                        EmvPaymentItem paymentItem = new EmvPaymentItem();
                                                        paymentItem.setItemTitle(cartResponse.getOfferings().get(i).getName());
                                                        paymentItem.setAmount(cartResponse.getOfferings().get(i).getDiscountAmount());

                                                        // The discount total is kept in the field and this
                                                        // method never resets it, so it adds up across every
                                                        // offering handled since the fragment was created.
                                                        discountAmount = discountAmount + cartResponse.getOfferings().get(i).getDiscountAmount();

                                                        paymentItem.setItemType(eMVPaymentItemType.DISCOUNT.value);

                                                        if (cartResponse.getOfferings().get(i).getOffering() != null &&
                                                                cartResponse.getOfferings().get(i).getOffering().getCategoryName() != null &&
                                                                cartResponse.getOfferings().get(i).getOffering().getCategoryName().equalsIgnoreCase(getResources().getString(R.string.ecomm_item_level_benefit))) {
                                                            paymentItem.setItemLevelBenefit(true);
                                                        } else {
                                                            paymentItem.setItemLevelBenefit(false);
                                                        }

                                                        // Order details get the discount only once the
                                                        // running total is positive, so a response whose
                                                        // offerings all discount zero leaves the order's
                                                        // discount as it was.
                                                        if (discountAmount > 0 && paymentRequest.getEmvOrderDetails() != null){
                                                            paymentRequest.getEmvOrderDetails().setDiscountAmount(discountAmount);
                                                        }

                                                        if (cartResponse.getOfferings().get(i).getImage() != null &&
                                                                cartResponse.getOfferings().get(i).getImage().getNormal() != null &&
                                                                !cartResponse.getOfferings().get(i).getImage().getNormal().isEmpty())
                                                        {
                                                            paymentItem.setImageURL(cartResponse.getOfferings().get(i).getImage().getNormal());
                                                        }

                                                        if (paymentItem.isItemLevelBenefit()) {
                                                            // Discount rows go in at index i + 1, so they follow
                                                            // the first summary row in offering order. An
                                                            // item-level benefit is always listed, even at zero
                                                            // discount; any other offering is listed only when
                                                            // its discount is above zero. If i + 1 is past the
                                                            // list's current size, add throws and the inner
                                                            // catch drops only that offering.
                                                            paymentItemList.add((i + 1), paymentItem);
                                                        } else {
                                                            if (cartResponse.getOfferings().get(i).getDiscountAmount() > 0) {
                                                                paymentItemList.add((i + 1), paymentItem);
                                                            }
                                                        }
                                                    }

                                                } catch (Exception ax) {
                                                    ax.printStackTrace();
                                                }
                                            }
                                        }

                                        ArrayList<EmvPaymentItem> paymentItems = paymentRequest.getEmvPaymentSummary().getPaymentItems();

                                        if (cartResponse.getOtherTaxFees() != null) {
                                            for (int i = 0; i < cartResponse.getOtherTaxFees().size(); i++) {
                                                try {
                                                    if (cartResponse.getOtherTaxFees().get(i) != null &&
                                                            Double.parseDouble(cartResponse.getOtherTaxFees().get(i).getAmount()) > 0) {

                                                        EmvPaymentItem paymentItem = new EmvPaymentItem();
                                                        paymentItem.setItemTitle(cartResponse.getOtherTaxFees().get(i).getTitle());
                                                        paymentItem.setAmount(Double.parseDouble(cartResponse.getOtherTaxFees().get(i).getAmount()));
                                                        paymentItem.setItemType(eMVPaymentItemType.CUSTOM.value);

                                                        // Fee rows are also inserted at i + 1 in response
                                                        // order. A fee of zero or less is skipped. A missing
                                                        // or non-numeric amount makes parseDouble throw, and
                                                        // the catch drops only that row.
                                                        paymentItems.add((i + 1), paymentItem);
                                                    }
                                                } catch (Exception ax) {
                                                    ax.printStackTrace();
                                                }
                                            }
                                        }

                                        if (cartResponse.getGrandTotal() != null && !cartResponse.getGrandTotal().isEmpty()) {
                                            // The last summary row is treated as the total row,
                                            // and the server's grand total overwrites its amount.
                                            // An empty list throws here, and the outer catch falls
                                            // back to the default card with the spinner hidden.
                                            paymentItems.get(paymentItems.size() - 1).setAmount(Double.parseDouble(cartResponse.getGrandTotal()));
                                            if (paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() != null) {
                                                // The order total is replaced only when one was
                                                // already set. It is stored as a float parsed from
                                                // the same string, so "12.50" becomes 12.5f.
                                                paymentRequest.getEmvOrderDetails().setTotalAmount(Float.parseFloat(cartResponse.getGrandTotal()));
                                            }
                                        }

                                        // This path does not hide the progress bar itself.
                                        headerHandling();
                                        getDefaultCard();
                                    }else{
                                        getDefaultCard();
                                        progressBar.setVisibility(View.GONE);
                                    }

                                } catch (Exception ex) {
                                    getDefaultCard();
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void orderCheckoutFailure(String responseError) {
                                getDefaultCard();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        getDefaultCard();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    getDefaultCard();
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                getDefaultCard();
                progressBar.setVisibility(View.GONE);
            }
        } else {
            getDefaultCard();
            progressBar.setVisibility(View.GONE);
        }
        }else{
        progressBar.setVisibility(View.VISIBLE);

        // In that case the spinner stays visible only while cartFlag is set.
        if (cartFlag){
        progressBar.setVisibility(View.VISIBLE);
        }else {
        progressBar.setVisibility(View.GONE);
        }
        disableTouch();
        getDefaultCard();
        }

    }

    private void handlePaymentSuccess(PaymentData paymentData) {

        try {
            postGPayResponse(paymentData);
        } catch (Exception ex) {
            // Any exception while building or sending the checkout shows the generic error dialog,
            // and that dialog ends the activity.
            showAlertDialog();
        }
    }

    private void postGPayResponse(PaymentData paymentData) {

        if (paymentRequest != null) {

            if (paymentRequest.getEmvOrderDetails()!=null) {
                // Only orders from the APPETIZE vendor are checked out here. For any other vendor,
                // a returned Google Pay result leads to no request.
                if (paymentRequest.getEmvOrderDetails().getOrderVendor() == EmvOrderVendor.APPETIZE.value) {

                    CheckoutRequestData checkoutRequestData = new CheckoutRequestData();

                    if (usedOfferings!=null && usedOfferings.length > 0) {
                        // Offering ids are sent as strings, for example {12, 7} becomes {"12",
                        // "7"}.
                        String[] s = new String[usedOfferings.length];
                        for (int i = 0; i < usedOfferings.length; i++) {
                            s[i] = "" + usedOfferings[i];
                        }
                        checkoutRequestData.setOfferings(s);
                    }

                    if (selectedToken!=null && selectedToken.size()>0) {
                        String[] couponString = selectedToken.toArray(new String[0]);
                        checkoutRequestData.setCoupons(couponString);
                    }

                    EcomDigitalWalletDetails digitalWalletDetails = new EcomDigitalWalletDetails();
                    digitalWalletDetails.setType(2);

                    // A null payment result still sends the checkout, just without a token, card
                    // operator or last four digits. Only the analytics event differs.
                    if (paymentData != null) {
                        logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Payment Data Success");

                        if (paymentData.getPaymentMethodToken() != null && paymentData.getPaymentMethodToken().getToken() != null) {
                            digitalWalletDetails.setToken(paymentData.getPaymentMethodToken().getToken());
                            digitalWalletDetails.setCreditCardOperator(PaymentsUtil.INSTANCE.getCardOperator(paymentData));
                        }

                        if (paymentData.getCardInfo() != null) {
                            digitalWalletDetails.setLastFour(paymentData.getCardInfo().getCardDetails());
                        }
                    }else {
                        logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Payment Data Failure");
                    }
                    // The tip is always sent as "0.0" on this path.
                    checkoutRequestData.setTip("0.0");

                    if (paymentRequest != null && paymentRequest.getAppCustomData() != null &&
                            paymentRequest.getAppCustomData().getPhoneNumber() != null &&
                            paymentRequest.getAppCustomData().getPhoneNumber().length() > 0) {
                        checkoutRequestData.setPhone(paymentRequest.getAppCustomData().getPhoneNumber());
                    }

                    digitalWalletDetails.setCreditCardExpiryMonth(null);
                    digitalWalletDetails.setCreditCardExpiryYear(null);
                    digitalWalletDetails.setBinNumber("000000");
                    checkoutRequestData.setDigitalWalletDetails(digitalWalletDetails);

                    if (orderIdentifier != null){
                        checkoutRequestData.setOrderIdentifier(orderIdentifier);
                    }

                    // serializeNulls keeps the null expiry month and year as explicit JSON nulls.
                    // Plain Gson would omit them.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    String reqString = gson.toJson(checkoutRequestData);
                    // The overlay and both disabled layouts stay that way until one of the four
                    // callbacks below restores them. Each callback then forwards to the global
                    // notifier and finishes the activity.
                    animationLayout = (RelativeLayout) getActivity().findViewById(R.id.animationlayout);
                    animationLayout.setVisibility(View.VISIBLE);
                    payWithCashLayout.setEnabled(false);
                    ecomDefaultCardLyt.setEnabled(false);
                    VenueWalletManager.getInstance(getActivity()).checkoutOrderPay(paymentRequest.getEmvOrderDetails().getCartID(), paymentRequest.getAppCustomData().getLocatioId(), reqString, new EcommerceWalletAuthorizePayNotifier() {
                        @Override
                        public void onPaySuccess(String result) {
                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Success");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(result);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onPayFailure(String result) {

                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Failure");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(result);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onWalletClosed(int closeBy) {

                            // Closing the wallet logs the same event value as a failed payment.
                            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Failure");
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(closeBy);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onAuthorizeError(PayError payError) {
                            animationLayout.setVisibility(View.GONE);
                            payWithCashLayout.setEnabled(true);
                            ecomDefaultCardLyt.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(payError);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onGooglePayAvailableNotifier(boolean value) {
        isGooglePayAvailable = value;
        if (isGooglePayAvailable) {
            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Available");
            // The card list is redrawn only when Google Pay becomes available. If it is
            // unavailable, the event is only logged.
            displayCardList(splitFlag);
        } else {
            logFwkEvents(getActivity(), "PAY", "Wallet",  "GPay Unavailable");
        }
    }

    private void disableTouch()
    {
        // FLAG_NOT_TOUCHABLE blocks every touch on the whole window until enableTouch clears it.
        // It does nothing while the fragment is detached.
        if (getActivity()!=null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableTouch()
    {
        if (getActivity()!=null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Subscribe
    public void onEvent(UnAuthorizedWalletError error) {
        try {

            if (getActivity() == null) {
                return;
            }

            // The fragment unregisters before leaving so it gets no further events. The
            // isRegistered check lets repeated events pass safely.
            boolean isEventBusRegistered = EventBus.getDefault().isRegistered(this);

            if (isEventBusRegistered) {
                EventBus.getDefault().unregister(this);
            }


            // With a deep-link notifier the fragment reports "not signed in" and pops itself.
            // Without one, the whole activity is finished.
            if (VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier() != null) {
                VenueWalletManager.getInstance(getActivity()).getWalletDeeplinkNotifier().onFailure(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN);
                getActivity().getSupportFragmentManager().popBackStack();
            }else {
                getActivity().finish();
            }
        } catch (Exception ae) {
        }
    }

    /**
     * Failures reported through this callback are ignored, and the screen is not changed.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {

    }

    /**
     * Routes a completed swipe to a payment path. Ticket orders are checked first, then
     * stored-value products, then mobile ordering. Split pay inside a cart can start a checkout
     * directly from here; every other path opens another screen. The slider is hidden at the end
     * whichever path runs.
     */
    void callBackSwipe() {
        if (splitFlag) {//split pay
            if (cartFlag) {//Checkout cart order flow
                if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                        paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {//pay a ticket from Basic cart
                    ticketPay();
                } else if(VenueWalletManager.getInstance(getActivity()).isSvProductFlag()) {
                    // The slider is reset here before the tip screen opens, so it can be swiped
                    // again later; the other branches do not reset it.
                    swipeToPayView.resetSlider();
                    openTipScreen(defaultCardData);
                }else{//Mobile Order flow
                    if (cartFlag && !isTipSupport()) {//Checkout Cart
                        if(paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                                paymentRequest.getEmvOrderDetails().getOrderVendor() == EmvOrderVendor.APPETIZE.value) {
                            /*Appetize orders*/
                            CheckoutRequestData checkoutRequestData = new CheckoutRequestData();
                            // The request takes string ids, so int offerings are converted, e.g.
                            // {12, 7} becomes {"12", "7"}. A null or empty array leaves offerings
                            // unset in the request, and the coupon and stored-value card lists
                            // below follow the same rule.
                            if (usedOfferings != null && usedOfferings.length > 0) {
                                String[] usedOfferingStrArray = new String[usedOfferings.length];
                                for (int j = 0; j < usedOfferings.length; j++) {
                                    usedOfferingStrArray[j] = "" + usedOfferings[j];
                                }
                                checkoutRequestData.setOfferings(usedOfferingStrArray);
                            }
                            if (selectedToken != null && selectedToken.size() > 0) {
                                String[] couponTokenArray = new String[selectedToken.size()];
                                for (int k = 0; k < selectedToken.size(); k++) {
                                    couponTokenArray[k] = "" + selectedToken.get(k);
                                }
                                checkoutRequestData.setCoupons(couponTokenArray);
                            }
                            if (selectedSVCardList != null && selectedSVCardList.size() > 0) {
                                String[] svCardTokenArray = new String[selectedSVCardList.size()];
                                for (int i = 0; i < selectedSVCardList.size(); i++) {
                                    svCardTokenArray[i] = "" + selectedSVCardList.get(i);
                                }
                                checkoutRequestData.setSvCards(svCardTokenArray);
                            }

                            // A credit card is attached only when a non-empty card id was
                            // selected.
                            if (selectedCreditCard != null && selectedCreditCard.length() > 0) {
                                CheckoutCreditCardData creditCardData = new CheckoutCreditCardData();
                                creditCardData.setId("" + selectedCreditCard);
                                checkoutRequestData.setCreditCard(creditCardData);
                            }
                            // The tip is sent as an empty string because this branch is reached
                            // only when tips are not supported.
                            checkoutRequestData.setTip("");
                            // The phone number is sent only when the payment request carries a
                            // non-empty one.
                            if (paymentRequest != null && paymentRequest.getAppCustomData() != null
                                    && paymentRequest.getAppCustomData().getPhoneNumber() != null && paymentRequest.
                                    getAppCustomData().getPhoneNumber().length() > 0) {
                                checkoutRequestData.setPhone(paymentRequest.getAppCustomData().getPhoneNumber());
                            }
                            Gson gson = new Gson();
                            String checkoutRequstString = gson.toJson(checkoutRequestData);
                            // While the checkout call is in flight, the overlay is shown and both
                            // payment choices are disabled so a second payment cannot be started.
                            // Each callback below undoes this before it forwards the result.
                            animationLayout = getActivity().findViewById(R.id.animationlayout);
                            animationLayout.setVisibility(View.VISIBLE);
                            payWithCashLayout.setEnabled(false);
                            ecomDefaultCardLyt.setEnabled(false);
                            // The cart id and location id are taken from the payment request, and
                            // the checkout body is the JSON built above.
                            VenueWalletManager.getInstance(getActivity()).checkoutOrderPay(paymentRequest.getEmvOrderDetails().getCartID(),
                                    paymentRequest.getAppCustomData().getLocatioId()
                                    , checkoutRequstString, new EcommerceWalletAuthorizePayNotifier() {
                                        @Override
                                        public void onPaySuccess(String data) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            // The result goes to the manager's shared notifier,
                                            // then the host activity closes. getActivity() can be
                                            // null if the fragment was detached before the
                                            // callback arrived, so it is checked first.
                                            VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(data);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onPayFailure(String data) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(data);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }

                                        }

                                        @Override
                                        public void onWalletClosed(int errorCode) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(errorCode);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }

                                        @Override
                                        public void onAuthorizeError(PayError error) {
                                            animationLayout.setVisibility(View.GONE);
                                            payWithCashLayout.setEnabled(true);
                                            ecomDefaultCardLyt.setEnabled(true);
                                            VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(error);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                        }else {
                            // Non-Appetize cart orders only log the click and clear the pay-back
                            // flag here; no payment is started on this path.
                            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "default pay");
                            EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Select Default Payment");
                            VenueWalletManager.getInstance(getContext()).setPayBack(false);
                        }
                    } else {
                        // A blank card entry flagged as split opens the tip screen without a
                        // specific card.
                        VenueWalletCardsData venueWalletCardsData = new VenueWalletCardsData();
                        venueWalletCardsData.setSplitFlag(true);
                        openTipScreen(venueWalletCardsData);

                    }
                }
            } else {
                // Split pay outside a cart goes to the details view with no card.
                proceedDetailsView(null);
            }
        } else {
            if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null &&
                    paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {//pay a ticket from Basic cart
                ticketPay();
            } else if(VenueWalletManager.getInstance(getActivity()).isSvProductFlag()) {
                openTipScreen(defaultCardData);
            } else {//Mobile Order flow
                openTipScreen(defaultCardData);
            }
        }
        swipeToPayView.setVisibility(View.GONE);
    }

    /**
     * True only when the tips setting is on in the config and the ordering vendor's accept-tips
     * value matches the pre-order tip string, ignoring case. A missing payment request, custom
     * data, vendor or accept-tips value gives false. This reads the static
     * VenueWalletManager.paymentRequest, not this fragment's paymentRequest field.
     */
    private boolean isTipSupport() {
        OrderingVendor vendor = null;
        boolean isTipSupport;
        if (VenueWalletManager.paymentRequest != null && VenueWalletManager.paymentRequest.getAppCustomData() != null
                && VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor() != null) {
            vendor = VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor();
        }
        isTipSupport = vendor != null && vendor.getVendorAcceptTips() != null &&
                !vendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_no_tip))
                && vendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_pre_order_tip));
        return configResponse.getConfigDict().getSettings().isTips() && isTipSupport;
    }

}
