package com.alnovex.venuewallet.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceExpandableListRecyclerAdapter;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryAdapterList;
import com.alnovex.venuewallet.adapter.EcommerceWalletViewHolder;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceConfigSections;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.model.eMVOrderType;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragment that lists the wallet's payment options (benefits, coupons, stored value cards, credit
 * cards, Google Pay) as titled categories in one RecyclerView. It serves both cart checkout
 * (cartFlag) and plain wallet browsing.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier,
        EcommerceCardNotifier,
        WalletProxyNotifier,
        EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier,
        EcommerceGooglePayNotifier, GooglePayNotifier {

    EcommerceWalletCategoryAdapterList categoryAdapterList;

    ShimmerFrameLayout shimmerFrameLayout, shimmerViewListContainer;
    EcommerceConfigData configResponse;
    ArrayList<VenueWalletCardsData> mainCardsList, svCardList, benefitsList, tmBenefitsList,
            categoryList, couponList;
    ArrayList<EcommerceWalletCategory> walletCategories;
    EcommerceWalletCategory ecommerceWalletCategory;
    private ArrayList<String> itemBenefitsList;
    private RecyclerView recyclerView;
    EmvPaymentRequest paymentRequest;
    boolean cartFlag = false, isBalanceApiCallSuccess = false, isBalanceApiCallFailure = false, isSplitEnable = false;
    private boolean isTransferEnable = false, isTransferBenefitsFlag = false;
    private ArrayList<String> benefitApplicableList;
    private boolean isGooglePayAvailable = false;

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


    EcommerceWalletViewHolder.CardlistItemClickListner cardListItemClickListner = new EcommerceWalletViewHolder.CardlistItemClickListner() {
        @Override
        public void onCardListItemClick(VenueWalletCardsData venueWalletCardData) {
            //Here we are opening Tip screen first
            openTipScreen(venueWalletCardData);
        }
    };


}
