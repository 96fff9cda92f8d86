package com.bridavio.p2plib.callback;

/**
 * Peer, stream and server events. Methods with default bodies are optional and do nothing unless
 * overridden.
 */
public interface P2pClientObserverListener {
  void onPersonJoin();

  void onPersonLeave();

  void onStreamAdd();

  void onOtherOpenVideo();

  void onOtherCloseVideo();

  void onOtherMuteAudio();

  void onOtherUnmuteAudio();

  void onMessageReceived(String senderId, String message);

  default void onFirstVideoFrameRendered(long timeCost) {
  }

  default void onConnectionInfo(String info) {
  }

  /**
   * 视频帧丢失回调
   *
   * @param streamId 流id
   */
  default void onVideoFrameLoss(String streamId) {
  }

  /**
   * 服务器断开
   */
  void onServerDisconnected();

  /**
   * 服务器重连
   *
   * @param reconnecting 是否正在重连
   * @param success 重连是否成功
   */
  default void onServerReconnect(boolean reconnecting, boolean success) {

  }

  /**
   * 会话关闭
   *
   * @param sessionId 当前会话的ID
   * @param reason    关闭的原因
   */
  default void onSessionClose(String sessionId, String reason) {

  }


}
