/*
 * Serializable bean describing one app: its names, icon bytes, id, status, type, size text and
 * selection flags. It also holds a list of AdModel entries and a list of permission string arrays,
 * which grow through addAd and addPermissionl. Both lists start empty and have no setters, so they
 * are never null. Their getters return the live lists, so changes made through them show in this
 * object. compareTo always returns 0, so every instance compares equal to every other.
 */
package com.drameria.zhuoweiaqws.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdProgram implements Serializable, Comparable<AdProgram> {
    private static final long serialVersionUID = 1L;
    public static final String APP_TYPE = "app_type";
    public static final int APP_TYPE_ALL = 0;// 列出所有程序
    public static final int APP_TYPE_USER = 1;// 列出第三方程序
    public static final int APP_TYPE_SYSTEM = 2;// 列出系统程序
    private String username;
    private String processName;// 程序名称
    private String name;
    private boolean haveAd;
    /**
     * Stored as raw bytes so the icon serializes with the object; the setter and getter keep the
     * same array reference.
     */
    private byte[] icon;// 程序图标

    private Integer id;// 程序ID
    private List<AdModel> adList = new ArrayList<AdModel>();
    private List<String[]> permissionlList = new ArrayList<String[]>();
    /**
     * Boxed like id and appType, so all three start as null until their setters run; unboxing one
     * to int before then throws NullPointerException.
     */
    private Integer status;
    private Integer appType;
    /**
     * Starts as an empty string, like displayType, so these two getters return non-null unless
     * null is set.
     */
    private String appSize = "";
    private boolean isSelected;// 是否选中
    private boolean changedStatus = false;
    private String displayType = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void addAd(AdModel adModel) {
        adList.add(adModel);
    }

    public List<String[]> getPermissionlList() {
        return permissionlList;
    }

    public void addPermissionl(String[] permission) {
        permissionlList.add(permission);
    }

    @Override
    public int compareTo(AdProgram o) {
        return 0;
    }

    public List<AdModel> getAdList() {
        return adList;
    }

    public String getAppSize() {
        return appSize;
    }

    public Integer getAppType() {
        return appType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public byte[] getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProcessName() {
        return processName;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isChangedStatus() {
        return changedStatus;
    }

    public boolean isHaveAd() {
        return haveAd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public void setChangedStatus(boolean changedStatus) {
        this.changedStatus = changedStatus;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setHaveAd(boolean haveAd) {
        this.haveAd = haveAd;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
