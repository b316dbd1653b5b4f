/*
 * Carries a status type that is meant to hold one of the two constants declared below.
 */
package com.tv.base.entities.bean;

public class OwnerStatus {

    public int type;
    public OwnerStatus(int type) {
        this.type = type;
    }

    public static final int GET_OWNER_CHANNEL_SUCCESS = 1;
    public static final int CLEAR_OWNER_CHANNEL_SUCCESS = 2;
}
