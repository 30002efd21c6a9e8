/*
 * Holds one device record that moves along three paths: Gson fills it from JSON using the
 * SerializedName keys, ORMLite stores it in the devicesbean table keyed by id with a foreign link
 * to its OrgsBean, and Android's Parcelable carries it between components. The Parcel constructor
 * and writeToParcel must read and write the same fields in the same order. Several fields take
 * part in only some of these paths, so which path produced an instance decides which fields are
 * set.
 */
package com.xa.heard.model.bean.databasebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean;

@DatabaseTable(tableName = "devicesbean")
public class DevicesBean implements Parcelable {

    /**
     * Gson fills authType from the auth_type key, and ORMLite stores it in the column of the same
     * name.
     */
    @SerializedName("auth_type")
    @DatabaseField(columnName = "auth_type")
    private String authType;
    @SerializedName("word_mod")
    @DatabaseField(columnName = "word_mod")
    private String wordMod;
    @SerializedName("server_mac")
    @DatabaseField(columnName = "server_mac")
    private String serverMac;
    @SerializedName("server_model")
    @DatabaseField(columnName = "server_model")
    private String serverModel;
    /**
     * id = true means the app supplies this key rather than ORMLite generating it.
     */
    @DatabaseField(id = true, columnName = "id")
    private Long id;
    @SerializedName("device_name")
    @DatabaseField(columnName = "device_name")
    private String deviceName;
    /**
     * No SerializedName here, so under Gson's default naming the JSON key is the field name
     * itself, device_type.
     */
    @DatabaseField(columnName = "device_type")
    private String device_type;
    @DatabaseField(columnName = "eth_ip")
    private String eth_ip;
    @SerializedName("dept_id")
    @DatabaseField(columnName = "dept_id")
    private String deptId;
    @SerializedName("device_model")
    @DatabaseField(columnName = "device_model")
    private String deviceModel;
    @DatabaseField(columnName = "net_type")
    private String netType;
    @SerializedName("device_ip")
    @DatabaseField(columnName = "device_ip")
    private String deviceIp;
    @DatabaseField(columnName = "mac")
    private String mac;
    /**
     * Disk space, used space and run time are stored and parceled but have no accessors in this
     * class.
     */
    @SerializedName("disk_space")
    @DatabaseField(columnName = "disk_space")
    private int diskSpace;
    @SerializedName("disk_space_used")
    @DatabaseField(columnName = "disk_space_used")
    private int diskSpaceUsed;
    @SerializedName("run_time")
    @DatabaseField(columnName = "run_time")
    private int runTime;
    @SerializedName("online_state")
    @DatabaseField(columnName = "online_state")
    private int onlineState;
    @SerializedName("open_flag")
    @DatabaseField(columnName = "open_flag")
    private int openFlag;
    @SerializedName("soft_version")
    @DatabaseField(columnName = "soft_version")
    private String softVersion;
    @SerializedName("org_id")
    @DatabaseField(columnName = "org_id")
    private String orgId;
    @SerializedName("sort_num")
    @DatabaseField(columnName = "sort_num")
    private String sortNum;
    /**
     * Volume is read with getVolume but written with setVol.
     */
    @DatabaseField(columnName = "volume")
    private int volume;
    /**
     * Not a database column, so terminal_name is lost on a save and reload; it does travel through
     * the parcel, as the last field.
     */
    private String terminal_name;
    /**
     * ORMLite stores only the org's id in this column; the link is not written to the parcel, so
     * it is null after unparceling.
     */
    @DatabaseField(foreign = true)
    private OrgsBean orgsBean;

    /**
     * Neither persisted nor parceled, so it holds only what a caller set on this instance.
     */
    private GetPlayStatusRespBean.TaskListBean taskList;
    @DatabaseField(columnName = "is_self")
    private int is_self;
    /**
     * The selection and added flags are database columns too, so they survive a reload as well as
     * a parcel round trip.
     */
    @DatabaseField(columnName = "is_selected")
    private boolean isSelected;
    @DatabaseField(columnName = "is_add")
    private boolean isAdd;
    @DatabaseField(columnName = "users")
    private String users;

