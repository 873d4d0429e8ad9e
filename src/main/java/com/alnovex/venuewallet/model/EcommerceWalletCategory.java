package com.alnovex.venuewallet.model;

import java.util.List;

/**
 * A section of the wallet's home list (credit cards, SV cards, benefits...): its title, its kind
 * and its cards.
 */
public class EcommerceWalletCategory {

    private final String name;
    private final int type;
    private List<VenueWalletCardsData> ecomWalletCardsDataList;

    public EcommerceWalletCategory(String name, int type, List<VenueWalletCardsData> ecomWalletCardsDataList) {
        this.name = name;
        this.type = type;
        this.ecomWalletCardsDataList = ecomWalletCardsDataList;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<VenueWalletCardsData> getChildItemList() {
        return ecomWalletCardsDataList;
    }

    public void setEcomWalletCardsDataList(List<VenueWalletCardsData> ecomWalletCardsDataList) {
        this.ecomWalletCardsDataList = ecomWalletCardsDataList;
    }
}
