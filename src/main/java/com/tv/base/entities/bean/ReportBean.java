/*
 * Holds a key, a value and three extra strings as public fields for a report entry.
 */
package com.tv.base.entities.bean;

public class ReportBean {

    public String key;
    public String value;
    public String ext1;
    public String ext2;
    public String ext3;

}
