/*
 * Validates and submits the user's profile edits, uploads a new avatar to object storage first
 * when needed, and handles profile reload and WeChat binding and unbinding. Submission picks its
 * path from the view's icon path. A non-empty path that does not start with "http" is treated as a
 * local file: getBuckets fetches the image bucket, uploadImg puts the file there, and a successful
 * upload hands the new address to the view and calls submitUserInfoV3. Any other path goes
 * straight to validation and the profile request, with results passed back through the view's
 * callbacks.
 */
package com.xa.heard.ui.setting.presenter;

import android.content.Context;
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
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.setting.view.UserInfoView;
import com.xa.heard.utils.OSSUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AsyncKt;

public class UserInfoPresenter extends APresenter<UserInfoView> {

    public static UserInfoPresenter newInstance(UserInfoView mView) {
        UserInfoPresenter userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.mView = mView;
        return userInfoPresenter;
    }

    public void submitInfo() {
        // A local icon path diverts to the upload chain, whose success path ends in
        // submitUserInfoV3 rather than this method; nothing below runs on this call.
        if (!TextUtils.isEmpty(mView.getIconPath()) && !mView.getIconPath().startsWith("http")) {
            getBuckets();
        } else {
            // Checks run in the order user id, gender, birthday; the first failure shows its error
            // and stops the submission.
            Long uid = User.uid();
            if (uid == 0) {
                mView.showErrorTips(mContext.getString(R.string.user_error));
                return;
            }
            if (TextUtils.isEmpty(mView.getGander())) {
                mView.showErrorTips(AApplication.getTxtString(R.string.personal_info_please_select_gander));
                return;
            }
            if (TextUtils.isEmpty(mView.getBirthday())) {
                mView.showErrorTips(AApplication.getTxtString(R.string.personal_info_please_select_birthday));
                return;
            }

            // An empty icon path is sent as an empty string, so the profile is submitted without
            // an avatar address.
            String userIconUrl = "";
            if (!TextUtils.isEmpty(mView.getIconPath())) {
                // Strips the image host prefix so that only the path remains for OSSUtils to
                // extract the object key from below.
                userIconUrl = mView.getIconPath().replace("https://img-bucket.example", "");
            }
            // Gender is sent as a code: the result is "M" if the localized "man" string ends with
            // the selected text, for example when the view returns exactly that string; any other
            // non-empty selection gives "F".
            String userSex = AApplication.getTxtString(R.string.man).endsWith(mView.getGander()) ? "M" : "F";
            String birthday = TimeUtils.getBirthday(mView.getBirthday());
            // Name and gender are written to the local user store before the request is sent, so
            // they stay changed locally even if the server rejects the update.
            User.editName(mView.getUsername());
            User.editSex(mView.getGander());
            if (!userIconUrl.equals("")) {
                userIconUrl = "https:/" + OSSUtils.getKeyFromImgUrl(userIconUrl);
            }
            Request.request(HttpUtil.user().setNewUserProtrait(uid,
                    mView.getUsername(),
                    userIconUrl,
                    userSex,
                    birthday,
                    getUserType(),
                    mView.getStudentGrade(),
                    mView.getClassName(),
                    mView.getSubjectName(),
                    User.orgId().toString()
            ), "", new Result<ResultBean<String>>() {
                @Override
                public void get(ResultBean<String> stringResultBean) {
                    // Only a response with ret true reaches submitUserInfoSuccess; a rejected one
                    // produces no error callback, though over still hides the loader.
                    if (stringResultBean != null && stringResultBean.getRet()) {
                        mView.submitUserInfoSuccess(stringResultBean.getData());
                    }
                }

                @Override
                public void over(boolean b) {
                    mView.hideLoadView();
                }
            });
        }
    }

    public void submitUserInfoV3() {
        // This is also the re-entry point after an avatar upload. It repeats the local-path check,
        // so it submits only once the view no longer reports a local file path, and otherwise
        // starts another upload.
        if (!TextUtils.isEmpty(mView.getIconPath()) && !mView.getIconPath().startsWith("http")) {
            getBuckets();
        } else {
            Long uid = User.uid();
            if (uid == 0) {
                // Unlike submitInfo, each early return here hides the loading view before showing
                // the error.
                mView.hideLoadView();
                mView.showErrorTips(mContext.getString(R.string.user_error));
                return;
            }
            if (TextUtils.isEmpty(mView.getGander())) {
                mView.hideLoadView();
                mView.showErrorTips(AApplication.getTxtString(R.string.personal_info_please_select_gander));
                return;
            }
            if (TextUtils.isEmpty(mView.getBirthday())) {
                mView.hideLoadView();
                mView.showErrorTips(AApplication.getTxtString(R.string.personal_info_please_select_birthday));
                return;
            }

            String userIconUrl = "";
            if (!TextUtils.isEmpty(mView.getIconPath())) {
                userIconUrl = mView.getIconPath().replace("https://img-bucket.example", "");
            }
            String userSex = AApplication.getTxtString(R.string.man).endsWith(mView.getGander()) ? "M" : "F";
            String birthday = TimeUtils.getBirthday(mView.getBirthday());
            User.editName(mView.getUsername());
            User.editSex(mView.getGander());
            if (!userIconUrl.equals("")) {
                userIconUrl = "https:/" + OSSUtils.getKeyFromImgUrl(userIconUrl);
            }
            // schools send the class name, others the student's class
            Request.request(User.isSchool()
                    ? HttpUtil.user().setNewUserProtraitV3(uid,
                        mView.getUsername(),
                        userIconUrl,
                        userSex,
                        birthday,
                        getUserType(),
                        mView.getStudentGrade(),
                        mView.getClassName(),
                        mView.getSubjectName(),
                        User.orgId().toString(),
                        mView.getDeviceIds(),mView.getSubjectId()
                    )
                    : HttpUtil.user().setNewUserProtraitV3(uid,
                        mView.getUsername(),
                        userIconUrl,
                        userSex,
                        birthday,
                        getUserType(),
                        mView.getStudentGrade(),
                        mView.getStudentClass(),
                        mView.getSubjectName(),
                        User.orgId().toString(),
                        mView.getDeviceIds(),mView.getSubjectId()
                    ), "", new Result<ResultBean<String>>() {
                @Override
                public void get(ResultBean<String> stringResultBean) {
                    // The server's data string is passed to the view only when ret is true.
                    if (stringResultBean != null && stringResultBean.getRet()) {
                        mView.submitUserInfoSuccess(stringResultBean.getData());
                    }
                }

                @Override
                public void over(boolean b) {
                    mView.hideLoadView();
                }
            });
        }
    }

