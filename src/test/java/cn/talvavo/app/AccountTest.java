/*
 * Drives the account screens through Robolectric against StubServer: each test opens an activity,
 * fills EditText fields by id, clicks buttons, then checks the toast, whether the screen finished,
 * the UserInfo in LocalData and the LoginInfo and LastLogin entries in the settings preferences. A
 * screen that another screen starts is reached by passing next(previous) to open, so the click
 * that starts it must come before that call. Most tests first create their account with register
 * or loggedIn and reuse its phone and password. Four tests end by asserting that
 * StubServer.requested is false for the password text.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.stub.StubServer;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.PreferencesUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10-14: login, register, forgotten password, change password, change nickname. */
public class AccountTest extends AppCase {

	/**
	 * The cast means an id of any other view type throws ClassCastException; setText replaces what
	 * the field held, so an empty string clears it, as the register test does before reaching the
	 * continue button's own phone check.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick calls the view's click listener directly on the test thread; anything the
	 * listener hands off still has to be waited for, which is why callers follow it with settle or
	 * use pressFor.
	 */
	private static void press(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the preference file named by CommonUtils.SETTING_NAME with null as default, so a key
	 * never written gives null, which the refused-login test checks with assertNull.
	 */
	private static String pref(String key) {
		return PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, key, null);
	}

	/** Presses a button and waits for the toast it brings. */
	private static void pressFor(Activity a, int id, String toast) {
		// Clearing recorded toasts first keeps an earlier identical message from satisfying the
		// wait, e.g. the register form shows the same empty-phone toast twice.
		ShadowToast.reset();
		press(a, id);
		// settle's result is ignored here; the assertEquals that follows fails with the toast
		// actually shown if the wait ran out.
		settle(() -> toast.equals(toast()));
		assertEquals(toast, toast());
	}

	/**
	 * Logs in through the More page: LogActivity is opened with the intent MoreActivity started,
	 * and LocalData is read only after LogActivity is finishing.
	 */
	@Test
	public void loginFromMorePageFillsLocalDataAndKeepsLoginInfo() {
		String phone = register(newPhone(), "pw1234");
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, intent(MoreActivity.class)).setup();
		press(more.get(), R.id.btn_login);
		LogActivity log = open(LogActivity.class, next(more.get()));
		type(log, R.id.edit_username, phone);
		type(log, R.id.edit_pwd, "pw1234");
		press(log, R.id.btn_login);
		assertTrue(settle(log::isFinishing));

		UserInfo user = LocalData.getInstance().getUserInfo();
		assertTrue(user.isLogin());
		assertEquals(phone, user.getUserMobile());
		// The default nickname is the fixed prefix followed by the phone from index 7 on; for an
		// 11-digit number that is its last four digits.
		assertEquals("听友" + phone.substring(7), user.getNickname());
		assertFalse(user.getUid().isEmpty());
		// LoginInfo and LastLogin hold JSON text, so the checks look for the quoted key and value
		// pair as a substring.
		assertTrue(pref("LoginInfo").contains("\"username\":\"" + phone + "\""));
		assertTrue(pref("LastLogin").contains("\"uid\":\"" + user.getUid() + "\""));
		// the password went in the body of the request, not in its address
		assertFalse(StubServer.requested("pw1234"));

