/*
 * Holds a push id, an expiry time, an amount and a result code from a payment result.
 */
package com.tv.base.entities.response;

public class PayResultResponse {

    public long pushid;
    public long expireTime;
    public int amount;
    public int result;

}
