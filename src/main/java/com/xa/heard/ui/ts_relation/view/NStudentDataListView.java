/*
 * Contract for a student list screen: it receives loaded student entries with display flags and a
 * total count. It supplies paging start, limit and load-more state, and accepts group and student
 * lists.
 */
package com.xa.heard.ui.ts_relation.view;

import com.xa.heard.ui.ts_relation.bean.StudentListDataBean;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;
import com.xa.heard.view.AppView;

import java.util.ArrayList;
import java.util.List;

public interface NStudentDataListView extends AppView {

    /**
     * showTitle and showRecyclerView tell the view which parts to display; totalLength is a boxed
     * Integer, so it may be null.
     */
    void callbackStudentDataList(List<StudentListDataBean> dataList, boolean success,
                                 boolean showTitle, boolean showRecyclerView,Integer totalLength);

    List<StudentListDataBean> getAllBeans();

    void updateStuGroupBitmap(int position);

    String getStart();

    String getLimit();

    boolean isLoadingMore();

    void getStudentGroupList(ArrayList<SearchStudentListResponse.StudentGroup> group_list);

    void getStudentListData(ArrayList<SearchStudentListResponse.Student> student_list);
}
