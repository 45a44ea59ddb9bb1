/*
 * Supplies NIM login tokens by asking a remote token service over HTTP. getToken delegates to
 * getTokenFromServer. That method synchronously posts the app key and account id as form fields
 * and parses the JSON reply. It returns the reply's data field when the code is 200, and an empty
 * string otherwise. bytesToHexString is a standalone helper that turns bytes into uppercase hex.
 */
package com.obdevel.app.member.im;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.auth.AuthProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云信Demo聊天室Token方式
 * <p/>
 * 【注意】此类的代码仅为了演示聊天室功能而提供，客户请勿直接使用，作为客户端存放AppSecret是不安全的行为。
 * 建议开发者将token的计算和AppSecret放到客户自己的服务器上，保证服务器端的token校验服务能稳定并及时回应客户端的请求。
 * <p/>
 */
public class IMAuthProvider implements AuthProvider {

    private static final String TAG = "DemoAuthProvider";

    /**
     * 构造器
     */
    public IMAuthProvider() {
    }

    @Override
    public String getToken(String id) {
        // Blocks the calling thread for the whole network round trip.
        String token = getTokenFromServer(id);
        return token;
    }


    public String getTokenFromServer(String id) {
        String appkey = "YOUR_NIM_APPKEY";
        String requestUrl = "https://imtest.netease.im/nimserver/god/mockDynamicToken.action";
        RequestBody requestBody = new FormBody.Builder()
                .add("appkey", appkey)
                .add("accid", id)
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        try {
            // execute() is synchronous, and a new OkHttpClient is built on every call.
            Response response = new OkHttpClient.Builder().build().newCall(request).execute();
            String responseText = response.body().string();

            JSONObject responseJsonObject = JSON.parseObject(responseText);
            int code = responseJsonObject.getIntValue("code");
            // Any code other than 200, like any exception below, yields "" rather than null. A 200
            // reply without a data field yields null from getString.
            if(code != 200){
                return "";
            }
            String data = responseJsonObject.getString("data");
            return data;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.format("getToken Exception:%s", e), e);
        }
        return "";
    }

    /**
     * byte[] to Hex string
     *
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) {
        // The initial capacity is only a starting size, since each byte adds two characters.
        StringBuffer sb = new StringBuffer(bytes.length);
        String temp;

        for (byte aByte : bytes) {
            // Masking with 0xFF maps a negative byte into 0 to 255. For example, -1 becomes 255,
            // written "ff" and then "FF", while 10 becomes "a" and is padded to "0A".
            temp = Integer.toHexString(0xFF & aByte);

            if (temp.length() < 2) {
                sb.append(0);
            }

            sb.append(temp.toUpperCase());
        }
        return sb.toString();
    }
}
