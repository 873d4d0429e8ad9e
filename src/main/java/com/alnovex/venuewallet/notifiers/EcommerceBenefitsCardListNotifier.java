/*
 * Success passes the whole benefit card list at once. A refresh token failure carrying a message
 * is reported apart from the bare list failure.
 */
package com.alnovex.venuewallet.notifiers;

import java.util.ArrayList;
import com.alnovex.venuewallet.model.BenefitCardData;

/**
 * Answer of VenueWalletManager.getBenefitsCards.
 */
public interface EcommerceBenefitsCardListNotifier {

    void onEcommerceBenefitsListSuccess(ArrayList<BenefitCardData> benefits);

    void onEcommerceBenefitsListFailure();

    void onRefreshTokenFailure(String message);
}
