package com.alnovex.venuewallet.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ncorti.slidetoact.SlideToActView;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceOrderDetailsAdapter;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryAdapterList;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.adapter.EcommerceWalletViewHolder;
import com.alnovex.venuewallet.external.googlepay.GPayMaster;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommercePaymentSuccessObject;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.VenueWalletConfigResponse;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.notifiers.ordering.ExternalPayloadNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the wallet home and checkout screen. It also serves as the callback target for the
 * wallet, card, benefit, transfer and Google Pay notifiers it implements.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener ,EcommerceSVCardNotifier, EcommerceCardNotifier , WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier , EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier{
    //region field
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
    private ArrayList<BenefitCardData> bannerCardsList;
    private BenefitCardData benefitOfferData;
    private boolean isCreditDebitCardPresent = false;


    private ImageView defaultRightArrow;

    EcommerceOrderDetailsAdapter ecommerceCheckoutDetailExpandableAdapter;


    ShimmerFrameLayout shimmerFrameLayout;
    ShimmerFrameLayout shimmerViewListContainer;

    TextView sponsorBarDescription;



    private RecyclerView recyclerView;

    private ProgressDialog progressDialog;

    ArrayList<VenueWalletCardsData> benefitsList;
    ArrayList<VenueWalletCardsData> couponList;


    EcommerceWalletCategoryAdapterList categoryAdapterList;

    EcommerceWalletCategory ecommerceWalletCategory;
    ArrayList<EcommerceWalletCategory> walletCategories;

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

    private String selectedCreditCard = "";

    String holdTotalPrice = "";
    boolean isFirstTimeLoad = true;
    boolean isActivityFreshLaunch = false;


    private EcommercePaymentSuccessObject checkOutResponse = null;
    SlideToActView swipeToPayView;
    VenueWalletCardsData defaultCardData;

    private String cardName = null;
    private String cardOperatorId = null;
    private String cardId = null;

    public static String ARG_CONFIG_DETAILS = "config_details_argument";

    private ViewGroup container = null;

    private double payDiscount = 0.00;

    private boolean splitFlag = false;

    private ArrayList<VenueWalletCardsData> svCard;

    private ArrayList<VenueWalletCardsData> transferableSVCardList;
    private boolean isTransferEnable = false;
    private boolean isTransferBenefitsFlag = false;

    String defaultCardId;

    private ArrayList<String> selectedSVCardList = new ArrayList<>();

    boolean discountFlag = false;
    int backFlag = 0;

    private ArrayList<String> selectedSplitCoupons = new ArrayList<>();
    ArrayList<String> selectedToken = new ArrayList<>();

    private boolean isGooglePayAvailable = false;



    private int[] usedOfferings;

    private String orderIdentifier = null;
    private int fetchCount = -1;

    private double discountAmount = 0.00;
    ArrayList<String> selectedCoupon = new ArrayList<>();


    public static final String MyPREFERENCES = "ecomWallet" ;
    private GPayMaster gPayMaster;
    private RelativeLayout animationLayout;
    ArrayList<VenueWalletCardsData> mainCardsList;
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
        public void onCardListItemClick(VenueWalletCardsData selectedWalletCard) {
            openTipScreen(selectedWalletCard);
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

}
