/*
 * Drives the face-auth screens: each public call builds an anonymous callback, hands it to a
 * DetectAuthModel request and, when the response arrives, logs it and forwards the outcome to the
 * single stored view. The view is held as a BaseView and cast per operation to that call's
 * contract interface, so the object given to the constructor must implement every view interface
 * whose operation is used, or the cast throws ClassCastException. Every callback checks the view
 * for null first, so if the constructor was given null, responses are only logged.
 */
package com.seltevik.smartzyy.common.detectauth;

import android.util.Log;

import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.http.ZlpFaceHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback;

import java.util.HashMap;

public class DetectAuthPresenter implements DetectAuthContract.Presenter {
    private static final String TAG = "DetectAuthPresenter";
    /**
     * Each presenter creates its own model; nothing in this class replaces it.
     */
    private DetectAuthContract.Model mModel = new DetectAuthModel();
    private BaseView mView;

    public DetectAuthPresenter(BaseView view) {
        mView = view;
    }


    @Override
    public void getBizToken() {
        mModel.getBizToken(new ZlpHttpCallback<DetectAuthResult>() {

            @Override
            protected void onSuccess(String msg, DetectAuthResult result) {
                Log.d(TAG, "msg=" + msg);
                Log.d(TAG, "dataJson=" + result);
                if (mView != null) {
                    ((DetectAuthContract.View) mView).onSuccess(result);
                }

            }

            @Override
            public void onError(Exception e) {
                // onFailed receives e.getMessage(), which may be null for an exception built
                // without a message.
                if (mView != null) {
                    ((DetectAuthContract.View) mView).onFailed(e.getMessage());
                }
                Log.d(TAG, "Exception=" + e.getMessage());
            }

            @Override
            protected void onSuccessWithoutData() {
                // The base handling runs first, then the view gets onSuccess(null), so a View
                // implementation must accept a null result.
                super.onSuccessWithoutData();
                Log.d(TAG, "onSuccessWithoutData");
                if (mView != null) {
                    ((DetectAuthContract.View) mView).onSuccess(null);
                }
            }
        });
    }


    @Override
    public void detectInfo(String bizToken) {
        Log.d(TAG, "detectInfo");
        // Only data-bearing success and errors are handled here; a response without data falls to
        // whatever the base callback does, and this class tells the view nothing in that case.
        mModel.detectInfo(new ZlpHttpCallback<DetectInfoResult>() {
            @Override
            protected void onSuccess(String msg, DetectInfoResult result) {
                Log.d(TAG, "detectInfo onSuccess msg=" + msg);
                Log.d(TAG, "detectInfo onSuccess dataJson=" + result);
                if (mView != null) {
                    ((DetectAuthContract.DetectInfoView) mView).onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "detectInfo onError e=" + e.getMessage());
                if (mView != null) {
                    ((DetectAuthContract.DetectInfoView) mView).onFailed(e.getMessage());
                }
            }
        }, bizToken);
    }

    @Override
    public void verifyOne(HashMap<String, String> params) {
        // The callback is raw, so the payload arrives as Object and is ignored: both success paths
        // report null to VerifyOneView, meaning success carries no details.
        mModel.verifyOne(new ZlpHttpCallback() {
            @Override
            protected void onSuccess(String msg, Object data) {
                Log.d(TAG, "verifyOne OneonSuccess msg=" + msg);
                if (mView != null) {
                    ((DetectAuthContract.VerifyOneView) mView).onSuccess(null);
                }
            }

            @Override
            protected void onSuccessWithoutData() {
                super.onSuccessWithoutData();
                Log.d(TAG, "verifyOne onSuccessWithoutData");
                if (mView != null) {
                    ((DetectAuthContract.VerifyOneView) mView).onSuccess(null);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "verifyOne onError e=" + e.getMessage());
                if (mView != null) {
                    ((DetectAuthContract.VerifyOneView) mView).onFailed(e.getMessage());
                }
            }
        }, params);
    }

    @Override
    public void faceMatch(String img1, String img2) {
        Log.d(TAG, "faceMatch");
        // As in detectInfo, there is no onSuccessWithoutData override, so only a parsed
        // FaceMatchResult or an error reaches the view.
        mModel.faceMatch(new ZlpHttpCallback<FaceMatchResult>() {
            @Override
            protected void onSuccess(String msg, FaceMatchResult result) {
                Log.d(TAG, "faceMatch OneonSuccess msg=" + msg);
                Log.d(TAG, "faceMatch OneonSuccess dataJson=" + result);
                if (mView != null) {
                    ((DetectAuthContract.FaceMatchView) mView).onSuccess(result);
                }

            }

            @Override
            public void onError(Exception e) {
                if (mView != null) {
                    ((DetectAuthContract.FaceMatchView) mView).onFailed(e.getMessage());
                }
                Log.d(TAG, "faceMatch onError e=" + e.getMessage());
            }
        }, img1, img2);
    }

    @Override
    public void registerInDoorFaceId(String faceImg) {
        Log.d(TAG, "registerInDoorFaceId face_img = " + faceImg);
        // ZlpFaceHttpCallback hands over a message and a data string; only the message is passed
        // to RegisterFaceView.onSuccess, and data is dropped.
        mModel.registerInDoorFaceId(faceImg, new ZlpFaceHttpCallback() {
            @Override
            protected void onSuccess(String msg, String data) {
                Log.d(TAG, "registerInDoorFaceId OneonSuccess msg=" + msg);
                if (mView != null) {
                    ((DetectAuthContract.RegisterFaceView) mView).onSuccess(msg);
                }
            }
            @Override
            public void onError(Exception e) {
                if (mView != null) {
                    ((DetectAuthContract.RegisterFaceView) mView).onFailed(e.getMessage());
                }
                Log.d(TAG, "registerInDoorFaceId onError e=" + e.getMessage());
            }
        });


    }


}
