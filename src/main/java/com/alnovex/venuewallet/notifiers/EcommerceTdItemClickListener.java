package com.alnovex.venuewallet.notifiers;

import com.alnovex.venuewallet.model.EcommerceEventList;

/**
 * Told when an event of the discount transfer list is tapped.
 */
public interface EcommerceTdItemClickListener {

    void onTdItemClick(EcommerceEventList eventListData, int selectedItemPosition);
}
