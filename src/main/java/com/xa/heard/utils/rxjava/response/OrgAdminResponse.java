/*
 * Holds the parsed list of an organisation's administrators, each an AdminInfo with a username and
 * phone read through getters. A fresh object's list is empty, not null.
 */
package com.xa.heard.utils.rxjava.response;

import com.xa.heard.model.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * user/v1/org/getAdminUsers 的回复：机构的管理员。
 */
public class OrgAdminResponse extends HttpResponse {

    private List<AdminInfo> data = new ArrayList<>();

    public List<AdminInfo> getData() {
        return data;
    }

    public static class AdminInfo {
        private String username;
        private String phone;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }
    }
}
