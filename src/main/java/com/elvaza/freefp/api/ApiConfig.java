/*
 * Builds every server URL the app uses from two roots. BaseUrl comes from the freefp.server system
 * property, with a built-in default, and WXURL is the root for the WeChat detail pages. Each
 * getter appends a fixed path to one of these final roots, so every call returns an equal string
 * for the whole run. Callers hand the result to ApiClient, and some add their own suffix, such as
 * an id.
 */
package com.elvaza.freefp.api;

public class ApiConfig {
	/**
	 * Read once when the class loads. Setting freefp.server later changes neither these constants
	 * nor any URL built from them.
	 */
	public static final String BaseIP = System.getProperty("freefp.server", "https://203.0.113.10");
	/**
	 * Same value as BaseIP. The methods build on BaseUrl while the constants here build on BaseIP,
	 * so both reach the same server.
	 */
	public static final String BaseUrl = BaseIP;
	/**
	 * Ends in a slash, so a relative resource path can be appended directly.
	 */
	public static final String ResUrl = BaseIP + "/resources/";
	/**
	 * Fixed root for the WeChat detail URLs. Unlike BaseIP, it is not read from a property.
	 */
	public static final String WXURL = "http://wx.example/wechat";

	/**
	 * Built once, at class load, from BaseIP.
	 */
	public static final String Url_protocol = BaseIP + "/phone/agreement";

	/**
	 * Built on every call rather than stored, but since BaseUrl is final the result never changes.
	 */
	public static String URL_Banners() {
		return BaseUrl + "/phone/banners";
	}

	public static String URL_Recommend() {
		return BaseUrl + "/phone/recommend";
	}

	/**
	 * The product list URLs follow /<segment>/page, with xtp, zgp, smp, bxp and gqp as the
	 * segments. URL_Equity uses gqp. The *_Available methods below insert /available before /page
	 * on the same segments.
	 */
	public static String URL_XTP() {
		return BaseUrl + "/xtp/page";
	}

	public static String URL_ZGP() {
		return BaseUrl + "/zgp/page";
	}

	public static String URL_SMP() {
		return BaseUrl + "/smp/page";
	}

	public static String URL_BXP() {
		return BaseUrl + "/bxp/page";
	}

	public static String URL_Equity() {
		return BaseUrl + "/gqp/page";
	}

	public static String URL_Find() {
		return BaseUrl + "/find/news";
	}

	/**
	 * Detail URLs come in pairs: one on BaseUrl for the app and one on WXURL for the WeChat page.
	 * The WeChat paths use their own segment names, such as xintuo and simu, in place of xtp and
	 * smp.
	 */
	public static String URL_Detail() {
		return BaseUrl + "/xtp/detail";
	}
	
	public static String URL_Detail_Wechat() {
		return WXURL + "/xintuo/detail";
	}
	
	public static String URL_ZGPDetail(){
		return BaseUrl + "/zgp/detail";
	}
	
	public static String URL_ZGPDetail_Wechat(){
		return WXURL + "/zgp/detail";
	}
	
	public static String URL_SMPDetail(){
		return BaseUrl + "/smp/detail";
	}
	
	public static String URL_SMPDetail_Wechat(){
		return WXURL + "/simu/detail";
	}

	public static String URL_GQPDetail(){
		return BaseUrl + "/gqp/detail";
	}
	
	public static String URL_GQPDetail_Wechat(){
		return WXURL + "/gqp/detail";
	}
	
	public static String URL_CustomerDetail(){
		return BaseUrl + "/customer/detail";
	}

	// 客户的已预约的列表
	public static String URL_YuYueList() {
		return BaseUrl + "/yybd/yuYueList";
	}

	// 客户的已持有的列表
	public static String URL_HoldingList() {
		return BaseUrl + "/yybd/holdingList";
	}

	// 客户的已报单的列表
	public static String URL_BaoDanList() {
		return BaseUrl + "/yybd/baoDanList";
	}

	// 客户的未持有的列表
	public static String URL_NotHold() {
		// This customer list lives under /customer/page2, while the other customer lists above are
		// under /yybd.
		return BaseUrl + "/customer/page2";
	}

	// 业绩统计的饼图
	public static String URL_ProTypePie() {
		return BaseUrl + "/report/proTypePie";
	}

	// 已持有金额折线图
	public static String URL_JinE() {
		return BaseUrl + "/report/jinE";
	}

	// 佣金折线图
	public static String URL_Commission() {
		return BaseUrl + "/report/commission";
	}

	// 我关注的
	public static String URL_ProductList() {
		return BaseUrl + "/favorite/productList";
	}

	// 注册
	public static String URL_Register() {
		return BaseUrl + "/home/regist";
	}

	// 获取短信验证码
	public static String URL_getVerifyNumber() {
		return BaseUrl + "/phone/smsCode";
	}

