/*
 * Fetches school lists from the server for a school picker and hands them to
 * SchoolDataView.showStudentList. One method loads every school. The other searches by name and
 * converts each OrgSearchBean into the AllSchoolResponse.DataBean shape, so the view renders both
 * results with the same method. Neither request shows a loading view, and both over callbacks do
 * nothing.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;

import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.AllSchoolResponse;
import com.xa.heard.view.SchoolDataView;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述:学校数据搜索presenter
 */
public class SchoolDataPresenter extends APresenter<SchoolDataView> {
    public static SchoolDataPresenter newInstance(@NonNull SchoolDataView mView){
        SchoolDataPresenter presenter = new SchoolDataPresenter();
        presenter.mView = mView;
        return presenter;
    }

    /**
     * 模糊搜索默认服务器返回了整个学校列表
     * */
    public void getUserAuditList(){
        Request.request(HttpUtil.user().allSchool(),
                "全部学校信息", new Result<AllSchoolResponse>() {
                    @Override
                    public void get(AllSchoolResponse response) {
                        // An empty list leaves the view untouched, unlike the search below, which
                        // passes an empty list on.
                        if(response.getData().size() != 0){
                            mView.showStudentList(response.getData());//显示学校列表
                        }
                    }
                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }

    /**
     * 精准查找
     * */
    public void searchSchoolData(String schoolName){
        // The name is sent with the fixed type and match arguments shown.
        Request.request(HttpUtil.org()
                        .getOrgList(schoolName,
                                        "school",
                                        "not_like"),
                "精准查找学校信息", new Result<ResultBean<List<OrgSearchBean>>>() {
                    @Override
                    public void get(ResultBean<List<OrgSearchBean>> response) {
                        List<AllSchoolResponse.DataBean> allSchoolRequestBeans = new ArrayList<>();
                        if(response.getData().size() != 0){
                            for (OrgSearchBean orgSearchBean: response.getData()){
                                AllSchoolResponse.DataBean allSchool = new AllSchoolResponse.DataBean();
                                // The numeric id is turned into a string, so id 42 becomes org_id
                                // "42"; name, template name and template id are copied as they
                                // are.
                                allSchool.setOrg_id(orgSearchBean.getId()+"");
                                allSchool.setOrg_name(orgSearchBean.getOrg_name());
                                allSchool.setTemp_name(orgSearchBean.getTemp_name());
                                allSchool.setTemp_id(orgSearchBean.getTemp_id());
                                allSchoolRequestBeans.add(allSchool);
                            }
                            mView.showStudentList(allSchoolRequestBeans);
                        }else {//搜索不到就显示空的界面
                            // A reply with no matches still reaches the view, as an empty list.
                            mView.showStudentList(new ArrayList<>());
                        }
                    }
                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }
}
