/*
 * Keeps one process-wide choice of signaling transport, WebSocket or Socket.IO, in a lazily built
 * singleton that callers set and later read through getInstance.
 */
package com.bridavio.p2p;

public class SignalChannelTypeBean {
    public static final int TYPE_WEBSOCKET = 0;
    public static final int TYPE_SOCKETIO = 1;

    // 使用 volatile 避免指令重排，确保多线程环境下的可见性
    private static volatile SignalChannelTypeBean instance;

    /**
     * Starts at 0, which is TYPE_WEBSOCKET; the setter stores any int without checking it.
     */
    private int signalChannelType;

    // 获取单例实例的线程安全方法
    public static SignalChannelTypeBean getInstance() {
        if (instance == null) {
            synchronized (SignalChannelTypeBean.class) {
                // The second check stops two threads that both passed the first check from
                // creating two instances.
                if (instance == null) {
                    instance = new SignalChannelTypeBean();
                }
            }
        }
        return instance;
    }

    // 设置信号通道类型

    public void setSignalChannelType(int signalChannelType) {
        this.signalChannelType = signalChannelType;
    }

    // 获取信号通道类型
    public int getSignalChannelType() {
        return signalChannelType;
    }


}
