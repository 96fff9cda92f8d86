/*
 * Lets the user bind or unbind QQ and WeChat from the mine screen. The labels come first from the
 * stored user info, then from a fresh fetch, and are redrawn after each bind result. Unbinds and
 * the QQ bind report back through the presenter's EventBus post. The QQ bind takes two steps:
 * Tencent login, then the QQ user info, which arrives in onSuccess and is passed to authQQMine
 * with the saved open id. For WeChat, this screen only sends the auth request.
 */
package com.seltevik.smartzyy.ui.login;

import android.view.View;
import android.widget.TextView;

import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.eventbean.MineBindResultBean;
import com.seltevik.smartzyy.common.userinfo.UserInfoContract;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Quick login on the mine screen: shows whether QQ and WeChat are bound to the account (status
 * "Y") and binds or unbinds each. Results come back as MineBindResultBean; the user info is then
 * read again.
 */
public class MineQuickLoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.Login, UserInfoContract.View {

    private static final String BOUND = "Y";
    @FindById(R.id.qq_bind_status_tv)
    private TextView mQqStatusTv;
    @FindById(R.id.qq_bind_btn)
    private TextView mQqBindBtn;
    @FindById(R.id.wx_bind_status_tv)
    private TextView mWxStatusTv;
    @FindById(R.id.wx_bind_btn)
    private TextView mWxBindBtn;
    /**
     * Set when the Tencent login completes and read later in onSuccess, so the bind uses the open
     * id from that same login.
     */
    private String mQqOpenid;
    private boolean mQqBound, mWxBound;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_quick_login);
    }

    @Override
    protected void initView() {
        // The stored info fills the labels at once, before the network fetch in initData answers.
        UserInfoResult.UserInfo userInfo = LoginSpUtil.getUserInfo();
        if (userInfo != null) {
            onUserInfo(userInfo);
        }
    }

    @Override
    protected void initData() {
        // Registered before the fetch and unregistered in onDestroy before super, so bind results
        // arrive only while the screen exists.
        EventBus.getDefault().register(this);
        new UserInfoPresenter(this).getUserInfo();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onUserInfo(final UserInfoResult.UserInfo data) {
        // Posted to the UI thread because the user-info callback may run on another thread. Only
        // an exact "Y" counts as bound, so null or any other status shows as unbound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mQqBound = BOUND.equals(data.getUser_qq_status());
                mWxBound = BOUND.equals(data.getUser_wx_status());
                mQqStatusTv.setText(mQqBound ? "已绑定" : "未绑定");
                mQqBindBtn.setText(mQqBound ? "解除绑定" : "绑定");
                mWxStatusTv.setText(mWxBound ? "已绑定" : "未绑定");
                mWxBindBtn.setText(mWxBound ? "解除绑定" : "绑定");
            }
        });
    }

    @Override
    public void onDownloadAvatarSuccess(String absolutePath) {
    }

    @OnClick(R.id.qq_bind_btn)
    private void onQqClick(View view) {
        if (mQqBound) {
            getPresenter().qqUnBind();
            return;
        }
        Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // A missing openid or access_token throws here and is reported as a failed
                    // authorisation.
                    JSONObject response = (JSONObject) o;
                    mQqOpenid = response.getString("openid");
                    getPresenter().getQQUserInfo(response.getString("access_token"), mQqOpenid);
                } catch (Exception e) {
                    showMessage("QQ授权失败");
                }
            }

            @Override
            public void onError(UiError e) {
                showMessage(e.errorMessage);
            }

            @Override
            public void onCancel() {
                showMessage("QQ授权已取消");
            }
        });
    }

    @OnClick(R.id.wx_bind_btn)
    private void onWxClick(View view) {
        if (mWxBound) {
            getPresenter().wxUnBind();
            return;
        }
        if (!ZlpApplication.getInstance().getApi().isWXAppInstalled()) {
            showMessage("未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in ms serves as the auth request's state string.
        req.state = "" + System.currentTimeMillis();
        // The response type and bind type are recorded on the application object before the
        // request is sent.
        ZlpApplication.getInstance().setRes_type("wx");
        ZlpApplication.getInstance().setWx_bind_type(2);
        ZlpApplication.getInstance().getApi().sendReq(req);
    }

    @OnClick(R.id.loging_return)
    private void back(View view) {
        finish();
    }

    /** The QQ user info: bind it to the account. */
    @Override
    public void onSuccess(String content) {
        // getQQUserInfo is the only presenter call here that reports success to this view, since
        // the bind calls post to EventBus. So the content is always the QQ user info.
        getPresenter().authQQMine(mQqOpenid, content);
    }

    @Override
    public void onFailed(String content) {
        showMessage(content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineBindResult(MineBindResultBean result) {
        // Runs on the main thread as subscribed. The user info is then fetched again so the labels
        // follow the new bind state.
        showMessage(result.getMsg());
        new UserInfoPresenter(this).getUserInfo();
    }
}
