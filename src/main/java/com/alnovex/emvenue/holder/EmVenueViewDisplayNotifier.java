/*
 * Receives a fragment ready for display on success, or an EmkitErrorCode on failure.
 */
package com.alnovex.emvenue.holder;

import androidx.fragment.app.Fragment;

import com.alnovex.initv2.model.EmkitErrorCode;

public interface EmVenueViewDisplayNotifier {
    void success(Fragment fragment);

    void failure(EmkitErrorCode error);
}
