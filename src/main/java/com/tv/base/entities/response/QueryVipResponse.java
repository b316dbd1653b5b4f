/*
 * Wraps a query code with payment and expiry data returned for a VIP query.
 */
package com.tv.base.entities.response;

public class QueryVipResponse {

    public int code;
    public PayResultResponse data;

}
