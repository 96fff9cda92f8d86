/*
 * Login screen that sends the prefilled name and password, together with the app credentials,
 * through KTP2pEngine.login. On success, the returned token, id and name go to
 * RtosP2pSettingActivity as extras and this screen closes. If a video screen is already registered
 * with ActivityUtil, it skips login and jumps straight there. Once setup finishes, it asks for any
 * missing runtime permissions for camera, audio, location, storage, phone and settings.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.http.response.P2pLoginResponseBean;
import com.bridavio.p2plib.http.rquest.P2pLoginRequestBean;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.bridavio.p2plib.util.LogUtils;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ktyp2p.util.ActivityUtil;
import com.seltevik.smartzyy.ktyp2p.util.PerformanceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginP2PActivity extends BaseP2PActivity {
    @BindView(R.id.user_name_edit)
    EditText userNameEdit;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.login_btn)
    Button loginBtn;
    /**
     * Sent in every login request along with the typed credentials.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login02;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Matched by name against the activities registered in BaseP2PActivity.onCreate; when one
        // is found, none of the login controls below are set up.
        if (ActivityUtil.isHasActivityByName("RtosP2pVideoActivity")) {
            Intent intent = new Intent(LoginP2PActivity.this, RtosP2pVideoActivity.class);
            startActivity(intent);
            finish();
        } else {
            userNameEdit.setText("sdk_test");
            pwdEdit.setText("YOUR_PASSWORD");


            PerformanceUtils.getInstance().start(0, 0);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up until one of the callbacks below hides it.
                    showLoadingDialog();
                    KTP2pEngine.login(new P2pLoginRequestBean(APP_ID, APP_TOKEN, userNameEdit.getText().toString(), pwdEdit.getText().toString()), new P2pCallBack<P2pLoginResponseBean>() {
                        @Override
                        public void onSuccess(P2pLoginResponseBean data) {
                            PerformanceUtils.getInstance().start(0, 0);

                            LogUtils.debugInfo(data.toString());
                            hideLoadingDialog();
                            Intent intent = new Intent(LoginP2PActivity.this, RtosP2pSettingActivity.class);
                            // These extra keys must match what RtosP2pSettingActivity.initView
                            // reads; if the name or id is missing there, it falls back to
                            // defaults.
                            intent.putExtra("token", data.getToken());
                            intent.putExtra("userId", data.getId());
                            intent.putExtra("userName", data.getName());
                            startActivity(intent);
                            // Finishing takes the login screen off the back stack, so pressing
                            // back in settings does not return here.
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            hideLoadingDialog();
                            // The user sees only a generic failure toast; the code and server
                            // message go to the log.
                            showMessage("登录失败");
                            log("登录失败：" + "code" + code + " ," + msg);
                        }
                    });
                }
            });


            requestUserPermission();
        }
    }

    /**
     * Runs only on API 23 and above, where permissions are granted at runtime; earlier versions
     * grant them at install, so nothing is asked.
     */
    private void requestUserPermission() {
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lists = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.WRITE_SETTINGS);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                lists.add(Manifest.permission.CALL_PHONE);
            }
            // Only permissions not yet granted are requested, in the order they were checked: with
            // just camera and audio missing, the request holds those two. When all are granted, no
            // prompt appears.
            if (!lists.isEmpty()) {
                String[] strings = new String[lists.size()];
                int i = 0;
                for (String list : lists) {
                    strings[i++] = list;
                }
                requestPermissions(strings, 111);
            }
        }
    }
}
