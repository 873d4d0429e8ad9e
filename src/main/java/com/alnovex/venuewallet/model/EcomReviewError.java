/*
 * Callers read it through getExtra, then getOfferingErrors, then getOfferingId on each entry,
 * matching refused items by numeric offering id; each step can return null when that part is
 * absent.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A review refused for its offerings.
 */
public class EcomReviewError implements Serializable {

    private String message;
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra implements Serializable {
        private ArrayList<OfferingError> offeringErrors;

        public ArrayList<OfferingError> getOfferingErrors() {
            return offeringErrors;
        }
    }

    public static class OfferingError implements Serializable {
        /**
         * A numeric id, 0 when never set.
         */
        private int offeringId;
        private String message;

        public int getOfferingId() {
            return offeringId;
        }
    }
}
