/*
 * Shows one wallet card in a bottom sheet and offers two ways to pay. In the cart flow the user
 * picks or types a tip and pays with a slide gesture; outside it the sheet shows a QR payment code
 * that refreshes itself. onCreateView inflates the layout, and initializeUI reads the fragment
 * arguments (payment request, config, card, offer and selected-card lists), chooses which sections
 * to show and keeps the slider label equal to order total minus discount plus tip. A finished
 * slide reaches callBackSwipe, which sends a Gson request through VenueWalletManager for a ticket
 * pre-authorisation, a stored-value product purchase or a cart checkout, with results coming back
 * through notifier callbacks or EventBus events. The up arrow, close and cancel controls animate
 * the sheet between its measured height and full screen, where the card can be edited or deleted,
 * and onDestroyView resets window brightness, the secure flag and the EventBus registration.
 */
package com.alnovex.venuewallet.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.model.EmkitAppearanceConfig;
import com.alnovex.initv2.model.TicketMasterErrorEvent;
import com.alnovex.initv2.utility.InitV2Utility;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.adapter.EcommerceWalletViewHolder;
import com.alnovex.venuewallet.holder.MyWalletEventBus;
import com.alnovex.venuewallet.holder.PreAuthErrorEvent;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.mobileordering.model.MobileOrderingProcessResponse;
import com.alnovex.venuewallet.mobileordering.model.OrderCardPaymentType;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationCardUsed;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationContents;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationData;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationShoppingCart;
import com.alnovex.venuewallet.mobileordering.model.OrderConfirmationVendor;
import com.alnovex.venuewallet.mobileordering.model.OrderingVendor;
import com.alnovex.venuewallet.mobileordering.model.PaymentMethod;
import com.alnovex.venuewallet.mobileordering.model.TippedCreditCard;
import com.alnovex.venuewallet.mobileordering.model.TippedData;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.CheckoutCreditCardData;
import com.alnovex.venuewallet.model.CheckoutRequestData;
import com.alnovex.venuewallet.model.EcomReviewError;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommercePaymentSuccessObject;
import com.alnovex.venuewallet.model.EcommerceSVProductResponse;
import com.alnovex.venuewallet.model.EcommerceSVProductReviewOrder;
import com.alnovex.venuewallet.model.EditTextImeBackListener;
import com.alnovex.venuewallet.model.EmvOrderVendor;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.PaymentCodeObject;
import com.alnovex.venuewallet.model.QRCodeGenerateObject;
import com.alnovex.venuewallet.model.QRCodeResponseData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.eMVOrderType;
import com.alnovex.venuewallet.model.ordering.ExternalPayment;
import com.alnovex.venuewallet.model.ordering.ExternalPaymentData;
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcomGetFreedomPaySessionKeyNotifier;
import com.alnovex.venuewallet.notifiers.EcomQRCodeGenerateNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceFreedomPayDeleteCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVProductPurchaseNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.notifiers.EmWalletPaymentCodeNotifier;
import com.alnovex.venuewallet.utils.EcommerceCustomEntry;
import com.alnovex.venuewallet.utils.EcommerceExpiryDateWatcher;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.EmWalletQrCodeView;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.lanmefen.utils.analytics.model.LogEvent;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;
import com.lanmefen.utils.network.images.ImageTarget;
import com.lanmefen.utils.utils.VzCalendar;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Serves as the click listener for the up arrow, close, cancel, save, delete and pay-layout views
 * wired in initializeUI. Most state sits in package-private or private fields that the setup code,
 * the tip handlers, the animations and the network callbacks all read and write, so changing a
 * field's meaning means checking every one of those paths.
 */
public class EcommerceAddTipFragment extends Fragment implements View.OnClickListener {

    View view;
    SlideToActView swipeToPayView;
    ImageView upArrow,svCardImage,originalLayoutCardImage;
    TextView dollarText, cancelBtn, saveBtn,fullViewCardDetailTxt,cardValidity,cardBalance;
    private TextView walletBackImage;
    EcommerceCustomEntry tipAmountEditText;
    NestedScrollView cardDetailsScrollView;
    LinearLayout layoutEcomTip, payMainLayout,editLayout,paymentLayout,tipEditTextLayout,originalBottomUpLayout,editHeaderLayout,payBtnLayout;
    RelativeLayout parentLayout;
    private RelativeLayout animationLayout;
    /**
     * Set in initializeUI to the amount of the payment item titled "Order Total"; if several items
     * carry that title, the last one wins, and it stays 0 when none match.
     */
    double total = 0;
    private TextView tipAmountTextView;
    private ImageView tipCloseIcon;
    ScrollView editCardLayoutScroll,svCardDetailsLayoutScroll;
    /**
     * Copied from the "totalPrice" argument and left null when that key is absent.
     */
    String holdTotalPrice;
    /**
     * Height of the card sheet when expand starts; collapse uses it as its starting height, so
     * expand must run before collapse for the animation to start from the right size.
     */
    int prevHeight = 0;
    ProgressBar progressBar;
    TextView deleteBtn,longDescriptionTxt,cardDescriptionText,tipDollar,discountText,totalText;
    TextView zipCode;
    EditText cardNumber, cvvNumber, expiryDate,firstName,lastName;
    ImageView editCardImage;
    ImageView editCardBigImage;
    ImageView closeImage,barcodeImage;
    /**
     * Number of tip percentages in the config response, set only when that array is present.
     */
    float count;
    /**
     * Parallel arrays built by percentageLayout, one entry per tip capsule. Each capsule's view id
     * is its index, so a click handler can look up its own label and value views with
     * view.getId().
     */
    LinearLayout[] linearHorizontal;
    TextView[] txtLabelArr,txtValueArr;
    /**
     * Built in initializeUI with the locale's decimal separator. regex accepts a well-formed
     * amount; regexPaste catches amounts with extra leading zeros, which afterTextChanged then
     * normalises.
     */
    Pattern regex, regexPaste;
    //variable for eCommerce
    private ViewGroup container;
    String appearanceId = "";
    /**
     * True for the cart payment flow, where tips and the slide-to-pay control are shown; false
     * shows the card with a QR code or description instead. percentageLayout also forces it to
     * true.
     */
    boolean cartFlag = false;
    private ArrayList<String> svcardSelectedList,benefitapplicablelist,couponlist,couponTokenList;
    VenueWalletCardsData ecomWalletCardsData;
    EcommerceConfigData configResponse;
    private LinearLayout totalValueLayout,discountValueLayout;
    /**
     * tipAmount holds the selected capsule's value text, such as "$6.00", or "" when no capsule is
     * selected. callBackSwipe relies on that empty-string test to choose between a capsule tip and
     * a typed tip.
     */
    String tipAmount="",tipValue="";
    private String totalAmount="";
    private String cardName="";
    private String cardOperatorId="";
    private boolean isCreditDebitCardPay=false;
    /**
     * Read in showInfoDialog's payment-success branch for its identifier and validation token.
     */
    private EcommercePaymentSuccessObject checkOutResponse=null;
    /**
     * Index of the currently highlighted tip capsule, or -1 when none is selected. The capsule
     * click handler and the custom-tip tap handler both reset the old capsule's colours through
     * this index.
     */
    private int previousPercentageWindowClicked=-1;
    private BenefitCardData benefitOfferData;
    boolean discountFlag=false;
    /**
     * Discount deducted from the order total in every slider label. It starts at 0.0 and is set in
     * initializeUI from a flat or percentage card offer.
     */
    private double payDiscount = 0.0;
    private LinearLayout discountLayout;
    private String selectedCreditDebitCardId="";
    /**
     * Id of the shown card, set when its operator matches a configured credit card; ticketPay
     * sends it with the pre-authorisation.
     */
    private String cardId= null;
    /**
     * Collapsed height of the card sheet, captured just before the first draw. hideFullScreen
     * collapses back to it, and each capsule click adds the tip editor row's measured height to
     * it.
     */
    private int previousHeight;
    ShimmerFrameLayout shimmerFrameLayout;
    private int fetchCount = -1;
    private ProgressDialog progressDialog;
    private RelativeLayout barcodeLytCustom;
    private EmWalletQrCodeView emWalletQrCodeView;
    private RelativeLayout scannerBarLyt;
    /**
     * Code returned by the latest QR fetch. loadQRCodeView copies it into the payment code object,
     * so a refresh fetch must finish before the timer rebuilds the view.
     */
    private String lookUpCode = null;
    ObjectAnimator animator = null;
    private PaymentCodeObject paymentCodeObject;
    private View scannerBar;
    /**
     * True after the latest QR fetch succeeded. The timer-finished callback rebuilds the QR view
     * only when it is set.
     */
    private boolean qrCodeSuccess = false;
    private boolean qrCodeMask = false;
    QRCodeResponseData qrCodeData;
    /**
     * System brightness setting read before the window is brightened. The system setting runs from
     * 0 to 255, and onDestroyView scales it back to a 0–100 value.
     */
    private int curBrightnessValue;
    /**
     * Access token taken from the session-key response and passed to the matching card delete
     * call.
     */
    private String freedomPaySessionKey;
    LinearLayout ecomButtonLayout;
    private TextView cardTextView;

    /**
     * Inflates the sheet layout, runs all setup, and schedules a one-time measurement of the
     * collapsed sheet height before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecommerce_tip_layout, container, false);
        // Kept so loadFragment can add the confirmation fragment into the same container this
        // fragment was inflated into.
        this.container = (ViewGroup) container;

        initializeUI();
        // The measured height is only valid once layout has run, so it is read in a pre-draw
        // callback instead of here. Without it previousHeight stays 0 and hideFullScreen would
        // collapse the sheet to nothing.
        runJustBeforeBeingDrawn(originalBottomUpLayout, new Runnable() {
            @Override
            public void run() {
                previousHeight = originalBottomUpLayout.getMeasuredHeight();
            }
        });
        // Attaches the expiry-date formatter to the edit field; it runs after initializeUI because
        // that method assigns the expiryDate field.
        setExpiryDate();


        return view;
    }


    /**
     * Finds the views, reads the fragment arguments and configures every section: discount row,
     * tip capsules, custom tip editor, card details and images, slider label and listeners. The
     * order matters: the arguments must be read before the cart and config checks, and payDiscount
     * is computed only after the tip capsules are built.
     */
    private void initializeUI() {
        swipeToPayView = view.findViewById(R.id.sliderButton);
        upArrow = view.findViewById(R.id.uparrow);
        upArrow.setOnClickListener(this);
        walletBackImage = view.findViewById(R.id.wallet_back_image);
        dollarText = view.findViewById(R.id.dollar_text);
        tipAmountEditText = view.findViewById(R.id.tip_amount_edit_text);
        cardDetailsScrollView = view.findViewById(R.id.carddetails_scrollview);
        layoutEcomTip = view.findViewById(R.id.tip_layout_mainlayout);

        payMainLayout = view.findViewById(R.id.pay_mainlayout);
        tipAmountTextView = view.findViewById(R.id.tip_amount_text_view);
        tipCloseIcon = view.findViewById(R.id.tip_close_icon);
        editLayout = view.findViewById(R.id.main_edit_lyt);
        paymentLayout = view.findViewById(R.id.payment_botton_layout);
        tipEditTextLayout = view.findViewById(R.id.tip_edittext_layout);
        originalBottomUpLayout = view.findViewById(R.id.original_card_layout);
        editCardLayoutScroll = view.findViewById(R.id.editcardlayout_scroll);
        svCardDetailsLayoutScroll = view.findViewById(R.id.svcarddetails_scroll);
        closeImage = view.findViewById(R.id.close_image);
        editHeaderLayout = view.findViewById(R.id.editheader_layout);
        closeImage.setOnClickListener(this);
        parentLayout = view.findViewById(R.id.parent_layout);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        saveBtn = view.findViewById(R.id.save_btn);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.ecom_progressbar);
        saveBtn.setOnClickListener(this);
        deleteBtn = view.findViewById(R.id.delete_btn);
        tipDollar = view.findViewById(R.id.tip_dollar);
        deleteBtn.setOnClickListener(this);
        longDescriptionTxt = view.findViewById(R.id.description_text);
        cardDescriptionText = view.findViewById(R.id.crd_description_text);
        cardNumber = view.findViewById(R.id.wallet_card_number);
        cvvNumber = view.findViewById(R.id.wallet_card_cvv);
        expiryDate = view.findViewById(R.id.wallet_card_expiry_date);
        expiryDate = view.findViewById(R.id.wallet_card_expiry_date);
        firstName = view.findViewById(R.id.wallet_card_first_name);
        lastName = view.findViewById(R.id.wallet_card_last_name);
        zipCode = view.findViewById(R.id.state_code);

        editCardImage = view.findViewById(R.id.edit_card_image);

        editCardBigImage = view.findViewById(R.id.editcard_image);
        fullViewCardDetailTxt = view.findViewById(R.id.cardedetails_text);

        payBtnLayout = view.findViewById(R.id.swipe_pay_layout);
        payBtnLayout.setOnClickListener(this);

        originalLayoutCardImage = view.findViewById(R.id.card_image);
        svCardImage = view.findViewById(R.id.svcard_imageview);


