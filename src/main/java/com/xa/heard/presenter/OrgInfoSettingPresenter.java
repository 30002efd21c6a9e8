/*
 * Saves edits to an organization's profile, uploading a new logo first when one has been picked
 * from local storage. saveOrgInfo reports a null bean as "not modified", hands a logo path
 * starting with "/" to saveImage, and otherwise sends the modify request. saveImage fetches a
 * bucket, uploads the file through OSSUtils.uploadFile under a key derived from the uid, puts the
 * key into the view's org info and calls saveOrgInfo again. syncArea asks for area changes since
 * the stored version and saves the result locally.
 */
package com.xa.heard.presenter;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.AreaSyncBean;
import com.xa.heard.model.bean.BucketBean;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.OSSUtils;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgInfoSettingView;

import java.util.List;

public class OrgInfoSettingPresenter extends APresenter<OrgInfoSettingView> {

    public static OrgInfoSettingPresenter newInstance(OrgInfoSettingView mView) {
        OrgInfoSettingPresenter presenter = new OrgInfoSettingPresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void saveOrgInfo(OrgInfoBean orgInfoBean){
        // A null bean is treated as "nothing changed": the fail callback gets the info_unmodified
        // text, and no request or loader is started.
        if (orgInfoBean == null){
            mView.saveOrgInfoFail(AApplication.getTxtString(R.string.info_unmodified));
        }else if (orgInfoBean.getOrg_logo() != null && orgInfoBean.getOrg_logo().startsWith("/")){
            saveImage();
        }else {
            mView.showLoadView();
            // The request sends every field of the bean, changed or not.
            Request.request(
                    HttpUtil.org().modifyOrgInfo(orgInfoBean.getId(), orgInfoBean.getOrg_name(), orgInfoBean.getOrg_logo(), orgInfoBean.getArea_id(), orgInfoBean.getArea_name(), orgInfoBean.getAddress(), orgInfoBean.getIndustry(), orgInfoBean.getTel(), orgInfoBean.getEmail()),
                    "",
                    new Result<ResultBean<String>>() {
                        @Override
                        public void get(ResultBean<String> bean) {
                            if (bean != null && bean.getRet()) {
                                mView.saveOrgInfoSuccess();
                            }
                        }

                        @Override
                        public void over(boolean hasResult) {
                            mView.hideLoadView();
                        }
                    });
        }


    }

    public void saveImage(){
        // This snapshot is taken before the bucket request, and its logo path is the file that
        // gets uploaded.
        OrgInfoBean temp = mView.getOrgInfo();
        mView.showLoadView();
        Request.request(
                HttpUtil.user().getOSSBukect("img"),
                "",
                new Result<ResultBean<List<BucketBean>>>() {
                    @Override
                    public void get(ResultBean<List<BucketBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<BucketBean> data = bean.getData();
                            // A null list gives no callback to the view; only over() runs.
                            if (data != null){
                                try {
                                    Long uid = User.uid();
                                    // A uid of 0 is turned into an exception that the catch below
                                    // reports to the view as an upload failure.
                                    if (uid == 0){
                                        throw new Exception("用户信息有误");
                                    }else {

                                        // The key is derived from the current uid, which is why
                                        // uid 0 is rejected first.
                                        String objectKey = OSSUtils.ossUserImgObjectKey(uid);
                                        // This keeps the first bucket in a local the callback can
                                        // capture; the upload itself is given data.get(0), which
                                        // is the same object.
                                        BucketBean tempBucketBean = data.get(0);
                                        OSSUtils.uploadFile(mContext, data.get(0), temp.getOrg_logo(), objectKey, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                            @Override
                                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                // The view gets the full address, domain + "/" +
                                                // key, while the organization record stores only the
                                                // key.
                                                mView.upLoadImageSuccess(tempBucketBean.getAccess_domain() + "/" + objectKey);
                                                //图片上传成功,继续提交单位信息
                                                OrgInfoBean temp = mView.getOrgInfo();
                                                // The info is read again after the upload, so edits
                                                // made in the view during the upload are kept. As
                                                // long as the key does not start with "/", the call
                                                // below takes the modify branch rather than
                                                // uploading again.
                                                temp.setOrg_logo(objectKey);
                                                saveOrgInfo(temp);
                                            }

                                            @Override
                                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                // 请求异常。
                                                if (clientException != null) {
                                                    // 本地异常如网络异常等。
                                                    clientException.printStackTrace();
                                                }
                                                // The view is told before the service error details
                                                // are logged.
                                                mView.upLoadImageFail(getString(R.string.error_icon_upfail));
                                                if (serviceException != null) {
                                                    // 服务异常。
                                                    Log.e("ErrorCode", serviceException.getErrorCode());
                                                    Log.e("RequestId", serviceException.getRequestId());
                                                    Log.e("HostId", serviceException.getHostId());
                                                    Log.e("RawMessage", serviceException.getRawMessage());
                                                }
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    // This catch also covers failures while starting the upload,
                                    // such as data.get(0) on an empty list, and reports them as an
                                    // icon upload failure.
                                    e.printStackTrace();
                                    mView.upLoadImageFail(getString(R.string.error_icon_upfail));
                                }
                            }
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
                HttpUtil.org().areaSync(User.areaVer()),
                "",
                new Result<ResultBean<AreaSyncBean>>() {
                    @Override
                    public void get(ResultBean<AreaSyncBean> bean) {
                        if (bean != null && bean.getRet()) {
                            AreaSyncBean data = bean.getData();
                            AreaDBUtils areaDBUtils = new AreaDBUtils(mContext);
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
}
