package com.alnovex.initv2.model;

/**
 * Posted on the event bus when a wallet call was refused for want of a signed-in user.
 */
public class UnAuthorizedWalletError {
}
