/*
 * Reply envelope holding the UserInfoEdu record under "data".
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.UserInfoEdu;

public class EduAddSuccess {

	@JSONField(name = "data")
	public UserInfoEdu data;

}
