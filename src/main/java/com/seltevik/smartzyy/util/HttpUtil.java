/*
 * Signs request content for transport. A timestamp in seconds and a sig are bundled with the
 * content in a JSON object; sig is the md5 of the sha1 of the content, the timestamp and a shared
 * key.
 */
package com.seltevik.smartzyy.util;

import com.seltevik.smartzyy.util.qrcode.DecodeEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static String buildContentString(String content) throws JSONException, NoSuchAlgorithmException {
        JSONObject contentJSON = new JSONObject();
        // Seconds, not milliseconds; the same value goes into both the JSON and the signed string.
        long timestamp = System.currentTimeMillis() / 1000;
        contentJSON.put("timestamp", timestamp);
        contentJSON.put("content", content);

        // For content abc and timestamp t, the hashed input is "abc" + t + key, so changing either
        // the content or the timestamp changes sig.
        String sigString = content + timestamp + DecodeEncodeUtil.keyForJncryptor;
        String sig = DecodeEncodeUtil.md5(DecodeEncodeUtil.sha1(sigString));
        contentJSON.put("sig", sig);
        return contentJSON.toString();
    }

    /**
     * 拼装请求的内容字节为传输协议
     *
     * @param jsonObject 请求的参数
     * @param data   请求数据
     * @return
     * @throws NoSuchAlgorithmException
     * @throws JSONException
     */
    public static JSONObject getRequestParams(JSONObject jsonObject, String data) throws NoSuchAlgorithmException, JSONException, UnsupportedEncodingException {

        long timestamp = System.currentTimeMillis() / 1000;
        // data must not be null, since toString is called on it.
        String sigString = data.toString() + timestamp + DecodeEncodeUtil.keyForJncryptor;
        String sig = DecodeEncodeUtil.md5(DecodeEncodeUtil.sha1(sigString));
        // The caller's object is changed in place and returned; any existing sig, content or
        // timestamp keys are replaced.
        jsonObject.put("sig", sig);
        jsonObject.put("content", data);
        jsonObject.put("timestamp", timestamp);
        return jsonObject;
    }
}
