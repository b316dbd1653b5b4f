/*
 * An immutable pair of the strings one settings row displays.
 */
package com.tv.cache.model;

/**
 * A row of the settings menu: the setting's title and its current value as the subtitle.
 */
public class SetMenuModel {

    private String title;
    private String subTitle;

    public SetMenuModel(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
