package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

/** The Paciolan sign-in answer: the patron, or an error code above 1000 with its message. */
public class EmvenueTpMyTicketsSigninResponse {
    private String code;
    private String message;
    private String patronId;
    private String patronEmail;

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getPatronId() { return patronId; }
    public String getPatronEmail() { return patronEmail; }
}
