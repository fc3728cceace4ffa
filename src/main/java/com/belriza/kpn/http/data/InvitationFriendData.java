/*
 * Envelope whose "data" key is a JSON array, read as a list of InvitationFriend entries.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.InvitationFriend;

import java.util.List;

public class InvitationFriendData {
    @JSONField(name = "data")
    public List<InvitationFriend> data;
}
