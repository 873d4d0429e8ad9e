package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * One share made by the server.
 */
public class EcommerceOfferingSharesResponse implements Serializable {

    private int id;
    private String toUser;
    private int offering;
    private String startDate;
    private String endDate;
}
