package com.alnovex.venuewallet.fragments;

import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.AppSpecificAPI;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsCardListNotifier;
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

public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener , EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {

    EcommerceConfigData configResponse;
    EmvPaymentRequest paymentRequest;
    boolean isFirstTimeLoad = true;
    ArrayList<VenueWalletCardsData> benefitsList;
    ArrayList<VenueWalletCardsData> tmBenefitsList;
    ArrayList<VenueWalletCardsData> couponList;
    /**
     * This is only assigned when a banner card matches the current event, so a card chosen by an
     * earlier load stays in place when none matches.
     */
    private BenefitCardData benefitOfferData;
    private ArrayList<String> benefitApplicableList;
    private ArrayList<String> itemBenefitsList;
    private ArrayList<BenefitCardData> bannerCardsList;
    /**
     * This is passed unchanged to displayCardList at every point where the load finishes.
     */
    private boolean splitFlag = false;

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
                // Coupons are only fetched when the settings flag is on. When it is off, this
                // success path ends without calling displayCardList.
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

}
