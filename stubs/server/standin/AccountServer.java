// Stand-in for the platform's account server: it holds the users registered through it and answers every account
// request of sdk.com.android.account from them.
package standin;

import edu.weltedor.cap.account.bto.UserInfo;
import edu.weltedor.cap.account.bto.xip.*;
import edu.weltedor.cap.common.xip.AbstractXipResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.text.TextUtils;

import sdk.com.android.util.PasswordUtils;

public class AccountServer {

	/** The key the account module encodes with in release mode. */
	public static final String KEY = "<encrypt_key>";

	/** One registered user, as the server holds it. */
	public static class User {
		public long id;
		public String name;
		public String password;
		public String mobile;
		public String email;
		public int questionId;
		public String answer;
		public String token;
		public String appToken;
	}

	private final List<User> users = new ArrayList<User>();
	/** The failed mobile registrations the client reported, in the order they came. */
	public final List<MobileRegRecReq> regReports = new ArrayList<MobileRegRecReq>();

	/** Registers the account handlers on the server and returns what they hold. */
	public static AccountServer register(PlatformServer server) {
		final AccountServer s = new AccountServer();
		server.handle(RegisterReq.class, KEY, req -> s.register(req));
		server.handle(LoginReq.class, KEY, req -> s.login(req));
		server.handle(LogoutReq.class, KEY, req -> {
			LogoutResp r = new LogoutResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null) {
				u.token = null;
			}
			return r;
		});
		server.handle(GetProfileReq.class, KEY, req -> {
			GetProfileResp r = new GetProfileResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null) {
				UserInfo info = new UserInfo();
				info.setNickName(u.name);
				info.setMobile(u.mobile);
				info.setEmail(u.email);
				info.setSecurityQuestion(u.questionId);
				r.setUserInfo(info);
			}
			return r;
		});
		server.handle(ModifyPwdReq.class, KEY, req -> {
			ModifyPwdResp r = new ModifyPwdResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null && !u.password.equals(req.getOldPasswd())) {
				fail(r, 4, "原密码错误");
			} else if (u != null) {
				u.password = req.getNewPasswd();
			}
			return r;
		});
		server.handle(CheckPhonePwdReq.class, KEY, req -> {
			CheckPhonePwdResp r = new CheckPhonePwdResp();
			s.byMobile(req.getPhone(), r);
			return r;
		});
		server.handle(ResetPhonePwdReq.class, KEY, req -> {
			ResetPhonePwdResp r = new ResetPhonePwdResp();
			User u = s.byMobile(req.getPhone(), r);
			if (u != null) {
				u.password = req.getPassword();
			}
			return r;
		});
		server.handle(ResetEmailPwdReq.class, KEY, req -> {
			ResetEmailPwdResp r = new ResetEmailPwdResp();
			User u = s.find(req.getEmail());
			if (u == null || !req.getEmail().equals(u.email)) {
				fail(r, 7, "该邮箱未绑定帐号");
			} else {
				r.setErrorMessage("重置密码的邮件已发送至" + req.getEmail());
			}
			return r;
		});
		server.handle(GetSecureQaReq.class, KEY, req -> {
			GetSecureQaResp r = new GetSecureQaResp();
			User u = s.find(req.getUserName());
			if (u == null) {
				fail(r, 3, "帐号不存在");
			} else {
				r.setQuestionId(u.questionId);
			}
			return r;
		});
		server.handle(CheckSecureQaPwdReq.class, KEY, req -> {
			CheckSecureQaPwdResp r = new CheckSecureQaPwdResp();
			s.answered(req.getUserName(), req.getQuestionId(), req.getAnswer(), r);
			return r;
		});
		server.handle(ResetSecureQaPwdReq.class, KEY, req -> {
			ResetSecureQaPwdResp r = new ResetSecureQaPwdResp();
			User u = s.answered(req.getUserName(), req.getQuestionId(), req.getAnswer(), r);
			if (u != null) {
				u.password = req.getPassword();
			}
			return r;
		});
		server.handle(BindPhoneReq.class, KEY, req -> {
			BindPhoneResp r = new BindPhoneResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null && s.find(req.getPhone()) != null) {
				fail(r, 9, "该手机号已被绑定");
			} else if (u != null) {
				u.mobile = req.getPhone();
			}
			return r;
		});
		server.handle(BindEmailReq.class, KEY, req -> {
			BindEmailResp r = new BindEmailResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null && s.find(req.getEmail()) != null) {
				fail(r, 9, "该邮箱已被绑定");
			} else if (u != null) {
				u.email = req.getEmail();
				r.setErrorMessage("邮箱" + req.getEmail() + "绑定成功");
			}
			return r;
		});
		server.handle(BindSecureQaReq.class, KEY, req -> {
			BindSecureQaResp r = new BindSecureQaResp();
			User u = s.signedIn(req.getUserId(), req.getToken(), r);
			if (u != null) {
				u.questionId = req.getQuestionId();
				u.answer = req.getAnswer();
			}
			return r;
		});
		server.handle(MobileRegRecReq.class, KEY, req -> s.report(req));
		return s;
	}

	/** Adds a user as registering with this name and password would. */
	public synchronized User add(String name, String password) {
		User u = new User();
		u.id = 10001 + users.size();
		u.name = name;
		u.password = password;
		users.add(u);
		return u;
	}

	/** The user whose name, bound mobile or bound email is the given one, or null. */
	public synchronized User find(String name) {
		for (User u : users) {
			if (name != null && (name.equals(u.name) || name.equals(u.mobile) || name.equals(u.email))) {
				return u;
			}
		}
		return null;
	}

	private synchronized RegisterResp register(RegisterReq req) {
		RegisterResp r = new RegisterResp();
		if (TextUtils.isEmpty(req.getUserName()) || TextUtils.isEmpty(req.getPasswd())) {
			return fail(r, 1, "帐号和密码不能为空");
		}
		if (find(req.getUserName()) != null) {
			return fail(r, 2, "该帐号已被注册");
		}
		User u = add(req.getUserName(), req.getPasswd());
		if (req.getType() == 2) {
			u.mobile = u.name;
		} else if (req.getType() == 3) {
			u.email = u.name;
		}
		r.setUserName(u.name);
		r.setPassword(u.password);
		return r;
	}

	private synchronized MobileRegRecResp report(MobileRegRecReq req) {
		MobileRegRecResp r = new MobileRegRecResp();
		if (TextUtils.isEmpty(req.getMobile())) {
			return fail(r, 1, "手机号不能为空");
		}
		regReports.add(req);
		return r;
	}

	private synchronized LoginResp login(LoginReq req) {
		LoginResp r = new LoginResp();
		User u = find(req.getUserName());
		if (u == null) {
			return fail(r, 3, "帐号不存在");
		}
		UUID pw = PasswordUtils.encryptPassword(u.password);
		if (pw.getMostSignificantBits() != req.getPasswdPart1()
				|| pw.getLeastSignificantBits() != req.getPasswdPart2()) {
			return fail(r, 4, "密码错误");
		}
		u.token = UUID.randomUUID().toString();
		u.appToken = UUID.randomUUID().toString();
		r.setUserId(u.id);
		r.setToken(u.token);
		r.setAppToken(u.appToken);
		return r;
	}

	private synchronized User signedIn(long userId, String token, AbstractXipResponse r) {
		for (User u : users) {
			if (u.id == userId && u.token != null && u.token.equals(token)) {
				return u;
			}
		}
		fail(r, 5, "登录已失效，请重新登录");
		return null;
	}

	private synchronized User byMobile(String phone, AbstractXipResponse r) {
		User u = find(phone);
		if (u == null || !phone.equals(u.mobile)) {
			fail(r, 6, "该手机号未绑定帐号");
			return null;
		}
		return u;
	}

	private synchronized User answered(String name, int questionId, String answer, AbstractXipResponse r) {
		User u = find(name);
		if (u == null || u.questionId == 0 || u.questionId != questionId || !u.answer.equals(answer)) {
			fail(r, 8, "密保答案错误");
			return null;
		}
		return u;
	}

	private static <T extends AbstractXipResponse> T fail(T r, int code, String message) {
		r.setErrorCode(code);
		r.setErrorMessage(message);
		return r;
	}
}
