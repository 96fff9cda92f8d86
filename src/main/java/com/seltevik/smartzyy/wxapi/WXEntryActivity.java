/*
 * Runs a three-step chain. onResp starts the token request, and each answer from the presenter
 * comes back through onSuccess. There, next reads the answer according to mStep and sends the
 * following request. mStep and mOpenid are the only state carried between steps. Errors from the
 * SDK, from the presenter or from JSON parsing all end in onFailed, which posts the failure and
 * closes the screen.
 */
package com.seltevik.smartzyy.wxapi;

import android.content.Intent;
import android.widget.FrameLayout;

import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.eventbean.MineBindResultBean;
import com.seltevik.smartzyy.ui.login.LoginContract;
import com.seltevik.smartzyy.ui.login.LoginPresenter;
import com.seltevik.smartzyy.ui.login.QuickLoginActivity;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Where the WeChat app hands back a sign-in. The code is exchanged for an access token, the user
 * info is read, and then either the login goes on (wx_bind_type 1: logged in, or a phone to bind
 * first) or the WeChat account is bound to the logged-in user. A failure is posted as a failed
 * bind result, which the login screens show.
 */
public class WXEntryActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login, IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Each step names the request whose answer onSuccess is waiting for; mStep is set before that
     * request is sent.
     */
    private static final int STEP_TOKEN = 1, STEP_USER_INFO = 2, STEP_AUTH = 3;
    private int mStep;
    /**
     * The openid from the token answer, reused for the user-info request, both auth calls and the
     * quick-login intent.
     */
    private String mOpenid;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        // An empty layout: the screen only carries the SDK callback and closes itself.
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The SDK reads the result from the launching intent and calls onReq or onResp.
        ZlpApplication.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied sign-in, or any response of another kind, ends here.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            onFailed("微信授权已取消");
            return;
        }
        // Set before the call so that next reads the answer as a token response.
        mStep = STEP_TOKEN;
        getPresenter().getWXAccessToken(WX_APP_ID, ((SendAuth.Resp) resp).code);
    }

    @Override
    public void onSuccess(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. Bad JSON or a missing openid or access_token throws
                // JSONException, whose message goes to onFailed.
                try {
                    next(content);
                } catch (Exception e) {
                    onFailed(e.getMessage());
                }
            }
        });
    }

    private void next(String content) throws Exception {
        ZlpApplication app = ZlpApplication.getInstance();
        if (mStep == STEP_TOKEN) {
            JSONObject token = new JSONObject(content);
            mOpenid = token.getString("openid");
            mStep = STEP_USER_INFO;
            getPresenter().getWXUserInfo(token.getString("access_token"), mOpenid);
        } else if (mStep == STEP_USER_INFO) {
            // A bind type of 1 takes the login path; any other value binds WeChat to the current
            // user.
            if (app.getWx_bind_type() == 1) {
                // openid, the raw user-info JSON and the wx type are stored on the application
                // before authWX.
                app.setOpenid(mOpenid);
                app.setUser_info(content);
                app.setRes_type("wx");
                mStep = STEP_AUTH;
                getPresenter().authWX(mOpenid, content);
            } else {
                getPresenter().authWXMine(mOpenid, content);
                // Closes at once; this screen does not wait for the bind's answer.
                finish();
            }
        } else if (mStep == STEP_AUTH) {
            // An answer of "200" opens QuickLoginActivity with type 2 and the openid; any other
            // answer opens MainActivity. Both paths close this screen.
            if ("200".equals(content)) {
                startActivity(new Intent(this, QuickLoginActivity.class).putExtra("type", 2).putExtra("openid", mOpenid));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onFailed(String content) {
        // Posted on the default EventBus so subscribers on other screens get it, even though this
        // screen closes right after.
        EventBus.getDefault().post(new MineBindResultBean(2, content));
        finish();
    }
}
