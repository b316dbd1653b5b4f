/*
 * Declares a type with no fields or methods, so only its class tells instances apart.
 */
package com.tv.base.entities.bean;

public class VipExpireBean {

}
