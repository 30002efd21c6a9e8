/*
 * Builds object paths and uploads local files to Alibaba Cloud OSS with short-lived credentials.
 * uploadFile creates an OSSClient for the bucket's endpoint and gives it the provider from
 * getCredtiaProvider. When the SDK needs credentials it calls getFederationToken, which POSTs a
 * signed JSON request to the app server's STS endpoint and turns the response's data fields into a
 * federation token. The key builders share no state and return object paths of the kind uploadFile
 * takes as its object argument. getAccessUrl hands a stored path to OSSGetManager to get a URL
 * that can be opened.
 */
package com.xa.heard.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.manager.OSSGetManager;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * OSS图片存储上传工具类
 */
public class OSSUtils {

    /**
     * Type names for uploaded files; these strings are also the first path segment used by
     * ossUserImgObjectKey, ossOrgImgObjectKey and ossPosterObjectKey.
     */
    public static final String FILE_POSTER_TYPE = "poster";
    public static final String FILE_USER_TYPE = "user";
    public static final String FILE_ORG_TYPE = "org";
    //资源
    public static final String FILE_TEMP = "t";
    /**
     * ossResObjectKey puts FILE_PERMANET in the path when keep is true and FILE_TEMP otherwise.
     */
    public static final String FILE_PERMANET = "p";
    public static final String FILE_TEMP_SAVE = "T";
    public static final String FILE_PERMANET_SAVE = "P";
    //资源类型
    public static final String RES_TYPE_VOICE = "voice";
    public static final String RES_TYPE_Vmusic = "music";
    public static final String FILE_RICHTEXT_TYPE = "richtext";
    public static final String FILE_OTHER_TYPE = "other";