        cardValidity = view.findViewById(R.id.orininal_lyt_card_number);
        cardBalance = view.findViewById(R.id.detail_balance_text);
        discountLayout = view.findViewById(R.id.discount_layout);
        discountText = view.findViewById(R.id.discount_value);
        discountValueLayout = view.findViewById(R.id.discountvalue_layout);
        totalValueLayout = view.findViewById(R.id.totalvalue_layout);
        totalText = view.findViewById(R.id.total_value);
        barcodeImage = view.findViewById(R.id.barcode_small_image);
        barcodeLytCustom = view.findViewById(R.id.barcode_lyt_custom);
        scannerBar = view.findViewById(R.id.scanner_bar);
        scannerBarLyt = view.findViewById(R.id.scanner_bar_lyt);
        animator = null;
        cardTextView = view.findViewById(R.id.detail_wallet_card_name);
        totalValueLayout.setVisibility(View.GONE);
        // Starts the slider at its initial position so a recreated view does not show a completed
        // slide.
        swipeToPayView.resetSlider();
        // The separator comes from the current locale, so a comma-decimal locale gets "0,00" and
        // both patterns below accept a comma instead of a dot.
        char localeSpecificSeperator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();
        // Accepts 1 to 4 digits, the separator, then exactly two digits. For example "12.50"
        // matches, while "12.5" and "12345.00" do not, so those get reformatted.
        regex = Pattern.compile("^(\\d{1,4}[" + localeSpecificSeperator + "]\\d{2}){1}$");
        // Accepts one or more zeros followed by 1 to 3 digits and two decimals. For example
        // "00.50" and "012.50" match, so a pasted or padded value still passes through the
        // reformatting in afterTextChanged.
        regexPaste = Pattern.compile("^([0]+\\d{1,3}[" + localeSpecificSeperator + "]\\d{2})$");
        // Seeds the editor with a zero amount. This runs before the TextWatcher is added, so the
        // seed text is not reformatted.
        if (tipAmountEditText.getText().toString().equals("")) {
            tipAmountEditText.setText("0" + localeSpecificSeperator + "00");
        }

        // When the keyboard is dismissed with Back in the cart flow, a non-zero typed tip is
        // turned into the read-only label and added to the slider amount; a zero tip resets to the
        // "enter tip" prompt. paymentRequest is assigned further down, but this callback only
        // fires later, after setup has finished.
        tipAmountEditText.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack() {
                if (cartFlag) {
                    if (tipAmountEditText.getText() != null && !tipAmountEditText.getText().toString().equalsIgnoreCase("0" + localeSpecificSeperator + "00")) {
                        tipCloseIcon.setVisibility(View.VISIBLE);
                        payBtnLayout.setVisibility(View.VISIBLE);
                        if (payDiscount > 0) {
                            // The typed tip uses the locale separator, so it is switched to '.'
                            // before parsing. For example total 20.00, discount 2.00 and tip
                            // "3,50" give 20 - 2 + 3.5 = 21.5 for roundTwoDecimals.
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount + Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        } else {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() + Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        }
                        tipAmountEditText.setVisibility(View.GONE);
                        dollarText.setVisibility(View.GONE);
                        tipAmountTextView.setText(" $" + EcommerceWalletUtility.roundTwoDecimals(Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        tipAmountTextView.setVisibility(View.VISIBLE);
                        tipAmountTextView.setTextSize(17.0f);
                        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS, which hides the
                        // keyboard unless the user opened it explicitly.
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    } else {
                        setCustomTip();
                    }
                    payBtnLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // Registers the tap on the tip label that opens the editor; setCustomTip re-registers it
        // whenever the tip resets.
        setTipEditTextAction();
        // If the host activity has the main header, the activity's own back handling runs;
        // otherwise only this fragment's back-stack entry is popped.
        walletBackImage.setOnClickListener((View view) -> {
            logFwkEvents(getActivity(), "BUTTON_CLICK", "Wallet", "tip screen back pressed");

            RelativeLayout header = getActivity().findViewById(R.id.main_header_layout);
            if (header != null) {
                getActivity().onBackPressed();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        // Every key is optional. Missing serializables stay null, "creditdebitcardid" defaults to
        // "", and a missing "appearanceId" ends up as "" through the null check below.
        if (getArguments() != null) {
            paymentRequest = (EmvPaymentRequest) getArguments().getSerializable("paymentClass");
            configResponse = (EcommerceConfigData) getArguments().getSerializable("configResponse");
            benefitOfferData = (BenefitCardData) getArguments().getSerializable("offerCardData");
            appearanceId = getArguments().getString("appearanceId", null);
            cartFlag = getArguments().getBoolean("cartFlag", false);
            ecomWalletCardsData = (VenueWalletCardsData) getArguments().getSerializable("walletCardData");
            holdTotalPrice = getArguments().getString("totalPrice", null);
            svcardSelectedList = getArguments().getStringArrayList("svcardSelectedList");
            selectedCreditDebitCardId = getArguments().getString("creditdebitcardid", "");
            benefitapplicablelist = getArguments().getStringArrayList("benefitapplicablelist");
            couponlist = getArguments().getStringArrayList("couponlist");
            couponTokenList = getArguments().getStringArrayList("couponTokenList");

            if (appearanceId == null) {
                appearanceId = "";
            }
        }


        // The discount row appears only in the cart flow and only when the order details carry a
        // positive discount amount.
        if (cartFlag) {
            if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getDiscountAmount() > 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText("$" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getDiscountAmount()));
            } else {
                discountLayout.setVisibility(View.GONE);
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            // Uses the first appearance entry, so an appearance list that is present must not be
            // empty.
            EcommerceWalletUtility.getInstance(getActivity()).setQrTimerFillColor(configResponse.getConfigDict().getAppearance().get(0).getQrTimerFillColor());
            EcommerceWalletUtility.getInstance(getActivity()).setQrTimerProgressColor(configResponse.getConfigDict().getAppearance().get(0).getQrTimerProgressColor());
        }
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getTipsPercentage() != null)
            count = configResponse.getConfigDict().getTipsPercentage().length;

        // With no config response, the tip, QR and pay sections keep their inflated visibility.
        // The edit-card check further down still reads configResponse.
        if (configResponse != null) {
            if (cartFlag) {
                payMainLayout.setVisibility(View.VISIBLE);
                OrderingVendor orderingVendor = null;
                // The vendor comes from VenueWalletManager's static payment request, not from the
                // request passed in the arguments.
                if (VenueWalletManager.paymentRequest != null && VenueWalletManager.paymentRequest.getAppCustomData() != null && VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor() != null) {
                    orderingVendor = VenueWalletManager.paymentRequest.getAppCustomData().getOrderingVendor();
                }

                // tips are offered only when the vendor accepts pre-order tips
                boolean tipFlag = false;
                if (orderingVendor != null) {
                    // tipFlag becomes true only when the vendor's accept-tips value equals the
                    // pre-order-tip string, ignoring case, and differs from the no-tip string.
                    if (orderingVendor.getVendorAcceptTips() != null && !orderingVendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_no_tip)) && orderingVendor.getVendorAcceptTips().equalsIgnoreCase(getResources().getString(R.string.order_pre_order_tip))) {
                        tipFlag = true;
                    } else {
                        tipFlag = false;
                    }
                }

                // Tips need both the config setting and tipFlag. Because tipFlag is true only when
                // orderingVendor is non-null, the vendor calls below are reached only with a
                // vendor.
                if (configResponse.getConfigDict().getSettings().isTips() && tipFlag) {
                    // Percentage options win over flat options. They are used only when they
                    // contain "|"; a single percentage without a pipe builds no capsules, and the
                    // tip section keeps its current visibility.
                    if (orderingVendor.getVendorTipPercentageOptions()!=null && orderingVendor.getVendorTipPercentageOptions().length()>0){
                        if (orderingVendor.getVendorTipPercentageOptions().contains("|")){
                            // Each pipe-separated entry is expected to look like "15%". Splitting
                            // it on "%" leaves the number in entry[0].
                            String[] TipsPercentage=orderingVendor.getVendorTipPercentageOptions().split("\\|");
                            int Count=TipsPercentage.length;
                            String[] Tips=new String[Count];
                            if (TipsPercentage.length>0){
                                for (int i=0;i<TipsPercentage.length;i++){
                                    String[] entry = TipsPercentage[i].split("%");
                                    if(paymentRequest != null && paymentRequest.getEmvOrderDetails().getTotalAmount() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() >= 0) {
                                        Float value;
                                        // payDiscount is still its initial 0.0 at this point,
                                        // because the offer discount is worked out later in this
                                        // method. The capsule amounts are therefore percentages of
                                        // the full order total: total 40.00 with "15%" gives 40 ×
                                        // 0.15 = 6.0, stored as "6.00".
                                        if (payDiscount>=0.0){
                                            value = Float.parseFloat("" + (paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount)) * (Float.parseFloat(entry[0]) / 100);

                                        }else {
                                            value = Float.parseFloat("" + (paymentRequest.getEmvOrderDetails().getTotalAmount())) * (Float.parseFloat(entry[0]) / 100);
                                        }
                                        // String.format uses the default locale, so the decimal
                                        // mark follows it. An entry stays null when the request or
                                        // its total is missing or negative.
                                        Tips[i]=String.format("%.2f",value);
                                    }
                                }
                            }

                            if (Count!=0) {
                                percentageLayout(Tips,TipsPercentage,true);
                            } else {
                                //if tips is not configured in config api, hide the tips box
                                layoutEcomTip.setVisibility(View.GONE);
                            }
                        }

                    }else if (orderingVendor.getVendorTipFlatOptions()!=null && orderingVendor.getVendorTipFlatOptions().length()>0) {
                        // Flat options are shown as given, with no percentage label. For example
                        // "2|5|10" becomes three capsules reading "$2", "$5" and "$10".
                        String[] TipsPercentage = orderingVendor.getVendorTipFlatOptions().split("\\|");
                        int Count = TipsPercentage.length;
                        String[] Tips = new String[Count];
                        if (TipsPercentage.length > 0) {
                            for (int i = 0; i < TipsPercentage.length; i++) {
                                Tips[i]=""+TipsPercentage[i];
                            }
                        }
                        if (Count != 0) {
                            percentageLayout(Tips, TipsPercentage,false);
                        }else {
                            layoutEcomTip.setVisibility(View.GONE);
                        }
                    }else {
                        layoutEcomTip.setVisibility(View.GONE);
                    }

                    // Cards of segregation type 10 outside category 13 hide the tip section and
                    // show the card description instead, even when tips were configured above.
                    if (ecomWalletCardsData.getCardSegrigationType() == 10&&ecomWalletCardsData.getCategoryType()!= 13) {
                        layoutEcomTip.setVisibility(View.GONE);
                        cardDescriptionText.setVisibility(View.VISIBLE);
                    } else {
                        // For a split payment, the original sheet gets a translucent black
                        // background and the card details block is hidden, while the tip section
                        // stays visible.
                        if (ecomWalletCardsData.isSplitFlag()) {
                            RelativeLayout tipMainLayout = view.findViewById(R.id.details_main_layout);
                            LinearLayout origiLayout = view.findViewById(R.id.original_card_layout);
                            RelativeLayout tipCardLayout = view.findViewById(R.id.details_layout);
                            origiLayout.setBackgroundColor(getResources().getColor(R.color.wallet_transparent_black));
                            layoutEcomTip.setVisibility(View.VISIBLE);
                            tipCardLayout.setVisibility(View.GONE);
                        } else {
                            layoutEcomTip.setVisibility(View.VISIBLE);
                            cardDescriptionText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //if tips is not enabled in config api, hide the tips box
                    layoutEcomTip.setVisibility(View.GONE);
                    if (ecomWalletCardsData.isSplitFlag()) {
                        LinearLayout origiLayout = view.findViewById(R.id.original_card_layout);
                        RelativeLayout tipCardLayout = view.findViewById(R.id.details_layout);
                        origiLayout.setBackgroundColor(getResources().getColor(R.color.wallet_transparent_black));
                        tipCardLayout.setVisibility(View.GONE);
                    }
                }

            } // cardFlag check
            else {
                // Outside the cart flow there is no tip or slide-to-pay. When either POS-support
                // setting is on, the barcode image loses its margins and the first QR code fetch
                // starts; otherwise only the description shows.
                payMainLayout.setVisibility(View.GONE);
                layoutEcomTip.setVisibility(View.GONE);
                if (!configResponse.getConfigDict().getSettings().isPosSupport() && !configResponse.getConfigDict().getSettings().isPosSupportAlt()) {
                    editLayout.setVisibility(View.GONE);
                    layoutEcomTip.setVisibility(View.GONE);
                    cardDescriptionText.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                    barcodeImage.setVisibility(View.GONE);
                } else {
                    editLayout.setVisibility(View.GONE);
                    layoutEcomTip.setVisibility(View.GONE);
                    cardDescriptionText.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) barcodeImage.getLayoutParams();
                    param.setMargins(0, 0, 0, 0);
                    barcodeImage.setLayoutParams(param);
                    generateQRCode(true);
                }


                payBtnLayout.setVisibility(View.GONE);
            }
        }

        // When card editing is disabled, the header keeps two buttons, Save is hidden, and every
        // card field becomes unfocusable and greyed, so it can be viewed but not changed.
        if (!configResponse.getConfigDict().getSettings().isEditCard()) {
            editHeaderLayout.setWeightSum(2);
            deleteBtn.setGravity(Gravity.CENTER);
            cancelBtn.setGravity(Gravity.CENTER);
            saveBtn.setVisibility(View.GONE);


            cardNumber.setFocusable(false);
            expiryDate.setFocusable(false);
            zipCode.setFocusable(false);
            firstName.setFocusable(false);
            lastName.setFocusable(false);
            cvvNumber.setFocusable(false);

            cardNumber.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            expiryDate.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            cardNumber.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            zipCode.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            firstName.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            lastName.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));
            cvvNumber.setTextColor(getActivity().getResources().getColor(R.color.wallet_light_text));


        }

        // Card details are filled per segregation type: 11 (stored value) and 10 (gift and points)
        // build an "ID#/Exp/balance" line, and any other type is treated as a credit card with
        // editable fields.
        if (ecomWalletCardsData != null) {
            if (ecomWalletCardsData.getCardSegrigationType() == 11) {
                if (ecomWalletCardsData != null) {
                    if (ecomWalletCardsData.getLongDescription() != null && !ecomWalletCardsData.getLongDescription().isEmpty()) {
                        cardDescriptionText.setText(ecomWalletCardsData.getLongDescription());
                    } else {
                        cardDescriptionText.setText(ecomWalletCardsData.getShortDescription());
                    }
                } else {
                    cardDescriptionText.setVisibility(View.GONE);
                }

                // A value without "/" is reformatted to MM/yy. A value with slashes needs at least
                // three parts: "05/31/2027" splits to ["05","31","2027"] and becomes "05/27". A
                // two-part value such as "05/27" leaves the string empty.
                String expiryDate = "";
                if (ecomWalletCardsData.getExpiryDate() != null && !ecomWalletCardsData.getExpiryDate().equalsIgnoreCase("")) {
                    if (!ecomWalletCardsData.getExpiryDate().contains("/")) {
                        expiryDate = EcommerceWalletUtility.changeDate(ecomWalletCardsData.getExpiryDate(), "MM/yy");
                    } else {
                        String[] expDate = ecomWalletCardsData.getExpiryDate().split("/");
                        if (expDate.length > 2) {
                            String year = expDate[2].substring(Math.max(expDate[2].length() - 2, 0));
                            expiryDate = expDate[0] + "/" + year;
                        }
                    }
                }
                // The balance shows "NA" when missing or empty. A non-numeric balance makes
                // Float.parseFloat throw.
                String price = "NA";
                String balance = ecomWalletCardsData.getBalance();
                if (balance != null && !balance.equalsIgnoreCase("")) {
                    Float value = Float.parseFloat(balance);
                    String balanceDollar = getActivity().getResources().getString(R.string.ecom_dollar);
                    price = balanceDollar + EcommerceWalletUtility.roundTwoDecimals(value);
                }
                // With a player id the line reads like "ID#: 123 | Exp 05/27 | $10.00"; without
                // one the ID part is dropped.
                if (ecomWalletCardsData.getPlayerId() != null) {
                    fullViewCardDetailTxt.setText("ID#: " + ecomWalletCardsData.getPlayerId() + " | Exp " + expiryDate + " | " + price);
                    cardValidity.setText("ID#: " + ecomWalletCardsData.getPlayerId() + " | Exp " + expiryDate + " | " + price);
                } else {
                    fullViewCardDetailTxt.setText("Exp " + expiryDate + " | " + price);
                    cardValidity.setText("Exp " + expiryDate + " | " + price);
                }
                // The card image is loaded only when a large image URL exists, and it goes into
                // both the collapsed sheet and the full-screen view, with the generic card as
                // placeholder and on error.
                if (ecomWalletCardsData.getImage() != null && ecomWalletCardsData.getImage().getLargex3() != null && !ecomWalletCardsData.getImage().getLargex3().equalsIgnoreCase("")) {
                    ImageLoader.load(ecomWalletCardsData.getImage().getLargex3()).placeholder(R.drawable.genericcard).error(R.drawable.genericcard).into(originalLayoutCardImage);
                    ImageLoader.load(ecomWalletCardsData.getImage().getLargex3()).placeholder(R.drawable.genericcard).error(R.drawable.genericcard).into(svCardImage);
                }

            } // End Of SV card
            else if (ecomWalletCardsData.getCardSegrigationType() == 10) {
                // Gift and points cards keep their description, expiry, balance and image in the
                // nested ecommerce card data, not in the top-level fields used for type 11.
                longDescriptionTxt.setText(ecomWalletCardsData.getEcommerceWalletCardsData().getCardDescription());
                if (ecomWalletCardsData != null) {
                    cardDescriptionText.setText(ecomWalletCardsData.getEcommerceWalletCardsData().getCardDescription());
                } else {
                    cardDescriptionText.setVisibility(View.GONE);
                }
                String expiryDate = "";
                if (ecomWalletCardsData.getEcommerceWalletCardsData() != null && ecomWalletCardsData.getEcommerceWalletCardsData().getExpDate() != null && !ecomWalletCardsData.getEcommerceWalletCardsData().getExpDate().equalsIgnoreCase("")) {
                    if (!ecomWalletCardsData.getEcommerceWalletCardsData().getExpDate().contains("/")) {
                        expiryDate = EcommerceWalletUtility.changeDate(ecomWalletCardsData.getEcommerceWalletCardsData().getExpDate(), "MM/yy");
                    } else {
                        String[] expDate = ecomWalletCardsData.getEcommerceWalletCardsData().getExpDate().split("/");
                        if (expDate.length > 2) {
                            String year = expDate[2].substring(Math.max(expDate[2].length() - 2, 0));
                            expiryDate = expDate[0] + "/" + year;
                        }
                    }
                }
                String price = "NA";
                String balance = ecomWalletCardsData.getEcommerceWalletCardsData().getBalance();
                if (balance != null && !balance.equalsIgnoreCase("")) {
                    Float value = Float.parseFloat(balance);
                    String balanceDollar = getActivity().getResources().getString(R.string.ecom_dollar);
                    price = balanceDollar + EcommerceWalletUtility.roundTwoDecimals(value);
                }
                if (ecomWalletCardsData.getPlayerId() != null) {
                    fullViewCardDetailTxt.setText("ID#: " + ecomWalletCardsData.getPlayerId() + " | Exp " + expiryDate + " | " + price);
                    cardValidity.setText("ID#: " + ecomWalletCardsData.getPlayerId() + " | Exp " + expiryDate + " | " + price);
                } else if (expiryDate != null && expiryDate.trim().length() > 0) {
                    fullViewCardDetailTxt.setText("Exp " + expiryDate + " | " + price);
                    cardValidity.setText("Exp " + expiryDate + " | " + price);
                }

                if (ecomWalletCardsData.getEcommerceWalletCardsData().getCardImage() != null && !ecomWalletCardsData.getEcommerceWalletCardsData().getCardImage().equalsIgnoreCase("")) {
                    ImageLoader.load(ecomWalletCardsData.getEcommerceWalletCardsData().getCardImage()).placeholder(R.drawable.genericcard).error(R.drawable.genericcard).into(originalLayoutCardImage);
                    ImageLoader.load(ecomWalletCardsData.getEcommerceWalletCardsData().getCardImage()).placeholder(R.drawable.genericcard).error(R.drawable.genericcard).into(svCardImage);
                }

            } // End Of Gift card and point card.
            else {
                if (ecomWalletCardsData != null) {
                    if (ecomWalletCardsData.getLongDescription() != null && !ecomWalletCardsData.getLongDescription().isEmpty()) {
                        cardDescriptionText.setText(ecomWalletCardsData.getLongDescription());
                    } else {
                        cardDescriptionText.setText(ecomWalletCardsData.getShortDescription());
                    }
                } else {
                    cardDescriptionText.setVisibility(View.GONE);
                }

                // Only the last two digits of the year are kept: "2027" becomes "27", giving a
                // line like "*4242 | Exp 5/27", with the month exactly as stored. Here expiryDate
                // is the EditText field, because the local strings above are scoped to the other
                // branches.
                if (ecomWalletCardsData.getExpYear() != null) {
                    String year = ecomWalletCardsData.getExpYear().substring(Math.max(ecomWalletCardsData.getExpYear().length() - 2, 0));
                    cardValidity.setText("*" + ecomWalletCardsData.getLast4() + " | Exp " + ecomWalletCardsData.getExpMonth() + "/" + year);
                    expiryDate.setText(ecomWalletCardsData.getExpMonth() + "/" + year);
                }
                cardNumber.setText(ecomWalletCardsData.getLast4());
                zipCode.setText(ecomWalletCardsData.getZip());
                firstName.setText(ecomWalletCardsData.getFirstName());
                lastName.setText(ecomWalletCardsData.getLastName());

                // Finds the configured credit card whose operator matches this card,
                // case-insensitively. An American Express match limits the CVV to 4 characters.
                // The loop stops only when a drawable resource is found, so a later matching entry
                // can overwrite cardName, cardOperatorId and cardId.
                if (configResponse != null && configResponse.getConfigDict().getCreditCards().getItems().size() > 0) {
                    for (int k = 0; k < configResponse.getConfigDict().getCreditCards().getItems().size(); k++) {
                        if (configResponse.getConfigDict().getCreditCards().getItems().get(k).getOperator().equalsIgnoreCase(ecomWalletCardsData.getOperator())) {
                            if (configResponse.getConfigDict().getCreditCards().getItems().get(k).getCardImage() != null) {
                                if (configResponse.getConfigDict().getCreditCards().getItems().get(k).getCardName().equalsIgnoreCase("AMERICAN_EXPRESS")) {
                                    cvvNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                }
                                int idImage = Utility.getResourceId(configResponse.getConfigDict().getCreditCards().getItems().get(k).getCardImage().toLowerCase(), getActivity());
                                cardName = configResponse.getConfigDict().getCreditCards().getItems().get(k).getCardName();
                                cardOperatorId = configResponse.getConfigDict().getCreditCards().getItems().get(k).getOperator();
                                cardId =ecomWalletCardsData.getId();
                                if (idImage > 0) {
                                    ImageLoader.load(idImage).error(R.drawable.genericcard).into(editCardImage);
                                    ImageLoader.load(idImage).error(R.drawable.genericcard).into(editCardBigImage);
                                    ImageLoader.load(idImage).error(R.drawable.genericcard).into(originalLayoutCardImage);
                                    break;
                                }
                            }
                        }
                    }
                }


            }


        }

        // total holds the last "Order Total" item amount; the slider labels below use the order
        // details total instead.
        if (paymentRequest != null) {
            if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null) {
                for (int i = 0; i < paymentRequest.getEmvPaymentSummary().getPaymentItems().size(); i++) {
                    EmvPaymentItem emvPaymentItem = paymentRequest.getEmvPaymentSummary().getPaymentItems().get(i);
                    if (emvPaymentItem.getItemTitle().equalsIgnoreCase("Order Total")) {
                        total = emvPaymentItem.getAmount();
                    }
                }
            }
            // An offer applies only when the first operator in its list equals this card's numeric
            // operator id. A flat discount takes precedence over a percentage, and cardOperatorId
            // must be an integer string or Integer.parseInt throws.
            if (benefitOfferData != null && cardOperatorId != null && cardOperatorId.trim().length() > 0 && benefitOfferData.getCcOperator() != null && benefitOfferData.getCcOperator().get(0) == Integer.parseInt(cardOperatorId)) {
                if (benefitOfferData.getFlatDiscountAmount() > 0.0) {
                    payDiscount = benefitOfferData.getFlatDiscountAmount();
                    discountText.setText(" $" + EcommerceWalletUtility.roundTwoDecimals(benefitOfferData.getFlatDiscountAmount()));
                    discountFlag = true;
                } else if (benefitOfferData.getPercentDiscountAmount() != null && Double.parseDouble(benefitOfferData.getPercentDiscountAmount()) > 0.0) {
                    // The percentage is cut to an int and applied to the subtotal line item:
                    // "12.5" becomes 12, so a 50.00 subtotal gives 50 × 12 / 100 = 6.0.
                    int percentage = (int) Double.parseDouble(benefitOfferData.getPercentDiscountAmount());
                    if (paymentRequest.getEmvPaymentSummary() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size() > 0) {
                        for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                            if (emvPaymentItem.getItemTitle().equalsIgnoreCase(getActivity().getResources().getString(R.string.venue_wallet_sub_total_line_item))) {
                                payDiscount = emvPaymentItem.getAmount() * percentage / 100.0;
                                discountText.setText(" $" + EcommerceWalletUtility.roundTwoDecimals(payDiscount));
                            }
                        }
                    }
                    discountFlag = true;
                }
            }

            // Without a card-offer discount, a discount string from the app custom data is shown
            // with two decimals; otherwise the value column is hidden and the row's weight sum set
            // to 1.
            if (!discountFlag) {
                if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getDiscount() != null && !paymentRequest.getAppCustomData().getDiscount().equalsIgnoreCase("")) {
                    discountText.setText(" $" + String.format("%.2f", Double.parseDouble(paymentRequest.getAppCustomData().getDiscount())));
                } else {
                    discountLayout.setWeightSum(Float.parseFloat("1.0"));
                    discountValueLayout.setVisibility(View.GONE);
                }
            }

