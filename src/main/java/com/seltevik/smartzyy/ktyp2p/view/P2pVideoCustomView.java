/*
 * Shows a peer's video in a render view and, when there is no video, a fallback panel with a
 * circle holding the name's first letter and the full name below it. The constructors read styled
 * attributes into fields, and initView then inflates the layout, binds the child views and applies
 * those colours and sizes. Stream-load callbacks only send a message code to the handler, and the
 * handler switches between the render and the fallback panel on its own thread. After release()
 * the render and the handler are null, so the stream and render methods do nothing.
 */
package com.seltevik.smartzyy.ktyp2p.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.bridavio.p2plib.callback.MeetCallBack;
import com.bridavio.p2plib.util.HandlerMessageUtil;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.widget.P2pVideoRender;
import com.seltevik.smartzyy.R;

public class P2pVideoCustomView extends FrameLayout {
    private Context mContext;
    private int userCircleColor;
    private int userCircleTextColor;
    private int smallCircleBackgroundColor;
    private int userCircleSize;//大圈的大小
    private int smallUserCircleSize;//小圈的大小
    private int userCircleTextSize;
    private int smallUserCircleTextSize;
    private int smallUserCircleBackgroundHeight;
    /**
     * Message codes that the handler compares with msg.what: 1 shows the render and hides the
     * fallback panel, and 2 does the reverse.
     */
    private static final int loadSuccess = 1;
    private static final int loadFailed = 2;
    /**
     * Built with no Looper argument, so the handler uses the looper of the thread that creates the
     * view. Visibility changes requested from load callbacks therefore run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == loadSuccess) {
                    videoRender.setVisibility(VISIBLE);
                    compereNoVideoLayout.setVisibility(GONE);
                } else if (msg.what == loadFailed) {
                    videoRender.setVisibility(GONE);
                    compereNoVideoLayout.setVisibility(VISIBLE);
                }
            }
        }
    };

    @BindView(R.id.compere_Image)
    RoundTextView compereImage;
    @BindView(R.id.compere_no_video_layout)
    RelativeLayout compereNoVideoLayout;
    @BindView(R.id.video_render)
    P2pVideoRender videoRender;
    @BindView(R.id.compere_name_text_view)
    TextView compereNameTextView;
    @BindView(R.id.full_bottom_background)
    FrameLayout fullBottomBackground;

    public P2pVideoCustomView(@NonNull Context context) {
        this(context, null);
    }

    public P2pVideoCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2pVideoCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public P2pVideoCustomView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        if (attrs != null) {
            //加载自定义属性
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.P2pVideoCustomView);
            // The numeric indices are positions in the R.styleable.P2pVideoCustomView array.
            // Reordering the attributes in that declaration changes which value each field
            // receives. A colour that is not set falls back to the main blue.
            userCircleColor = array.getColor(4, getResources().getColor(R.color.color_main_bule));
            userCircleTextColor = array.getColor(6, getResources().getColor(R.color.color_main_bule));
            smallCircleBackgroundColor = array.getColor(0, getResources().getColor(R.color.color_main_bule));
            // A size of 0 means "not set". initView only applies sizes that are greater than 0.
            smallUserCircleTextSize = array.getDimensionPixelSize(3, 0);
            userCircleTextSize = array.getDimensionPixelSize(7, 0);
            userCircleSize = array.getDimensionPixelSize(5, 0);
            smallUserCircleSize = array.getDimensionPixelSize(2, 0);
            smallUserCircleBackgroundHeight = array.getDimensionPixelSize(1, 0);
            //释放资源
            array.recycle();
        }
        // Runs even when attrs is null. In that case every colour stays 0 and every size check in
        // initView skips its resize.
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_p2p_custom_video, this);
        // Must come after inflate, because binding looks up the just-inflated children by id to
        // fill the @BindView fields.
        ButterKnife.bind(this);
        //设置自定义的属性
        compereImage.getDelegate().setStrokeColor(userCircleColor);//圆形的边框色
        compereImage.setTextColor(userCircleTextColor);
        // getDimensionPixelSize already converted the size to pixels, so it is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        if (userCircleTextSize > 0)
            compereImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, userCircleTextSize);
        if (userCircleSize > 0) {
            //设置圆形的宽高
            compereImage.getLayoutParams().width = userCircleSize;
            compereImage.getLayoutParams().height = userCircleSize;
        }
        if (smallUserCircleBackgroundHeight > 0) {
            // The cast requires fullBottomBackground's parent in the layout to be a FrameLayout.
            // With any other parent type it throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fullBottomBackground.getLayoutParams();
            layoutParams.height = smallUserCircleBackgroundHeight;
            fullBottomBackground.setLayoutParams(layoutParams);
        }

    }

    /**
     * A null or empty name leaves the old text in place. Otherwise the circle gets the first
     * UTF-16 char, so "Host" shows "H", and the text view gets the whole name.
     */
    public void setName(String name) {
        if (compereImage != null && compereNameTextView != null) {
            if (!TextUtils.isEmpty(name)) {
                compereImage.setText(name.substring(0, 1));
                compereNameTextView.setText(name);
            }
        }
    }

