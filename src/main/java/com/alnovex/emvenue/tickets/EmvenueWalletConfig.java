package com.alnovex.emvenue.tickets;

/** An event's wallet offer: the discount card type, its percentage and the promo text. */
public class EmvenueWalletConfig {
    private String discount_card_type;
    private String discount_percentage;
    private String copy_text;

    public String getDiscount_card_type() { return discount_card_type; }
    public String getDiscount_percentage() { return discount_percentage; }
    public String getCopy_text() { return copy_text; }
}
