/*
 * Stand-in for the IndexBar library (mcxtzhang, not on Maven Central): an entry of an indexed list.
 * IndexBar fills in its pinyin and its letter tag from getTarget().
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public abstract class BaseIndexPinyinBean {
    private String baseIndexPinyin = "";
    private String baseIndexTag = "#";

    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    public boolean isShowSuspension() {
        return true;
    }

    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    /** Pinyin of the target (other characters as they are, upper case) and its first letter as the tag. */
    public void fillPinyin() {
        if (!isNeedToPinyin()) {
            return;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        for (char c : String.valueOf(getTarget()).toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        baseIndexPinyin = pinyin.toString().toUpperCase(Locale.ROOT);
        char first = baseIndexPinyin.isEmpty() ? '#' : baseIndexPinyin.charAt(0);
        baseIndexTag = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
