/*
 * Two int counters, success and overdue, nested under key history in LoanDetail; each stays 0 when
 * its key is absent.
 */
package com.belriza.kpn.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoanDetailHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "success")
    public int                success;
    @JSONField(name = "overdue")
    public int                overdue;
}