            // The slider label starts as total minus discount; for example 25.00 - 5.00 gives 20.0
            // for roundTwoDecimals. The footer-text branch below is used only when payDiscount is
            // negative.
            if (paymentRequest.getEmvOrderDetails().getTotalAmount() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() >= 0) {
                if (payDiscount >= 0.0) {
                    swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount));
                } else {
                    if (VenueWalletManager.getInstance(getActivity()).getUsedOfferings() != null && VenueWalletManager.getInstance(getActivity()).getUsedOfferings().length > 0) {
                        TextView footerTotalText = getActivity().findViewById(R.id.wallet_total_price);
                        if (footerTotalText != null) {
                            String footerTotalPriceVal = footerTotalText.getText().toString();
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " | " + footerTotalPriceVal);
                        } else {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount()));
                        }
                    } else {
                        swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount()));
                    }
                }

            }

        }

        // Keeps the tip editor in a two-decimal currency form while typing and folds the editor
        // back into the label when it is emptied.
        tipAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence editTextValueString, int i, int i1, int i2) {

                String bString = editTextValueString.toString();

                // A non-empty entry only moves the cursor to the end. Clearing the field
                // completely hides the editor, shows the label, removes the close icon and hides
                // the keyboard.
                if (bString.length() > 0) {

                    if (!bString.contains("$")) {
                        bString = bString.replace("$", "");
                    }
                    if (bString.length() == 1 && bString.contains("$")) {
                        tipAmountEditText.setText("");
                        tipAmountEditText.setVisibility(View.GONE);
                        dollarText.setVisibility(View.GONE);
                        tipAmountTextView.setVisibility(View.VISIBLE);
                    }
                    tipAmountEditText.setSelection(tipAmountEditText.getText().length());
                } else {
                    tipAmountEditText.setVisibility(View.GONE);
                    dollarText.setVisibility(View.GONE);
                    tipAmountTextView.setVisibility(View.VISIBLE);
                    tipCloseIcon.setVisibility(View.GONE);
                    InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // reformat the entry as a currency amount with two decimals
                if (!editable.toString().matches(regex.toString()) || editable.toString().matches(regexPaste.toString())) {
                    String userInput = editable.toString();
                    String cleanString = userInput.replaceAll("[^\\d]", "");
                    StringBuilder formatted = new StringBuilder(cleanString);
                    while (formatted.length() > 3 && formatted.charAt(0) == '0') {
                        formatted.deleteCharAt(0);
                    }
                    while (formatted.length() < 3) {
                        formatted.insert(0, '0');
                    }
                    formatted.insert(formatted.length() - 2, localeSpecificSeperator);
                    tipAmountEditText.setText(formatted.toString());

                }
                tipAmountEditText.setSelection(tipAmountEditText.getText().length());
            }
        });

        // The keyboard Done action confirms the typed tip the same way the Back handler does,
        // except that the pay layout is shown only in the cart flow. A zero tip resets the slider
        // to total minus discount. It returns true only for Done, so other actions keep their
        // default handling.
        tipAmountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (tipAmountEditText.getText() != null && !tipAmountEditText.getText().toString().equalsIgnoreCase("0" + localeSpecificSeperator + "00")) {
                        tipCloseIcon.setVisibility(View.VISIBLE);
                        if (cartFlag) {

                            payBtnLayout.setVisibility(View.VISIBLE);
                        }

                        if (payDiscount > 0) {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount + Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        } else {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() + Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        }
                        tipAmountEditText.setVisibility(View.GONE);
                        dollarText.setVisibility(View.GONE);
                        tipAmountTextView.setText(" $" + EcommerceWalletUtility.roundTwoDecimals(Double.parseDouble(tipAmountEditText.getText().toString().replace(localeSpecificSeperator, '.'))));
                        tipAmountTextView.setVisibility(View.VISIBLE);
                        tipAmountTextView.setTextSize(17.0f);
                        // Replaces the tap handler with an empty one, so the confirmed amount
                        // label cannot reopen the editor until setCustomTip registers the real
                        // handler again.
                        tipAmountTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    } else {
                        if (payDiscount > 0.0) {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount));
                        } else {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount()));
                        }
                        setCustomTip();
                    }
                    handled = true;
                }

                return handled;
            }
        });

        // Removing the custom tip resets the slider to total minus discount and puts the tip label
        // back to its prompt.
        tipCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payDiscount > 0.0) {
                    swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount));
                } else {
                    swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount()));
                }
                setCustomTip();
            }
        });


        // Header styling runs only when the host activity has the main header layout.
        RelativeLayout header = getActivity().findViewById(R.id.main_header_layout);
        if (header != null) {
            headerHandling(false);
        }
        // Records the current system brightness so that onDestroyView can set the window back to
        // it. A missing setting is only logged.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                curBrightnessValue = android.provider.Settings.System.getInt(
                        Objects.requireNonNull(getActivity()).getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }


        // For emvenue card based logic
        if (ecomWalletCardsData != null) {
            // These optional card fields are applied after the type-specific setup, so when
            // present they replace the name, validity, balance and edit image set above.
            if (ecomWalletCardsData.getCardName() != null)
                cardTextView.setText(ecomWalletCardsData.getCardName());
            if (ecomWalletCardsData.getCardExpiryDate() != null)
                cardValidity.setText(ecomWalletCardsData.getCardExpiryDate());
            if (ecomWalletCardsData.getCardBalance() != null)
                cardBalance.setText(ecomWalletCardsData.getCardBalance());
            if (ecomWalletCardsData.getResourceID() > 0) {
                ImageLoader.load(ecomWalletCardsData.getResourceID()).error(R.drawable.genericcard).into(editCardImage);
            } else {
                if (ecomWalletCardsData.getCardImage() != null) {
                    ImageLoader.load(ecomWalletCardsData.getCardImage()).error(R.drawable.genericcard).into(editCardImage);
                }
            }

            // The delete button is shown for credit cards and for segregation type 2, and hidden
            // for every other card.
            if (ecomWalletCardsData.isCreditCard()) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else if (ecomWalletCardsData.getCardSegrigationType() == 2) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }


        // Of the slider callbacks, only the end of the completion animation acts: it calls
        // callBackSwipe once the thumb has finished moving. The other callbacks only print to
        // standard output.
        swipeToPayView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                System.out.println("Alex on slide completed");
            }
        });

        swipeToPayView.setOnSlideUserFailedListener(new SlideToActView.OnSlideUserFailedListener() {
            @Override
            public void onSlideFailed(SlideToActView slideToActView, boolean b) {
                System.out.println("Alex on slide failed");
            }
        });

        swipeToPayView.setOnSlideToActAnimationEventListener(new SlideToActView.OnSlideToActAnimationEventListener() {
            @Override
            public void onSlideCompleteAnimationStarted(SlideToActView slideToActView, float v) {
                System.out.println("Alex on slide onSlideCompleteAnimationStarted");
            }

            @Override
            public void onSlideCompleteAnimationEnded(SlideToActView slideToActView) {
                System.out.println("Alex on slide onSlideCompleteAnimationEnded");
                callBackSwipe();
            }

            @Override
            public void onSlideResetAnimationStarted(SlideToActView slideToActView) {
                System.out.println("Alex on slide onSlideResetAnimationStarted");
            }

            @Override
            public void onSlideResetAnimationEnded(SlideToActView slideToActView) {
                System.out.println("Alex on slide onSlideResetAnimationEnded");
            }
        });

        swipeToPayView.setOnSlideResetListener(new SlideToActView.OnSlideResetListener() {
            @Override
            public void onSlideReset(SlideToActView slideToActView) {
                System.out.println("Alex on slide onSlideReset");
            }
        });
    }


    /**
     * Puts the tip area back to its "enter tip" prompt at normal text size, hides the editor, the
     * dollar sign and the close icon, re-registers the tap handler and hides the keyboard. It does
     * not change the slider label, so callers set that first.
     */
    private void setCustomTip() {
        if (cartFlag) {
            payBtnLayout.setVisibility(View.VISIBLE);
        }
        tipAmountTextView.setText(getResources().getString(R.string.order_enter_tip));
        tipAmountTextView.setTextSize(14.0f);
        tipAmountEditText.setVisibility(View.GONE);
        dollarText.setVisibility(View.GONE);
        tipAmountTextView.setVisibility(View.VISIBLE);
        tipCloseIcon.setVisibility(View.GONE);
        setTipEditTextAction();
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     * Tapping the tip label opens the custom editor. Any highlighted capsule is reset first
     * (tipAmount cleared, colours restored, index back to -1) so that a capsule tip and a typed
     * tip are never both active. In the cart flow the pay layout is hidden while typing.
     */
    private void setTipEditTextAction() {
        tipAmountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartFlag) {
                    payBtnLayout.setVisibility(View.GONE);
                }
                if (previousPercentageWindowClicked != -1) {
                    tipAmount = "";
                    linearHorizontal[previousPercentageWindowClicked].setBackground(getContext().getResources().getDrawable(R.drawable.ecom_order_tip_capsule_bg));
                    txtLabelArr[previousPercentageWindowClicked].setTextColor(getContext().getResources().getColor(R.color.ecom_addtip_bg));
                    txtValueArr[previousPercentageWindowClicked].setTextColor(getContext().getResources().getColor(R.color.ecom_addtip_bg));
                    previousPercentageWindowClicked = -1;
                }
                tipAmountEditText.setVisibility(View.VISIBLE);
                dollarText.setVisibility(View.VISIBLE);
                tipAmountTextView.setVisibility(View.GONE);
                tipCloseIcon.setVisibility(View.GONE);
                tipAmountEditText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(tipAmountEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Called after a QR code loads. It stores the current system brightness, then raises this
     * window to 99 percent. A missing setting is only logged and the window is left unchanged.
     */
    private void getCurrentScreenBrightness() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                curBrightnessValue = android.provider.Settings.System.getInt(
                        Objects.requireNonNull(getActivity()).getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS);
                changeScreenBrightness(99);
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a percentage and sets the window's own brightness fraction, so 99 becomes 0.99. Only
     * this window's attributes change; the system setting does not.
     */
    private void changeScreenBrightness(int value) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.screenBrightness = value / 100f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * The main header is visible outside the cart flow and hidden in it, and the total-price row
     * is always hidden. Colours come from the init appearance config when one exists; otherwise
     * from the config appearance whose name matches appearanceId, or "Default" when appearanceId
     * is empty. Color.parseColor throws on a malformed colour string.
     */
    void headerHandling(boolean hideFlag) {
        RelativeLayout mainHeader = getActivity().findViewById(R.id.main_header_layout);
        if (!cartFlag)
            mainHeader.setVisibility(View.VISIBLE);
        else
            mainHeader.setVisibility(View.GONE);
        TextView totalPriceTxt = getActivity().findViewById(R.id.wallet_total_price);
        RelativeLayout totalPriceLayout = getActivity().findViewById(R.id.wallet_totalprice_lyt);
        totalPriceLayout.setVisibility(View.GONE);
        TextView totalTxt = getActivity().findViewById(R.id.wallet_total_txt);
        totalTxt.setVisibility(View.GONE);
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            EmkitAppearanceConfig emkitAppearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
            if (emkitAppearanceConfig.getPrimaryColor() != null && emkitAppearanceConfig.getPrimaryColor().length() > 0) {
                mainHeader.setBackgroundColor(Color.parseColor(emkitAppearanceConfig.getPrimaryColor()));
            }
            if (emkitAppearanceConfig.getPrimaryTextColor() != null && emkitAppearanceConfig.getPrimaryTextColor().length() > 0) {
                totalPriceTxt.setTextColor(Color.parseColor(emkitAppearanceConfig.getPrimaryTextColor()));
            }
            if (emkitAppearanceConfig.getBackButtonImage() != null && emkitAppearanceConfig.getBackButtonImage().length() > 0) {
                int imageId = getActivity().getResources().getIdentifier(emkitAppearanceConfig.getBackButtonImage(), "drawable", getActivity().getPackageName());
            } else {
                if (emkitAppearanceConfig.getPrimaryTextColor() != null && emkitAppearanceConfig.getPrimaryTextColor().length() > 0) {
                    String colorHexValue = emkitAppearanceConfig.getPrimaryTextColor();
                    int colorValue = Color.parseColor(colorHexValue);
                }
            }
        } else if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppearance() != null) {
            ArrayList<EcommerceConfigAppearance> apperanceList = configResponse.getConfigDict().getAppearance();
            String configVal = "Default";
            if (appearanceId != null && appearanceId.length() != 0) {
                configVal = appearanceId;
            }
            for (int i = 0; i < apperanceList.size(); i++) {
                if (apperanceList.get(i) != null && apperanceList.get(i).getName() != null && apperanceList.get(i).getName().equalsIgnoreCase(configVal)) {
                    if (apperanceList.get(i).getHeaderBgColor() != null) {
                        mainHeader.setBackgroundColor(Color.parseColor(apperanceList.get(i).getHeaderBgColor()));
                    }
                    if (apperanceList.get(i).getHeaderBgImage() != null) {
                        int idImage = Utility.getResourceId(apperanceList.get(i).getHeaderBgImage().toLowerCase(), getActivity());
                        if (idImage > 0) {
                            ImageLoader.load(idImage).error(R.drawable.genericcard).into(new ImageTarget() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
                                    mainHeader.setBackground(new BitmapDrawable(mainHeader.getResources(), bitmap));
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable drawable) {
                                    Log.d("TAG", "FAILED");
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Log.d("TAG", "Prepare Load");
                                }
                            });

                            // When a header background image is found, the method returns here, so
                            // that appearance's bar font colours, sizes and typefaces are not
                            // applied.
                            return;
                        }
                    }
                    if (apperanceList.get(i).getBarItemFontColor() != null) {
                        totalTxt.setTextColor(Color.parseColor(apperanceList.get(i).getBarItemFontColor()));
                    }
                    if (apperanceList.get(i).getBarItemFontSize() != null) {
                        totalTxt.setTextSize(Float.parseFloat(apperanceList.get(i).getBarItemFontSize()));
                    }
                    if (apperanceList.get(i).getBarItemFont() != null && !apperanceList.get(i).getBarItemFont().equalsIgnoreCase("Default")) {
                        Typeface font = Utility.getFontTypeface(getActivity(), apperanceList.get(i).getBarItemFont());
                        if (font != null)
                            totalTxt.setTypeface(font);
                    }
                    if (apperanceList.get(i).getBarSubItemFontColor() != null) {
                        totalPriceTxt.setTextColor(Color.parseColor(apperanceList.get(i).getBarSubItemFontColor()));
                    }
                    if (apperanceList.get(i).getBarSubItemFontSize() != null) {
                        totalPriceTxt.setTextSize(Float.parseFloat(apperanceList.get(i).getBarSubItemFontSize()));
                    }
                    if (apperanceList.get(i).getBarSubItemFont() != null && !apperanceList.get(i).getBarSubItemFont().equalsIgnoreCase("Default")) {
                        Typeface font = Utility.getFontTypeface(getActivity(), apperanceList.get(i).getBarSubItemFont());
                        if (font != null)
                            totalPriceTxt.setTypeface(font);
                    }

                    // Stops at the first appearance whose name matches; later entries with the
                    // same name are ignored.
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Up arrow opens the full-screen card view. Close and cancel collapse it in the cart flow
        // or go back otherwise. Save runs the edit, and delete asks for confirmation first.
        int id = view.getId();
        if (id == R.id.uparrow) {
            if (ecomWalletCardsData.getCardSegrigationType() == 11) {
                logFwkEvents(getActivity(), "SV Card details screen", "Wallet", "SV Card");
                EcommerceWalletUtility.logScreenViewEvent(getActivity(), "SV Card detail");
            } else {
                logFwkEvents(getActivity(), "Edit and Delete Card", "Wallet", "Edit and Delete Card");
            }
            viewFullScreen();
        } else if (id == R.id.close_image) {
            hideSoftKeyBoard();
            if (cartFlag)
                hideFullScreen();
            else
                getActivity().onBackPressed();
        } else if (id == R.id.save_btn) {
            hideSoftKeyBoard();

            editCardProcess();
        } else if (id == R.id.cancel_btn) {
            hideSoftKeyBoard();
            if (cartFlag)
                hideFullScreen();
            else
                getActivity().onBackPressed();
        } else if (id == R.id.delete_btn) {

            showDeleteAlertDialog(getActivity().getString(R.string.ecom_delete));
        }
    }


    /**
     * Routes a completed slide: ticket orders go to ticketPay, stored-value products to
     * svProductPurchase, and orders for the vendor checked below to checkoutOrderPay. Each network
     * path shows the activity's overlay and disables the pay layout until a callback re-enables
     * it.
     */
    void callBackSwipe() {

        if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value) {
            ticketPay();
        } else {
            // The stored-value product flag is read from the manager singleton, not from the
            // payment request.
            if (VenueWalletManager.getInstance(getActivity()).isSvProductFlag()) {
                animationLayout = getActivity().findViewById(R.id.animationlayout);
                animationLayout.setVisibility(View.VISIBLE);
                payBtnLayout.setEnabled(false);
                EcommerceSVProductReviewOrder reviewOrder = new EcommerceSVProductReviewOrder();
                if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getSvProductID() != null) {
                    reviewOrder.setSvProduct(Integer.parseInt(paymentRequest.getAppCustomData().getSvProductID()));
                }
                // Selected stored-value cards take precedence; the shown card's id is used as the
                // credit card only when none were selected.
                if (svcardSelectedList != null && svcardSelectedList.size() > 0) {
                    String[] strArray = new String[svcardSelectedList.size()];
                    for (int i = 0; i < svcardSelectedList.size(); i++) {
                        strArray[i] = "" + svcardSelectedList.get(i);
                    }
                    reviewOrder.setSvCards(strArray);
                } else if (ecomWalletCardsData != null && ecomWalletCardsData.getId() != null) {
                    reviewOrder.setCreditCard(ecomWalletCardsData.getId());
                }

                // Reuses the manager's product identifier when one is set; otherwise a fresh
                // random UUID identifies this order.
                if (VenueWalletManager.getInstance(getActivity()).getSvProductIdentifier() != null) {
                    reviewOrder.setOrderIdentifier(VenueWalletManager.getInstance(getActivity()).getSvProductIdentifier());
                } else {
                    reviewOrder.setOrderIdentifier(UUID.randomUUID().toString());
                }

                VzCalendar currentCalendar = new VzCalendar();
                // The delivery time is the current time formatted in UTC, for example "2024-01-31
                // 18:05:00Z" in shape.
                String currentDate = currentCalendar.toString("yyyy-MM-dd HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
                reviewOrder.setDeliverAt(currentDate);

                boolean isBuyingForOthers = false;
                if (paymentRequest.getAppCustomData() != null) {
                    isBuyingForOthers = paymentRequest.getAppCustomData().isBuyForOthers();
                }

                // Recipient email, names and note are copied only for a purchase made for someone
                // else, and only those that are non-null.
                if (isBuyingForOthers) {
                    if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getEmailAddress() != null) {
                        reviewOrder.setEmailRecipient(paymentRequest.getAppCustomData().getEmailAddress());
                    }
                    if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getFirstName() != null) {
                        reviewOrder.setRecipientFirstName(paymentRequest.getAppCustomData().getFirstName());
                    }
                    if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getLastName() != null) {
                        reviewOrder.setRecipientLastName(paymentRequest.getAppCustomData().getLastName());
                    }
                    if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getNote() != null) {
                        reviewOrder.setUserMessage(paymentRequest.getAppCustomData().getNote());
                    }
                }

                String svProductRequest = new Gson().toJson(reviewOrder);
                VenueWalletManager.getInstance(getActivity()).svProductPurchase(svProductRequest, isBuyingForOthers, new EcommerceSVProductPurchaseNotifier() {
                    @Override
                    public void onEcommerceSVProductPurchaseSuccess(String response) {
                        Logger.d("", "");
                        animationLayout.setVisibility(View.GONE);
                        payBtnLayout.setEnabled(true);
                        if (VenueWalletManager.getInstance(getActivity()).getSvProductContext() != null) {
                            ((Activity) VenueWalletManager.getInstance(getActivity()).getSvProductContext()).finish();
                            VenueWalletManager.getInstance(getActivity()).setSvProductContext(null);
                        }

                        Gson gson = new Gson();
                        EcommerceSVProductResponse orderConfirmationResponse = gson.fromJson(response, EcommerceSVProductResponse.class);
                        if (orderConfirmationResponse != null) {
                            makeConfirmationData(orderConfirmationResponse);
                        }
                    }

                    @Override
                    public void onEcommerceSVProductPurchaseFailure() {
                        Logger.d("", "");
                        animationLayout.setVisibility(View.GONE);
                        payBtnLayout.setEnabled(true);
                        swipeToPayView.resetSlider();
                        showAlertDialog();
                    }

                    @Override
                    public void onEcommerceSVProductPurchaseFailure(EcomReviewError errorObject) {
                        Logger.d("", "");
                        animationLayout.setVisibility(View.GONE);
                        payBtnLayout.setEnabled(true);
                        swipeToPayView.resetSlider();
                        showAlertDialog();
                    }
                });
            } else {

                // Works out the tip string. With no capsule selected, the editor text (while
                // visible) or the label text is used, and only text containing "$" counts. The
                // editor holds only digits and the separator, so it falls to "0.0", while a
                // confirmed label " $3.50" becomes " 3.50" with its leading space. A capsule value
                // "$6.00" becomes "6.00" through substring(1).
                if (paymentRequest != null && paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getOrderVendor() == EmvOrderVendor.APPETIZE.value) {
                    String tipVal = "0.0";
                    if (tipAmount.equalsIgnoreCase("")) {
                        if (tipAmountEditText.getVisibility() == View.VISIBLE) {
                            tipAmount = tipAmountEditText.getText().toString();
                        } else {
                            tipAmount = tipAmountTextView.getText().toString();
                        }
                        hideKeyboard();
                        if (tipAmount.contains("$")) {
                            tipAmount = tipAmount.replace("$", "");
                        } else {
                            tipAmount = "0.0";
                        }
                        if (tipAmount.length() > 0)
                            tipVal = tipAmount;
                    } else {
                        tipVal = tipAmount.substring(1);
                    }

                    // Used offerings come from the manager. Coupons, stored-value cards and the
                    // credit card come from this fragment's arguments, and each list is sent only
                    // when non-empty.
                    int[] usedOfferings = VenueWalletManager.getInstance(getActivity()).getUsedOfferings();

                    CheckoutRequestData checkoutRequestData = new CheckoutRequestData();

                    if (usedOfferings != null && usedOfferings.length > 0) {
                        String[] strArray = new String[usedOfferings.length];
                        for (int i = 0; i < usedOfferings.length; i++) {
                            strArray[i] = "" + usedOfferings[i];
                        }
                        checkoutRequestData.setOfferings(strArray);
                    }
                    if (couponTokenList != null && couponTokenList.size() > 0) {
                        String[] strArray = new String[couponTokenList.size()];
                        for (int i = 0; i < couponTokenList.size(); i++) {
                            strArray[i] = "" + couponTokenList.get(i);
                        }
                        checkoutRequestData.setCoupons(strArray);
                    }
                    if (svcardSelectedList != null && svcardSelectedList.size() > 0) {
                        String[] strArray = new String[svcardSelectedList.size()];
                        for (int i = 0; i < svcardSelectedList.size(); i++) {
                            strArray[i] = "" + svcardSelectedList.get(i);
                        }
                        checkoutRequestData.setSvCards(strArray);
                    }

                    if (selectedCreditDebitCardId != null && selectedCreditDebitCardId.length() > 0) {
                        CheckoutCreditCardData checkoutCreditCardData = new CheckoutCreditCardData();
                        checkoutCreditCardData.setId("" + selectedCreditDebitCardId);
                        checkoutRequestData.setCreditCard(checkoutCreditCardData);
                    }
                    if (paymentRequest != null) {
                        if (paymentRequest.getAppCustomData() != null && paymentRequest.getAppCustomData().getPhoneNumber() != null && paymentRequest.getAppCustomData().getPhoneNumber().length() > 0) {
                            checkoutRequestData.setPhone(paymentRequest.getAppCustomData().getPhoneNumber());
                        }
                    }


                    checkoutRequestData.setTip(tipVal);

                    String checkoutRequest = new Gson().toJson(checkoutRequestData);

                    animationLayout = getActivity().findViewById(R.id.animationlayout);
                    animationLayout.setVisibility(View.VISIBLE);
                    payBtnLayout.setEnabled(false);
                    // Every result callback hides the overlay, forwards the result to the
                    // manager's static authorize-pay notifier and finishes the activity. Only the
                    // authorize-error callback also resets the slider before that.
                    VenueWalletManager.getInstance(getActivity()).checkoutOrderPay(paymentRequest.getEmvOrderDetails().getCartID(), paymentRequest.getAppCustomData().getLocatioId(), checkoutRequest, new EcommerceWalletAuthorizePayNotifier() {

                        @Override
                        public void onPaySuccess(String message) {

                            animationLayout.setVisibility(View.GONE);
                            payBtnLayout.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(message);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onPayFailure(String message) {
                            animationLayout.setVisibility(View.GONE);
                            payBtnLayout.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(message);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onWalletClosed(int closeCode) {
                            animationLayout.setVisibility(View.GONE);
                            payBtnLayout.setEnabled(true);
                            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(closeCode);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onAuthorizeError(PayError payError) {
                            animationLayout.setVisibility(View.GONE);
                            payBtnLayout.setEnabled(true);
                            swipeToPayView.resetSlider();
                            VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(payError);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }
        }
        // The slider is hidden right after the request is dispatched, whichever route was taken.
        swipeToPayView.setVisibility(View.GONE);
    }


    /**
     * Hides the keyboard using this fragment's root view token, unlike hideKeyboard, which uses
     * the activity's focused view.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     * Grows the sheet to the parent layout's current height over 400 ms. The animation end swaps
     * in the details or edit view.
     */
    void viewFullScreen() {

        expand(originalBottomUpLayout, 400, parentLayout.getHeight());
        RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);
        if (mainHeaderLayout != null) {
            headerHandling(true);
        }

    }

    /**
     * Shrinks the sheet back to the height captured before the first draw, over 800 ms.
     */
    void hideFullScreen() {

        collapse(originalBottomUpLayout, 800, previousHeight);
        RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);
        if (mainHeaderLayout != null) {
            headerHandling(false);
        }
    }

    /**
     * Deletes the shown card by id. On success the cached config is cleared and the credit and
     * debit list is marked changed, so it reloads, and the dialog exits the screen. On failure the
     * dialog stays on this screen.
     */
    void deleteCardProcess() {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
        logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");

        progressBar.setVisibility(View.VISIBLE);
        VenueWalletManager.getInstance(getActivity()).getWalletDeleteCard(getActivity(), ecomWalletCardsData.getId(), new VenueWalletAddCardNotifier() {
            @Override
            public void onAddCardSuccess(String status) {
                VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
                VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_successful_msg), true, 0);
            }

            @Override
            public void onAddCardsFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
            }

            @Override
            public void getRefreshTokenFailure(String failureMessage) {
                progressBar.setVisibility(View.GONE);
                Utility.showAlertDialog(getActivity(), failureMessage);
            }
        });
    }

    /**
     * Parses MM/YY from the expiry field, checks the required fields in order (card number,
     * expiry, first name, last name), then the expiry date, before sending the update.
     * cardExpiredFlag starts true, so an expiry that does not split into exactly two parts is
     * reported as expired.
     */
    void editCardProcess() {
        String month = "";
        String year = "";
        String expDate = expiryDate.getText().toString();
        boolean cardExpiredFlag = true;
        if (!expDate.equalsIgnoreCase("") && expDate != null) {
            String[] slots = expDate.split("/");
            if (slots != null && slots.length == 2) {
                // Single digits are zero-padded and the year gets a "20" prefix, so "5/27" becomes
                // month "05", year "2027" and "05/2027" for the expiry check; a four-digit year
                // would become "202027".
                if (slots[0].length() == 1) {
                    slots[0] = "0" + slots[0];
                }
                if (slots[1].length() == 1) {
                    slots[1] = "0" + slots[1];
                }
                slots[1] = "20" + slots[1];
                month = slots[0];
                year = slots[1];
                expDate = month + "/" + year;
                cardExpiredFlag = EcommerceWalletUtility.isCardExpired(expDate);
            }
        }
        // The progress bar is shown before validation, so every failing branch below hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Edit Card");
        logFwkEvents(getActivity(), "Card List", "Wallet", "Edit");


        Utility utility = new Utility();

        if (!cardNumber.getText().toString().equals("") && cardNumber.getText().toString().length() != 0) {

            if (!expiryDate.getText().toString().equals("") && expiryDate.getText().toString().length() != 0) {
                if (!firstName.getText().toString().equals("") && firstName.getText().toString().length() != 0) {
                    if (!lastName.getText().toString().equals("") && lastName.getText().toString().length() != 0) {

                        if (cardExpiredFlag) {
                            utility.showInfoDialog(getResources().getString(R.string.ecom_expiry_data), getActivity());
                            progressBar.setVisibility(View.GONE);
                        } else {

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("cvv", cvvNumber.getText().toString());
                            params.put("first_name", firstName.getText().toString());
                            params.put("last_name", lastName.getText().toString());
                            // City, state and address are sent as the literal "default"; only the
                            // CVV, names, zip and expiry come from the form.
                            params.put("city", "default");
                            params.put("state", "default");
                            params.put("address", "default");
                            params.put("zip", zipCode.getText().toString());
                            params.put("exp_month", month);
                            params.put("exp_year", year);

                            VenueWalletManager.getInstance(getActivity()).getWalletUpdateCard(getActivity(), ecomWalletCardsData.getId(), params, new VenueWalletAddCardNotifier() {
                                @Override
                                public void onAddCardSuccess(String status) {
                                    progressBar.setVisibility(View.GONE);
                                    VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
                                    VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                                    showInfoDialog(getString(R.string.venue_wallet_edit_card_successful_msg), true, 0);
                                }

                                @Override
                                public void onAddCardsFailure() {
                                    progressBar.setVisibility(View.GONE);
                                    showInfoDialog(getString(R.string.venue_wallet_edit_card_unsuccessful_msg), false, 0);
                                }

                                @Override
                                public void getRefreshTokenFailure(String failureMessage) {
                                    progressBar.setVisibility(View.GONE);
                                    Utility.showAlertDialog(getActivity(), failureMessage);
                                }
                            });
                        }
                    } else {
                        utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_lastname), getActivity());
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_firstname), getActivity());
                }
            } else {
                utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_expirydate), getActivity());
                progressBar.setVisibility(View.GONE);
            }
        } else {
            utility.showInfoDialog(getResources().getString(R.string.venue_wallet_add_alert_cardnumber), getActivity());
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a one-button dialog and runs its follow-up on OK. exitFlag decides whether OK leaves
     * the screen; exitCode 1 finishes the activity, any other code refreshes or pops the back
     * stack. It returns early when the fragment is detached.
     */
    private void showInfoDialog(String msg, boolean exitFlag, int exitCode) {
        if (getActivity() == null)
            return;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AboutDialog));
        dialogBuilder.setTitle("");
        dialogBuilder.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logFwkEvents(getActivity(), "Wallet Alert Ok Button Clicked", "Wallet", "Wallet Add");
                dialog.dismiss();
                // The payment-success message is recognised by comparing the text itself. In that
                // case a checkout response is built from checkOutResponse, tipValue and
                // totalAmount: for example total "25.00" and tip "3.00" give a paid amount of 25 -
                // 3 = 22.0.
                if (msg.equalsIgnoreCase(getString(R.string.emwallet_payment_success_message))) {
                    if (VenueWalletManager.walletPayNotifier != null) {
                        PayCheckoutResponse payCheckoutResponse = new PayCheckoutResponse();
                        ExternalPaymentData externalPaymentData = new ExternalPaymentData();
                        externalPaymentData.setExternalPaymentId(checkOutResponse.getIdentifier());
                        externalPaymentData.setExternalPaymentObject(checkOutResponse.getValidationHmacToken());

                        ExternalPayment externalPaymentModel = new ExternalPayment();
                        ArrayList<ExternalPayment> paymentArrayList = new ArrayList<>();
                        externalPaymentModel.setPaymentMethod(getResources().getString(R.string.ecom_external_payment));
                        externalPaymentModel.setTipAmount(Float.parseFloat(tipValue));
                        externalPaymentModel.setPaidAmount(Float.parseFloat(totalAmount) - Float.parseFloat(tipValue));
                        externalPaymentModel.setTenderType(cardName);
                        if (cardName.equalsIgnoreCase(getResources().getString(R.string.ecomm_wallet_gift_card))) {
                            externalPaymentModel.setTenderLabel(getResources().getString(R.string.ecomm_wallet_comp_card_display_label));
                        } else if (cardName.equalsIgnoreCase(getResources().getString(R.string.ecomm_wallet_points_card))) {
                            externalPaymentModel.setTenderLabel(getResources().getString(R.string.ecomm_wallet_points_card_display_label));
                        }

                        paymentArrayList.add(externalPaymentModel);
                        externalPaymentData.setPayments(paymentArrayList);
                        payCheckoutResponse.setExternalPaymentData(externalPaymentData);
                        VenueWalletManager.walletPayNotifier.onPaySuccess(payCheckoutResponse);
                    }
                } else {
                    // Any other message reports a payment failure, but only when the dialog also
                    // exits the screen.
                    if (VenueWalletManager.walletPayNotifier != null && exitFlag) {
                        VenueWalletManager.walletPayNotifier.onPayFailure();
                    }
                }
                if (exitFlag) {
                    if (exitCode == 1) {
                        getActivity().finish();
                    } else {
                        if (cartFlag) {
                            Fragment walletFragment = getActivity().getSupportFragmentManager().findFragmentByTag("wallet_details");
                            Fragment walletNoormalFragment = getActivity().getSupportFragmentManager().findFragmentByTag("normal_wallet");
                            if (walletFragment != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                // Detaching and re-attaching in one transaction destroys and
                                // recreates the wallet fragment's view, so it rebuilds from
                                // current data before this fragment is popped.
                                fragmentTransaction.detach(walletFragment);
                                fragmentTransaction.attach(walletFragment);
                                fragmentTransaction.commit();
                            } else if (walletNoormalFragment != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.detach(walletNoormalFragment);
                                fragmentTransaction.attach(walletNoormalFragment);
                                fragmentTransaction.commit();
                            }
                            // Exceptions from the back press are ignored so that the refresh
                            // transaction above is not undone by a failing back navigation.
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {

                            }
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                }
            }
        });
        dialogBuilder.setMessage(msg);
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Builds one tip capsule per amount and adds them to the tip button row with equal weights.
     * amounts and percentage must have the same length, and percetageFlag decides whether a
     * percentage label is shown above each amount.
     */
    void percentageLayout(String[] amounts,String[] percentage,boolean percetageFlag) {
        int countVal = amounts.length;
        // Capsules exist only in the cart flow, so this keeps cartFlag true for the tip handlers.
        cartFlag=true;
        ecomButtonLayout = view.findViewById(R.id.ecom_tip_lyt);

        linearHorizontal = new LinearLayout[countVal];
        txtLabelArr = new TextView[countVal];
        txtValueArr=new TextView[countVal];
        for(int i = 0; i < countVal; i++) {
            linearHorizontal[i] = new LinearLayout(getContext());
            linearHorizontal[i].setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 lets the row share its width equally; the weight sum set
            // after the loop equals the capsule count.
            LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            linearHorizontal[i].setLayoutParams(buttonLayoutParam);
            ((LinearLayout.LayoutParams) linearHorizontal[i].getLayoutParams()).setMargins(36, 10, 36, 9);
            linearHorizontal[i].setPadding(10,10,10,10);
            linearHorizontal[i].setBackground(getContext().getResources().getDrawable(R.drawable.ecom_order_tip_capsule_bg));
            linearHorizontal[i].setGravity(Gravity.CENTER);
            // The view id is the capsule index, which the click handler uses to index the parallel
            // arrays.
            linearHorizontal[i].setId(i);
            linearHorizontal[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logFwkEvents(getActivity(),"Tip selection","Wallet","tip amount selection");

                    int id = view.getId();
                    // Guards against a negative id, such as View.NO_ID (-1), by using the first
                    // capsule.
                    if(id < 0){
                        id = 0;
                    }
                    linearHorizontal[id].setBackground(getContext().getResources().getDrawable(R.drawable.ecom_order_tip_selected_capusle_bg));
                    // The selected capsule is tinted with the configured primary colour when one
                    // exists, otherwise with the branding colour. Its text turns white on a dark
                    // colour and black on a light one.
                    if (VenueWalletManager.getInstance(getActivity()).getConfigPrimaryColor() != null && VenueWalletManager.getInstance(getActivity()).getConfigPrimaryColor().length() > 0) {
                        linearHorizontal[id].getBackground().setColorFilter(Color.parseColor(VenueWalletManager.getInstance(getActivity()).getConfigPrimaryColor()), PorterDuff.Mode.SRC_ATOP);
                        if(EcommerceWalletUtility.isColorDark(Color.parseColor(VenueWalletManager.getInstance(getActivity()).getConfigPrimaryColor()))){
                            txtLabelArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_white));
                            txtValueArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_white));
                        }else {
                            txtLabelArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_black));
                            txtValueArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_black));
                        }
                    } else {
                        if(EcommerceWalletUtility.isColorDark(getResources().getColor(R.color.mobileordering_branding_color))){
                            txtLabelArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_white));
                            txtValueArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_white));
                        }else {
                            txtLabelArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_black));
                            txtValueArr[id].setTextColor(getContext().getResources().getColor(R.color.ecom_wallet_black));
                        }
                    }
                    // The selected value text, such as "$6.00", becomes tipAmount. The slider then
                    // shows total minus discount plus tip: total 40.00 with "$6.00" gives 40 + 6 =
                    // 46.0.
                    tipAmount = txtValueArr[id].getText().toString();
                    if(payDiscount> 0.0){
                        String amount="0.0";
                        if (tipAmount.contains("$")) {
                            amount = tipAmount.replace("$", "");
                        }
                        swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $"  + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount + Double.parseDouble(amount)));
                    } else{
                        String amount="0.0";
                        if (tipAmount.contains("$")) {
                            amount = tipAmount.replace("$", "");
                        }
                        swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() + Double.parseDouble(amount)));
                    }
                    // A capsule replaces any typed tip: the editor is cleared, its row hidden, and
                    // the label reset to the prompt.
                    tipAmountEditText.setText("");
                    tipEditTextLayout.setVisibility(View.GONE);
                    setCustomTip();
                    InputMethodManager inputManager = (InputMethodManager) EcommerceAddTipFragment.this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(EcommerceAddTipFragment.this.view.getWindowToken(), 2);
                    if (previousPercentageWindowClicked == countVal-1){
                        tipAmountEditText.setText("");
                        tipEditTextLayout.setVisibility(View.GONE);
                        inputManager.hideSoftInputFromWindow(EcommerceAddTipFragment.this.view.getWindowToken(), 2);
                    }
                    // Every capsule click adds the editor row's measured height to the collapse
                    // target used by hideFullScreen.
                    previousHeight = previousHeight + tipEditTextLayout.getMeasuredHeight();
                    // Un-highlights the previously selected capsule before recording the new one.
                    if (previousPercentageWindowClicked != -1) {
                        linearHorizontal[previousPercentageWindowClicked].setBackground(getContext().getResources().getDrawable(R.drawable.ecom_order_tip_capsule_bg));
                        txtLabelArr[previousPercentageWindowClicked].setTextColor(getContext().getResources().getColor(R.color.ecom_addtip_bg));
                        txtValueArr[previousPercentageWindowClicked].setTextColor(getContext().getResources().getColor(R.color.ecom_addtip_bg));
                    }
                    // Clicking the selected capsule again deselects it: tipAmount is cleared, the
                    // index goes back to -1 and the slider drops the tip.
                    if (previousPercentageWindowClicked == id) {
                        tipAmount="";
                        previousPercentageWindowClicked = -1;
                        if (payDiscount> 0.0) {
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount() - payDiscount));
                        } else{
                            swipeToPayView.setText(getResources().getString(R.string.ecom_oneswipe_pay) + " |  $" + EcommerceWalletUtility.roundTwoDecimals(paymentRequest.getEmvOrderDetails().getTotalAmount()));
                        }
                    } else {
                        previousPercentageWindowClicked = id;
                    }
                }
            });


            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0);
            txtLabelArr[i] = new TextView(getContext());
            buttonLayoutParams.setMargins(0,0,0,-8);
            txtLabelArr[i].setTextColor(getContext().getResources().getColor(R.color.ecom_order_item_text_color));
            txtLabelArr[i].setLayoutParams(buttonLayoutParams);
            txtLabelArr[i].setAllCaps(false);

            LinearLayout.LayoutParams buttonLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0);
            txtValueArr[i] = new TextView(getContext());
            txtValueArr[i].setTextColor(getContext().getResources().getColor(R.color.ecom_order_item_text_color));
            txtValueArr[i].setLayoutParams(buttonLayoutParams1);
            txtValueArr[i].setAllCaps(false);

            configResponse.getConfigDict().getTipsPercentage();
            if (paymentRequest.getEmvOrderDetails() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() != null && paymentRequest.getEmvOrderDetails().getTotalAmount() != 0) {
                String.valueOf(paymentRequest.getEmvOrderDetails().getTotalAmount());
            }

            // A percentage entry keeps its "%" or gets one, so both "15%" and "15" show "15%".
            // Flat options get an empty label, which is not added to the capsule.
            String percent;
            if (percetageFlag){
               if (percentage[i].endsWith("%")){
                   percent=percentage[i];
               }else {
                   percent=percentage[i]+"%";
               }
            }else {
                percent="";
            }
            // Each value gets a leading "$", so "6.00" shows "$6.00" and a flat "5" shows "$5".
            String value="$"+amounts[i];
            txtLabelArr[i].setText(percent);
            txtValueArr[i].setText(value);
            if (percetageFlag) {
                linearHorizontal[i].addView(txtLabelArr[i]);
            }
            linearHorizontal[i].addView(txtValueArr[i]);
            ecomButtonLayout.addView(linearHorizontal[i]);
        }

        ecomButtonLayout.setWeightSum(countVal);
    }

    /**
     * Returns the given percentage of a price: "40" and "15" give 40 × 15 / 100 = 6.0 for
     * roundTwoDecimals. Either string must parse as a double or a NumberFormatException is thrown.
     */
    private String getPercentageTotalPrice(String totalPrice, String percentage) {
        Float pcTotal = (float) ((Double.parseDouble(totalPrice) * Double.parseDouble(percentage)) / 100);
        return EcommerceWalletUtility.roundTwoDecimals(pcTotal);
    }


    /**
     * Animates the view's layout height from its current height to targetHeight and records the
     * start in prevHeight for collapse. When the animation ends, the collapsed sheet is hidden and
     * either the stored-value details (types 10 and 11) or the edit form replaces it.
     */
    private void expand(final View v, int duration, int targetHeight) {

        prevHeight = v.getHeight();

        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the layout-params height and requesting layout on every frame is what
                // resizes the view; changing the height alone would not relayout.
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                originalBottomUpLayout.setVisibility(View.GONE);
                if (ecomWalletCardsData.getCardSegrigationType() == 11 || ecomWalletCardsData.getCardSegrigationType() == 10) {
                    view.findViewById(R.id.svcarddetails_scroll).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.main_edit_lyt).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.editcardlayout_scroll).setVisibility(View.GONE);

                } else {
                    view.findViewById(R.id.carddeatils_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.main_edit_lyt).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.editcardlayout_scroll).setVisibility(View.VISIBLE);
                }
                RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);
                if (mainHeaderLayout != null) {
                    headerHandling(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();

    }


    /**
     * Animates the view's height from prevHeight, the height recorded by expand, down to
     * targetHeight. At the end the edit layout is hidden and the collapsed sheet comes back.
     */
    private void collapse(View v, int duration, int targetHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.findViewById(R.id.main_edit_lyt).setVisibility(View.GONE);
                originalBottomUpLayout.setVisibility(View.VISIBLE);
                RelativeLayout mainHeaderLayout = getActivity().findViewById(R.id.main_header_layout);
                if (mainHeaderLayout != null) {
                    headerHandling(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();


    }

    /**
     * Runs the task once, just before the next draw of the view, when its measured size is
     * available.
     */
    private void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before running the task, so the task runs once.
                // Returning true lets that frame draw normally.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        };

        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }


    /**
     * Adds a tip string to the total and writes it to the activity's footer price when present:
     * 20.0 with "3.5" gives 23.5, shown as "$23.50". An empty tip returns 0.0 and leaves the
     * footer unchanged.
     */
    private float calculateFinalTotal(float mainTotal, String tip) {
        if (!tip.equalsIgnoreCase("")) {
            float total = mainTotal + Float.valueOf(tip);
            TextView totalTextView = getActivity().findViewById(R.id.wallet_total_price);
            if (totalTextView != null) {
                totalTextView.setText("$" + String.format("%.2f", total));
            }
            return Float.valueOf(total);
        }

        return 0.0f;

    }

    /**
     * Sends a ticket pre-authorisation, but only when the init appearance config exists. The
     * discount details go into the map only when the promo card type matches this card's operator.
     * The result comes back as an EventBus event, so registration must happen before the request
     * is sent.
     */
    public void ticketPay(){
        EmkitAppearanceConfig emkitAppearanceConfig = null;
        if (EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig() != null) {
            emkitAppearanceConfig = EmkitInitMaster.getInstance(getActivity()).getAppearanceConfig();
        }
        if(paymentRequest !=null && paymentRequest.getEmvOrderDetails().getOrderType() == eMVOrderType.TICKET_ORDER.value){
            if(cartFlag){
                RelativeLayout animationLayout = getActivity().findViewById(R.id.animationlayout);
                if(animationLayout!=null){
                    payBtnLayout.setEnabled(false);
                    animationLayout.setVisibility(View.VISIBLE);
                }
            }
            HashMap<Object,Object> objectHashMap = new HashMap<>();
            if(emkitAppearanceConfig!=null){
                if(emkitAppearanceConfig.getPromoCardType().equalsIgnoreCase(cardOperatorId)){
                    objectHashMap.put("discountFlag",true);
                    objectHashMap.put("payDiscount",payDiscount);
                    objectHashMap.put("payDiscountPercentage",  emkitAppearanceConfig.getPromoCardDiscountPercentage());
                }
                if(!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                if(paymentRequest.getEmvPaymentSummary()!=null && paymentRequest.getEmvPaymentSummary().getPaymentItems()!=null && paymentRequest.getEmvPaymentSummary().getPaymentItems().size()>0) {
                    // Renames the master card line item to the applied offer's name so the summary
                    // shows the offer.
                    for (EmvPaymentItem emvPaymentItem : paymentRequest.getEmvPaymentSummary().getPaymentItems()) {
                        if(emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))){
                            if(benefitOfferData!=null && benefitOfferData.getName()!=null){
                                emvPaymentItem.setItemTitle(benefitOfferData.getName());
                            }

                        }
                    }
                }

                // Without a card-offer discount, the master card line item is removed from the
                // summary through the iterator, which is what allows removal during the loop.
                if(!discountFlag){
                    if(paymentRequest!=null && paymentRequest!=null && paymentRequest.getEmvPaymentSummary()!=null && paymentRequest.getEmvPaymentSummary().getPaymentItems()!=null) {
                        Iterator<EmvPaymentItem> itemIterator = paymentRequest.getEmvPaymentSummary().getPaymentItems().iterator();
                        while (itemIterator.hasNext()) {
                            EmvPaymentItem emvPaymentItem = itemIterator.next();
                            if (emvPaymentItem != null) {
                                if (emvPaymentItem.getItemTitle() != null && emvPaymentItem.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.venue_wallet_master_card_line_item))) {
                                    itemIterator.remove();
                                }
                            }
                        }
                    }
                }
                VenueWalletManager.getInstance(getActivity()).getTicketPreAuthOrder(getActivity(),cardId,objectHashMap,paymentRequest);
            }
        }
    }
    /**
     * Payment request taken from the "paymentClass" argument; most labels and all three payment
     * routes read its order details.
     */
    EmvPaymentRequest paymentRequest;

    /**
     * Ticket flow error delivered over EventBus. It re-enables paying, hides the overlay, and
     * shows a dialog whose OK asks the cart to close and finishes the activity.
     */
    @Subscribe
    public void onEvent(MyWalletEventBus myWalletEventBus) {
        payBtnLayout.setEnabled(true);
        RelativeLayout animationLayout = getActivity().findViewById(R.id.animationlayout);
        if (animationLayout != null) {
            animationLayout.setVisibility(View.GONE);
        }
        showAlertDialog(myWalletEventBus.getErrorMessage(),true);
    }

    /**
     * Pre-authorisation error. It re-enables paying and shows a dialog that only dismisses,
     * leaving the user on this screen.
     */
    @Subscribe
    public void onEvent(PreAuthErrorEvent preAuthErrorEvent){
        payBtnLayout.setEnabled(true);
        RelativeLayout animationLayout = getActivity().findViewById(R.id.animationlayout);
        if(animationLayout!=null){
            animationLayout.setVisibility(View.GONE);
        }
        showAlertDialog(preAuthErrorEvent.getErrorMessage(), false);
    }
    /**
     * When showProtalErrorCase is true, OK posts an error event with closeCart set, so subscribers
     * can close the cart, then finishes the activity; otherwise OK only dismisses.
     */
    public void showAlertDialog(String message,boolean showProtalErrorCase) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        alert1.setMessage(message);
        alert1.setCancelable(false);
        alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (showProtalErrorCase) {
                    TicketMasterErrorEvent ticketMasterErrorEvent = new TicketMasterErrorEvent();
                    ticketMasterErrorEvent.setCloseCart(true);
                    EventBus.getDefault().post(ticketMasterErrorEvent);
                    getActivity().finish();
                }
            }
        });

        alert1.create().show();
    }

    /**
     * Resets shared state when the view goes away: the view holder's static cardTap flag, the
     * secure window flag, window brightness and the EventBus registration. The brightness setting
     * is scaled to a percentage with integer maths: 128 × 100 / 255 = 50, giving 0.50.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EcommerceWalletViewHolder.cardTap = true;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            changeScreenBrightness(curBrightnessValue * 100 / 255);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideKeyboard();
    }


    /**
     * Requests a QR payment code for the selected credit card, stored-value cards, offerings and
     * coupons. The first fetch shows the shimmer placeholder and builds the QR view on success;
     * later fetches, made by the timer, only update lookUpCode for the next rebuild.
     */
    private void generateQRCode(boolean firstQRCodeFetch) {
        if (firstQRCodeFetch) {
            shimmerFrameLayout.startShimmer();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
        }
        QRCodeGenerateObject qrCodeGenerateObject = new QRCodeGenerateObject();

        if (selectedCreditDebitCardId != null && selectedCreditDebitCardId.trim().length() > 0) {
            qrCodeGenerateObject.setCreditCard(selectedCreditDebitCardId);
        }

        if (svcardSelectedList != null && svcardSelectedList.size() > 0) {
            String[] svCards = new String[svcardSelectedList.size()];
            for (int j = 0; j < svcardSelectedList.size(); j++) {
                svCards[j] = svcardSelectedList.get(j);
            }
            qrCodeGenerateObject.setSvCards(svCards);
        }

        if (benefitapplicablelist != null && benefitapplicablelist.size() > 0) {
            String[] benefitArray = new String[benefitapplicablelist.size()];
            for (int k = 0; k < benefitapplicablelist.size(); k++) {
                benefitArray[k] = benefitapplicablelist.get(k);
            }
            qrCodeGenerateObject.setOfferings(benefitArray);
        }

        if (couponlist != null && couponlist.size() > 0) {
            String[] couponArray = new String[couponlist.size()];
            for (int l = 0; l < couponlist.size(); l++) {
                couponArray[l] = couponlist.get(l);
            }
            qrCodeGenerateObject.setCoupons(couponArray);
        }

        Gson gson = new Gson();
        String request = gson.toJson(qrCodeGenerateObject);
        String qrcodeURL = null;
        // The endpoint is the app-specific API whose name matches the QR code string resource;
        // with no match, a null URL is passed to the manager.
        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getAppSpecificAPI() != null) {
            for (AppSpecificAPI appSpecificAPI : configResponse.getConfigDict().getAppSpecificAPI()) {
                if (appSpecificAPI.getApi() != null && appSpecificAPI.getApi().equalsIgnoreCase(getActivity().getString(R.string.ecommerce_order_qr_code))) {
                    qrcodeURL = appSpecificAPI.getApiPath();
                    break;
                }
            }
        }

        VenueWalletManager.getInstance(getActivity()).eCommerceQRCodeGenerate(qrcodeURL, request, new EcomQRCodeGenerateNotifier() {
            @Override
            public void onQRCodeSuccess(QRCodeResponseData qrCodeResponseData) {
                // Callbacks check getActivity because the response can arrive after the fragment
                // has detached.
                if (getActivity() != null) {
                    qrCodeData = qrCodeResponseData;
                    qrCodeSuccess = true;
                    lookUpCode = qrCodeData.getCode();
                    if (firstQRCodeFetch)
                        loadQRCodeView(firstQRCodeFetch);
                    barcodeLytCustom.setVisibility(View.VISIBLE);
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    // Brightens the screen only after a code has loaded, storing the previous
                    // system value first.
                    getCurrentScreenBrightness();
                }

            }

            @Override
            public void onQRCodeFailure(String errorMessage) {
                if (getActivity() != null) {
                    qrCodeSuccess = false;
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    showQRCodeErrorDialog(errorMessage);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable error. OK pops this fragment and recreates the normal wallet
     * fragment's view so it reloads.
     */
    public void showQRCodeErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AboutDialog));
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                getActivity().getSupportFragmentManager().popBackStack();
                Fragment walletFragment = getActivity().getSupportFragmentManager().findFragmentByTag("normal_wallet");
                if (walletFragment != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.detach(walletFragment);
                    fragmentTransaction.attach(walletFragment);
                    fragmentTransaction.commit();
                }
            }
        });
        dialogBuilder.setMessage(message);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Asks for confirmation before deleting. OK picks the delete path from the payment provider
     * string resource, which must parse as an integer or Integer.valueOf throws.
     */
    public void showDeleteAlertDialog(String message) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        alert1.setMessage(message);
        alert1.setTitle("Delete Card");
        alert1.setCancelable(false);
        alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The matching provider needs a session key first, so it goes through the key
                // fetch; every other provider deletes directly.
                if(Integer.valueOf(getActivity().getResources().getString(R.string.emvwallet_payment_provider)) == EmvPaymentProvider.FREEDOMPAY.value) {
                    getFreedomPaySessionKey();
                }else{
                    deleteCardProcess();
                }
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert1.create().show();
    }

    /**
     * Attaches the expiry-date watcher to the expiry field.
     */
    public void setExpiryDate(){
        EcommerceExpiryDateWatcher expiryDateWatcher = new EcommerceExpiryDateWatcher(expiryDate);
        expiryDate.addTextChangedListener(expiryDateWatcher);
    }

    /**
     * Deletes the card with the session key fetched just before. The progress bar, shown by the
     * key fetch, is hidden on both outcomes, and the dialogs mirror deleteCardProcess.
     */
    void freedomPayDeleteCard() {
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
        logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");
        VenueWalletManager.getInstance(getActivity()).freedomPayDeleteCard(ecomWalletCardsData.getId(), freedomPaySessionKey, new EcommerceFreedomPayDeleteCardNotifier() {

            @Override
            public void onEcommerceFreedomPayDeleteCardSuccess() {

                VenueWalletManager.getInstance(getActivity()).setConfigResponse(null);
                VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_successful_msg), true, 0);
            }

            @Override
            public void onEcommerceFreedomPayDeleteCardFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);

            }
        });
    }

    /**
     * Fetches a session key and, when the response is JSON with an "access_token" string,
     * continues with the delete. A parse failure or missing key shows the unsuccessful-delete
     * dialog.
     */
    void getFreedomPaySessionKey() {
        progressBar.setVisibility(View.VISIBLE);
        VenueWalletManager.getInstance(getActivity()).getFreedomPaySessionKey(new EcomGetFreedomPaySessionKeyNotifier() {
            @Override
            public void onEcomGetFreedomPaySessionSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    freedomPaySessionKey = jsonObject.getString("access_token");
                    freedomPayDeleteCard();
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
                }

            }

            @Override
            public void onEcomGetFreedomPaySessionFailure() {
                progressBar.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.venue_wallet_delete_card_unsuccessful_msg), false, 0);
            }
        });
    }
    /**
     * Restarts the QR view with the last payment code object after onStop stopped its timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Add Tip");
        if(emWalletQrCodeView != null && paymentCodeObject != null) {
            emWalletQrCodeView.initiatePaymentCodeView(paymentCodeObject, qrCodeMask);
        }
    }

    /**
     * Turns a stored-value purchase response into order confirmation data and opens the
     * confirmation fragment with it as JSON. Offerings of discount type 3 become custom offering
     * entries, all other offerings plus the stored-value and credit-card payments become payment
     * entries.
     */
    void makeConfirmationData(EcommerceSVProductResponse response){
        OrderConfirmationData orderConfirmationData = new OrderConfirmationData();
        orderConfirmationData.setAmountCharged(response.getTotalAmount());
        orderConfirmationData.setTip(response.getTipAmount());
        orderConfirmationData.setExternalVendorConfirmation(response.getPosOrderId());
        orderConfirmationData.setExternalVendorOrderId(""+response.getOrder());
        orderConfirmationData.seteCommerceOrderIdentifier(response.getIdentifier());

        // Only the first tip order is used. When the response also has a tipped order, the block
        // below replaces it.
        if(response.getTipOrders()!=null && response.getTipOrders().size()>0) {
            TippedData tippedData = new TippedData();
            tippedData.setIdentifier(response.getTipOrders().get(0).getIdentifier());
            tippedData.setFinalAmount(response.getTipOrders().get(0).getFinalAmount());
            tippedData.setStatus(response.getTipOrders().get(0).getStatus());
            tippedData.setSubmitTimestamp(response.getTipOrders().get(0).getSubmitTimestamp());
            if(response.getTipOrders().get(0).getCreditCard()!=null) {
                TippedCreditCard tippedCreditCard = new TippedCreditCard();
                tippedCreditCard.setId(response.getTipOrders().get(0).getCreditCard().getId());
                tippedCreditCard.setLast4(response.getTipOrders().get(0).getCreditCard().getLast4());
                tippedCreditCard.setOperator(response.getTipOrders().get(0).getCreditCard().getOperator());
                tippedCreditCard.setOperatorName(response.getTipOrders().get(0).getCreditCard().getOperatorName());
                tippedData.setCreditCard(tippedCreditCard);
            }
            orderConfirmationData.setTippedOrder(tippedData);
        }
        if(response.getTippedOrder()!=null) {
            TippedData tippedData = new TippedData();
            tippedData.setIdentifier(response.getTippedOrder().getIdentifier());
            tippedData.setFinalAmount(response.getTippedOrder().getFinalAmount());
            tippedData.setStatus(response.getTippedOrder().getStatus());
            tippedData.setSubmitTimestamp(response.getTippedOrder().getSubmitTimestamp());
            if(response.getTippedOrder().getCreditCard()!=null) {
                TippedCreditCard tippedCreditCard = new TippedCreditCard();
                tippedCreditCard.setId(response.getTippedOrder().getCreditCard().getId());
                tippedCreditCard.setLast4(response.getTippedOrder().getCreditCard().getLast4());
                tippedCreditCard.setOperator(response.getTippedOrder().getCreditCard().getOperator());
                tippedCreditCard.setOperatorName(response.getTippedOrder().getCreditCard().getOperatorName());
                tippedData.setCreditCard(tippedCreditCard);
            }
            orderConfirmationData.setTippedOrder(tippedData);
        }


        MobileOrderingProcessResponse processResponse = new MobileOrderingProcessResponse();
        processResponse.setExternalId(response.getExternalId());
        processResponse.setFinalAmount(response.getFinalAmount());
        processResponse.setChargeableFinalAmount(response.getChargeableFinalAmount());
        processResponse.setTotalDiscountAmount(response.getTotalDiscountAmount());
        processResponse.setTipAmount(response.getTipAmount());
        if(response.getCreditCardAmount()!=null) {
            processResponse.setCreditCardAmount(response.getCreditCardAmount());
        }
        if(response.getSvCardsAmount()!=null) {
            processResponse.setSvCardsAmount(response.getSvCardsAmount());
        }
        orderConfirmationData.setFinalizeVendorProcessResponse(new Gson().toJson(processResponse));
        orderConfirmationData.seteCommerceOrderIdentifier(response.getIdentifier());
        ArrayList<PaymentMethod> customOfferingInfoList = new ArrayList<>();
        if(response.getOfferingUsages()!=null) {
            for (int i = 0; i < response.getOfferingUsages().size(); i++) {
                if (response.getOfferingUsages().get(i).getOffering().getDiscountType() == 3) {
                    PaymentMethod paymentMethodModel = new PaymentMethod();
                    paymentMethodModel.setOperatorName(response.getOfferingUsages().get(i).getOffering().getName());
                    paymentMethodModel.setCardId(response.getOfferingUsages().get(i).getId());
                    paymentMethodModel.setCardType(OrderCardPaymentType.Offerings.value);
                    paymentMethodModel.setPriceInfo(response.getOfferingUsages().get(i).getDiscountAmount());
                    customOfferingInfoList.add(paymentMethodModel);
                }
            }
            orderConfirmationData.setCustomOfferingsInfo(customOfferingInfoList);
        }

        ArrayList<PaymentMethod> paymentInfoList = new ArrayList<>();
        if(response.getOfferingUsages()!=null) {
            for (int i = 0; i < response.getOfferingUsages().size(); i++) {
                if (response.getOfferingUsages().get(i).getOffering().getDiscountType() != 3) {
                    PaymentMethod paymentMethodModel = new PaymentMethod();
                    paymentMethodModel.setOperatorName(response.getOfferingUsages().get(i).getOffering().getName());
                    paymentMethodModel.setCardId(response.getOfferingUsages().get(i).getId());
                    paymentMethodModel.setCardType(OrderCardPaymentType.Offerings.value);
                    paymentMethodModel.setPriceInfo(response.getOfferingUsages().get(i).getDiscountAmount());
                    paymentInfoList.add(paymentMethodModel);
                }
            }
        }

        // Each stored-value card entry gets the combined stored-value amount, not a per-card
        // share.
        if(response.getSvCards()!=null && response.getSvCards().size()>0) {
            for (int i = 0; i < response.getSvCards().size(); i++) {
                PaymentMethod paymentMethodModel = new PaymentMethod();
                paymentMethodModel.setOperatorName(response.getSvCards().get(i).getName());
                paymentMethodModel.setCardId(response.getSvCards().get(i).getId());
                paymentMethodModel.setImageUrl(response.getSvCards().get(i).getImage().getLargex3());
                paymentMethodModel.setCardType(OrderCardPaymentType.Sv_Card.value);
                paymentMethodModel.setPriceInfo(response.getSvCardsAmount());
                paymentInfoList.add(paymentMethodModel);
            }
        }


        // The credit card is listed only when its amount parses to more than zero.
        if(response.getCreditCard()!=null){
            if(Double.valueOf(Double.parseDouble(response.getCreditCardAmount()))>0.0) {
                PaymentMethod paymentMethodModel = new PaymentMethod();
                paymentMethodModel.setCardId(response.getCreditCard().getId());
                paymentMethodModel.setLast4Digit(response.getCreditCard().getLast4());
                paymentMethodModel.setOperatorId(response.getCreditCard().getOperator());
                paymentMethodModel.setOperatorName(response.getCreditCard().getOperatorName());
                paymentMethodModel.setCardType(OrderCardPaymentType.Credit_Card.value);
                paymentMethodModel.setPriceInfo(response.getCreditCardAmount());
                paymentInfoList.add(paymentMethodModel);
            }
        }
        orderConfirmationData.setSubmitTimeStamp(response.getSubmitTimestAmp());
        orderConfirmationData.setCustomPaymentInfo(paymentInfoList);

        ArrayList<OrderConfirmationContents> orderConfirmationContentsList = new ArrayList<>();
        for(int j =0;j<response.getItems().size();j++){
            OrderConfirmationContents orderConfirmationContents = new OrderConfirmationContents();
            orderConfirmationContents.setProductId( String.valueOf(response.getItems().get(j).getId()));
            orderConfirmationContents.setProductName(response.getItems().get(j).getName());
            orderConfirmationContents.setProductPrice(response.getItems().get(j).getUnitPrice());
            orderConfirmationContents.setQuantity(response.getItems().get(j).getQuantity());
            orderConfirmationContentsList.add(orderConfirmationContents);
        }
        OrderConfirmationVendor orderConfirmationVendor = new OrderConfirmationVendor();
        orderConfirmationVendor.setPoiTitle(response.getPointOfSale().getName());
        orderConfirmationData.setVendor(orderConfirmationVendor);

        OrderConfirmationShoppingCart shoppingCart = new OrderConfirmationShoppingCart();
        shoppingCart.setContents(orderConfirmationContentsList);
        orderConfirmationData.setShoppingCart(shoppingCart);

        orderConfirmationData.setTotalTipAmount(orderConfirmationData.getTotalTipAmount());
        OrderConfirmationCardUsed orderConfirmationCardUsed = new OrderConfirmationCardUsed();
        if(response.getCreditCard()!=null) {
            orderConfirmationCardUsed.setLast4(response.getCreditCard().getLast4());
            orderConfirmationCardUsed.setOperatorName(response.getCreditCard().getOperatorName());
            orderConfirmationCardUsed.setOperator(response.getCreditCard().getOperator());
        }
        orderConfirmationData.setCreditCardUsed(orderConfirmationCardUsed);

        String jsonRequest = new Gson().toJson(orderConfirmationData);
        Fragment ecommerceConfirmationFragment = new EcommerceConfirmationFragment();
        Bundle args = new Bundle();
        args = new Bundle();
        args.putString("orderConfirmationData", jsonRequest);
        // Tells the confirmation fragment that it was not opened for back-stack return.
        args.putBoolean("fragmentBackStack", false);
        ecommerceConfirmationFragment.setArguments(args);
        loadFragment(ecommerceConfirmationFragment,"orderconfirmation");
    }

    /**
     * Adds the fragment over this one in the same container and records it under the tag on the
     * back stack, so Back returns here. It does nothing once the fragment is detached.
     */
    private void loadFragment(Fragment fragment,String tag) {
        // load fragment
        if (getActivity() == null) {
            return;
        }
        // Clears the category holder's static split flag before the next screen loads.
        EcommerceWalletCategoryViewHolder.splitFlag = false;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(container.getId(), fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Generic payment error dialog. OK finishes the activity when it is still attached.
     */
    public void showAlertDialog() {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        alert1.setMessage(getActivity().getResources().getString(R.string.ecom_error_message));
        alert1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        AlertDialog dialog2 = alert1.create();
        dialog2.setCancelable(false);
        dialog2.show();
    }


    /**
     * Slides the scanner bar to a translationX of 315 pixels and back, one second each way,
     * repeating indefinitely. It starts from a global-layout callback so the layout has been
     * measured first.
     */
    void getScannerAnim() {

        scannerBarLyt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scannerBarLyt.getMeasuredWidth();
                animator = ObjectAnimator.ofFloat(scannerBar, "translationX", 315.0f);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1000);
                animator.start();
            }
        });
    }

    /**
     * Sends an analytics event with the current user id and empty screen reference and session id.
     * A null context is skipped.
     */
    private void logFwkEvents(Context context, String event_type, String event_category, String event_value) {
        if (context != null) {
            LogEvent logEvent = new LogEvent();
            logEvent.setEmp2UserId(InitV2Utility.getInstance(context).getEmp2UserId());
            logEvent.setEventCategory(event_category);
            logEvent.setEventType(event_type);
            logEvent.setEventValue(event_value);
            logEvent.setScreenReference("");
            logEvent.setSessionId("");
            VzAnalyticsManager.logEventFwk(logEvent);
        }
    }

    /**
     * Builds a 400×400 QR payment code view for lookUpCode, applying the timer, mask and timer
     * duration from the config settings. The timer's near-end callback fetches a new code and the
     * end callback rebuilds the view, so the code rotates while the screen stays open.
     */
    public void loadQRCodeView(boolean isQrCodeFormat) {
        paymentCodeObject = new PaymentCodeObject();
        paymentCodeObject.setCodeType("QR");
        paymentCodeObject.setHeight(400);
        paymentCodeObject.setWidth(400);
        paymentCodeObject.setLookupCode(lookUpCode);
        if (configResponse.getConfigDict() != null && configResponse.getConfigDict().getSettings() != null) {
            boolean qrcodeFlag = configResponse.getConfigDict().getSettings().isQrCodeTimer();
            paymentCodeObject.setTimerFlag(qrcodeFlag);
            qrCodeMask = configResponse.getConfigDict().getSettings().isQrCodeMask();
            EcommerceWalletUtility.getInstance(getActivity()).setQrCodeTimerTime(configResponse.getConfigDict().getSettings().getQrCodeTimerTime());
        }
        emWalletQrCodeView = new EmWalletQrCodeView(getActivity(), new EmWalletPaymentCodeNotifier() {
            @Override
            public void onTimerFinished() {
                if (!emWalletQrCodeView.isRunning()) {
                    emWalletQrCodeView.shimmerHandler(true);
                } else {
                    emWalletQrCodeView.shimmerHandler(false);
                }
                if (qrCodeSuccess) {
                    barcodeLytCustom.removeView(emWalletQrCodeView);
                    // This call replaces emWalletQrCodeView with a new view, so the shimmer and
                    // refresh calls that follow act on the new view, not the one that fired the
                    // callback.
                    loadQRCodeView(true);
                    emWalletQrCodeView.shimmerHandler(false);
                    emWalletQrCodeView.refreshQrCode();
                }
            }

            @Override
            public void onTimerAboutToBeFinished() {
                // Starts fetching the next code before the timer ends, so that onTimerFinished can
                // rebuild with a fresh lookUpCode.
                generateQRCode(false);
            }
        });

        emWalletQrCodeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT));
        barcodeLytCustom.addView(emWalletQrCodeView);
        if (isQrCodeFormat) {
            emWalletQrCodeView.initiatePaymentCodeView(paymentCodeObject, qrCodeMask);
        }
    }

    /**
     * Stops the QR timer while the fragment is not visible; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (emWalletQrCodeView != null)
            emWalletQrCodeView.stopPaymentCodeTimer();
    }

    /**
     * Sizes the scanner overlay to the barcode layout, places it below the card description,
     * centred, and starts the sweep animation.
     */
    void startScanner() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(barcodeLytCustom.getWidth(), barcodeLytCustom.getHeight());
        params.addRule(RelativeLayout.BELOW, R.id.crd_description_text);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scannerBarLyt.setLayoutParams(params);
        scannerBarLyt.setVisibility(View.VISIBLE);
        getScannerAnim();
    }

    /**
     * Hides the keyboard for whatever view has focus in the activity, and does nothing when no
     * view has focus.
     */
    void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