	// 验证短信验证码
	public static String URL_VerifyMsgNumber() {
		return BaseUrl + "/phone/validCode";
	}

	// 登录的url接口
	public static String URl_login() {
		return BaseUrl + "/phone/login";
	}

	// 校验手机号
	public static String URL_check() {
		return BaseUrl + "/basic/checkTel";
	}

	/**
	 * @报单
	 */
	public static String URL_BaoDan() {
		return BaseUrl + "/yybd/baodan";
	}
 
	/**
	 * @发送邮件
	 */
	public static String URL_SendEmail() {
		return BaseUrl + "/basic/sendEmail";
	}
	
	/**
	 * @附件路径
	 */
	public static String URL_FilePath() {
		return BaseUrl + "/product/filePath";
	}
	
	/**
	 * @创建客户
	 */
	public static String URL_Create() {
		return BaseUrl + "/customer/create";
	}
	
	/**
	 * @合同申请
	 */
	public static String URL_ContractApply() {
		return BaseUrl + "/yybd/contractApply";
	}
	
	
	/**
	 * @意向登记
	 */
	public static String URL_YuYue() {
		return BaseUrl + "/yybd/yuyue";
	}
	
	/**
	 * @可售信托产品
	 */
	public static String URL_XTP_Available() {
		// Same segment as URL_XTP, with /available placed before /page.
		return BaseUrl + "/xtp/available/page";
	}
	
	/**
	 * @可售资管产品
	 */
	public static String URL_ZGP_Available() {
		return BaseUrl + "/zgp/available/page";
	}
	
	/**
	 * @可售私募基金
	 */
	public static String URL_SMP_Available() {
		return BaseUrl + "/smp/available/page";
	}
	
	/**
	 * @可售保险产品
	 */
	public static String URL_BXP_Available() {
		return BaseUrl + "/bxp/available/page";
	}
	
	/**
	 * @可售股权产品
	 */
	public static String URL_Equity_Available() {
		return BaseUrl + "/gqp/available/page";
	}
	
	/**
	 * @公司公告
	 */
	public static String URL_CompanyNotice() {
		return BaseUrl + "/find/companyNotice";
	}
	
	/**
	 * @基金估值
	 */
	public static String URL_FoundNotice() {
		return BaseUrl + "/find/foundNotice";
	}
	
	/**
	 * @配额信息
	 */
	public static String URL_AllotNotice() {
		return BaseUrl + "/find/allotNotice";
	}
	
	/**
	 * @现金流
	 */
	public static String URL_CashNotice() {
		return BaseUrl + "/find/cashNotice";
	}
	
	/**
	 * @管理报告
	 */
	public static String URL_ManageReport() {
		return BaseUrl + "/find/manageReport";
	}
	
	/**
	 * @业绩统计图表
	 */
	public static String URL_LineAndPieChart() {
		return BaseUrl + "/report/baodan";
	}
	
	/**
	 * @判断是否关注
	 */
	public static String URL_IsFavorite() {
		return BaseUrl + "/favorite/isFavorite";
	}
	
	/**
	 * @关注列表
	 */
	public static String URL_Favorite() {
		return BaseUrl + "/favorite/list";
	}
	
	/**
	 * @更新关注
	 */
	public static String URL_Update() {
		return BaseUrl + "/favorite/update";
	}
	
	/**
	 * @预览文件
	 */
	public static String URL_ShowFiles() {
		return BaseUrl + "/preview/showFiles";
	}
	
	/**
	 * @生成pdf文件
	 */
	public static String URL_GenPdf() {
		return BaseUrl + "/preview/genPdf";
	}
	/**
	 * 版本更新的url接口
	 */
	public static String URL_UpdateVersion() {
		return BaseUrl + "/version/update";
	}
	
	/**
	 * @获取个人信息
	 */
	public static String URL_getPersonalInfo(){
		return BaseUrl+"/phone/personalInfo";
	}
	
	/**
	 * A separate endpoint from URL_getPersonalInfo; its path ends in personalInfo2.
	 */
	public static String URL_getPersonalInfo2(){
		return BaseUrl+"/phone/personalInfo2";
	}
	
	/**
	 * @找回密码修改接口
	 */
	
	public static String URL_findPassword(){
		// The path ends in findPwd2, under the same /phone branch as login.
		return BaseUrl+"/phone/findPwd2";
	}
	
	/**
	 * @关于我们的接口数据   
	 */
	public static String URL_aboutUs(){
		return BaseUrl+"/phone/aboutUs";
	}
	
	/**
	 * @意见反馈
	 */
	public static String URL_adviceFeedBack(){
		return BaseUrl+"/about/feedback";
	}
		/**
		 * Endpoint for uploading the user's head image.
		 */
		public static String URL_uploadImage(){
			return BaseUrl+"/phone/uploadHeadImg";
	
		}
		
