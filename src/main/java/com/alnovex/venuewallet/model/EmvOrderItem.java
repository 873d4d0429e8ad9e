package com.alnovex.venuewallet.model;

/**
 * An item of the order in the payment request: the same item as an order review's.
 */
public class EmvOrderItem extends EcommerceReviewItem {
}
