/*
 * Acts as one shared bridge for page actions in the app. Most requests become app-wide broadcasts
 * through ZlpApplication, such as login, logout, opening or closing pages, and loading status; the
 * rest pick or take a photo, re-encode it as JPEG, upload it, and report the outcome to a
 * LocalHandleCallback as a ReturnMap. Identity verification runs as a chain: toInterface gets a
 * biz token, launches the AuthSDK page, and mListener then drives detectInfo and verifyOne, which
 * finally opens the hold-photo page and refreshes user info. The chain runs across asynchronous
 * callbacks, so it keeps myContext and callback in fields of the single instance, and it stores
 * the biz token in ZlpSpUtil. Around each network step, VALUE_UPLOADING is broadcast before the
 * request and VALUE_UPLOADED on each of its outcomes that is handled.
 */
package com.seltevik.smartzyy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;
import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.framelibrary.util.ZlpSpUtil;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.common.detectauth.BeanData;
import com.seltevik.smartzyy.common.detectauth.DetectAuthContract;
import com.seltevik.smartzyy.common.detectauth.DetectAuthModel;
import com.seltevik.smartzyy.common.detectauth.DetectAuthPresenter;
import com.seltevik.smartzyy.common.detectauth.DetectAuthResult;
import com.seltevik.smartzyy.common.detectauth.DetectInfoResult;
import com.seltevik.smartzyy.common.detectauth.FaceMatchResult;
import com.seltevik.smartzyy.common.detectauth.VerifyOneResult;
import com.seltevik.smartzyy.common.upload.UploadManager;
import com.seltevik.smartzyy.common.upload.UploadResult;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.ocr.IdCardBean;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.ImageUtils;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.view.PhotoManager;
import com.seltevik.smartzyy.view.PhotoSelectPop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class WebUtil {
    private static final String TAG = "WebUtil";
    /**
     * Extra key for the target string in ACTION_OPEN_URL broadcasts; KEY_H5_URL plays the same
     * role for ACTION_OPEN_H5.
     */
    public static final String KEY_PAGE_URL = "page url";
    public static final String KEY_H5_URL = "h5 url";
    /**
     * Extra key for the int status in both ACTION_LOADING and ACTION_NET_REQUESTING broadcasts.
     */
    public static final String KEY_UPLOAD = "uploading";
    /**
     * Broadcast action strings. Receivers match them exactly, spaces included, so changing a value
     * cuts off any receiver registered with the old text.
     */
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_CERTIFIED = "id card certified";
    public static final String ACTION_CLOSE__OTHER_PAGE = "close other page";
    public static final String ACTION_CLOSE__ALL_PAGE = "close_all_page";
    public static final String ACTION_CLOSE_PAGE = "close page";
    public static final String ACTION_OPEN_H5 = "open h5";
    public static final String ACTION_OPEN_URL = "open url";
    public static final String ACTION_LOADING = "loading";
    public static final String ACTION_NET_REQUESTING = "net_requesting";
    public static final String ACTION_SHOWTOAST = "show_toast";
    /**
     * Status values sent under KEY_UPLOAD: 102 goes out before an upload or request starts and 101
     * when it finishes or fails, so a receiver can show and hide a loading indicator.
     */
    public static final int VALUE_UPLOADED = 101;
    public static final int VALUE_UPLOADING = 102;
    /**
     * Set only by toInterface. showMessage reads it, so a toast shown before any toInterface call
     * gets a null context.
     */
    private Context myContext;
    private DetectAuthContract.Model mModel;
    /**
     * Set by toInterface. verifyOne's success path later hands it to openUrl, so it gets a second
     * empty result after the one toInterface already sent.
     */
    private LocalHandleCallback callback;
    private static WebUtil singleton;

    /**
     * Lazily creates the shared instance on first call, without locking. Every caller then gets
     * the same object and shares its fields.
     */
    public static WebUtil getInstance() {
        if (singleton == null) {
            singleton = new WebUtil();
        }
        return singleton;
    }

    private WebUtil() {
    }

    /**
     * Receives every result as a ReturnMap. Broadcast methods call it at once; upload, picker and
     * presenter paths call it later from their own callbacks.
     */
    public interface LocalHandleCallback {
        void invoke(ReturnMap result);
    }

    /**
     * Broadcasts ACTION_LOGOUT and then reports an empty ReturnMap at once. The callback must not
     * be null here, unlike in close and openUrl, which check for it.
     */
    public void logout(LocalHandleCallback callback) {//退出登录
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT);
        ZlpApplication.getInstance().sendBroadcast(intent);
        callback.invoke(new ReturnMap());
    }

    public void login(LocalHandleCallback callback) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN);
        ZlpApplication.getInstance().sendBroadcast(intent);
        callback.invoke(new ReturnMap());
    }

    /**
     * Reports code 200 with the stored token when StringUtil accepts it as valid; otherwise it
     * reports code 300 with the text "no token".
     */
    public void getAppToken(LocalHandleCallback callback) {
        if (StringUtil.isStringValid(LoginSpUtil.getToken())) { //已登录
            callback.invoke(new ReturnMap(200, LoginSpUtil.getToken()));
        } else {
            callback.invoke(new ReturnMap(300, "no token"));
        }
    }

    private enum UploadType {
        image("image");
        private String name;

        private UploadType(String name) {
            this.name = name;
        }
    }

    /**
     * Shows a photo picker. When a photo is picked, a re-encoded JPEG copy is written beside it
     * and uploaded through the private upload. A picker failure is reported as code 200 with a
     * BeanData JSON carrying pass=false and the message. The type argument is only logged.
     */
    public void upload(Context context, String type, final LocalHandleCallback callback) {
        Log.d(TAG, "type=" + type);
        PhotoSelectPop selectPop = new PhotoSelectPop(context, false);
        selectPop.setOnPhotoSelectCallback(new PhotoSelectPop.OnPhotoSelectCallback() {
            @Override
            public void onSuccess(String filePath) {
                Log.d(TAG, "path : " + filePath);
                try {
                    File file = new File(filePath);
                    //二次压缩
                    File temp = new File(file.getParentFile().getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");
                    qualityCompress(file, BitmapFactory.decodeFile(filePath), temp);
                    // qualityCompress swallows its own errors, so checking for the file is the
                    // only sign the write worked. If the file is missing, nothing is uploaded and
                    // the callback is not called.
                    if (temp.exists()) {
                        upload(temp, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int requestCode, String msg) {
                Log.d(TAG, "requestCode : " + requestCode + "；；；" + " msg=" + msg);
                try {
                    // Even a picker failure is reported as code 200; the failure shows only in
                    // pass=false and msg, with an empty url and key.
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(msg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(200, json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
            }
        });
        //弹出图片选择框
        selectPop.show();

    }

    /**
     * Chooses JPEG quality from the source file's size: up to 1,500,000 bytes re-encodes at 100,
     * anything larger (or a null file) at 60. For example, 1.2 MB gives 100 and 2 MB gives 60. If
     * the bitmap is null, as when BitmapFactory cannot decode the file, compress throws before the
     * output stream is opened, so temp is never created.
     */
    public static void qualityCompress(File file, Bitmap image, File temp) {
        int quality = 60;
        if (file != null && file.length() <= 1500000L) {
            quality = 100;
        }
        try {
            // The whole JPEG is buffered in memory and then written to temp in one call.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts loading, then uploads through uploadIdCard. On success, "data" in the result
     * holds the DataBean object itself. On error, it holds a BeanData JSON string with pass=false,
     * and both are sent as code 200. Callers such as check must tell the two apart by type.
     */
    private void upload(File temp, final LocalHandleCallback callback) {
        sendUploadStatus(VALUE_UPLOADING);
        new UploadManager().uploadIdCard(temp.getAbsolutePath(), new UploadManager.UploadCallback<UploadResult.DataBean>() {
            @Override
            public void onUploadSuccess(UploadResult.DataBean key) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "success : key=" + key);
                if (callback != null) {
                    callback.invoke(new ReturnMap(200, key));
                }
            }

            @Override
            public void onUploadError(int code, String errMsg) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "code : " + code + "；；；" + " errMsg=" + errMsg);
                if (callback != null) {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(errMsg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(200, json));
                }
            }
        });
    }

    /**
     * Works like the private upload, but attaches idCardResult to both outcomes. On success it
     * sets it on the returned DataBean itself before passing that bean on.
     */
    public void uploadCardInfo(File temp, final IdCardBean idCardResult, final LocalHandleCallback callback) {
        sendUploadStatus(VALUE_UPLOADING);
        new UploadManager().uploadIdCard(temp.getAbsolutePath(), new UploadManager.UploadCallback<UploadResult.DataBean>() {
            @Override
            public void onUploadSuccess(UploadResult.DataBean key) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "uploadCardInfo " + "success : key=" + key);
                if (callback != null) {
                    key.setId_card_info(idCardResult);
                    callback.invoke(new ReturnMap(200, key));
                }
            }

            @Override
            public void onUploadError(int code, String errMsg) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "uploadCardInfo " + "code : " + code + "；；；" + " errMsg=" + errMsg);
                if (callback != null) {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(errMsg);
                    beanData.setId_card_info(idCardResult);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(200, json));
                }
            }
        });
    }

    /**
     * Reports to the callback first, then broadcasts the given action as is, so callers pass one
     * of the ACTION_CLOSE_* strings.
     */
    public void close(String action, LocalHandleCallback callback) {//关闭所有h5页面
        if (callback != null) {
            callback.invoke(new ReturnMap());
        }
        Log.d(TAG, "close page:" + action);
        Intent intent = new Intent();
        intent.setAction(action);
        ZlpApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * The action argument is the target page string, carried under KEY_PAGE_URL. A null callback
     * is allowed; pushToRealNameAuthViewController passes one.
     */
    public void openUrl(String action, LocalHandleCallback callback) {//打开一个原生页面
        Intent intent = new Intent();
        intent.putExtra(KEY_PAGE_URL, action);
        intent.setAction(ACTION_OPEN_URL);
        ZlpApplication.getInstance().sendBroadcast(intent);
        if (callback != null) {
            callback.invoke(new ReturnMap());
        }
    }

    /**
     * Same pattern as openUrl, but with KEY_H5_URL and ACTION_OPEN_H5, and the callback must not
     * be null.
     */
    public void openWebUrl(String action, LocalHandleCallback callback) {//打开一个H5页面
        Intent intent = new Intent();
        intent.putExtra(KEY_H5_URL, action);
        intent.setAction(ACTION_OPEN_H5);
        ZlpApplication.getInstance().sendBroadcast(intent);
        callback.invoke(new ReturnMap());
    }

    public void sendUploadStatus(int status) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOADING);
        intent.putExtra(KEY_UPLOAD, status);
        ZlpApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Uses the same KEY_UPLOAD extra as sendUploadStatus, but under its own action, so receivers
     * tell the two apart by action.
     */
    public void sendNetRequestStatus(int status) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NET_REQUESTING);
        intent.putExtra(KEY_UPLOAD, status);
        ZlpApplication.getInstance().sendBroadcast(intent);
    }

    public void sendShowToast(String json) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SHOWTOAST);
        ZlpApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Broadcasts ACTION_CERTIFIED and reports an empty result at once.
     */
    public void updateInfo(LocalHandleCallback callback) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CERTIFIED);
        ZlpApplication.getInstance().sendBroadcast(intent);
        callback.invoke(new ReturnMap());
    }

    /**
     * Starts identity verification by asking the presenter for a biz token. On success the token
     * is saved in ZlpSpUtil under "bizToken", so mListener can read it after the SDK returns. The
     * SDK page is then launched with the context cast to Activity, so the context must be an
     * Activity. Both outcomes broadcast VALUE_UPLOADED and invoke the callback; a failure also
     * shows a toast.
     */
    public void toInterface(final Context context, final LocalHandleCallback callback) {
        // Context and callback are kept in fields because the identity SDK result (mListener),
        // showMessage and verifyOne run later and read them. The instance is shared, so a second
        // call replaces the values held for the first.
        myContext = context;
        this.callback = callback;
        Log.d(TAG, "toInterface");
        DetectAuthPresenter presenter = new DetectAuthPresenter(new DetectAuthContract.View() {
            @Override
            public void onSuccess(DetectAuthResult result) {
                sendUploadStatus(VALUE_UPLOADED);
                String bizToken = result.getData().getBizToken();
                ZlpSpUtil.put("bizToken", bizToken);
                //开始自拍照
                AuthConfig.Builder builder = new AuthConfig.Builder(bizToken, R.class.getPackage().getName(), "https://faceid.qq.com");
                AuthSDKApi.startMainPage((Activity) context, builder.build(), mListener);
                // The callback fires right after launch, before any identity result. Later steps
                // continue through mListener and reach the stored callback only through verifyOne.
                callback.invoke(new ReturnMap());
                Log.d(TAG, "toInterface start end");
            }

            @Override
            public void onFailed(String message) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "onFailed");
                showMessage(message);
                callback.invoke(new ReturnMap());
            }
        });
        presenter.getBizToken();
    }

    /**
     * A single listener held for the life of the instance. It reads the biz token back from
     * ZlpSpUtil and gets "" if none was stored.
     */
    private IdentityCallback mListener = new IdentityCallback() {
        @Override
        public void onIdentityResult(Intent data) {
            final String bizToken = ZlpSpUtil.get("bizToken", "");
            Log.d(TAG, "onIdentityResult");
            // Only a true identity status continues to detectInfo. Any other result sends VALUE_UPLOADED so
            // the loading indicator is cleared.
            boolean result = data.getBooleanExtra("extra_identity_status", false);
            if (result) {
                // Loading stays on (VALUE_UPLOADING) across the detectInfo and verifyOne requests. Each of
                // their outcomes sends VALUE_UPLOADED.
                sendUploadStatus(VALUE_UPLOADING);
                detectInfo(bizToken);
            } else {
                sendUploadStatus(VALUE_UPLOADED);
            }
        }
    };

    /**
     * Shows a toast from a new thread with its own Looper, so it can run from network callback
     * threads that have no Looper. It uses myContext, not a passed context.
     */
    private void showMessage(final String message) {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    Toast.makeText(myContext, message, Toast.LENGTH_LONG).show();
                    // the thread ends once the toast has had its time
                    new Handler().postDelayed(Looper.myLooper()::quitSafely, 4000);
                    Looper.loop();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for the detection details for a biz token. On success it copies fourteen fields into a
     * HashMap under the same snake_case names and passes it to verifyOne. A null result ends the
     * chain with no further calls. A failure clears loading and shows a toast.
     */
    public void detectInfo(String bizToken) {
        Log.d(TAG, "detectInfo");
        DetectAuthPresenter presenter = new DetectAuthPresenter(new DetectAuthContract.DetectInfoView() {
            @Override
            public void onFailed(String message) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "onFailed");
                showMessage(message);
            }

            @Override
            public void onSuccess(DetectInfoResult result) {
                if (result != null) {
                    DetectInfoResult.DataBean bean = result.getData();
                    HashMap detectInfoRequest = new HashMap();
                    detectInfoRequest.put("user_id_card_type", bean.getUser_id_card_type());
                    detectInfoRequest.put("user_id_card_no", bean.getUser_id_card_no());
                    detectInfoRequest.put("user_real_name", bean.getUser_real_name());
                    detectInfoRequest.put("user_sex", bean.getUser_sex());
                    detectInfoRequest.put("user_race", bean.getUser_race());
                    detectInfoRequest.put("user_birthday", bean.getUser_birthday());
                    detectInfoRequest.put("user_id_card_address", bean.getUser_id_card_address());
                    detectInfoRequest.put("user_id_card_expired_start", bean.getUser_id_card_expired_start());
                    detectInfoRequest.put("user_id_card_expired", bean.getUser_id_card_expired());
                    detectInfoRequest.put("user_card_a", bean.getUser_card_a());
                    detectInfoRequest.put("user_card_b", bean.getUser_card_b());
                    detectInfoRequest.put("user_id_card_office", bean.getUser_id_card_office());
                    detectInfoRequest.put("user_live_video", bean.getUser_live_video());
                    detectInfoRequest.put("user_best_frame", bean.getUser_best_frame());
                    verifyOne(detectInfoRequest);
                }
            }
        });
        presenter.detectInfo(bizToken);
    }

    /**
     * Submits the collected details. On success it clears loading, opens the hold-photo page with
     * the stored callback, and starts a user info request. On failure it only clears loading and
     * shows a toast; the callback is not called.
     */
    private void verifyOne(HashMap detectInfoRequest) {
        Log.d(TAG, "verifyOne=" + detectInfoRequest);
        DetectAuthPresenter presenter = new DetectAuthPresenter(new DetectAuthContract.VerifyOneView() {
            @Override
            public void onSuccess(VerifyOneResult result) {
                sendUploadStatus(VALUE_UPLOADED);
                String holdpicUrl = ConfigUtil.getHoldpicUrl();
                openUrl(holdpicUrl, callback);
                UserInfoPresenter presenter = new UserInfoPresenter();
                presenter.getUserInfo();
            }

            @Override
            public void onFailed(String message) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "verifyOne onFailed");
                showMessage(message);
            }
        });
        presenter.verifyOne(detectInfoRequest);
    }

    /**
     * Takes a photo through PhotoManager with the given type. The success and failure paths match
     * upload: re-encode, upload, or report pass=false as code 200.
     */
    public void toPicture(final Context context, int type, final LocalHandleCallback callback) {
        // 人脸
        PhotoManager manager = new PhotoManager(context, type);
        manager.setOnPhotoSelectCallback(new PhotoManager.OnPhotoSelectCallback() {
            @Override
            public void onSuccess(String filePath) {//拍照成功
                Log.d(TAG, "toPictureon Success");
                try {
                    File file = new File(filePath);
                    //二次压缩
                    File temp = new File(
                            file.getParentFile().getAbsolutePath()
                                    + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");
                    qualityCompress(file, BitmapFactory.decodeFile(filePath), temp);
                    if (temp.exists()) {
                        upload(temp, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int requestCode, String msg) {//拍照失败
                Log.d(TAG, "onFail msg");
                try {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(msg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(200, json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //本地拍照
    public void toPhoto(Context context, int type, final LocalHandleCallback callback) {
        Log.d(TAG, "toPhoto");
        // 人脸
        PhotoManager manager = new PhotoManager(context, type);
        manager.setOnPhotoSelectCallback(new PhotoManager.OnPhotoSelectCallback() {
            @Override
            public void onSuccess(String filePath) {
                Log.d(TAG, "onSuccess path=" + filePath);
                try {
                    File file = new File(filePath);
                    //二次压缩
                    File temp = new File(
                            file.getParentFile().getAbsolutePath()
                                    + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    qualityCompress(file, bitmap, temp);
                    if (temp.exists()) {
                        upload(temp, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int requestCode, String msg) {
                Log.d(TAG, "onFail requestCode : " + requestCode + "；；；" + " msg=" + msg);
                try {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(msg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(200, json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects the result of a successful upload, where "code" is an Integer and "data" is an
     * UploadResult.DataBean. A JSON string in "data" or a missing "code" throws, and the catch at
     * the end reports it. With logged-in user info, it compares the user's stored card-front path
     * with the uploaded URL through faceMatch; without it, it reports a plain failure.
     */
    public void check(ReturnMap returnMap, LocalHandleCallback callBack) {
        try {
            UserInfoResult.UserInfo userInfo = LoginSpUtil.getUserInfo();
            // The cast unboxes an Integer, so a missing "code" throws a NullPointerException; the
            // catch at the end handles it.
            int code = (int) returnMap.get("code");
            UploadResult.DataBean dataBean = (UploadResult.DataBean) returnMap.get("data");
            final String filePath = dataBean.getUrl();
            final UploadResult.DataBean key = dataBean;
            if (userInfo != null) {
                sendUploadStatus(VALUE_UPLOADING);
                String user_card_a_path = userInfo.getUser_card_a_path();
                DetectAuthPresenter presenter = new DetectAuthPresenter(new DetectAuthContract.FaceMatchView() {
                    @Override
                    public void onSuccess(FaceMatchResult result) {
                        sendUploadStatus(VALUE_UPLOADED);
                        // This local holds the message text and hides the outer code. It is used
                        // only in the failure text for a non-200 result.
                        String code = result.getMsg();
                        // Outcomes: code 200 with status "Y" returns the uploaded url and key with
                        // pass=true. Code 200 with any other status returns pass=false with the
                        // tip. Any other code returns pass=false with the failure text plus the
                        // message. All three are sent as code 200.
                        if (result.getCode() == 200) {
                            FaceMatchResult.DataBean bean = result.getData();
                            try {
                                if ("Y".equals(bean.getStatus())) {
                                    Log.d(TAG, "filePath" + filePath);
                                    if (callBack != null) {
                                        BeanData beanData = new BeanData();
                                        beanData.setUrl(filePath);
                                        beanData.setKey(key.getKey());
                                        beanData.setPass(true);
                                        beanData.setMsg(bean.getTip());
                                        String json = JSONObject.toJSONString(beanData);
                                        callBack.invoke(new ReturnMap(200, json));
                                    }
                                } else {
                                    if (callBack != null) {
                                        BeanData beanData = new BeanData();
                                        beanData.setUrl("");
                                        beanData.setKey("");
                                        beanData.setPass(false);
                                        beanData.setMsg(bean.getTip());
                                        String json = JSONObject.toJSONString(beanData);
                                        callBack.invoke(new ReturnMap(200, json));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BeanData beanData = new BeanData();
                            beanData.setUrl("");
                            beanData.setKey("");
                            beanData.setPass(false);
                            beanData.setMsg("检测失败" + code);
                            String json = JSONObject.toJSONString(beanData);
                            callBack.invoke(new ReturnMap(200, json));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        sendUploadStatus(VALUE_UPLOADED);
                        Log.d(TAG, "onFailed");
                        if (callBack != null) {
                            BeanData beanData = new BeanData();
                            beanData.setUrl("");
                            beanData.setKey("");
                            beanData.setPass(false);
                            beanData.setMsg(message);
                            String json = JSONObject.toJSONString(beanData);
                            callBack.invoke(new ReturnMap(200, json));
                        }
                    }
                });
                presenter.faceMatch(user_card_a_path, filePath);
            } else {
                callBackScoreError(null, callBack);
            }
        } catch (Exception e) {
            // Covers the cast and unboxing failures above and anything thrown while building the
            // request. Loading is cleared here only when a callback exists.
            if (callBack != null) {
                sendUploadStatus(VALUE_UPLOADED);
                BeanData beanData = new BeanData();
                beanData.setUrl("");
                beanData.setKey("");
                beanData.setPass(false);
                beanData.setMsg("检测失败" + e.getMessage());
                String json = JSONObject.toJSONString(beanData);
                callBack.invoke(new ReturnMap(200, json));
            }
        }
    }

    /**
     * 检测成绩失败
     */
    private void callBackScoreError(FaceMatchResult result, LocalHandleCallback callBack) {
        // Reports pass=false with the fixed failure text as code 200; a null callback makes it do
        // nothing.
        if (callBack != null) {
            BeanData beanData = new BeanData();
            beanData.setUrl("");
            beanData.setKey("");
            beanData.setPass(false);
            beanData.setMsg("检测失败");
            String json = JSONObject.toJSONString(beanData);
            callBack.invoke(new ReturnMap(200, json));
        }
    }

    /**
     * 获取阀值
     */
    private Double getScore() {
        // Returns the compare threshold from config, or 0.00 when the config or its bean is
        // missing or the string does not parse. For example, "0.8" gives 0.8, while "abc" or null
        // is logged and gives 0.0.
        Double idcardFaceCompareScore = 0.00;
        ConfigInfoResult.ConfigInfo configInfo = ConfigUtil.getConfigInfo();
        if (configInfo != null) {
            ConfigInfoResult.ConfigInfo.ConfigBean config_info = configInfo.getConfig_info();
            if (config_info != null) {
                try {
                    idcardFaceCompareScore = Double.parseDouble(config_info.getIdcardFaceCompareScore());
                    Log.d(TAG, "idcardFaceCompareScore =" + idcardFaceCompareScore);
                } catch (Exception e) {
                    Log.d(TAG, "Exception =" + e.getMessage());
                }
            }
        }
        return idcardFaceCompareScore;
    }

    /**
     * 通知h5进入实名认证下一步拍手持照片
     */
    public void pushToRealNameAuthViewController() {
        // Opens the same hold-photo page that verifyOne opens on success, but with no callback.
        Log.d(TAG, "pushToRealNameAuthViewController");
        String holdpicUrl = ConfigUtil.getHoldpicUrl();
        Log.d(TAG, "holdpic=" + holdpicUrl);
        openUrl(holdpicUrl, null);
    }

    /**
     * Works like upload, but rotates the photo upright before re-encoding and uploads through the
     * private uploadMatch to the given url. A picker failure is reported as code 300, with the
     * message also passed as the third argument.
     */
    public void uploadMatch(Context context, String url, String type, final LocalHandleCallback callback) {
        Log.d(TAG, "type=" + type);
        PhotoSelectPop selectPop = new PhotoSelectPop(context, false);
        selectPop.setOnPhotoSelectCallback(new PhotoSelectPop.OnPhotoSelectCallback() {
            @Override
            public void onSuccess(String filePath) {
                Log.d(TAG, "path : " + filePath);
                try {
                    File file = new File(filePath);
                    //二次压缩
                    File temp = new File(file.getParentFile().getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");

                    //处理手机拍照所产生的旋转问题
                    qualityCompress(file,
                            ImageUtils.rotateToDegrees(BitmapFactory.decodeFile(filePath)
                                    , ImageUtils.readPictureDegree(file.getPath())
                            ), temp);
                    if (temp.exists()) {
                        uploadMatch(temp, url, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int requestCode, String msg) {
                Log.d(TAG, "requestCode : " + requestCode + "；；；" + " msg=" + msg);
                try {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(msg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(300, json,msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
            }
        });
        //弹出图片选择框
        selectPop.show();

    }

    /**
     * Runs in two steps: upload the image to url, then register a face with the returned key.
     * Loading stays on until registration ends. Both registration outcomes return the url and key
     * as JSON without pass or msg: code 200 with "success", or code 300 with the message. An
     * upload error returns code 300 with pass=false.
     */
    private void uploadMatch(File temp, String url, final LocalHandleCallback callback) {
        mModel = new DetectAuthModel();
        sendUploadStatus(VALUE_UPLOADING);
        new UploadManager().uploadMatchImg(temp.getAbsolutePath(), url, new UploadManager.UploadCallback<UploadResult.DataBean>() {
            @Override
            public void onUploadSuccess(final UploadResult.DataBean key) {
                Log.d(TAG, "uploadMatch onUploadSuccess key =" + key);
                final String keys = key.getKey();
                final String imgPath = key.getUrl();
                DetectAuthPresenter presenter = new DetectAuthPresenter(new DetectAuthContract.RegisterFaceView() {
                    @Override
                    public void onFailed(String message) {
                        sendUploadStatus(VALUE_UPLOADED);
                        Log.d(TAG, "onFailed=" + message);
                        Log.d(TAG, "onFailed : key=" + key);
                        if (callback != null) {
                            BeanData beanData = new BeanData();
                            beanData.setUrl(imgPath);
                            beanData.setKey(keys);
                            String json = JSONObject.toJSONString(beanData);
                            callback.invoke(new ReturnMap(300, json,message));
                            Log.d(TAG, "uploadMatchImg onFailed end");
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        sendUploadStatus(VALUE_UPLOADED);
                        Log.d(TAG, "onSuccess=" + message + "callback=" + callback);
                        Log.d(TAG, "success : key=" + key);
                        if (callback != null) {
                            BeanData beanData = new BeanData();
                            beanData.setUrl(imgPath);
                            beanData.setKey(keys);
                            String json = JSONObject.toJSONString(beanData);
                            callback.invoke(new ReturnMap(200, json,"success"));
                            Log.d(TAG, "uploadMatchImg success end");
                        }
                    }
                });
                // Registration is keyed by the upload key, not the image URL.
                presenter.registerInDoorFaceId(keys);
            }
            @Override
            public void onUploadError(int code, String errMsg) {
                sendUploadStatus(VALUE_UPLOADED);
                Log.d(TAG, "code : " + code + "；；；" + " errMsg=" + errMsg);
                if (callback != null) {
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg(errMsg);
                    String json = JSONObject.toJSONString(beanData);
                    callback.invoke(new ReturnMap(300, json,errMsg));
                }
            }
        });
    }
}
