package com.alnovex.venuewallet.fragments;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.fragment.app.Fragment;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.BenefitCardData;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for the wallet main screen. The shown code turns the benefit list into grouped wallet
 * cards and hides the soft keyboard.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier, EcommerceWalletClickListener,
        EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier,
        EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {

    /**
     * Receives the grouped and shared-in cards built by performBenefitAction, and must be
     * initialised before it runs.
     */
    ArrayList<VenueWalletCardsData> benefitsList;
    View view;
    /**
     * Receives banner benefits, and must be initialised before performBenefitAction runs.
     */
    private ArrayList<BenefitCardData> bannerCardsList;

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
}
