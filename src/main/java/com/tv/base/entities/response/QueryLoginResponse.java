/*
 * Wraps a query code with the user details returned for a login query.
 */
package com.tv.base.entities.response;

public class QueryLoginResponse {

    public int code;
    public UserInfo data;

}