    public DevicesBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side
     * without the other shifts every later read and corrupts the rest of the object.
     */
    protected DevicesBean(Parcel in) {
        authType = in.readString();
        wordMod = in.readString();
        serverMac = in.readString();
        serverModel = in.readString();
        // A leading flag byte records whether id was null: for id 42 the parcel holds byte 1 then
        // long 42, for null only byte 0, so the long is read only when the flag is nonzero.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        deviceName = in.readString();
        device_type = in.readString();
        eth_ip = in.readString();
        deptId = in.readString();
        deviceModel = in.readString();
        netType = in.readString();
        deviceIp = in.readString();
        mac = in.readString();
        diskSpace = in.readInt();
        diskSpaceUsed = in.readInt();
        runTime = in.readInt();
        onlineState = in.readInt();
        openFlag = in.readInt();
        softVersion = in.readString();
        orgId = in.readString();
        sortNum = in.readString();
        volume = in.readInt();
        is_self = in.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        isSelected = in.readByte() != 0;
        isAdd = in.readByte() != 0;
        users = in.readString();
        terminal_name = in.readString();

    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of them when a DevicesBean is
     * unparceled.
     */
    public static final Creator<DevicesBean> CREATOR = new Creator<DevicesBean>() {
        @Override
        public DevicesBean createFromParcel(Parcel in) {
            return new DevicesBean(in);
        }

        @Override
        public DevicesBean[] newArray(int size) {
            return new DevicesBean[size];
        }
    };

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getEth_ip() {
        return eth_ip;
    }

    public void setEth_ip(String eth_ip) {
        this.eth_ip = eth_ip;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getDeviceIp() {
        // Returns an empty string instead of null, so callers can use the address without a null
        // check.
        return deviceIp == null ? "" : deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public String getWordMod() {
        return wordMod;
    }

    public void setWordMod(String wordMod) {
        this.wordMod = wordMod;
    }

    public String getServerMac() {
        return serverMac;
    }

    public void setServerMac(String serverMac) {
        this.serverMac = serverMac;
    }

    public String getServerModel() {
        return serverModel;
    }

    public void setServerModel(String serverModel) {
        this.serverModel = serverModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public OrgsBean getOrgsBean() {
        return orgsBean;
    }

    public void setOrgsBean(OrgsBean orgsBean) {
        this.orgsBean = orgsBean;
    }

    public int getVolume() {
        return volume;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVol(int vol) {
        this.volume = vol;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setTerminal_name(String terminal_name) {
        this.terminal_name = terminal_name;
    }

    public String getTerminal_name() {
        return terminal_name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public GetPlayStatusRespBean.TaskListBean getTaskList() {
        return taskList;
    }

    public void setTaskList(GetPlayStatusRespBean.TaskListBean taskList) {
        this.taskList = taskList;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authType);
        dest.writeString(wordMod);
        dest.writeString(serverMac);
        dest.writeString(serverModel);
        // Writes the null flag before the id so the reader knows whether a long follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(deviceName);
        dest.writeString(device_type);
        dest.writeString(eth_ip);
        dest.writeString(deptId);
        dest.writeString(deviceModel);
        dest.writeString(netType);
        // Writes the raw field, so a null address stays null in the parcel even though getDeviceIp
        // reports it as an empty string.
        dest.writeString(deviceIp);
        dest.writeString(mac);
        dest.writeInt(diskSpace);
        dest.writeInt(diskSpaceUsed);
        dest.writeInt(runTime);
        dest.writeInt(onlineState);
        dest.writeInt(openFlag);
        dest.writeString(softVersion);
        dest.writeString(orgId);
        dest.writeString(sortNum);
        dest.writeInt(volume);
        dest.writeInt(is_self);
        // Booleans are written as 1 or 0 bytes to match the reads in the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeString(users);
        dest.writeString(terminal_name);
    }

    /**
     * Declared after writeToParcel but still a Gson and ORMLite field; it is not written to the
     * parcel, so it comes back null after a parcel round trip.
     */
    @SerializedName("hardware_version")
    @DatabaseField(columnName = "hardware_version")
    private String hardwareVersion;

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