    /**
     * 构建一个鉴权模式的 CredentialProvider
     * @return OSSCredentialProvider
     */
    public static OSSCredentialProvider getCredtiaProvider(){
        /**
         * OSSFederationCredentialProvider 为需自行实现的授权类，需要实现 getFederationToken()方法，
         * 返回值为 OSSFederationToken。
         */
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                HttpURLConnection conn = null;
                try {
                    URL stsUrl = new URL(User.host()+"user/v1/oss_sts_get");
                    conn = (HttpURLConnection) stsUrl.openConnection();
                    conn.setDoOutput(true);// 设置该连接是可以输出的
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    //设置请求头参数
                    conn.setRequestProperty("Charsert", "utf-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("source", "AN");
                    // Headers and the request method must be set before connect(); getOutputStream
                    // below reuses this open connection.
                    conn.connect();

                    //拿到输出流
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    //json方式
                    JSONObject paramJson = new JSONObject();
                    // The body carries the user id, the bucket list, the rights, a UTC timestamp,
                    // a nonce and the access token; sig is added after these are set.
                    paramJson.put("source", "AN");
                    paramJson.put("user_id", User.uid());//用户ID
                    paramJson.put("buckets", "log-test-bukect,img-test-bukect,vod-test-bukect");//桶名s
                    paramJson.put("actions", "RW");//操作权限
                    paramJson.put("timestamp", TimeUtils.Local2UTC());//时间戳
                    paramJson.put("nonce", SecurityUtils.getNonce());//鉴权
                    paramJson.put("access_token", TokenShared.getAccessToken());//用户令牌
                    // 组装请求参数 生成新的sig
                    Map params = new HashMap<>(3);
                    params.put("timestamp", paramJson.get("timestamp"));
                    params.put("nonce", paramJson.get("nonce"));
                    params.put("access_token", paramJson.get("access_token"));
                    paramJson.put("sig",  SecurityUtils.getHmacMd5Str(NetUtils.formatUrlMap(params), "YOUR_SIGN_KEY"));
                    //写入参数
                    dos.writeBytes(paramJson.toString());
                    dos.flush();
                    dos.close();
                    //连接发起请求，处理服务器响应
                    String responseStr = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                    //获得响应的json
                    JSONObject jsonObj = new JSONObject(responseStr);

                    // Expects a response shaped like
                    // {"data":{"access_key_id":...,"access_key_secret":...,"security_token":...,"expiration":...}}.
                    // getJSONObject and getString throw if a key is absent.
                    JSONObject jsonObj2 = jsonObj.getJSONObject("data");

                    //解析字段
                    String accessKeyId = jsonObj2.getString("access_key_id");
                    String accessKeySecret = jsonObj2.getString("access_key_secret");
                    String securityToken = jsonObj2.getString("security_token");
                    String expiration = jsonObj2.getString("expiration");
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        };
        return credentialProvider;
    }

    /**
     * 从资源访问url 提取 bucket——key
     *
     * @param imgUrl 图片资源访问地址
     * @return
     */
    public static String getKeyFromImgUrl(String imgUrl) {
        // Returns everything after the first "/", for example "bucket/user/1.jpg" gives
        // "user/1.jpg". With no "/" the index is -1 + 1 = 0, so the whole string is returned.
        return imgUrl.substring(imgUrl.indexOf("/") + 1, imgUrl.length());
    }

    public static String ossUserImgObjectKey(Long user_id) {
        double i = Math.random();
        // The id and the millisecond clock are joined with no separator: id 42 at clock 123 gives
        // "user/42123.jpg".
        String path = "user/" + user_id + System.currentTimeMillis() + ".jpg";
        return path;
    }

    public static String ossOrgImgObjectKey() {
        double i = Math.random();
        // Math.random() is in [0,1), so the result is in 1000..9999; for example 0.5 gives 4500 +
        // 1000 = 5500.
        int randomFourDigits = (int) (i * 9000) + 1000;
        String path = "org/" + System.currentTimeMillis() + randomFourDigits + ".jpg";
        return path;
    }

    public static String ossPosterObjectKey(String size) {
        double i = Math.random();
        int randomFourDigits = (int) (i * 9000) + 1000;
        // Unlike the org key, this path has no timestamp; only size and the four random digits
        // tell keys apart.
        String path = "poster/" + size + randomFourDigits + ".jpg";
        return path;
    }

    public static String ossLogObjectKey(String fileName) {

        // The path is the day string from TimeUtils as a folder, then fileName with ".log"
        // appended.
        return TimeUtils.getCurrectTimeYMD() + "/" + fileName + ".log";
    }

    /**
     * oss资源存储地址生成
     * @param fileName 文件名称
     * @param resId 资源ID
     * @param userId 用户ID
     * @param keep  是否永久保存
     * @return
     */
    public static String ossResObjectKey(String fileName, Long resId, Long userId, boolean keep) {
        // Keeps the extension with its dot, from the last dot: "a.b.mp3" gives ".mp3", and a name
        // with no dot gives "".
        String nameLast = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf("."), fileName.length()) : "";
        String currectTimeYMD = TimeUtils.getCurrectTimeYMD();
        String currectTimeHMS = TimeUtils.getCurrectTimeHMS();
        String tFlag = keep ? FILE_PERMANET : FILE_TEMP;
        long nowdate = System.currentTimeMillis();
        // Seeding with the current milliseconds means two calls in the same millisecond get the
        // same four digits.
        Random rd = new Random(nowdate);
        int randomFourDigits = rd.nextInt(9000) + 1000;
        // With date "D", user 7, keep true, res 9, time "H" and digits 1234 on "x.mp3", the path
        // is "D7/p/9H1234.mp3"; the date and the user id are not separated.
        String path = currectTimeYMD + userId + "/" + tFlag + "/" + resId + currectTimeHMS + randomFourDigits + nameLast;
        return path;
    }

    /**
     * 上传图片
     * @param c
     * @param mBucketBean
     * @param filePath
     * @param object
     * @param completedCallback
     * @throws Exception
     */
    public static void uploadFile(Context c, BucketBean mBucketBean, String filePath, String object, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) throws Exception {
        OSS oss;
        Log.e("PutObjectRequest",mBucketBean.getEndpoint() );
        Log.e("servercallback", mBucketBean.getAccess_domain() +"/"+ object);
        // A new client is built on each call, each with its own credential provider.
        oss = new OSSClient(c, mBucketBean.getEndpoint(), getCredtiaProvider());
        // 构造上传请求，上传内容为本地路径为filePath的文件
        PutObjectRequest put = new PutObjectRequest(mBucketBean.getBucket_name(), object, filePath);
        Log.e("PutObjectRequest",mBucketBean.getBucket_name() + "~~~~~~" + object+"~~~~~~~"+filePath );
        // 上传时设置属性
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置内容类型
        try {
            // If the file cannot be read for the MD5, the header is left unset and the upload
            // still goes ahead.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);

        // Progress is only logged. The final success or failure reaches completedCallback from the
        // asynchronous put below.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // 异步调用
        oss.asyncPutObject(put, completedCallback);

    }

    /**
     * Delegates entirely to the OSSGetManager instance.
     */
    public static String getAccessUrl(String resPath) {
        return OSSGetManager.initIntent().getResUrl(resPath);
    }


}
