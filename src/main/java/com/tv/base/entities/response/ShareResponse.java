/*
 * Holds the share code string returned by a share request.
 */
package com.tv.base.entities.response;

public class ShareResponse {

    public String shareCode;

}
