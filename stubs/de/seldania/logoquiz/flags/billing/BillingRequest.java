/*
 * Stand-in for the market billing library's request type: only the response code that the
 * billing stand-in gives.
 */
package de.seldania.logoquiz.flags.billing;

public class BillingRequest {

    public enum ResponseCode {
        RESULT_USER_CANCELED
    }
}
