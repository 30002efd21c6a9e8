/*
 * Fetches school lists and hands them to SchoolDataView through showStudentList, either the full
 * list from the user API or the result of an org search. Each method makes one Request.request
 * call with a label and a Result callback. Only get touches the view, and over does nothing in
 * either method. The search path converts each OrgSearchBean into an AllSchoolResponse.DataBean,
 * so the view receives the same item type whichever method produced it.
 */
package com.xa.heard.ui.certification.presenter;

import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.certification.view.SchoolDataView;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.AllSchoolResponse;

import java.util.ArrayList;
import java.util.List;

public class SchoolDataPresenter extends APresenter<SchoolDataView> {

    /**
     * Sets mView before returning, so the request methods called on the returned presenter already
     * have the view to call back into.
     */
    public static SchoolDataPresenter newInstance(SchoolDataView mView){
        SchoolDataPresenter presenter = new SchoolDataPresenter();
        presenter.mView =mView;
        return presenter;
    }

    public void getUserAuditList(){
        Request.request(HttpUtil.user().allSchool(),
                "全部学校信息",
                new Result<AllSchoolResponse>() {
                    @Override
                    public void get(AllSchoolResponse response) {
                    // An empty full list leaves the view untouched, so whatever it showed before
                    // stays; a non-empty list replaces it.
                    if (response.getData().size()!=0){
                            mView.showStudentList(response.getData());
                    }
                    }

                    @Override
                    public void over(boolean bo) {
                    }
                });
    }

    public void searchSchoolData(String order) {
        // The typed text is the first query argument, and the fixed values "school" and "not_like"
        // fill the other two.
        Request.request(HttpUtil.org().getOrgList(
                order,
                "school",
                "not_like"),
                "精准查找学校信息",
                new Result<ResultBean<List<OrgSearchBean>>>() {
                    @Override
                    public void get(ResultBean<List<OrgSearchBean>> data) {
                        ArrayList<AllSchoolResponse.DataBean> items = new ArrayList<>();
                        if (data.getData().size(  )!=0){
                        for (OrgSearchBean bean : data.getData()) {
                            AllSchoolResponse.DataBean dataBean = new AllSchoolResponse.DataBean();
                            // The numeric id becomes a string by concatenation, so an id of 42
                            // gives an org_id of "42".
                            dataBean.setOrg_id(bean.getId()+"");
                            dataBean.setOrg_name(bean.getOrg_name());
                            dataBean.setTemp_name(bean.getTemp_name());
                            dataBean.setTemp_id(bean.getTemp_id());
                            items.add(dataBean);
                        }
                            mView.showStudentList(items);
                        }else {
                            // Unlike getUserAuditList, an empty search result still reaches the
                            // view as an empty list, so a search with no matches clears the
                            // previous items.
                            mView.showStudentList(new ArrayList<AllSchoolResponse.DataBean>());
                        }
                    }

                    @Override
                    public void over(boolean bo) {

                    }
                });
    }
}
