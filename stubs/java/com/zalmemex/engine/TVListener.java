package com.zalmemex.engine;

/**
 * Stand-in for the callback interface of the native TVBus P2P core (see TVCore): the events that
 * TVService receives. Each carries the core's text, a JSON object for onPrepared and onStop.
 */
public interface TVListener {

    void onInited(String info);

    void onStart(String info);

    /** {"http": play URL} once the stream can be played. */
    void onPrepared(String json);

    void onInfo(String info);

    /** {"errno": n}; a negative n means the stream failed. */
    void onStop(String json);

    void onQuit(String info);
}
