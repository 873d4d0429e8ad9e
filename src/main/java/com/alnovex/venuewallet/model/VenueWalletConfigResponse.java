package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * The wallet config under the name that WalletPay and newInstance use: the manager parses the config as this class, so each config is both types.
 */
public class VenueWalletConfigResponse extends EcommerceConfigData implements Serializable {


}
