/*
 * Serializable envelope holding an AvatarNickname under "data"; serializing it also needs
 * AvatarNickname to be serializable.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.AvatarNickname;

import java.io.Serializable;

public class AvatarNicknameData implements Serializable {

	@JSONField(name = "data")
	public AvatarNickname data;

}
