/*
 * Manages the teacher resource directory through the resource service: it queries the directory
 * and creates, updates or deletes entries. Query results reach the view's queryTeacherContent only
 * when ret is true and data is present. The three edits all report through backOperate with a tag
 * naming the operation and the server's ret flag. No loading view is shown and over does nothing,
 * so failed requests reach the view through none of these callbacks.
 */
package com.xa.heard.presenter;

import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse;
import com.xa.heard.utils.rxjava.response.ResResponse;
import com.xa.heard.view.ManageTeacherResView;

public class ManageTeacherResPresenter extends APresenter<ManageTeacherResView> {
    /**
     * Tags passed to backOperate so that a single view callback can tell which edit finished; the
     * view must compare against these same strings.
     */
    private static final String CREATE_CONTENT="create_content";
    private static final String UPDATE_CONTENT="update_content";
    private static final String DELETE_CONTENT="delete_content";
    public static ManageTeacherResPresenter newInstance(ManageTeacherResView mView) {
        ManageTeacherResPresenter managePresenter = new ManageTeacherResPresenter();
        managePresenter.mView = mView;
        return managePresenter;
    }

    public void queryTeacherContent(){
        Request.request(
                HttpUtil.resource().queryTeacherContent(),
                "获取教师资源目录",
                new Result<QueryTeacherResContentResponse>() {
                    @Override
                    public void get(QueryTeacherResContentResponse response) {
                        // A false ret or missing data leaves the view without any call, the same
                        // as a failed request.
                        if(response.getRet()&&response.getData()!=null){
                            mView.queryTeacherContent(response.getData());
                        }
                    }

                    @Override
                    public void over(boolean success) {

                    }
                }
        );
    }

    /**
     * All arguments pass through unchanged to the service; disabled is a String here, not a
     * boolean.
     */
    public void createTeacherContent(String content_id, String content_name, String parent_id, int sort, String disabled){
        Request.request(
                HttpUtil.resource().createTeacherContent(content_id,content_name,parent_id,sort,disabled),
                "创建教师资源目录",
                new Result<ResResponse>() {
                    @Override
                    public void get(ResResponse response) {
                            mView.backOperate(CREATE_CONTENT,response.getRet());
                    }

                    @Override
                    public void over(boolean success) {

                    }
                }
        );
    }

    /**
     * Unlike create, update also sends a page value, placed before sort.
     */
    public void updateTeacherContent(String content_id, String content_name, String parent_id, String page, int sort, String disabled){
        Request.request(
                HttpUtil.resource().updateTeacherContent(content_id,content_name,parent_id,page,sort,disabled),
                "更新教师资源目录",
                new Result<ResResponse>() {
                    @Override
                    public void get(ResResponse response) {
                        mView.backOperate(UPDATE_CONTENT,response.getRet());
                    }

                    @Override
                    public void over(boolean success) {

                    }
                }
        );
    }

    public void deleteTeacherContent(String content_id){
        Request.request(
                HttpUtil.resource().deleteTeacherContent(content_id),
                "删除教师资源目录",
                new Result<ResResponse>() {
                    @Override
                    public void get(ResResponse response) {
                            // Delete needs only the entry id, and the result goes back with the
                            // delete tag.
                            mView.backOperate(DELETE_CONTENT,response.getRet());
                    }

                    @Override
                    public void over(boolean success) {

                    }
                }
        );
    }
}
