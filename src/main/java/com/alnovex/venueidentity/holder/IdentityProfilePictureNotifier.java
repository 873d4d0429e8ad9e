package com.alnovex.venueidentity.holder;

/**
 * Listener of the profile picture screen (EmkitProfilePictureActivity): the saved picture's path,
 * or that none was taken.
 */
public interface IdentityProfilePictureNotifier {

    void onProfilePictureSuccess(String imagePath);

    void onProfilePictureFailure();
}
