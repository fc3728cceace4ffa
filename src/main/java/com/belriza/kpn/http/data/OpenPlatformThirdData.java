/*
 * Holds the set of values the server returns under "data", each bound to a capitalized key such as
 * MerCustId or CmdId and kept as a plain string.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OpenPlatformThirdData {
    @JSONField(name = "data")
    public Data data;

    /**
     * The field names copy the capitalized keys, and each annotation also states the key, so
     * renaming a Java field leaves its binding unchanged.
     */
    public class Data {
        @JSONField(name = "MerCustId")
        public String MerCustId;
        @JSONField(name = "UsrId")
        public String UsrId;
        @JSONField(name = "UsrName")
        public String UsrName;
        @JSONField(name = "IdType")
        public String IdType;
        @JSONField(name = "IdNo")
        public String IdNo;
        @JSONField(name = "UsrMp")
        public String UsrMp;
        @JSONField(name = "UsrEmail")
        public String UsrEmail;
        @JSONField(name = "MerPriv")
        public String MerPriv;
        @JSONField(name = "CmdId")
        public String CmdId;
        @JSONField(name = "BgRetUrl")
        public String BgRetUrl;
        @JSONField(name = "Version")
        public String Version;
        @JSONField(name = "ChkValue")
        public String ChkValue;

        @JSONField(name = "RetUrl")
        public String RetUrl;
        @JSONField(name = "CharSet")
        public String CharSet;
    }
}
