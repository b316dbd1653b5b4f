package com.ksyun.media.player.misc;

/**
 * Stand-in for the KSYun player SDK, which is not served here: a track of the playing stream. The
 * stand-in player reads no streams, so it reports none.
 */
public class KSYTrackInfo {
}