    /**
     * Switches views directly instead of through the handler, so it must be called on the UI
     * thread.
     */
    public void loadNoVideoView() {
        if (videoRender != null) {
            videoRender.setVisibility(GONE);
        }
        compereNoVideoLayout.setVisibility(VISIBLE);
    }

    /**
     * The result only reaches the views through the handler. If the view has been released, the
     * load is never started.
     */
    public void loadLocalStream() {
        if (videoRender != null) {
            videoRender.loadLocalStream(new MeetCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (handler != null) handler.sendMessage(HandlerMessageUtil.getMessage(loadSuccess));
                }

                @Override
                public void onFailed(int i, String s) {
                    if (handler != null) handler.sendMessage(HandlerMessageUtil.getMessage(loadFailed));
                }
            });
        }
    }

    public void clearLocalVideoRender() {
        if (videoRender != null) {
            videoRender.clearLocalVideoRender();
        }
    }

    /**
     * Unlike loadLocalStream, this also reports the outcome to the caller's meetCallBack. The
     * fallback panel is made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    public void loadOtherStream(MeetCallBack<Void> meetCallBack) {
        if (videoRender != null) {
            // The render is shown at once, and the loading itself waits for a later pass of the
            // view's looper; release() drops it if it has not run yet.
            compereNoVideoLayout.setVisibility(INVISIBLE);
            videoRender.setVisibility(VISIBLE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoRender.loadOtherStream(new MeetCallBack<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtils.debugInfo("加载成功---》");
                            // The view swap is only queued here, but meetCallBack runs right away
                            // on the render's callback thread. The caller can therefore be
                            // notified before the views change. After release() no swap is queued.
                            if (handler != null) handler.sendMessage(HandlerMessageUtil.getMessage(loadSuccess));
                            // The success result is Void, so null is the only value that can be
                            // passed on.
                            meetCallBack.onSuccess(null);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            LogUtils.debugInfo("加载失败---》" + i + "," + s);
                            if (handler != null) handler.sendMessage(HandlerMessageUtil.getMessage(loadFailed));
                            // The load's error code and message are passed on unchanged to the
                            // caller.
                            meetCallBack.onFailed(i, s);
                        }
                    });
                }
            });
        }
    }

    /**
     * The render is released before the handler's queued messages and posts are dropped. Once the
     * handler is null, late callbacks skip the view swap. A second call finds videoRender null and
     * does nothing.
     */
    public void release() {
        if (videoRender != null) {
            videoRender.release();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            videoRender = null;
            mContext = null;
        }
    }

    /**
     * These setters forward to the render and become no-ops once release() has set it to null.
     */
    public void clearRemoteVideoRender() {
        if (videoRender != null) videoRender.clearRemoteVideoRender();
    }

    public void setMirror(boolean isMirror) {
        if (videoRender != null) videoRender.setMirror(isMirror);
    }

    public void setScalingType(P2pVideoRender.ScalingType scalingType) {
        if (videoRender != null) videoRender.setScalingType(scalingType);
    }

    public void setZOrderMediaOverlay(boolean isOverlay) {
        if (videoRender != null) videoRender.setZOrderMediaOverlay(isOverlay);
    }

}