		/**
		 * Endpoint for changing the password, under the /phone branch.
		 */
		public static String URL_passWordReset(){
			return BaseUrl+"/phone/modifyPwd";
		} 
		
		/**
		 * @更改地址
		 */
		public static String URl_updateAddress(){
			return BaseUrl+"/phone/changeAddr";		
		}	
		
		/**
		 * @上传身份证
		 */
		public static String URL_uploadCard(){
			return BaseUrl+"/phone/uploadCard";
		}
		
		/**
		 * Single-image upload under /yybd. URL_uploadMultipleImage below posts several images, and
		 * URL_deleteImage removes them.
		 */
		public static String URL_uploadImage_Baodan(){
			return BaseUrl+"/yybd/uploadPic";
		
		}
		
		/**
		 * Update endpoint nested under the /yybd/baodan path used by URL_BaoDan.
		 */
		public static String URL_baodanDetailInfoUpdate(){
			return BaseUrl+"/yybd/baodan/update";
		
		}
		/**
		 * @邀请函
		 */
		public static String URL_Invite(){
			return BaseUrl+"/home/invitation";
		}
		
		/**
		 * @消息
		 */
		public static String URL_newsTable(){
			return BaseUrl+"/phone/reminderList";
		}		
		
		
		/**
		 * @获取新消息数量
		 */
		public static String URL_newsCount(){
			return BaseUrl+"/phone/newReminderCount";
		}		
		
		
		
		/**
		 * @点击未读消息。改为已读
		 */
		
		public static String URL_clickNotReadNews(){
			// MyNewsAdapter appends "/" and a message id to this URL, so the path has no trailing
			// slash here.
			return BaseUrl+"/phone/readMsg";
		}		
		
		
		/**
		 * @获取客户的详细信息
		 */
		
		public static String URL_getClientDetailInfo(){
			return BaseUrl+"/customer/detail_mobile";
		}		
		
		
		/**
		 * @获取预约详情
		 */
		
		
		public static String RUL_getYuyueDetailInfo(){
			// Returns the same URL as URL_YuYue; the two differ only in name.
			return BaseUrl+"/yybd/yuyue";
		}

		/**
		 * @快捷入口状态
		 */
		
		public static String URL_getEnterStatus(){
			return BaseUrl+"/phone/quickEntry";
		}
		
		
		/**
		 * @点击快捷入口的回调
		 */
		
		public static String URL_clickEntry(){
			return BaseUrl+"/phone/clickQuickEntry";
		}
		
		
		/**
		 * @更新android推送令牌
		 */
		
		public static String URL_updateAndroidToken(){
			return BaseUrl+"/phone/updateAndroidToken";
		}
		
		
		/**
		 * @编辑报单图片
		 */
		public static String URL_addMateria(){
			return BaseUrl+"/yybd/baodan/editPic";
		}      
		
		
		/**
		 * @微信登录的url 
		 */ 
		public static String URL_WxLogin(){
			return BaseUrl+"/authentic/wechat";
		}
		
		
		
		/**
		 * @新版本的报单
		 */
		public static String URL_BaodanNew(){
			// Path /yybd/baodan2, alongside the /yybd/baodan of URL_BaoDan.
			return BaseUrl+"/yybd/baodan2";
		}
		
		
		
		
		/**
		 * @微信登录发送验证码的url
		 */
		public static String URL_TestCode(){
			return BaseUrl + "/authentic/smsCode";
			
		}
		
		
		
		/**
		 * @绑定手机号码的url
		 */
		public static String URL_BindPhoneNumber(){
			return BaseUrl + "/authentic/bind";
			
		}
		
		/**
		 * @签到地址
		 */
		
		
		public static String URL_sign(){
			return BaseUrl+"/phone/signIn";
		}
		
		/**
		 * @点击分享的回调地址
		 */
		
		
		public static String URL_shareAddScore(){
			return BaseUrl+"/point/callBack";
	    }


		/**
		 * @上传多图片的地址
		 */
		public static String URL_uploadMultipleImage(){
			return BaseUrl + "/yybd/uploadMultiPic";
		}
		
		/**
		 * @删除上传的图片
		 */ 
		public static String URL_deleteImage(){
			return BaseUrl + "/yybd/deletePic";
		}
		
		
		
		/**
		 * @获取所有公告 
		 */
	public static String URL_getAllpublicNotice(){
		// Built on BaseUrl under /find, like the individual notice lists above.
		return BaseUrl + "/find/allNotices";
    }


	
	
	
	/**
	 * @资讯详情
	 */
	
	
		public static String URL_ZXDetailInfo(){
			// Unlike the other URLs, this one ends in a slash, so callers append the item id
			// directly.
			return BaseUrl + "/find/news/";
	}


}
