/*
 * Native functions exposed to Weex JavaScript: global events, the app token, uploads, closing and
 * opening pages, the loading state, logout, picture checks, phone dialing and ID-card recognition.
 * Most methods hand off to the WebUtil singleton with a LocalHandleCallback, and pass its
 * ReturnMap back to JS through doCallback, which also marks the upload state as finished. The
 * ID-card flow is split across calls. upload with IDCARD_A/IDCARD_B saves the JS callback in a
 * field and opens the camera for a result. onActivityResult then runs recIDCard, which recognizes
 * the card, checks it, compresses the photo and uploads it, replying through that saved callback.
 */
package com.seltevik.smartzyy.common.web.weex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.common.ReturnMap;
import com.seltevik.smartzyy.common.WebUtil;
import com.seltevik.smartzyy.common.detectauth.BeanData;
import com.seltevik.smartzyy.common.userinfo.UserInfoPresenter;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.ocr.FileOcrUtil;
import com.seltevik.smartzyy.ocr.IdCardBean;
import com.seltevik.smartzyy.util.ZlpLog;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class AppInterface extends WXModule {
    private static final String TAG = "AppInterface";
    /**
     * Both scan methods launch the camera with this one code; the returned "contentType" extra
     * tells the two card sides apart.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * 201 and 202 mark results that carry an image URI rather than a camera file; onActivityResult
     * resolves that URI to a path before recognition.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    private boolean hasGotToken = false;//是否获取识别使能

    /**
     * The JS callback for the pending card scan, shared by scanCardFront/Back, recIDCard and
     * returnFailedResult. A second scan started before the first returns overwrites it, so only
     * the latest caller gets an answer.
     */
    private JSCallback callback;

    @JSMethod(uiThread = true)
    public void fireEvent(String eventName, String eventParams) {
        ZlpLog.d(TAG, "fireEvent");
        // An empty event name is dropped without firing anything.
        if (TextUtils.isEmpty(eventName)) return;
        if (TextUtils.isEmpty(eventParams)) {
            mWXSDKInstance.fireGlobalEventCallback(eventName, null);
            return;
        }

        // Gson parses JSON numbers in a Map<String, Object> as Double, so {"n":1} reaches
        // listeners as 1.0. Malformed JSON makes Gson throw, and nothing here catches it.
        Map<String, Object> params = new Gson().fromJson(eventParams, new TypeToken<Map<String, Object>>() {
        }.getType());
        mWXSDKInstance.fireGlobalEventCallback(eventName, params);
    }

    @JSMethod(uiThread = false)
    public void getApptoken(final JSCallback callback) {
        ZlpLog.d(TAG, "getApptoken");
        WebUtil.getInstance().getAppToken(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null) {
                    doCallback(callback, returnMap);
                }
            }
        });
    }

    @JSMethod(uiThread = true)
    public void upload(final String type, final JSCallback callback) {
        ZlpLog.d(TAG, "upload type=" + type);
        // Exact string match: "IDCARD_A" opens the front scan, "IDCARD_B" the back scan, and any
        // other value, null included, goes to the generic WebUtil upload.
        if ("IDCARD_A".equals(type)) {//身份证正面，使用百度识别
            scanCardFront(callback);
        } else if ("IDCARD_B".equals(type)) {//身份证反面，使用百度识别
            scanCardBack(callback);
        } else {
            WebUtil.getInstance().upload(mWXSDKInstance.getContext(), type, new WebUtil.LocalHandleCallback() {
                @Override
                public void invoke(ReturnMap returnMap) {
                    if (callback != null)
                        doCallback(callback, returnMap);
                }
            });
        }
    }

    /**
     * 跳转到之前页面
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void close(final JSCallback callback) {
        ZlpLog.d(TAG, "close");
        // close and closeOthers both call WebUtil.close and differ only in the message string
        // passed to it.
        WebUtil.getInstance().close("close page", new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                ZlpLog.d(TAG, "close callback=" + callback);
                if (callback != null)
                    doCallback(callback, returnMap);
            }
        });
    }

    /**
     * 关闭所有页面
     *
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void closeAll(final JSCallback callback) {
        ZlpLog.d(TAG, "closeAll");
        // The JS callback is never invoked, so the caller gets no reply from this method.
        MyActivityManager.getInstance().closeAll();
    }

    /**
     * 关闭全部web界面
     */
    @JSMethod(uiThread = true)
    public void closeOthers(final JSCallback callback) {
        ZlpLog.d(TAG, "closeOthers");
        WebUtil.getInstance().close("close other page", new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null)
                    doCallback(callback, returnMap);
            }
        });
    }

    /**
     * app打开H5
     *
     * @param url
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void openWebUrl(String url, final JSCallback callback) {
        ZlpLog.d(TAG, "openWebUrl");
        WebUtil.getInstance().openWebUrl(url, new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null)
                    doCallback(callback, returnMap);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void openUrl(String url, final JSCallback callback) {
        WebUtil.getInstance().openUrl(url, new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null)
                    doCallback(callback, returnMap);
            }
        });
    }

    /**
     * 初始化loading状态，并执行回调函数
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void loading(JSCallback callback) {
        ZlpLog.d(TAG, "loading");
        // The reply is sent directly, not through doCallback, so the uploading state set just
        // before stays on until loadend or another doCallback reply.
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADING);
        if (callback != null) {
            callback.invoke(new ReturnMap().toString());
        }
    }

    /**
     * Every reply routed through here first marks the upload finished, so any JS call answered
     * this way also ends the loading state. ReturnMap values arrive as JSONObject and are sent
     * serialized as a string.
     */
    private void doCallback(JSCallback callback, JSONObject jsonObject) {
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADED);
        callback.invoke(jsonObject.toString());
    }

    /**
     * 取消loading状态
     */
    @JSMethod(uiThread = true)
    public void loadend(final JSCallback callback) {
        ZlpLog.d(TAG, "loadend");
        // The finished state is sent even when callback is null; with a callback, doCallback sends
        // it again.
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADED);
        if (callback != null) {
            doCallback(callback, new ReturnMap());
        }
    }

    /**
     * 退出登入
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void logout(final JSCallback callback) {
        ZlpLog.d(TAG, "logout");
        WebUtil.getInstance().logout(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null)
                    doCallback(callback, new ReturnMap());
            }
        });
    }

    @JSMethod(uiThread = true)
    public void updateInfo(final JSCallback callback) {
        ZlpLog.d(TAG, "updateInfo");
        WebUtil.getInstance().updateInfo(new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null)
                    doCallback(callback, new ReturnMap());
            }
        });
    }
    //-------接口----------------------start

    /**
     * 跳到接口界面
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void toInterface(final JSCallback callback) {
        ZlpLog.d(TAG, "toInterface");
        // The uploading state is set before navigating and reset only inside the callback branch;
        // with a null callback it stays on uploading.
        WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADING);
        WebUtil.getInstance().toInterface(mWXSDKInstance.getContext(), new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                if (callback != null) {
                    WebUtil.getInstance().sendUploadStatus(WebUtil.VALUE_UPLOADED);
                    doCallback(callback, new ReturnMap());
                }
            }
        });
    }
//-------接口----------------------end


//--------------------百度识别身份证------------------------start

    /**
     * 拍摄身份证正面
     *
     * @param callback
     */
    public void scanCardFront(final JSCallback callback) {
        ZlpLog.d(TAG, "scanCardFront");
        // Saved because the recognition result arrives later, in onActivityResult, not in this
        // call.
        this.callback = callback;
        UserInfoPresenter preUser = new UserInfoPresenter();
        preUser.getUserInfo();
        Intent intent = new Intent(mWXSDKInstance.getContext(), CameraActivity.class);
        // The camera writes its photo to this path, and onActivityResult reads the same
        // FileOcrUtil file back.
        intent.putExtra("outputFilePath",
                FileOcrUtil.getSaveFile(mWXSDKInstance.getContext()).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        // Returned in the result data so onActivityResult can choose the front side for
        // recognition.
        intent.putExtra("contentType", "IDCardFront");
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 拍摄身份证反面
     *
     * @param callback
     */
    public void scanCardBack(final JSCallback callback) {
        ZlpLog.d(TAG, "scanCardBack");
        this.callback = callback;
        UserInfoPresenter preUser = new UserInfoPresenter();
        preUser.getUserInfo();
        Intent intent = new Intent(mWXSDKInstance.getContext(), CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileOcrUtil.getSaveFile(mWXSDKInstance.getContext()).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual",
                true);
        // Echoed back in the result so onActivityResult picks the back side for recognition.
        intent.putExtra("contentType", "IDCardBack");
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 识别身份证信息，并返回结果
     *
     * @param idCardSide：身份证方向，分为front：表示身份证正面，适用于IDCARD_A，back：表示身份证反面，适用于IDCARD_B
     */
    private void recIDCard(final String idCardSide, String filePath) {
        try {
            IDCardParams param = new IDCardParams();
            // filePath must point to an existing image; a null path throws here and lands in the
            // outer catch.
            param.setImageFile(new File(filePath));
            // 设置身份证正反面
            param.setIdCardSide(idCardSide);
            // 设置方向检测
            param.setDetectDirection(true);
            // 设置图像参数压缩质量
            param.setImageQuality(20);
            // The result arrives in this listener; every outcome, success or failure, goes to the
            // shared callback field.
            OCR.getInstance(ZlpApplication.getInstance()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    // A null result sends nothing, so the JS caller is never answered.
                    if (result != null) {
                        try {
                            ZlpLog.d(TAG, "recIDCard result=" + result.toString());
                            if ("front".equals(idCardSide)) {
                                // The front passes only with exactly 6 word results plus a
                                // non-empty ID number and name; 5 results fail. A null ID number
                                // or name throws NullPointerException, which ends in the generic
                                // failure message.
                                if (!(result.getWordsResultNumber() == 6 && !"".equals(result.getIdNumber().toString()) && !"".equals(result.getName().toString()))) {
                                    returnFailedResult("识别有误,请上传正确的身份证正面照");
                                    return;
                                }
                            } else if ("back".equals(idCardSide)) {
                                // The back fails only when sign date, expiry date and issuing
                                // authority are all empty; any one of them present lets it
                                // through.
                                if ("".equals(result.getSignDate().toString()) && "".equals(result.getExpiryDate().toString()) && "".equals(result.getIssueAuthority().toString())) {
                                    returnFailedResult("识别有误,请上传正确的身份证反面照");
                                    return;
                                }
                            }
                            //识别通过
                            IdCardBean bean = new IdCardBean();
                            // Each field is copied only when present, so fields missing on one
                            // card side stay unset in the bean.
                            if (null != result.getAddress())
                                bean.setAddress(result.getAddress().toString());
                            if (null != result.getBirthday())
                                bean.setBirthday(result.getBirthday().toString());
                            if (null != result.getEthnic())
                                bean.setEthnic(result.getEthnic().toString());
                            if (null != result.getExpiryDate())
                                bean.setExpiryDate(result.getExpiryDate().toString());
                            if (null != result.getGender())
                                bean.setGender(result.getGender().toString());
                            if (null != result.getIdNumber())
                                bean.setIdNumber(result.getIdNumber().toString());
                            if (null != result.getIssueAuthority())
                                bean.setIssueAuthority(result.getIssueAuthority().toString());
                            if (null != result.getName())
                                bean.setName(result.getName().toString());
                            if (null != result.getSignDate())
                                bean.setSignDate(result.getSignDate().toString());

                            try {
                                File photoFile = new File(filePath);
                                // The compressed copy goes next to the original as temp_ plus the
                                // current millisecond count, so repeated scans get different file
                                // names.
                                File compressPhotoFile = new File(photoFile.getParentFile().getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                WebUtil.getInstance();
                                WebUtil.qualityCompress(photoFile, bitmap, compressPhotoFile);
                                // The upload happens only if compression actually wrote the file;
                                // otherwise the user is asked for a clearer photo.
                                if (compressPhotoFile.exists()) {
                                    // The server reply for the compressed photo and parsed fields
                                    // goes back to JS unchanged through doCallback.
                                    WebUtil.getInstance().uploadCardInfo(compressPhotoFile, bean, new WebUtil.LocalHandleCallback() {
                                        @Override
                                        public void invoke(ReturnMap returnMap) {
                                            //返回识别信息
                                            if (callback != null)
                                                doCallback(callback, returnMap);
                                        }
                                    });
                                } else {
                                    returnFailedResult("识别有误,请上传清晰正确的身份证照");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                returnFailedResult("识别有误,请上传清晰正确的身份证照");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnFailedResult("识别有误,请上传清晰正确的身份证照");
                        }
                    }

                }

                @Override
                public void onError(OCRError error) {
                    ZlpLog.d(TAG, "recIDCard onError=" + error.getMessage());
                    // The OCR SDK's own error message is passed to JS as the failure text.
                    returnFailedResult(error.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request or starting recognition, before the
            // listener is involved.
            e.printStackTrace();
            returnFailedResult("识别有误,请上传清晰正确的身份证照");
        }
        // Logged once the recognition call returns; the listener may report later.
        ZlpLog.d(TAG, "recIDCard end");
    }

    //识别失败的方法
    private void returnFailedResult(String msg) {
        // Failures are encoded as a BeanData with pass=false, empty url and key, and the message.
        // It is serialized by fastjson and wrapped with 200 like success replies, so JS must read
        // pass rather than the outer code. Nothing is sent when no scan callback is stored.
        try {
            BeanData beanData = new BeanData();
            beanData.setUrl("");
            beanData.setKey("");
            beanData.setPass(false);
            beanData.setMsg(msg);
            String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(beanData);
            if (callback != null)
                doCallback(this.callback, new ReturnMap(200, jsonString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZlpLog.d(TAG, "onActivityResult requestCode=" + requestCode + " :resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // 识别成功回调，身份证正面识别
        if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
            // The image URI from the returned data is turned into a file path before recognition.
            recIDCard("front", getRealPathFromURI(data.getData()));
        }

        // 识别成功回调，身份证反面识别
        if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
            recIDCard("back", getRealPathFromURI(data.getData()));
        }

        // 拍照成功回调
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            // This recomputes the same file the camera was told to write, instead of reading a
            // path from the result.
            String filePath = FileOcrUtil.getSaveFile(ZlpApplication.getInstance()).getAbsolutePath();
            // A missing or unrecognized contentType starts no recognition, and the JS caller gets
            // no reply.
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recIDCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    recIDCard("back", filePath);
                }
            }
        }
    }

    private String getRealPathFromURI(Uri contentURI) {
        String result;
        // With a null cursor the URI's own path is used; otherwise the DATA column of the first
        // row gives the file path.
        Cursor cursor = ZlpApplication.getInstance().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // 无法查询时直接取路径
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            // The cursor is closed as soon as the single value is read.
            cursor.close();
        }
        return result;
    }
    //--------------------百度识别身份证------------------------end

    /**
     * 介绍：打开相册
     */

    @JSMethod(uiThread = true)
    public void toPhoto(final JSCallback callback) {
        ZlpLog.d(TAG, "toPhoto");
        UserInfoPresenter preUser = new UserInfoPresenter();
        preUser.getUserInfo();
        // toPhoto and toPicture differ only in the WebUtil method and the number passed; both
        // results go through checkPicture.
        WebUtil.getInstance().toPhoto(mWXSDKInstance.getContext(), 1, new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                checkPicture(returnMap, callback);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void toPicture(final JSCallback callback) {
        ZlpLog.d(TAG, "toPicture");
        UserInfoPresenter preUser = new UserInfoPresenter();
        preUser.getUserInfo();
        WebUtil.getInstance().toPicture(mWXSDKInstance.getContext(), 2, new WebUtil.LocalHandleCallback() {
            @Override
            public void invoke(ReturnMap returnMap) {
                checkPicture(returnMap, callback);
            }
        });
    }

    /**
     * With a null callback nothing is done. A "code" of 200 sends the map to WebUtil.check, and
     * that reply goes out through doCallback. Any other code, such as 500, gets a pass=false
     * "检测失败" bean.
     */
    private void checkPicture(ReturnMap returnMap, final JSCallback callback) {
        if (callback != null) {
            try {
                // A missing "code" leaves null, and unboxing it in the comparison throws
                // NullPointerException; a non-Integer value throws ClassCastException. Either way
                // the catch sends the failure bean.
                Integer code = (Integer) returnMap.get("code");
                ZlpLog.d(TAG, "checkPicture code=" + code);
                if (code == 200) {
                    WebUtil.getInstance().check(returnMap, new WebUtil.LocalHandleCallback() {
                        @Override
                        public void invoke(ReturnMap returnMap) {
                            doCallback(callback, returnMap);
                        }
                    });
                } else { //识别未通过
                    BeanData beanData = new BeanData();
                    beanData.setUrl("");
                    beanData.setKey("");
                    beanData.setPass(false);
                    beanData.setMsg("检测失败");
                    String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(beanData);
                    // Failure replies here bypass doCallback, so the upload state is not marked
                    // finished.
                    callback.invoke(new ReturnMap(200, jsonString));

                }
            } catch (Exception e) {
                BeanData beanData = new BeanData();
                beanData.setUrl("");
                beanData.setKey("");
                beanData.setPass(false);
                beanData.setMsg("检测失败");
                String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(beanData);
                callback.invoke(new ReturnMap(200, jsonString));
                ZlpLog.d(TAG, "Exception=" + e.getMessage());
            }
        }
    }


    @JSMethod(uiThread = true)
    public void pushToRealNameAuthViewController(final JSCallback callback) {
        ZlpLog.d(TAG, "pushToRealNameAuthViewController");
        // The JS callback is never invoked.
        WebUtil.getInstance().pushToRealNameAuthViewController();
    }


    @JSMethod(uiThread = true)
    public void toInputImg(String config, final JSCallback callback) {
        ZlpLog.d(TAG, "toInputImg config=" + config);
        try {
            // config must be JSON with string keys "type" and "url", for example
            // {"type":"t","url":"u"}. A missing key or bad JSON throws JSONException, which is
            // only printed, so JS gets no reply.
            JSONObject jsonObject = new JSONObject(config);
            String type = jsonObject.getString("type");
            String img = jsonObject.getString("url");
            WebUtil.getInstance().uploadMatch(mWXSDKInstance.getContext(), img, type, new WebUtil.LocalHandleCallback() {
                @Override
                public void invoke(ReturnMap returnMap) {
                    Log.d(TAG, "invoke=" + returnMap.toString());
                    if (callback != null)
                        doCallback(callback, returnMap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreate() {
        ZlpLog.d(TAG, "onActivityCreate");
        super.onActivityCreate();

    }


    @Override
    public void onActivityDestroy() {
        ZlpLog.d(TAG, "onActivityDestroy");

        super.onActivityDestroy();
    }


    //名字的enum
    private enum UploadType {
        image("image");
        private String name;

        UploadType(String name) {
            this.name = name;
        }
    }

    @JSMethod(uiThread = true)
    public void call(String phone) {
        try {
            ZlpLog.d(TAG, "call");
            if (null != mWXSDKInstance) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // NEW_TASK lets the dialer start from a Weex context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mWXSDKInstance.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Failures such as no app handling the dial intent are only printed, and nothing is
            // reported to JS.
            e.printStackTrace();
        }
    }
}
