/*
 * Serializable picture lists nested under key publicPics in LoanDetail, one list of strings per
 * upper-case key.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 借款人的相关图片信息
 */
public class LoanDetailPic implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are upper case while fields are lower case, so the annotations carry the mapping.
     */
    @JSONField(name = "IDENTIFY")
    public List<String>       identify;
    @JSONField(name = "INCOME")
    public List<String>       income;
    @JSONField(name = "EDUCATION")
    public List<String>       education;
    @JSONField(name = "CONTACTS")
    public List<String>       contacts;
    @JSONField(name = "OTHER")
    public List<String>       other;

}
