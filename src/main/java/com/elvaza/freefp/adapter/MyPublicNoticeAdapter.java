/*
 * Reuses ListFindAdapter unchanged, which works because PublicNoticeModel extends Data_find and
 * the base accepts any subtype.
 */
package com.elvaza.freefp.adapter;

import android.content.Context;

import com.elvaza.freefp.model.PublicNoticeModel;

import java.util.List;

/**
 * 系统公告列表的适配器：每行显示公告内容的文字开头，与资讯列表相同
 */
public class MyPublicNoticeAdapter extends ListFindAdapter {

	public MyPublicNoticeAdapter(List<PublicNoticeModel> list, Context context) {
		super(list, context);
	}
}
