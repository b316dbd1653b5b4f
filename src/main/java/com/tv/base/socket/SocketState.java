package com.tv.base.socket;

public class SocketState {

    public final static int stateIdle = 1;
    public final static int stateActive = 2;
    public final static int stateClosed = 3;

}
