/*
 * Call setup screen reached after login. It takes the user's name, id and token from the intent,
 * points the engine at the signaling host, and lets the user pick a resolution and frame rate and
 * type the callee address. Pressing join runs callP2p, which asks KTP2pEngine.callUser to reach
 * the callee. On success, getCpuInfo takes one reading of CPU, memory and battery and opens
 * RtosP2pVideoActivity with those readings plus the chosen settings. The spinner listeners write
 * the selected values into shared fields, which both the on-screen label and the final intent
 * read.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.fly.sweet.dialog.SweetAlertDialog;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.http.response.P2pLicenceResponseBean;
import com.bridavio.p2plib.model.P2pUserBean;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ktyp2p.util.CpuUtil;
import com.seltevik.smartzyy.ktyp2p.util.PerformanceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RtosP2pSettingActivity extends BaseP2PActivity {
    /**
     * Indexed by spinner position, so this order is the order shown and the listener's position
     * picks the value directly.
     */
    private static String[] resoultionData = {"480P", "720P", "1080P"};
    private static String[] fpsData = {"5", "10", "20", "30"};
    @BindView(R.id.resoultion_spinner)
    Spinner resoultionSpinner;
    @BindView(R.id.fps_spinner)
    Spinner fpsSpinner;
    @BindView(R.id.select_param_text_view)
    TextView selectParamTextView;
    @BindView(R.id.p2p_join_btn)
    Button p2pJoinBtn;
    @BindView(R.id.device_address)
    EditText deviceAddress;
    @BindView(R.id.choose_dev)
    CheckBox chooseHost;

    private ArrayAdapter<String> resoultionAdapter;
    private ArrayAdapter<String> fpsAdapter;
    /**
     * Start empty and are filled by the spinner listeners; both are read when building the label
     * and the extras for the video screen.
     */
    private String selectResoultion = "";
    private String selectFps = "";
    private SweetAlertDialog meetSweetAlertDialog;
    private String userName;
    private String userId;
    private String token;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_p2p_setting;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        token = getIntent().getStringExtra("token");
        // Without login extras, the name falls back to a fixed test name and the id to a fresh
        // random UUID, so each such launch gets a different id.
        if (userName == null) {
            userName = "ktp2ptest";
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }

        // The host comes from a string resource and is set before any call is made.
        KTP2pEngine.setSignalingHost(getString(R.string.p2p_signaling_host));
        chooseHost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    KTP2pEngine.setDebugMode(true);
                } else {
                    KTP2pEngine.setDebugMode(false);
                }
            }
        });
        // The listener is attached first, so unchecking a box that starts checked also turns debug
        // mode off; a box that is already unchecked fires no change.
        chooseHost.setChecked(false);

        //分辨率
        resoultionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, resoultionData);
        resoultionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resoultionSpinner.setAdapter(resoultionAdapter);
        resoultionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1, for example, stores "720P" and refreshes the label.
                selectResoultion = resoultionData[position];
                setSelectParamTextView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        resoultionSpinner.setSelection(0);
        //帧率
        fpsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fpsData);
        fpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fpsSpinner.setAdapter(fpsAdapter);
        fpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectFps = fpsData[position];
                setSelectParamTextView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fpsSpinner.setSelection(0);
        p2pJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the userName field. Here the typed text becomes the
                // callee id, and callP2p reads the same field again as the callee name.
                final String userName = deviceAddress.getEditableText().toString();
                // Only an exactly empty string is rejected; text made of spaces passes through.
                if (userName.equals("")) {
                    showMessage("请输入要呼叫的用户名");
                } else {
                    callP2p(userName, P2pJoinType.called);
                }
            }
        });
        // Prefills the callee field after the listeners are attached; the text is sent as typed.
        deviceAddress.setText("KTSC-00-3O18-79HA-00000002");
        requestUserPermission();
    }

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
            // Same request as on the login screen: only ungranted permissions are included, in the
            // order checked, and nothing is asked when all are granted.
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


    /**
     * Builds the label from whichever values are set. "720P" and "10" give the prefix followed by
     * 720P,10; with no fps it ends in 720P, and with no resolution it shows only the fps.
     */
    private void setSelectParamTextView() {
        String param = "选中的分辨率和帧率:";
        if (!TextUtils.isEmpty(selectResoultion)) {
            param += (selectResoultion + ",");
        }
        if (!TextUtils.isEmpty(selectFps)) {
            param += (selectFps);
        }
        selectParamTextView.setText(param);
    }

    private void getUserLicence() {
        String calledUserName = deviceAddress.getEditableText().toString();
        KTP2pEngine.getUserLicence(token, calledUserName, new P2pCallBack<P2pLicenceResponseBean>() {
            @Override
            public void onSuccess(P2pLicenceResponseBean data) {
                callP2p(data.getLicence(), P2pJoinType.calling);
            }

            @Override
            public void onFailed(int code, String msg) {
                showMessage("呼叫失败： " + msg);
                log(code, msg);
            }
        });
    }

    /**
     * The loading dialog shown here is hidden on failure; on success it stays until the CPU
     * reading in getCpuInfo returns.
     */
    private void callP2p(String id, final P2pJoinType joinType) {
        showLoadingDialog();
        final P2pUserBean my = new P2pUserBean(userId, userName);
        final P2pUserBean other = new P2pUserBean(id, deviceAddress.getEditableText().toString());
        // my carries the login id and name; other carries the given id and the current text of the
        // callee field.
        KTP2pEngine.callUser(mContext, my, other, joinType, P2pSignalType.RTOS_TYPE, new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                getCpuInfo(my, other, joinType);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoadingDialog();
                showMessage("呼叫失败： " + msg);
                log(code, msg);
                PerformanceUtils.getInstance().start(0, 0);
            }
        });
    }

    /**
     * Takes one reading of device stats and then opens the video screen with them; the callback is
     * registered before startOnce, so it is in place when the result arrives.
     */
    private void getCpuInfo(final P2pUserBean my, final P2pUserBean other, final P2pJoinType joinType) {
        CpuUtil.getInstance().init(this);
        CpuUtil.getInstance().setCallBack(new CpuUtil.CpuCallBack() {
            @Override
            public void onResult(double data, long allMemory, int level) {
                // The intent is built and started on the UI thread, because the result callback
                // may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        Intent intent = new Intent(mContext, RtosP2pVideoActivity.class);
                        intent.putExtra("myName", userName);
                        intent.putExtra("myId", userId);
                        intent.putExtra("otherName", other.getUserName());
                        // The enum's value is passed rather than the enum itself, so the video
                        // screen receives the join type as a plain value.
                        intent.putExtra("joinType", joinType.value);

                        intent.putExtra("cpu", data);//cpu使用率
                        intent.putExtra("mem", allMemory);//内存
                        intent.putExtra("resoultion", selectResoultion);//分辨率
                        intent.putExtra("fps", selectFps);//帧率
                        intent.putExtra("battery", level);//电池
                        // This screen is not finished, so backing out of the video screen returns
                        // here with the same selections.
                        startActivity(intent);
                    }
                });
            }
        });
        CpuUtil.getInstance().startOnce();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, including when coming back from the video screen.
        PerformanceUtils.getInstance().start(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops this dialog if one is held, after the base class has released its
        // own loading dialog.
        if (meetSweetAlertDialog != null) {
            meetSweetAlertDialog.dismiss();
            meetSweetAlertDialog = null;
        }
    }

}
