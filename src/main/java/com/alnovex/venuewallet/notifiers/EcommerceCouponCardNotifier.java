package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.VenueWalletCardsData;

/**
 * Told when a coupon is chosen in the list.
 */
public interface EcommerceCouponCardNotifier {

    void selectedCouponCard(String couponID, String token, VenueWalletCardsData data);

    void selectedSplitCouponCard(String coupon, boolean flag, VenueWalletCardsData data);
}
