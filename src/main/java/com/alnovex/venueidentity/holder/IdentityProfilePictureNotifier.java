package com.alnovex.venueidentity.holder;

/**
 * Listener of the profile picture screen (EmkitProfilePictureActivity), which declares its callbacks.
 */
public interface IdentityProfilePictureNotifier {
}
