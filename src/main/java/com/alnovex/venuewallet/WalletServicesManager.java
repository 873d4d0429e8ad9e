package com.alnovex.venuewallet;

public class WalletServicesManager {
}
