/*
 * Receives a menu response; contextualTileMenuAPI hands it to EmvenueMaster.getMenuListById.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmVenueMenuResponse;

public interface MenuListNotifier {
    void onMenuListSuccess(EmVenueMenuResponse response);

    void onMenuListFailure();
}
