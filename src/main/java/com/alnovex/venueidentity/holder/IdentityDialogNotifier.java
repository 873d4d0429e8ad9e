package com.alnovex.venueidentity.holder;

/**
 * Told when the user cancels the identity module's dialog (true).
 */
public interface IdentityDialogNotifier {

    void notify(boolean cancelled);
}