		// After the pause and resume cycle MoreActivity is expected to show the logged-in nickname
		// and hide its login button.
		more.pause().resume();
		assertEquals(user.getNickname(), ((TextView) more.get().findViewById(R.id.text_nickname)).getText().toString());
		assertEquals(View.GONE, more.get().findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		// Each step fills one more field and presses again, so the toast names the first failing
		// check in order: empty account, empty password, then a wrong password refused by the
		// server.
		String phone = register(newPhone(), "right1");
		LogActivity log = open(LogActivity.class, intent(LogActivity.class));
		pressFor(log, R.id.btn_login, "账号不能为空");
		type(log, R.id.edit_username, phone);
		pressFor(log, R.id.btn_login, "密码不能为空");
		type(log, R.id.edit_pwd, "wrong1");
		pressFor(log, R.id.btn_login, "手机号或密码错误");
		assertFalse(log.isFinishing());
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());
		assertNull(pref("LoginInfo"));
	}

	/**
	 * The intent extras prefill username and password, so pressing the button alone logs in; with
	 * remeberPwd false, LoginInfo is written without the password and LastLogin stays unset.
	 */
	@Test
	public void rememberAndAutoLoginDecideTheNextStart() {
		String phone = register(newPhone(), "auto12");
		// without "remember password" the login is kept in LoginInfo only
		Intent noRemember = intent(LogActivity.class).putExtra("username", phone).putExtra("password", "auto12")
				.putExtra("remeberPwd", false);
		LogActivity log = open(LogActivity.class, noRemember);
		press(log, R.id.btn_login);
		assertTrue(settle(log::isFinishing));
		assertNotNull(pref("LoginInfo"));
		assertFalse(pref("LoginInfo").contains("auto12"));
		assertNull(pref("LastLogin"));

		// remember + auto login (the default): the next start logs in again by itself
		login(phone, "auto12");
		String uid = LocalData.getInstance().getUserInfo().getUid();
		assertNotNull(pref("LastLogin"));
		// A fresh UserInfo drops the login in memory while LastLogin stays in preferences, so the
		// MainActivity start below can log in again only from what was stored.
		LocalData.getInstance().setUserInfo(new UserInfo());
		open(MainActivity.class, intent(MainActivity.class));
		assertTrue(settle(() -> LocalData.getInstance().getUserInfo().isLogin()));
		assertEquals(uid, LocalData.getInstance().getUserInfo().getUid());
		assertEquals(phone, LocalData.getInstance().getUserInfo().getUserName());
	}

	@Test
	public void registerRefusesEachEmptyField() {
		// The code button first needs a phone, then a well-formed one; the continue button then
		// checks nickname, password, phone and SMS code in that order, so each step fills exactly
		// the field the previous toast named.
		RegisterActivity reg = open(RegisterActivity.class, intent(RegisterActivity.class));
		pressFor(reg, R.id.btn_getyzm, "请输入手机号码！");
		// a code the server can't send stops the countdown at once
		type(reg, R.id.edit_phone, "12345");
		pressFor(reg, R.id.btn_getyzm, "请输入正确的手机号码");
		// The label is back at its idle text, meaning no countdown kept running after the refusal.
		assertEquals("获取验证码", ((Button) reg.findViewById(R.id.btn_getyzm)).getText().toString());
		type(reg, R.id.edit_phone, "");
		pressFor(reg, R.id.btn_continue, "请输入昵称！");
		type(reg, R.id.edit_user, "小明");
		pressFor(reg, R.id.btn_continue, "请输入密码！");
		type(reg, R.id.edit_pwd, "abc123");
		pressFor(reg, R.id.btn_continue, "请输入手机号码！");
		type(reg, R.id.edit_phone, newPhone());
		pressFor(reg, R.id.btn_continue, "请输入手机短信验证码！");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerWithTheSentCodeThenLogin() {
		LogActivity log = open(LogActivity.class, intent(LogActivity.class));
		press(log, R.id.btn_register);
		RegisterActivity reg = open(RegisterActivity.class, next(log));
		String phone = newPhone();
		type(reg, R.id.edit_user, "新听友");
		type(reg, R.id.edit_pwd, "reg123");
		type(reg, R.id.edit_phone, phone);
		Button getCode = (Button) reg.findViewById(R.id.btn_getyzm);
		// Records every text the code button shows, so the wait below can look for a particular
		// countdown step.
		List<String> labels = new ArrayList<>();
		getCode.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				labels.add(s.toString());
			}
		});
		getCode.performClick();
		// Taken between the two clicks, so the elapsed-time check measures from the second one.
		long pressed = System.currentTimeMillis();
		getCode.performClick();
		// one countdown, a second a step, that goes on once the code is sent
		assertTrue(settle(() -> StubServer.lastCode(phone) != null && labels.contains("还有57秒")));
		// The label steps down once a second, so reaching the 57-second text takes about three
		// ticks; requiring at least 2500 ms leaves slack while failing if the label stepped twice
		// as fast, as two countdowns driving it would make it.
		assertTrue(System.currentTimeMillis() - pressed >= 2500);

		// a wrong code is refused with the server's message
		type(reg, R.id.edit_yzm, "000000".equals(StubServer.lastCode(phone)) ? "111111" : "000000");
		pressFor(reg, R.id.btn_continue, "验证码错误或已失效");
		assertFalse(reg.isFinishing());

		type(reg, R.id.edit_yzm, StubServer.lastCode(phone));
		press(reg, R.id.btn_continue);
		assertTrue(settle(reg::isFinishing));
		assertEquals("注册成功", toast());
		assertFalse(StubServer.requested("reg123"));
		// Logging in with the new account shows the server kept the nickname typed into the form.
		login(phone, "reg123");
		assertEquals("新听友", LocalData.getInstance().getUserInfo().getNickname());
	}

	@Test
	public void forgottenPasswordResetsWithTheCode() {
		// Reached from LogActivity's forgotten-password button; as in registration, a malformed
		// phone is refused and leaves the code button idle.
		String phone = register(newPhone(), "old123");
		LogActivity log = open(LogActivity.class, intent(LogActivity.class));
		press(log, R.id.btn_pwdforget);
		PwdForgetActivity forget = open(PwdForgetActivity.class, next(log));
		Button getCode = (Button) forget.findViewById(R.id.btn_getyzm);
		type(forget, R.id.edit_phone, "12345");
		pressFor(forget, R.id.btn_getyzm, "请输入正确的手机号码");
		assertEquals("获取验证码", getCode.getText().toString());
		type(forget, R.id.edit_phone, phone);
		press(forget, R.id.btn_getyzm);
		// The 59-second text is the first countdown step, so the wait ends on the first tick once
		// StubServer holds a code for this phone.
		assertTrue(settle(() -> StubServer.lastCode(phone) != null && getCode.getText().toString().equals("还有59秒")));
		type(forget, R.id.edit_pwd, "new123");
		type(forget, R.id.edit_yzm, StubServer.lastCode(phone));
		press(forget, R.id.btn_continue);
		assertTrue(settle(forget::isFinishing));
		assertEquals("密码重置成功", toast());
		// GetReturnData.login is called here without any screen and its raw JSON is checked:
		// success 1 for the new password and 0 for the old one shows the reset replaced it.
		assertTrue(GetReturnData.login(phone, "new123").contains("\"success\":1"));
		assertTrue(GetReturnData.login(phone, "old123").contains("\"success\":0"));
		assertFalse(StubServer.requested("new123"));
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		UserInfo user = loggedIn();
		SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
		press(settings, R.id.btn_motifyPwd);
		MotifyPwdActivity motify = open(MotifyPwdActivity.class, next(settings));
		type(motify, R.id.edit_phone, user.getUserMobile());
		type(motify, R.id.edit_oldpwd, "nope99");
		type(motify, R.id.edit_newpwd, "chg123");
		// A wrong old password is refused and MotifyPwdActivity stays open for another try.
		pressFor(motify, R.id.btn_confirm, "原密码错误");
		assertFalse(motify.isFinishing());
		// 123456 is the password of the loggedIn account, the same one the nickname test logs in
		// with again.
		type(motify, R.id.edit_oldpwd, "123456");
		press(motify, R.id.btn_confirm);
		assertTrue(settle(motify::isFinishing));
		assertEquals("密码修改成功", toast());
		assertTrue(GetReturnData.login(user.getUserMobile(), "chg123").contains("\"success\":1"));
		assertFalse(StubServer.requested("nope99") || StubServer.requested("chg123"));
	}

	@Test
	public void nicknameChangeShowsInMorePageAndIsKept() {
		// Mixes CJK text with &, # and +, which carry special meaning in URL-encoded data; the
		// final login checks the server kept the name whole.
		String name = "夜猫子&猫头鹰 #2 a+b";
		UserInfo user = loggedIn();
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, intent(MoreActivity.class)).setup();
		press(more.get(), R.id.btn_nickname);
		ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, next(more.get()));
		// Confirming with an empty field is refused before anything is sent.
		pressFor(nick, R.id.btn_confirm, "请输入昵称！");
		type(nick, R.id.edit_nickname, name);
		press(nick, R.id.btn_confirm);
		assertTrue(settle(nick::isFinishing));
		assertEquals("昵称修改成功", toast());
		assertEquals(name, LocalData.getInstance().getUserInfo().getNickname());
		// LastLogin is parsed with Gson into a UserInfo, so the stored nickname is compared as a
		// whole value, not by substring.
		assertEquals(name, new Gson().fromJson(pref("LastLogin"), UserInfo.class).getNickname());
		more.pause().resume();
		assertEquals(name, ((TextView) more.get().findViewById(R.id.text_nickname)).getText().toString());
		// the server kept it whole: the next login brings it back
		login(user.getUserMobile(), "123456");
		assertEquals(name, LocalData.getInstance().getUserInfo().getNickname());
	}
}
