/*
 * Holds the four strings of a share: url, poster, shareTitle and shareText, each with a plain
 * getter and setter and each null until set. No field is checked or given a default here, so any
 * of them may still be null when read.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class ShareBean extends BaseBean {
    private String url;
    private String poster;
    private String shareTitle;
    private String shareText;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
