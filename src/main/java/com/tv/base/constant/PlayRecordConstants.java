/*
 * Holds the storage key under which the last play-record category is kept.
 */
package com.tv.base.constant;

public class PlayRecordConstants {
    public static final String LAST_PLAY_RECORD_KEY = "last_play_record_category";
}
