/*
 * Carries a device-detail reply whose data holds one DeviceInfoBean describing a terminal. The
 * bean covers its identity (id, MAC, IMEI, IMSI, name, type, model), its organisation and bound
 * student, Bluetooth and volume settings, and two channel frequencies with their states. It also
 * holds network status: IP settings, Wi-Fi and mobile state, SIM details and the plan period.
 * Unlike the other beans in this package, most getters here return fields unchanged, so missing
 * text or wrapper values come back as null. getId and setId are aliases for device_id.
 */
package com.xa.heard.utils.rxjava.response;

import com.google.gson.annotations.JsonAdapter;
import com.branevia.livebroadcastterminal.net.gson.LongTypeAdapter;
import com.xa.heard.model.network.HttpResponse;

public class DeviceInfoResponse extends HttpResponse {

    /**
     * Package-private with no initializer, so getData returns null when the reply had no data.
     */
    DeviceInfoBean data;

    public DeviceInfoBean getData() {
        return data;
    }

    public void setData(DeviceInfoBean data) {
        this.data = data;
    }

    /**
     * Declared without static, so each instance is tied to an enclosing DeviceInfoResponse.
     */
    public class DeviceInfoBean {
        /**
         * 设备 ID
         */
        Long device_id;
        /**
         * 设备 MAC 地址
         */
        String mac;
        /**
         * 配置蓝牙
         */
        String bluetooth_name = "";
        /**
         * 蓝牙状态 open:开启 close:关闭
         */
        String bluetooth_state;
        /**
         * 设备名称
         */
        String device_name;
        /**
         * 设备类型: D07、D08、D08
         */
        String device_type;
        /**
         * 终端所属组织id
         */
        @JsonAdapter(LongTypeAdapter.class)
        Long org_id;
        /**
         * 终端所属组织名称
         */
        String org_name;
        /**
         * 设备绑定学生
         */
        FamilyUserResponse.StudentBean student;
        /**
         * The only field here without a description comment; its accessors pass the value through
         * unchanged.
         */
        String device_model;
        /**
         * D08模块式: moduleA 双列模式:bothColumn
         */
        String work_mod;
        /**
         * 26.网络“是否在有效期内”
         */
        Boolean sim_expired;
        /**
         * 27.媒体音量，取值范围0~100
         */
        int volume;
        /**
         * 28.软件版本号
         */
        String soft_version;
        /**
         * 29.硬件版本号
         */
        String hardware_version;
        /**
         * 30.设备IP地址
         */
        String device_ip;
        /**
         * 31.网关
         */
        String gateway;
        /**
         * ---
         * 32.DNS
         */
        String dns;
        /**
         * ---
         * 33.子网掩码
         */
        String subnet_mask;
        /**
         * 34.设备联网状态
         * offline：离线
         * online：在线
         * uninitialized：未初始化
         * <p>
         * （网络异常优先显示为离线）
         */
        String online_state;
        /**
         * 5.Wi-Fi连接状态
         * disabled：已禁用
         * disconnected：已断开
         * unavailable：不可用
         * connected：已连接
         */
        String wifi_state;
        /**
         * 36.移动网络连接状态
         * connected：已连接
         * disconnected：已断开
         * disabled：已禁用
         * unavailable：不可用
         */
        String mobile_state;
        /**
         * 37.移动网络信号标识
         * 4g
         * 3g
         */
        String mobile_type;
        /**
         * 38.SIM卡的XCC
         */
        String sim_id;
        /**
         * 39.移动网络信号强度
         */
        String mobile_signal;
        /**
         * 通道A频率
         */
        String channel_a;
        /**
         * 通道B频率
         */
        String channel_b;
        /**
         * 通道A频率状态
         */
        int channel_a_state;
        /**
         * 通道B频率状态
         */
        int channel_b_state;
        /**
         * 设备IMEI码
         */
        String imei;
        /**
         * 设备IMSI码
         */
        String imsi;
        /**
         * 网络类型#1|5g&2|4g&3|3g&4|2g&5|none
         */
        String net_type;
        /**
         * 联网套餐剩余有效期(格式：年|月|日|时)，网络未设置时为空
         */
        String network_plan_period;
        /**
         * 模式：管理母班发声|终端发声
         */
        String vocal_mode;

        /**
         * Returns the boxed id, which is null when absent; getId reads the same field.
         */
        public Long getDevice_id() {
            return device_id;
        }

        public void setDevice_id(Long device_id) {
            this.device_id = device_id;
        }

        /**
         * bluetooth_name starts as an empty string, so this returns "" until some value, possibly
         * null, is set.
         */
        public String getBluetooth_name() {
            return bluetooth_name;
        }

        public void setBluetooth_name(String bluetooth_name) {
            this.bluetooth_name = bluetooth_name;
        }

        /**
         * Channel states are plain ints that read 0 when not set; the frequencies themselves are
         * kept as text in channel_a and channel_b.
         */
        public int getChannel_a_state() {
            return channel_a_state;
        }

