/*
 * Part of the stand-in server (see StubServer): the account: login, register, passwords, personal info, sign-in points, feedback.
 * Members live in "members", WeChat logins in "thirds" ({id, openid, unionid, nickname, headimgurl, memberId|null}),
 * the SMS codes the stand-in "sends" in "smsCodes" ({id, tel, code}; also printed to stdout), feedback in "feedback".
 *
 * Reply shapes the app's code does not show (as the login screens call them):
 * /phone/login        POST tel, password, [androidToken] -> data {id, tel} (the member); wrong phone or password:
 *                          fail "手机号或密码错误"
 * /authentic/wechat   POST openid, unionid, nickname, headimgurl, [androidToken] -> data {id} = the third-party record's
 *                          id (the same record again for the same openid)
 * /phone/aboutUs      GET  -> an HTML page; /phone/agreement GET -> an HTML page (the user agreement)
 * The others as the app reads them:
 * /phone/personalInfo2 GET|POST memberId -> data {id, tel, headImg, point, hadSignIn (signed in today), level,
 *                          contiSignInCount, signInDate "yyyy-MM-dd"|null, address, checked, companyCard}
 * /phone/signIn       POST memberId, point (the new total), contiSignInCount -> msg; once a day
 * /phone/uploadHeadImg POST imgFile, memberId -> data: the image's path under /resources/
 * /phone/uploadCard   POST cardFile, memberId -> msg; the card waits for checking (checked false)
 * /phone/changeAddr   POST memberId, address -> msg
 * /authentic/smsCode  POST tel -> msg, data 0 (no member has this phone) | 1 (a member has it)
 * /authentic/bind     POST tel, thirdId, smsCode, [password] -> msg, data: the member's id (a new member for a new phone)
 * /basic/checkTel     POST phone -> ok: not registered, fail: registered
 * /phone/smsCode      POST tel -> msg; the code goes to the phone only (stdout here)
 * /phone/validCode    POST tel, smsCode -> ok when it is the code last sent to tel
 * /home/regist        POST tel, password, [parentId], [androidToken] -> status
 * /phone/findPwd2     POST phone, newPwd -> status;  /phone/modifyPwd POST memberId, oldPwd, newPwd -> msg
 * /about/feedback     POST content -> status
 * /phone/newReminderCount GET memberId -> data: the member's unread reminders
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.msg;
import static stubserver.StubServer.ok;

class AccountRoutes {

	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		Store st = s.store;
		s.route("/phone/login", req -> {
			JSONObject m = byTel(st, req.get("tel"));
			if (m == null || !m.getString("password").equals(req.get("password"))) {
				return fail("手机号或密码错误");
			}
			keepToken(m, req);
			JSONObject data = new JSONObject(true);
			data.put("id", m.getIntValue("id"));
			data.put("tel", m.getString("tel"));
			return msg(ok(data), "登录成功");
		});
		s.route("/authentic/wechat", req -> {
			String openid = req.get("openid");
			if (openid == null || openid.isEmpty()) {
				return fail("微信登录失败");
			}
			JSONObject third = st.first("thirds", t -> openid.equals(t.getString("openid")));
			if (third == null) {
				third = st.add("thirds", new JSONObject(true));
				third.put("openid", openid);
				third.put("memberId", null);
			}
			third.put("unionid", req.get("unionid"));
			third.put("nickname", req.get("nickname"));
			third.put("headimgurl", req.get("headimgurl"));
			JSONObject data = new JSONObject(true);
			data.put("id", third.getIntValue("id"));
			return msg(ok(data), "登录成功");
		});
		s.route("/phone/personalInfo2", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null) {
				return fail("用户不存在");
			}
			JSONObject data = new JSONObject(true);
			for (String key : new String[] {"id", "tel", "headImg", "point", "level", "contiSignInCount", "signInDate",
					"address", "checked", "companyCard"}) {
				data.put(key, m.get(key));
			}
			data.put("hadSignIn", today().equals(m.getString("signInDate")));
			return ok(data);
		});
		s.route("/phone/signIn", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null) {
				return fail("用户不存在");
			}
			if (today().equals(m.getString("signInDate"))) {
				return fail("今天已经签到");
			}
			m.put("point", req.num("point", m.getIntValue("point")));
			m.put("contiSignInCount", req.num("contiSignInCount", 0));
			m.put("signInDate", today());
			return msg(ok(null), "签到成功");
		});
		s.route("/phone/uploadHeadImg", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null || !req.files.containsKey("imgFile")) {
				return fail("上传失败");
			}
			m.put("headImg", st.keep("head", req.files.get("imgFile")));
			return msg(ok(m.getString("headImg")), "上传成功");
		});
		s.route("/phone/uploadCard", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null || !req.files.containsKey("cardFile")) {
				return fail("名片上传失败");
			}
			m.put("companyCard", st.keep("card", req.files.get("cardFile")));
			m.put("checked", false);
			return msg(ok(null), "名片上传成功，等待审核");
		});
		s.route("/phone/changeAddr", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null) {
				return fail("地址修改失败");
			}
			m.put("address", req.get("address"));
			return msg(ok(null), "地址修改成功");
		});
		s.route("/authentic/smsCode", req -> {
			String tel = req.get("tel");
			sendCode(st, tel);
			return msg(ok(byTel(st, tel) == null ? 0 : 1), "验证码已发送");
		});
		s.route("/authentic/bind", req -> {
			String tel = req.get("tel");
			JSONObject third = st.byId("thirds", req.num("thirdId", 0));
			if (third == null) {
				return fail("请先用微信登录");
			}
			if (!codeMatches(st, tel, req.get("smsCode"))) {
				return fail("验证码错误");
			}
			JSONObject m = byTel(st, tel);
			if (m == null) {
				String password = req.get("password");
				if (password == null || password.isEmpty()) {
					return fail("请设置密码");
				}
				m = newMember(st, tel, password);
			}
			keepToken(m, req);
			third.put("memberId", m.getIntValue("id"));
			return msg(ok(m.getIntValue("id")), "绑定成功");
		});
		s.route("/basic/checkTel", req -> byTel(st, req.get("phone")) == null ? ok(null) : fail("手机号已注册"));
		s.route("/phone/smsCode", req -> {
			sendCode(st, req.get("tel"));
			return msg(ok(null), "验证码已发送");
		});
		s.route("/phone/validCode", req -> codeMatches(st, req.get("tel"), req.get("smsCode")) ? ok(null) : fail("验证码错误"));
		s.route("/home/regist", req -> {
			String tel = req.get("tel");
			String password = req.get("password");
			if (tel == null || byTel(st, tel) != null || password == null || password.isEmpty()) {
				return fail("注册失败");
			}
			JSONObject m = newMember(st, tel, password);
			m.put("parentId", req.get("parentId") == null ? null : req.num("parentId", 0));
			keepToken(m, req);
			return msg(ok(null), "注册成功");
		});
		s.route("/phone/findPwd2", req -> {
			JSONObject m = byTel(st, req.get("phone"));
			String password = req.get("newPwd");
			if (m == null || password == null || password.isEmpty()) {
				return fail("密码修改失败");
			}
			m.put("password", password);
			return msg(ok(null), "密码修改成功");
		});
		s.route("/phone/modifyPwd", req -> {
			JSONObject m = st.byId("members", req.num("memberId", 0));
			if (m == null) {
				return fail("用户不存在");
			}
			if (!m.getString("password").equals(req.get("oldPwd"))) {
				return fail("原密码错误");
			}
			m.put("password", req.get("newPwd"));
			return msg(ok(null), "密码修改成功，请重新登录");
		});
		s.route("/about/feedback", req -> {
			String content = req.get("content");
			if (content == null || content.trim().isEmpty()) {
				return fail("反馈内容为空");
			}
			JSONObject f = st.add("feedback", new JSONObject(true));
			f.put("content", content);
			f.put("createTime", today());
			return msg(ok(null), "反馈成功");
		});
		s.route("/phone/newReminderCount", req -> {
			int memberId = req.num("memberId", 0);
			return ok(st.where("reminders", r -> r.getIntValue("memberId") == memberId && !r.getBooleanValue("read")).size());
		});
		s.route("/phone/agreement", req -> page("用户协议", "<p>欢迎注册自由理财师。注册即表示您同意遵守本协议：</p>"
				+ "<p>一、您应提供真实的手机号，并妥善保管账号和密码。</p>"
				+ "<p>二、平台展示的产品信息仅供参考，不构成投资建议。</p>"
				+ "<p>三、您的个人信息只用于为您提供服务，未经同意不向第三方提供。</p>"));
		s.route("/phone/aboutUs", req -> page("关于我们", "<p>自由理财师是为独立理财师提供产品、客户、预约和报单管理的工具。</p>"
				+ "<p>客服电话：400-000-0000</p>"));
	}

	private static JSONObject byTel(Store st, String tel) {
		return tel == null ? null : st.first("members", m -> tel.equals(m.getString("tel")));
	}

	private static JSONObject newMember(Store st, String tel, String password) {
		JSONObject m = st.add("members", new JSONObject(true));
		m.put("tel", tel);
		m.put("password", password);
		m.put("level", 1);
		m.put("point", 0);
		m.put("contiSignInCount", 0);
		m.put("signInDate", null);
		m.put("headImg", null);
		m.put("address", null);
		m.put("checked", false);
		m.put("companyCard", null);
		m.put("androidToken", null);
		return m;
	}

	private static void keepToken(JSONObject member, StubServer.Req req) {
		if (req.get("androidToken") != null) {
			member.put("androidToken", req.get("androidToken"));
		}
	}

	/** "sends" a new code to the phone: keeps it in smsCodes, prints it and returns it */
	private static String sendCode(Store st, String tel) {
		JSONObject sms = st.first("smsCodes", c -> c.getString("tel").equals(tel));
		if (sms == null) {
			sms = st.add("smsCodes", new JSONObject(true));
			sms.put("tel", tel);
		}
		sms.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
		System.out.println("stand-in server: SMS code for " + tel + ": " + sms.getString("code"));
		return sms.getString("code");
	}

	static boolean codeMatches(Store st, String tel, String code) {
		JSONObject sms = tel == null ? null : st.first("smsCodes", c -> c.getString("tel").equals(tel));
		return sms != null && sms.getString("code").equals(code);
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}
}
