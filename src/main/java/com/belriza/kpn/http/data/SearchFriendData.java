/*
 * Envelope whose "data" key holds a single InvitationFriend, not a list.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.InvitationFriend;

public class SearchFriendData {
    @JSONField(name = "data")
    public InvitationFriend data;
}
