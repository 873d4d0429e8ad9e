package com.alnovex.venuewallet.holder;

import com.alnovex.initv2.model.EmkitErrorCode;

/**
 * Answer of EmkitMaster.callWalletAPI(notifier): the wallet's config and cards are loaded, or why not.
 */
public interface PrepareWalletNotifier {

    void onWalletPrepared();

    void onWalletPrepareError();

    void onWalletPrepareError(EmkitErrorCode errorCode);
}
