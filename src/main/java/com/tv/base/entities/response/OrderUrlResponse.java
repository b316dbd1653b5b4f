/*
 * Holds a uuid and a url returned for an order request.
 */
package com.tv.base.entities.response;

public class OrderUrlResponse {

    public String uuid;
    public String url;

}
