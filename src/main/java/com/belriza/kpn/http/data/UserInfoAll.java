/*
 * Bundles every section of a user's profile from one JSON object. Profile, private data, relation
 * and authentication are single objects, while education, work and tags are lists. Each section is
 * null when its key is absent.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.UserInfoAuth;
import com.belriza.kpn.entity.UserInfoEdu;
import com.belriza.kpn.entity.UserInfoPrivate;
import com.belriza.kpn.entity.UserInfoProfile;
import com.belriza.kpn.entity.UserInfoRelation;
import com.belriza.kpn.entity.UserInfoTag;
import com.belriza.kpn.entity.UserInfoWork;

import java.io.Serializable;
import java.util.List;

public class UserInfoAll implements Serializable {
	private static final long serialVersionUID = 1L;
    @JSONField(name = "profile")
    public UserInfoProfile profile;
    @JSONField(name = "edus")
    public List<UserInfoEdu> edus;

    /**
     * The key is private, which is a Java keyword, so the field is named privates and the
     * annotation carries the real key.
     */
    @JSONField(name = "private")
    public UserInfoPrivate privates;
    @JSONField(name = "works")
    public List<UserInfoWork> works;
    @JSONField(name = "relation")
    public UserInfoRelation relation;

    @JSONField(name = "tags")
    public List<UserInfoTag> tags;
    /**
     * Read from "authentication" into a UserInfoAuth object.
     */
    @JSONField(name = "authentication")
    public UserInfoAuth authentication;
}
