package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The name WalletPay uses for a config appearance: the same appearance (the config holds its appearances as this class, so each is both).
 */
public class EcommerceWalletAppearance extends EcommerceConfigAppearance implements Serializable {


}
