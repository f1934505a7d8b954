/*
 * Stand-in for the app's backend server: members (SMS code, register, log in and out, password,
 * profile, avatar), feedback, the "me" tab's links and the version check.
 */
package gtyserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class MemberApi extends Api
{
	MemberApi(Store aStore)
	{
		super(aStore);
	}

	@Override
	void routes(Map<String, Route> aRoutes)
	{
		aRoutes.put("/memberinfo/validateByMobile", this::validateByMobile);
		aRoutes.put("/memberinfo/saveMemberInfo", this::register);
		aRoutes.put("/memberinfo/login", this::login);
		aRoutes.put("/memberinfo/loginOut", this::logout);
		aRoutes.put("/memberinfo/updateMemberInfo", this::changePassword);
		aRoutes.put("/memberinfo/updateNicknameSex", this::updateProfile);
		aRoutes.put("/memberinfo/updateMember", this::uploadAvatar);
		aRoutes.put("/feedback/insertFeedBack", this::feedback);
		aRoutes.put("/yxLink/queryYxLink", r -> ok("yxLink", mStore.links));
		aRoutes.put("/version/checkVersion", this::checkVersion);
	}

	/** type 1 (register) wants a new phone, type 2 (reset) a registered one; the code is kept for the phone. */
	private JsonObject validateByMobile(Request aReq)
	{
		String phone = aReq.p("phone");
		if (!phone.matches("\\d{11}"))
			return fail(1, "请输入正确的手机号码");
		boolean known = mStore.member(phone) != null;
		if (aReq.i("type") == 1 && known)
			return fail(1, "该手机号已注册");
		if (aReq.i("type") == 2 && !known)
			return fail(1, "该手机号未注册");
		mStore.newCode(phone);
		return ok();
	}

	private JsonObject register(Request aReq)
	{
		String phone = aReq.p("phone");
		if (mStore.member(phone) != null)
			return fail(1, "该手机号已注册");
		if (!mStore.useCode(phone, aReq.p("code")))
			return fail(1, "验证码错误");
		if (aReq.p("password").isEmpty())
			return fail(1, "请输入密码");
		mStore.members.add(Store.member(mStore.nextId(), phone, aReq.p("password"), new JsonObject()));
		return ok();
	}

	private JsonObject login(Request aReq)
	{
		JsonObject m = mStore.members.stream().filter(o -> s(o, "login_name").equals(aReq.p("login_name"))).findFirst().orElse(null);
		if (m == null || !s(m, "password").equalsIgnoreCase(aReq.p("password")))
			return fail(1, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		mStore.tokens.put(token, s(m, "id"));
		return ok("token", token, "user", m);
	}

	private JsonObject logout(Request aReq)
	{
		if (signedIn(aReq) != null)
			mStore.tokens.remove(aReq.p("token"));
		return ok();
	}

	/** password is the new hash, oldpass the old one. */
	private JsonObject changePassword(Request aReq)
	{
		JsonObject m = signedIn(aReq, "id");
		if (m == null)
			return expired();
		if (!s(m, "password").equalsIgnoreCase(aReq.p("oldpass")))
			return fail(1, "原密码错误");
		if (aReq.p("password").isEmpty())
			return fail(1, "请输入新密码");
		m.addProperty("password", aReq.p("password"));
		return ok();
	}

	private JsonObject updateProfile(Request aReq)
	{
		JsonObject m = mStore.member(aReq.p("id"));
		if (m == null)
			return fail(1, "用户不存在");
		m.addProperty("nickname", aReq.p("nickname"));
		m.addProperty("signature", aReq.p("signature"));
		if (aReq.p("sex").matches("[01]"))
			m.addProperty("sex", aReq.p("sex"));
		return ok();
	}

	/** Keeps the picture under a new name (the app caches images by file name) and makes it the avatar. */
	private JsonObject uploadAvatar(Request aReq)
	{
		JsonObject m = signedIn(aReq);
		if (m == null)
			return expired();
		if (aReq.file == null || aReq.file.length == 0)
			return fail(1, "请选择图片");
		String url = "/head/" + s(m, "id") + "_" + mStore.nextId() + ".jpg";
		mStore.files.put(url, aReq.file);
		m.addProperty("head_pic", url);
		return ok("url", url);
	}

	private JsonObject feedback(Request aReq)
	{
		if (aReq.p("content").trim().isEmpty())
			return fail(1, "请输入反馈内容");
		mStore.feedback.add(obj("mobile", aReq.p("mobile"), "content", aReq.p("content")));
		return ok();
	}

	/** The version on offer: the app's own unless a run set another, which then comes with its apk. */
	private JsonObject checkVersion(Request aReq)
	{
		byte[] apk = mStore.files.get(mStore.apkPath());
		return ok("version", obj("version_number", mStore.version, "apk_url", apk == null ? "" : mStore.apkPath(),
				"update_content", mStore.updateContent, "apksize", apk == null ? 0 : apk.length, "is_update", mStore.isUpdate));
	}
}
