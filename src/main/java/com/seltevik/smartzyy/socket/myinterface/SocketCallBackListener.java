package com.seltevik.smartzyy.socket.myinterface;

/**
 * What the face-check socket reports, on its worker thread: whether it is connected, and each text
 * frame the door sends.
 */
public interface SocketCallBackListener {

    void onSocketState(boolean connected);

    void onTextMessage(String text);
}
