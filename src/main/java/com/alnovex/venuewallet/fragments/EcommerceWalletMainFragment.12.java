package com.alnovex.venuewallet.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigAppearance;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceSvCardPlayerBalance;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.utils.VzCalendar;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier
        , EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier
        , EcommerceGooglePayNotifier, GooglePayNotifier {

    ShimmerFrameLayout shimmerFrameLayout;
    private boolean isCreditDebitCardPresent = false;

    RelativeLayout payWithCashLayout;

    EcommerceConfigData configResponse;
    ArrayList<VenueWalletCardsData> svCardList;
    ArrayList<EcommerceSvCardPlayerBalance> svCardBalances;
    ArrayList<VenueWalletCardsData> mainCardsList;
    LinearLayout ecomAddCardLayout;
    boolean cartFlag = false;

    public static String appearanceId = "";
    EmvPaymentRequest paymentReq;
    EmvPaymentRequest paymentRequest;

    boolean isBalanceApiCallSuccess = false;
    boolean isBalanceApiCallFailure = false;

    boolean isSplitEnable = false;
    boolean isFirstTimeLoad = true;

    boolean isActivityFreshLaunch = false;

    private boolean splitFlag = false;


    private ArrayList<BenefitCardData> bannerCardsList;

    private BenefitCardData benefitOfferData;

    private ArrayList<String> benefitApplicableList;

    private ArrayList<String> checkoutOfferingsList;

    private ArrayList<String> itemBenefitsList;

    private String orderIdentifier = null;

    ArrayList<VenueWalletCardsData> benefitsList;
    ArrayList<VenueWalletCardsData> couponList;
    ArrayList<VenueWalletCardsData> tmBenefitsList;

    private RelativeLayout ecomDefaultCardLyt;
    private View separatorView;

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
                // The SV card list is fetched when SV cards are enabled. Otherwise the plain card
                // list is fetched.
                if (configResponse.getConfigDict().getSettings() != null && configResponse.getConfigDict().getSettings().isSvCards()) {
                    callingSvcardList();
                } else {
                    callingCardsList();
                }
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
}
