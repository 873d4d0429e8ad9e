/*
 * Success passes the whole tag list at once; failure passes nothing, so no reason reaches the
 * receiver.
 */
package com.alnovex.venuewallet.notifiers;

import java.util.ArrayList;
import com.alnovex.venuewallet.model.EcommerceTagsList;

/**
 * Answer of VenueWalletManager.getTags.
 */
public interface EcommerceGetTagsNotifier {

    void onGetTagsSuccess(ArrayList<EcommerceTagsList> list);

    void onGetTagsFailure();
}
