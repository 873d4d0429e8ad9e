package com.alnovex.initv2.model;

/**
 * Posted on the event bus when a Ticketmaster payment error should close the cart.
 */
public class TicketMasterErrorEvent {

    private boolean closeCart;

    public void setCloseCart(boolean closeCart) {
        this.closeCart = closeCart;
    }
}
