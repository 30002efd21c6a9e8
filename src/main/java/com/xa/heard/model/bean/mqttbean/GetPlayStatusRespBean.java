/*
 * Models a play-status reply: a success flag, a device identity with zone, topic and volume, and a
 * list of tasks, each task describing one playing item with its position, duration, resource
 * counters and an optional timer. Gson fills it through the @SerializedName keys on the snake_case
 * fields, and the outer class and TaskListBean are Serializable, so an instance can also be passed
 * or stored whole. Most getters hand back fields unchanged. The task list and a few task fields
 * are the exceptions: they turn null into an empty default.
 */
package com.xa.heard.model.bean.mqttbean;

import com.google.gson.annotations.SerializedName;
import com.xa.heard.model.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPlayStatusRespBean extends BaseBean implements Serializable {
    /**
     * Fixed stream version id; changing it makes previously serialized instances of this class
     * fail to deserialize.
     */
    private static final long serialVersionUID = -1256925082348346055L;
    private boolean ret;
    @SerializedName("task_list")
    private List<TaskListBean> taskList;
    /**
     * transient keeps mac out of Java serialization and, under Gson's default rules, out of JSON
     * parsing too, so it holds only what setMac stores.
     */
    private transient String mac;
    /**
     * Starts at -1 rather than 0, so a caller can tell a volume that was never parsed or set from
     * a reported 0.
     */
    private int volume = -1;
    private String zone;
    private String dev_mac;
    private String topic;
    private String topicId;

    /**
     * Never returns null. When no task_list was parsed it returns a fresh empty ArrayList that is
     * not stored, so items added to that list are lost; call setTaskList to attach a list. A
     * stored list is returned itself, so changing it changes this bean.
     */
    public List<TaskListBean> getTaskList() {
        if (taskList == null) {
            return new ArrayList<>();
        }
        return taskList;
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getDev_mac() {
        return dev_mac;
    }

    public void setDev_mac(String dev_mac) {
        this.dev_mac = dev_mac;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // Prints the raw taskList field, so an absent list shows as null here even though
        // getTaskList would return an empty list.
        return "GetPlayStatusRespBean{" +
                "ret=" + ret +
                ", dev_mac='" + dev_mac + '\'' +
                ", topic='" + topic + '\'' +
                ", topicId='" + topicId + '\'' +
                ", taskList=" + taskList +
                ", mac='" + mac + '\'' +
                ", zone='" + zone + '\'' +
                ", volume=" + volume +
                '}';
    }

    /**
     * One entry of task_list; being static nested, Gson and Java serialization can create it
     * without an outer instance.
     */
    public static class TaskListBean implements Serializable {
        private static final long serialVersionUID = -5072631072285925723L;
        private String status;
        @SerializedName("task_id")
        private String taskId;
        @SerializedName("is_first_res")
        private int isFirstRes;
        @SerializedName("is_last_res")
        private int isLastRes;
        @SerializedName("res_count")
        private int resCount;
        @SerializedName("curr_res")
        private int currRes;
        @SerializedName("time_off")
        private TimeOff timeOff;
        private double pos;

        public int getIsFirstRes() {
            return isFirstRes;
        }

        public void setIsFirstRes(int isFirstRes) {
            this.isFirstRes = isFirstRes;
        }

        public int getIsLastRes() {
            return isLastRes;
        }

        public void setIsLastRes(int isLastRes) {
            this.isLastRes = isLastRes;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * These fields are declared after some accessors; Java lets getOrder and setOrder above
         * use order even though it is declared further down.
         */
        private float dur;
        @SerializedName("res_id")
        private String resId;
        private String zone;
        @SerializedName("create_user")
        private Long createUser;
        private int order;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("control_lock")
        private String controlLock;
        @SerializedName("res_name")
        private String resName;
        private String poster;

        public Long getCreateUser() {
            // The null branch yields 0 widened to long and boxed, so callers never unbox a null; a
            // real 0 and an absent value look the same.
            return createUser == null ? 0 : createUser;
        }

        public void setCreateUser(Long createUser) {
            this.createUser = createUser;
        }

        public String getUserName() {
            // Returns "" for a missing user_name, so callers need no null check; status, taskId,
            // resName and the other plain String getters do not do this and may return null.
            return userName == null ? "" : userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getControlLock() {
            // Same null-to-empty rule as getUserName.
            return controlLock == null ? "" : controlLock;
        }

        public void setControlLock(String controlLock) {
            this.controlLock = controlLock;
        }


        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public double getPos() {
            return pos;
        }

        public void setPos(double pos) {
            this.pos = pos;
        }

        public float getDur() {
            return dur;
        }

        public void setDur(float dur) {
            this.dur = dur;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public int getResCount() {
            return resCount;
        }

        public void setResCount(int resCount) {
            this.resCount = resCount;
        }

        public int getCurrRes() {
            return currRes;
        }

        public void setCurrRes(int currRes) {
            this.currRes = currRes;
        }

        public TimeOff getTimeOff() {
            return timeOff;
        }

        public void setTimeOff(TimeOff timeOff) {
            this.timeOff = timeOff;
        }

        @Override
        public String toString() {
            return "TaskListBean{" +
                    "status='" + status + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", isFirstRes=" + isFirstRes +
                    ", isLastRes=" + isLastRes +
                    ", resCount=" + resCount +
                    ", currRes=" + currRes +
                    ", timeOff=" + timeOff +
                    ", pos=" + pos +
                    ", dur=" + dur +
                    ", resId='" + resId + '\'' +
                    ", zone='" + zone + '\'' +
                    ", createUser=" + createUser +
                    ", order=" + order +
                    ", userName='" + userName + '\'' +
                    ", controlLock='" + controlLock + '\'' +
                    ", resName='" + resName + '\'' +
                    ", poster='" + poster + '\'' +
                    '}';
        }

        /**
         * Timer block mapped from the time_off key; as a non-static inner class, each instance
         * belongs to an enclosing TaskListBean instance.
         */
        public class TimeOff {
            private int mode;
            private int seconds;
            @SerializedName("time_remain")
            private int timeRemain;

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public int getTimeRemain() {
                return timeRemain;
            }

            public void setTimeRemain(int timeRemain) {
                this.timeRemain = timeRemain;
            }

            @Override
            public String toString() {
                return "TimeOff{" +
                        "mode=" + mode +
                        ", seconds=" + seconds +
                        ", timeRemain=" + timeRemain +
                        '}';
            }
        }
    }
}
