/*
 * Holds a uuid and a url returned by an auth request.
 */
package com.tv.base.entities.response;

public class AuthResponse {

    public String uuid;
    public String url;

}
