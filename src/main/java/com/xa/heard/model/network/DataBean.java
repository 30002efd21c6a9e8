/*
 * Area record (codes, name, level, path, counts) stored in ObjectBox through one Box shared by the
 * whole class. init must succeed before any save, delete or query method, since all of them go
 * through that static box. The queries return areas by exact level, by exact parent code, or by a
 * substring of the name.
 */
package com.xa.heard.model.network;

import com.xa.heard.utils.BoxFactory;

import io.objectbox.Box;
import io.objectbox.annotation.Id;

import java.util.List;

/**
 * 用于Gson解析的实体类
 */
public class DataBean {
    /**
     * Long rather than long, so a new object can have a null id; DataBean_'s id getter turns null
     * into 0, which makes put assign an id and write it back here.
     */
    @Id
    private Long area_id;
    //地区编码
    private String area_code;
    //上级地区编码
    private String parent_code;
    //地区名称
    private String area_name;
    //地区全称
    private String full_name;
    //地区级别
    private int area_level;
    //地区路径
    private String area_path;
    //下级地区个数
    private int sub_count;
    //排序值
    private int sort_order;

    public DataBean() {
    }

    /**
     * Static, shared by every instance, and null until init assigns it.
     */
    private static Box<DataBean> dataBeanBox;

    /**
     * 数据保存到数据库
     */
    public void saveDataToDB() {
        dataBeanBox.put(this);
    }

    public static void init() {
        try {
            // If boxFor throws, the exception is only printed and dataBeanBox keeps its previous
            // value.
            dataBeanBox = BoxFactory.appBox().boxFor(DataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入所有数据的保存
     *
     * @param list
     */
    public static void saveAllDataToDB(List<DataBean> list) {
        // One put for the whole list: each element with a null or 0 area_id gets a new id, and the
        // others overwrite the record that has their id.
        dataBeanBox.put(list);
    }

    /**
     * 删除所有的数据库中的数据
     */
    public static void deleteAllDataFromDB() {
        dataBeanBox.removeAll();
    }

    /**
     * 根据地区级别获取地区
     *
     * @param level
     * @return
     */
    public static List<DataBean> getDataFromDBByLevel(int level) {
        // A new query is built on every call; level 1 returns every stored area whose area_level
        // is exactly 1.
        List<DataBean> dataBeans = dataBeanBox.query().equal(DataBean_.area_level, level).build().find();
        return dataBeans;
    }

    /**
     * 根据地区parenrCode获取某个地区下的市
     *
     * @param parentCode
     * @return
     */
    public static List<DataBean> getDataFromDBByParentCode(String parentCode) {
        List<DataBean> dataBeans = dataBeanBox.query().equal(DataBean_.parent_code, parentCode).build().find();
        return dataBeans;
    }

    /**
     * 模糊查询地区
     *
     * @param key
     * @return
     */
    public static List<DataBean> getDataFromDBByKey(String key) {
        // Substring match on area_name only, not on full_name.
        List<DataBean> dataBeans = dataBeanBox.query().contains(DataBean_.area_name, key).build().find();
        return dataBeans;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public int getArea_level() {
        return area_level;
    }

    public void setArea_level(int area_level) {
        this.area_level = area_level;
    }

    public String getArea_path() {
        return area_path;
    }

    public void setArea_path(String area_path) {
        this.area_path = area_path;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public int getSub_count() {
        return sub_count;
    }

    public void setSub_count(int sub_count) {
        this.sub_count = sub_count;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }
}
