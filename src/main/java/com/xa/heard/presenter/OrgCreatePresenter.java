/*
 * Runs the create-organization screen. Each public method except uploadImg shows the loading view,
 * sends one request through Request.request, passes successful data to the view, and hides the
 * loader in over(). createOrg branches on the icon path. A path starting with "/" is treated as a
 * local file, so getBuckets fetches a storage bucket, uploadImg uploads the image to it, and the
 * upload's success callback calls createOrg again. Any other icon value goes straight into the
 * create request. syncArea writes the returned areas into the local database and saves the
 * returned area version in User.
 */
package com.xa.heard.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xa.heard.R;
import com.xa.heard.model.bean.AreaSyncBean;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.DictsBean;
import com.xa.heard.model.bean.IdBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.utils.OSSUtils;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgCreateView;

import java.io.IOException;
import java.util.List;

public class OrgCreatePresenter extends APresenter<OrgCreateView> {

    /**
     * Only mView is assigned here; mContext, which syncArea and uploadImg use, is not set by this
     * factory.
     */
    public static OrgCreatePresenter newInstance(OrgCreateView mView) {
        OrgCreatePresenter presenter = new OrgCreatePresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void createOrg(){
        if (!TextUtils.isEmpty(mView.getIconPath()) && mView.getIconPath().startsWith("/")){
            getBuckets();
        }else {
            Long uid = User.uid();
            // The check runs before showLoadView, so this early return has no loader to hide.
            if (uid == 0) {
                mView.createOrgFail(getString(R.string.user_error));
                return;
            }
            String phone = User.phone();
            String icon = "";
            if (!TextUtils.isEmpty(mView.getIconPath())){
                icon = mView.getIconPath();
                icon = icon.replace("http://", "");
            }
            mView.showLoadView();
            // The arguments are: name, area id, area name, the literal type "famliy", uid as a
            // string, icon, address, phone and an empty last field.
            Request.request(
                    HttpUtil.org().createOrg(mView.getOrgName(), mView.getArea().getArea_id(), mView.getArea().getArea_name(), "famliy", uid + "", icon, mView.getAddress(), phone, ""),
                    "",
                    new Result<ResultBean<IdBean>>() {
                        @Override
                        public void get(ResultBean<IdBean> bean) {
                            // A null bean or a false ret gives the view no failure callback;
                            // over() only hides the loader.
                            if (bean != null && bean.getRet()) {
                                IdBean data = bean.getData();
                                //创建单位成功
                                User.editOrgId(data.getId());
                                // The new id is saved in User before the view is notified, so
                                // anything the view does next with User.orgId() sees it.
                                mView.createOrgSuccess(data.getId());
                            }
                        }

                        @Override
                        public void over(boolean hasResult) {
                            // The loader is hidden whatever hasResult is.
                            mView.hideLoadView();
                        }
                    });
        }

    }

    public void getIndustry(){
        mView.showLoadView();
        Request.request(
                HttpUtil.org().getDicts("industrys"),
                "",
                new Result<ResultBean<List<DictsBean>>>() {
                    @Override
                    public void get(ResultBean<List<DictsBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<DictsBean> data = bean.getData();
                            mView.getIndustrySuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    public void getArea(String areaID){
        mView.showLoadView();
        Request.request(
                HttpUtil.org().getAreaList(areaID),
                "",
                new Result<ResultBean<List<AreaBean>>>() {
                    @Override
                    public void get(ResultBean<List<AreaBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<AreaBean> data = bean.getData();
                            mView.getAreaSuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    public void syncArea() {
        mView.showLoadView();
        Request.request(
                HttpUtil.org().areaSync("0"),
                "",
                new Result<ResultBean<AreaSyncBean>>() {
                    @Override
                    public void get(ResultBean<AreaSyncBean> bean) {
                        if (bean != null && bean.getRet()) {
                            AreaSyncBean data = bean.getData();
                            AreaDBUtils areaDBUtils = new AreaDBUtils(mContext);
                            // The stored version is updated only after insert returns, so an
                            // exception during the insert leaves the old version in place.
                            areaDBUtils.insert(data.getItems());
                            //保存areaversion
                            User.editAreaVer(data.getVer());
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    public void getBuckets(){
        mView.showLoadView();
        // The loader is hidden as soon as this request ends, even though the upload started from
        // get() carries on asynchronously.
        Request.request(
                HttpUtil.org().getOSSBukect("img"),
                "",
                new Result<ResultBean<List<BucketBean>>>() {
                    @Override
                    public void get(ResultBean<List<BucketBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            // Only the first bucket returned is used.
                            BucketBean bucketBean = bean.getData().get(0);
                            uploadImg(bucketBean.getBucket_name(), bucketBean.getEndpoint(), bucketBean.getAccess_domain());
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    /**
     * Sends the icon file at mView.getIconPath() to the given bucket and endpoint. access_domain
     * is used only in log lines.
     */
    public void uploadImg(String bucketname, String endpoint, final String access_domain){
        // The key is made once and captured by the callbacks, so the key handed to the view is the
        // same one the object was stored under.
        final String objectKey = OSSUtils.ossOrgImgObjectKey();

        Log.e("servercallback", access_domain + "/" + objectKey);
        // A new client is built on each call from the endpoint and OSSUtils' credential provider.
        OSS oss = new OSSClient(mContext, endpoint, OSSUtils.getCredtiaProvider());
        PutObjectRequest put = new PutObjectRequest(bucketname, objectKey, mView.getIconPath());

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置content-type
        try {
            // The Base64 MD5 of the file lets the server check the upload. If reading the file
            // throws IOException, the error is only printed and the upload goes ahead without an
            // MD5.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(mView.getIconPath())); // 校验MD5
        } catch (IOException e) {
            e.printStackTrace();
        }

        put.setMetadata(metadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The completion callbacks are not run on the main thread here, which is why createOrg is
        // posted through runOnUiThread below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                result.getServerCallbackReturnBody();
                Log.e("servercallback", access_domain + "/" + objectKey);
                // The view receives the bare object key, not access_domain + "/" + key.
                mView.upLoadIconSuccess(objectKey);
                //上传成功后在主线程请求创建单位接口
                ((Activity) mContext).runOnUiThread(() -> {
                    // createOrg reads getIconPath again. It sends the create request only if the
                    // path no longer starts with "/"; otherwise it starts another upload.
                    createOrg();
                });

            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {
                    // 本地异常如网络异常等。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // On failure the view is told, and createOrg is not called again.
                mView.upLoadIconFail(getString(R.string.error_icon_upfail));
            }
        });
    }

    public void getUserAllTags(){
        mView.showLoadView();
        // Both tag methods pass null. This one calls getUserAllTags and reports through
        // getUserTagsListSuccess.
        Request.request(
                HttpUtil.org().getUserAllTags(null),
                "",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<ResTopicBean> data = bean.getData();
                            //开始处理topic标签
                            mView.getUserTagsListSuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    public void getTopics(){
        mView.showLoadView();
        // This calls getUserTags and reports through getTagsListSuccess, unlike getUserAllTags
        // above.
        Request.request(
                HttpUtil.org().getUserTags(null),
                "",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<ResTopicBean> data = bean.getData();
                            //开始处理topic标签
                            mView.getTagsListSuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }
}
