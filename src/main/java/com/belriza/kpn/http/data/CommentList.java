/*
 * One page of message comments: the "results" array becomes comments, with page counters beside
 * it. Unlike BillList, it has no pageSize field.
 */
package com.belriza.kpn.http.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.belriza.kpn.entity.MessageComment;

import java.util.List;

public class CommentList {

	@JSONField(name = "results")
	public List<MessageComment> comments;
	@JSONField(name = "totalPage")
	public int totalPage;
	@JSONField(name = "totalRecord")
	public int totalRecord;
	@JSONField(name = "pageNo")
	public int pageNo;

	public CommentList() {
		super();
	}

}
