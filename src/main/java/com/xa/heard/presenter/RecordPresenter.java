/*
 * Uploads a recorded voice file to an OSS bucket and saves an uploaded object as a voice resource
 * on the server. getBuckets checks the stored user and organisation ids and asks the server for
 * "vod" buckets. It then passes the first bucket's name, endpoint and access domain to uploadVod.
 * uploadVod puts the file at the view's path and reports progress, the resulting URL or a failure
 * message back to the view. saveRes reads the view's path again, strips the scheme and host, and
 * registers the remaining path.
 */
package com.xa.heard.presenter;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.IdStringBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.OSSUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.RecordView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RecordPresenter extends APresenter<RecordView> {

    /**
     * Wires the view into the new presenter; this factory sets nothing else.
     */
    public static RecordPresenter newInstance(RecordView mView) {
        RecordPresenter presenter = new RecordPresenter();
        presenter.mView = mView;
        return presenter;
    }

    /**
     * Stops with the user error when the stored uid is 0 and with the org error when orgId is null
     * or 0, before any loading view is shown.
     */
    public void getBuckets() {
        Long userId = User.uid();
        if (userId == 0) {
            mView.upLoadVodFail(mContext.getString(R.string.user_error));
            return;
        }
        Long orgId = User.orgId();
        if (orgId == null || orgId == 0) {
            mView.upLoadVodFail(mContext.getString(R.string.org_error));
            return;
        }
        mView.showLoadView();
        // Only a successful response starts the upload; over hides the loading view, while the OSS
        // upload begun in get reports through its own callbacks.
        Request.request(HttpUtil.user().getOSSBukect("vod"),
                "",
                new Result<ResultBean<List<BucketBean>>>() {
                    @Override
                    public void get(ResultBean<List<BucketBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<BucketBean> list = bean.getData();
                            // Uses the first bucket of the returned list only, and hands on the
                            // ids checked above.
                            uploadVod(userId, orgId, list.get(0).getBucket_name(), list.get(0).getEndpoint(), list.get(0).getAccess_domain());
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }

    public void saveRes(String word) {
        Long orgId = User.orgId();
        if (orgId == null || orgId == 0) {
            mView.saveResFail(mContext.getString(R.string.org_error));
            return;
        }

        String replace = mView.getVodPath().replace("https://", "").replace("http://", "");
        String substring = replace.substring(replace.indexOf("/") + 1);

        mView.showLoadView();
        // The word is passed twice, once near the start and once after the null; the other
        // arguments are fixed values passed as they stand.
        Request.request(HttpUtil.resource().saveRes(
                orgId,
                0L,
                word,
                substring,
                "voice",
                null,
                word,
                "R",
                "T"
                ),
                "",
                new Result<ResultBean<IdStringBean>>() {
                    @Override
                    public void get(ResultBean<IdStringBean> bean) {
                        if (bean != null && bean.getRet()) {
                            IdStringBean data = bean.getData();
                            mView.saveResSuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }


    /**
     * Same as saveRes(word), with the message_push text used as the word.
     */
    public void saveRes() {
        saveRes(AApplication.getTxtString(R.string.message_push));
    }

    public void uploadVod(Long userId, Long orgId, String bucketName, String endpoint, String accessDomain) {
        // The key from OSSUtils.ossResObjectKey is used both for the put request and for the URL
        // reported on success, accessDomain + "/" + key.
        String ossObjectKey = OSSUtils.ossResObjectKey(mView.getVodPath(), userId, orgId, false);
        Log.d("servercallback", accessDomain + "/" + ossObjectKey);
        //初始化一个OSSClient
        OSS oss = new OSSClient(
                mContext,
                endpoint,
                OSSUtils.getCredtiaProvider());
        // The local file at the view's path is the upload source; its content type is set to a
        // generic binary type below.
        PutObjectRequest request = new PutObjectRequest(bucketName, ossObjectKey, mView.getVodPath());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); //默认类型
        request.setMetadata(metadata);
        // Each progress event is moved onto the Android main thread through a one-item Flowable
        // before the view is updated; the log line runs on the calling thread.
        request.setProgressCallback((request1, currentSize, totalSize) -> {
            Flowable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> mView.uploadProgress(currentSize, totalSize),
                            Throwable::printStackTrace);
            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
        });

        // asyncPutObject returns at once; the result arrives later through onSuccess or onFailure.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("servercallback", accessDomain + "/" + ossObjectKey);
                mView.upLoadVodSuccess(accessDomain + "/" + ossObjectKey);
            }

            //Object 上传失败方法
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A client exception first sends the network message; the upload-voice error is
                // sent on every failure, and service exception details are only logged.
                if (clientException != null) {
                    clientException.printStackTrace();
                    Log.e("servercallback", "network error!!!");
                    mView.upLoadVodFail(AApplication.getTxtString(R.string.net_error_please_change_network));
                }
                mView.upLoadVodFail(AApplication.getTxtString(R.string.upload_voice_error));
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


}
