/*
 * Holds three strings naming a storage bucket, its endpoint and its access domain. Each is stored
 * and returned as given, so none is joined, trimmed or checked here, and any may be null until
 * set.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class BucketBean extends BaseBean {
    private String bucket_name;
    private String endpoint;
    private String access_domain;

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccess_domain() {
        return access_domain;
    }

    public void setAccess_domain(String access_domain) {
        this.access_domain = access_domain;
    }
}
