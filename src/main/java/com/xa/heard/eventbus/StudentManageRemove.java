/*
 * Carries one Student item in a public field, nothing else.
 */
package com.xa.heard.eventbus;

import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;

public class StudentManageRemove {
    public QueryStudentDatasResponse.Student item;
}
