// SCAFFOLD: temporary, until com.alnovex.emvenue is in the build.
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmVenueMenuResponse;

public interface MenuListNotifier {
    void onMenuListSuccess(EmVenueMenuResponse response);
    void onMenuListFailure();
}