        public int getChannel_b_state() {
            return channel_b_state;
        }

        public String getChannel_a() {
            return channel_a;

        }

        public String getChannel_b() {
            return channel_b;
        }

        public void setChannel_a(String channel_a) {
            this.channel_a = channel_a;
        }

        public void setChannel_a_state(int channel_a_state) {
            this.channel_a_state = channel_a_state;
        }

        public void setChannel_b(String channel_b) {
            this.channel_b = channel_b;
        }

        public void setChannel_b_state(int channel_b_state) {
            this.channel_b_state = channel_b_state;
        }

        public String getBluetooth_state() {
            return bluetooth_state;
        }

        public void setBluetooth_state(String bluetooth_state) {
            this.bluetooth_state = bluetooth_state;
        }

        /**
         * Alias of getDevice_id. Both pairs read and write device_id, so calling setId replaces
         * the device id.
         */
        public Long getId() {
            return device_id;
        }

        public void setId(Long id) {
            this.device_id = id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        /**
         * org_id is read through the adapter named in its Gson JsonAdapter annotation instead of
         * Gson's default Long handling. This getter returns whatever that produced, possibly null.
         */
        public Long getOrg_id() {
            return org_id;
        }

        /**
         * Returned as received; the two modes listed in the field comment are not checked here.
         */
        public String getVocal_mode() {
            return vocal_mode;
        }

        public void setVocal_mode(String vocal_mode) {
            this.vocal_mode = vocal_mode;
        }

        public void setOrg_id(Long org_id) {
            this.org_id = org_id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getDevice_model() {
            return device_model;
        }

        public void setDevice_model(String device_model) {
            this.device_model = device_model;
        }

        /**
         * Raw text as received. The field comment describes numbered type codes, but no parsing of
         * the value happens here.
         */
        public String getNet_type() {
            return net_type;
        }

        public void setNet_type(String net_type) {
            this.net_type = net_type;
        }

        /**
         * Returned unchanged; the field comment lists two mode strings, and any other value passes
         * through as is.
         */
        public String getWork_mod() {
            return work_mod;
        }

        public void setWork_mod(String work_mod) {
            this.work_mod = work_mod;
        }

        /**
         * Returned as received. Per the field comment it is empty when no network is set up, and
         * it is not split into its parts here.
         */
        public String getNetwork_plan_period() {
            return network_plan_period;
        }

        public void setNetwork_plan_period(String network_plan_period) {
            this.network_plan_period = network_plan_period;
        }

        /**
         * Boolean wrapper, so three results are possible: true, false, or null when the reply
         * omitted it.
         */
        public Boolean getSim_expired() {
            return sim_expired;
        }

        public void setSim_expired(Boolean sim_expired) {
            this.sim_expired = sim_expired;
        }

        /**
         * Plain int that reads 0 when absent. The field comment gives 0 to 100 as its range, but
         * nothing here clamps it.
         */
        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public String getSoft_version() {
            return soft_version;
        }

        public void setSoft_version(String soft_version) {
            this.soft_version = soft_version;
        }

        public String getHardware_version() {
            return hardware_version;
        }

        public void setHardware_version(String hardware_version) {
            this.hardware_version = hardware_version;
        }

        public String getDevice_ip() {
            return device_ip;
        }

        public void setDevice_ip(String device_ip) {
            this.device_ip = device_ip;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public String getSubnet_mask() {
            return subnet_mask;
        }

        public void setSubnet_mask(String subnet_mask) {
            this.subnet_mask = subnet_mask;
        }

        /**
         * Returned as received; no mapping to the listed states happens here, so unknown values
         * reach the caller unchanged.
         */
        public String getOnline_state() {
            return online_state;
        }

        public void setOnline_state(String online_state) {
            this.online_state = online_state;
        }

        /**
         * Like online_state, a raw string; callers compare it against the values listed in the
         * field comment.
         */
        public String getWifi_state() {
            return wifi_state;
        }

        public void setWifi_state(String wifi_state) {
            this.wifi_state = wifi_state;
        }

        public String getMobile_state() {
            return mobile_state;
        }

        public void setMobile_state(String mobile_state) {
            this.mobile_state = mobile_state;
        }

        public String getMobile_type() {
            return mobile_type;
        }

        public void setMobile_type(String mobile_type) {
            this.mobile_type = mobile_type;
        }

        public String getSim_id() {
            return sim_id;
        }

        public void setSim_id(String sim_id) {
            this.sim_id = sim_id;
        }

        public String getMobile_signal() {
            return mobile_signal;
        }

        public void setMobile_signal(String mobile_signal) {
            this.mobile_signal = mobile_signal;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getImei() {
            return imei;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getImsi() {
            return imsi;
        }

        /**
         * Uses StudentBean from FamilyUserResponse, so the student shape is shared with that
         * reply.
         */
        public void setStudent(FamilyUserResponse.StudentBean student) {
            this.student = student;
        }

        public FamilyUserResponse.StudentBean getStudent() {
            return student;
        }
    }
}
