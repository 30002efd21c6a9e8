/*
 * Saves the user's profile and, when needed, first uploads a new avatar to OSS. submitInfo is the
 * entry point: a local avatar path goes through getBuckets, which fetches the image bucket, then
 * uploadImg. uploadImg puts the file into that bucket and, on success, reports the new URL to the
 * view and calls submitInfo again. An empty or http avatar path goes straight to validation and
 * the profile request. getUserInfo refreshes the portrait through LoginProxy, and getUserType
 * returns a one-letter code from the stored user.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xa.heard.R;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.utils.OSSUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.UserInfoView;

import java.io.IOException;
import java.util.List;

/*
 * 描述:用户信息presenter
 */
public class UserInfoPresenter extends APresenter<UserInfoView> {
    public static UserInfoPresenter newInstance(@NonNull UserInfoView mView) {
        UserInfoPresenter presenter = new UserInfoPresenter();
        presenter.mView = mView;
        return presenter;
    }

    //提交用户信息
    public void submitInfo() {
        //头像不为空 && 头像的地址不为http开头
        if (!TextUtils.isEmpty(mView.getIconPath()) && !mView.getIconPath().startsWith("http")) {
            // After an upload, the second pass reaches the profile request only if getIconPath
            // then returns an empty or http value; a path that is still local starts another
            // upload.
            getBuckets();
        //头像为空或已是http地址
        }else {
            Long userId = User.uid();
            // Checks run in order and stop at the first failure: a zero uid, then an empty gender,
            // then an empty birthday, each with its own tip.
            if (userId == 0) {
                mView.showErrorTips(mContext.getString(R.string.user_error));
            }else if (TextUtils.isEmpty(mView.getGander())){
                mView.showErrorTips("请选择性别");
            }else if (TextUtils.isEmpty(mView.getBirthday())){
                mView.showErrorTips("请选择出生年月");
            }else {
                //图片在服务器上的相对路径(如果不为空)
                String servicePath = "";
                if (!TextUtils.isEmpty(mView.getIconPath())) {
                    // The fixed image-host prefix is removed. A non-empty result is then rebuilt
                    // below as "https:/" followed by the key OSSUtils extracts from it.
                    servicePath = mView.getIconPath()
                            .replace("https://image-bucket.example", "");
                }
                // An empty gender was rejected above, so this is true only for "男", giving "M";
                // any other value, such as "女", gives "F".
                String sex = "男".endsWith(mView.getGander()) ? "M" : "F";
                String mBirthday = TimeUtils.getBirthday(mView.getBirthday());
                // Name and gender are stored locally before the request is sent, so they change
                // even if the server rejects it; the raw gender text is stored, not the M/F code.
                User.editName(mView.getUsername());
                User.editSex(mView.getGander());
                if(!servicePath.equals(""))
                    servicePath = "https:/" + OSSUtils.getKeyFromImgUrl(servicePath);
                Request.request(HttpUtil.user()
                                .setUserProtrait(userId,
                                        mView.getUsername(),
                                        servicePath,
                                        sex,
                                        mBirthday),
                        "", new Result<ResultBean<String>>() {
                            @Override
                            public void get(ResultBean<String> response) {
                                if (response != null && response.getRet()) {
                                    mView.submitUserInfoSuccess(response.getData());
                                }
                            }

                            @Override
                            public void over(boolean isOK) {
                                mView.hideLoadView();
                            }
                        });
            }
        }
    }
    /**
     * Needs a non-zero uid. A successful reply must hold at least one bucket, and only the first
     * one's name, endpoint and access domain are passed on.
     */
    public void getBuckets() {
        Long userId = User.uid();
        if (userId == 0) {
            mView.showErrorTips(mContext.getString(R.string.user_error));
        } else {
            mView.showLoadView();
            Request.request(HttpUtil.user()
                            .getOSSBukect("img"),
                    "", new Result<ResultBean<List<BucketBean>>>() {
                        @Override
                        public void get(ResultBean<List<BucketBean>> response) {
                            if (response != null && response.getRet()) {
                                    BucketBean bean = response.getData().get(0);
                                    uploadImg(userId, bean.getBucket_name(), bean.getEndpoint(),bean.getAccess_domain());
                            }
                        }

                        @Override
                        public void over(boolean isOK) {
                            mView.hideLoadView();
                        }
                    });
        }
    }

    public void uploadImg(Long userId, String bucket, String endPoint,String accessDomain) {
        Log.e("PutObjectRequest",endPoint);
        // The object key comes from OSSUtils for this user id, and the URL reported on success is
        // the access domain, a slash and that key.
        String key = OSSUtils.ossUserImgObjectKey(userId);
        Log.e("servercallback",accessDomain+"/"+key);
        OSS oss = new OSSClient(mContext, endPoint, OSSUtils.getCredtiaProvider());
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, key, mView.getIconPath());
        Log.e("PutObjectRequest",bucket+"~~~~~~"+key+"~~~~~~~"+ mView.getIconPath());
        // 上传请求的时候附加属性
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("application/octet-stream");
        try {
            //如果是想要上传验证md5值是否一样需要对文件求一个md5值作为上传参数
            objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(mView.getIconPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(objectMetadata);
        put.setProgressCallback((PutObjectRequest request, long currentSize, long totalSize) ->
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("servercallback",accessDomain+"/"+key);
                // The view gets the uploaded URL first, then submitInfo runs again to send the
                // profile request.
                mView.upLoadUserIconSuccess(accessDomain+"/"+key);
                submitInfo();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Any failure, local or from the service, ends with the same upload-failed
                // message, and no profile request is sent.
                mView.submitUserInfoFail(getString(R.string.error_icon_upfail));
            }
        });
    }

    public void getUserInfo() {
        if (User.uid() == 0) {
            mView.getUserInfoFail(mContext.getString(R.string.tv_userid_error));
        } else {
            // Both callbacks hide the loading view, and the success callback passes an empty
            // string rather than anything from the bean.
            LoginProxy.getPortrait(bean -> {
                        mView.hideLoadView();
                        mView.getUserInfoSuccess("");
                        return null;
                    },
                    () -> {
                        mView.hideLoadView();
                        mView.getUserInfoFail("");
                        return null;
                    });

        }
    }

    public String getUserType() {
        // The -1 comparison unboxes the stored org id, so it must not be null.
        if (User.orgId() == -1 || User.isFamily())
            return "S";
        else
            return "T";
    }

}
