package com.alnovex.emvenue.pwa.tickets.model;

/** EventBus event: a payment went through, so an open cart screen closes. */
public class CloseCart {
    private boolean closeCart;
    public void setCloseCart(boolean closeCart) { this.closeCart = closeCart; }
}
