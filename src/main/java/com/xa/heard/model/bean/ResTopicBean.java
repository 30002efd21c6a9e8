/*
 * Carries one entry with its own id, a parent_id, a topic_id, an int level and a topic_name, each
 * with a plain getter and setter. The class itself builds no tree from parent_id, so any nesting
 * of entries has to be worked out from these values.
 */
package com.xa.heard.model.bean;

import com.xa.heard.model.bean.BaseBean;
import java.io.Serializable;

public class ResTopicBean extends BaseBean {
    private Long id;
    private Long parent_id;
    private Long topic_id;
    /**
     * Primitive int, so level reads 0 when never set, unlike the Long ids, which read null.
     */
    private int level;
    private String topic_name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public Long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(Long topic_id) {
        this.topic_id = topic_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }
}
