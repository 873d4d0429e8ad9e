package com.alnovex.emvenue.pwa.tickets.adapter;

import android.content.Context;

import com.alnovex.emvenue.model.EmVenueSubMenuList;

import java.util.ArrayList;

/** The secondary sign-in tiles of the access page: the primary tiles' adapter with its own listener. */
public class ExternalSigninSecondaryAdapter extends ExternalSigninPrimaryAdapter {

    public interface onSigninSecondaryButtonListener {
        void onSecondaryButtonImageClick(int position);
    }

    public ExternalSigninSecondaryAdapter(Context context, ArrayList<EmVenueSubMenuList> items, onSigninSecondaryButtonListener listener) {
        super(context, items, listener::onSecondaryButtonImageClick);
    }
}
