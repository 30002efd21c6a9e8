/*
 * Creates a family for the user, then reloads the user's portrait to refresh the stored org
 * details, device cache and listeners. The order is: server create, portrait fetch, User updates,
 * clearing the speaker topic, device cache refresh, ChangeOrg event, and finally isCreateType. A
 * separate check reports whether the user follows any teacher.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;

import com.xa.heard.eventbus.ChangeOrg;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.CreateFamilyResponse;
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.UserCreateFamilyView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class UserCreateFamilyViewPresenter extends APresenter<UserCreateFamilyView> {
    public static UserCreateFamilyViewPresenter newInstance(UserCreateFamilyView mView) {
        UserCreateFamilyViewPresenter mPresenter = new UserCreateFamilyViewPresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    public void createFamily() {//创建家庭 之后获取 portrait 来更新登录信息
        Request.request(HttpUtil.user().createFamily(), "创建家庭", new Result<CreateFamilyResponse>() {
            @Override
            public void get(CreateFamilyResponse response) {
                // The portrait is only fetched after the family call returns a response.
                LoginProxy.getPortrait(new Function1<PortraitBean, Unit>() {
                    @Override
                    public Unit invoke(PortraitBean it) {
                        // An empty org list takes the failure path, which still reports true if
                        // User already holds any org.
                        if (it.getOrgs().size() > 0) {//创建家庭成功 保存用户组织/机构portrait信息
                            // The new family's id is stored first; the first portrait org's id
                            // overwrites it a few lines below.
                            User.editOrgId(response.getData().getId());//更新成默认家庭
                            // Example: a current org whose free value is "no" makes the test-user
                            // flag "yes"; any other value makes it "no".
                            User.editTestUser(TextUtils.equals("no", User.currentOrg().getFree()) ? "yes" : "no");//刷新是否测试版本的标志

                            //更新行业
                            User.editIndustry("famliy");
                            // These values all come from the first org in the portrait list, so
                            // the result depends on the order the server returns.
                            User.editAdminFlag(it.getOrgs().get(0).getAdminFlag());
                            User.editPromoter(it.getOrgs().get(0).isPromoter_flag());// 推广权限
                            User.editOrgId(it.getOrgs().get(0).getOrgId());
                            User.editIndustry(it.getOrgs().get(0).getIndustry());
                            // Example: org id 5 with addAuthSelf null gives true, since only "no"
                            // blocks it; org id -1 always gives false.
                            User.editAuthSelf(
                                    (it.getOrgs().get(0).getOrgId().compareTo(-1L) != 0) && !"no".equals(it.getOrgs().get(0).getAddAuthSelf()));

                            Speaker.clearTopic();
                            // The refresh result is ignored, and the view is told of success
                            // without waiting for it.
                            DeviceCache.refresh(new Function1<Boolean, Unit>() {//更新用户设备缓存
                                @Override
                                public Unit invoke(Boolean success) {
                                    return null;
                                }
                            });
                            EventBus.getDefault().post(new ChangeOrg());//通知切换了用户orgId
                            mView.isCreateType(true);//创建家庭成功
                        } else {
                            mView.isCreateType(User.getOrgs().size() != 0);//创建家庭失败 查询是否有家庭
                        }
                        return null;
                    }
                });
            }

            @Override
            public void over(boolean isHaveData) {
                // When the create call brought no data, success is reported only if the user
                // already has an org.
                if (!isHaveData) {//创建家庭失败 查询是否有家庭
                    mView.isCreateType(User.getOrgs().size() == 0 ? false : true);
                }
            }
        });
    }

    /**
     * Reports true only when the list is non-null and non-empty; a missing list or a failed call
     * reports false.
     */
    public void checkUserHasCollectionTeacher() {//获取关注教师列表
        mView.showLoadView();

        Request.request(HttpUtil.user().getTeacherList(), "获取关注教师列表",
                new Result<FindTeacherListResponse>() {
                    @Override
                    public void get(FindTeacherListResponse response) {
                        mView.hideLoadView();
                        if (response.getData() != null) {
                            mView.resultUserHasCollectionTeacher(response.getData().isEmpty() ? false : true);
                        } else {
                            mView.resultUserHasCollectionTeacher(false);
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {
                        if (!isHaveData) {
                            mView.hideLoadView();
                            mView.resultUserHasCollectionTeacher(false);
                        }
                    }
                });
    }
}