    public void getBuckets() {
        Long userId = User.uid();
        if (userId == 0) {
            mView.showErrorTips(mContext.getString(R.string.user_error));
            return;
        }
        mView.showLoadView();
        Request.request(HttpUtil.user().getOSSBukect("img"), "", new Result<ResultBean<List<BucketBean>>>() {
            @Override
            public void get(ResultBean<List<BucketBean>> listResultBean) {
                if (listResultBean != null && listResultBean.getRet()) {
                    // Uses only the first bucket in the list; its name, endpoint and access domain
                    // drive the upload.
                    BucketBean bucketBean = listResultBean.getData().get(0);
                    uploadImg(userId, bucketBean.getBucket_name(),
                            bucketBean.getEndpoint(), bucketBean.getAccess_domain());
                }
            }

            @Override
            public void over(boolean b) {
                mView.hideLoadView();
            }
        });
    }

    /**
     * Uploads the file at the view's icon path under a per-user object key. On success it reports
     * the public address built from the access domain and that key, for example domain d and key k
     * give d/k.
     */
    public void uploadImg(Long userId, String bucketName, String endpoint, String access_domain) {

        Log.e("PutObjectRequest", endpoint);
        String ossUserImgObjectKey = OSSUtils.ossUserImgObjectKey(userId);
        Log.e("servercallback", access_domain + "/" + ossUserImgObjectKey);
        OSS oss = new OSSClient(mContext, endpoint, OSSUtils.getCredtiaProvider());
        PutObjectRequest put = new PutObjectRequest(bucketName, ossUserImgObjectKey, mView.getIconPath());
        Log.e("PutObjectRequest", bucketName + "~~~~~~" + ossUserImgObjectKey + "~~~~~~~" + mView.getIconPath());
        // The content type is generic binary, and the Content-MD5 value lets the storage service
        // check the bytes it receives.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(mView.getIconPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);

        put.setProgressCallback((request, currentSize, totalSize) -> {
            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
        });
        // Both upload callbacks post to the UI thread before touching the view.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                AsyncKt.runOnUiThread(mContext, context -> {

                    Log.e("servercallback", access_domain + "/" + ossUserImgObjectKey);
                    mView.upLoadUserIconSuccess(access_domain + "/" + ossUserImgObjectKey);
                    // Submits the profile only after the view has been handed the uploaded
                    // address.
                    submitUserInfoV3();
                    return null;
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                AsyncKt.runOnUiThread(mContext, new Function1<Context, Unit>() {
                    @Override
                    public Unit invoke(Context context) {
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        // A failed upload ends the submission here; no profile request is sent.
                        mView.submitUserInfoFail(getString(R.string.error_icon_upfail));
                        return null;
                    }
                });
            }
        });
    }


    /**
     * get user info
     */
    public void getUserInfo() {
        if (User.uid() == 0) {
            mView.getUserInfoFail(mContext.getString(R.string.tv_userid_error));
            return;
        }
        // Both outcomes hide the loader and pass an empty string to the view; the fetched portrait
        // itself is not handed to the view here.
        LoginProxy.getPortrait(userInfoBean -> {
            mView.hideLoadView();
            mView.getUserInfoSuccess("");
            return null;
        }, () -> {
            mView.hideLoadView();
            mView.getUserInfoFail("");
            return null;
        });
    }

    /**
     * Returns "T" when the user's organization id is anything other than -1 and the user is not a
     * family user, and "S" otherwise; for example, orgId -1 gives "S".
     */
    public String getUserType() {
        String userIdentity = "S";
        if (User.orgId() != -1L && !User.isFamily()) {
            userIdentity = "T";
        }
        return userIdentity;
    }

    /**
     * 绑定微信
     */
    public void bindWx(String strCode) {
        mView.showLoadView();
        Request.request(HttpUtil.user().bindWXV2(strCode),
                "个人信息页面绑定微信", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse s) {
                // get hides the loader itself and reports the server's ret flag; over hides it
                // only when its flag is false.
                mView.hideLoadView();
                mView.resultBindWx(s.getRet());
            }

            @Override
            public void over(boolean b) {
                if (!b) {
                    mView.hideLoadView();
                }
            }
        });
    }

    /**
     * 解绑微信
     */
    public void unBindWx() {
        mView.showLoadView();
        Request.request(HttpUtil.user().unBindWXV2(),
                "个人信息页面解绑微信", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse stringHttpResponse) {
                // Same loader handling as bindWx: get hides it and passes on the ret flag, and
                // over hides it only when its flag is false.
                mView.hideLoadView();
                mView.resultUnBindWx(stringHttpResponse.getRet());
            }

            @Override
            public void over(boolean b) {
                if (!b) {
                    mView.hideLoadView();
                }
            }
        });
    }
}
