/*
 * Holds a city name and code for a pinyin-indexed list. getTarget supplies the name as the text to
 * index. The special flag turns off both pinyin conversion and the suspension header for that
 * entry.
 */
package com.galmeto.biz.arecode;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class CityBean extends BaseIndexPinyinBean {
    private String name;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Defaults to false, so a plain bean is converted to pinyin and shows its suspension header.
     */
    private boolean special;

    public CityBean() {
    }
    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public CityBean setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isSpecial() {
        return special;
    }

    public CityBean setSpecial(boolean special) {
        this.special = special;
        return this;
    }

    @Override
    public String getTarget() {
        return name;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !special;
    }

    @Override
    public boolean isShowSuspension() {
        return !special;
    }
}
