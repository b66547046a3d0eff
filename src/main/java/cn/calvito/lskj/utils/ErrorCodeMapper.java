/*
 * Turns a raw server reply into an Error by searching the text for known numeric codes and mapping
 * them to display messages. The code table is built lazily on the first parseResponse call, mostly
 * from Android string resources, so MyApplication.instance must be set by then; four gateway codes
 * are fixed strings. A reply with no known code counts as success unless it contains the text
 * "errorCode".
 */
package cn.calvito.lskj.utils;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.Error;

import com.deng.zndj.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 错误码映射器
 * 
 */
public class ErrorCodeMapper {
	/**
	 * Public and mutable; it stays null until the first parseResponse call fills it.
	 */
	public static HashMap<String, String> errorMessages;

	/**
	 * Codes match as whole numbers (not part of a longer digit run) anywhere in the raw text. If several match, the last one in
	 * HashMap iteration wins. For example, a body containing "20052" gives code "20052" with
	 * message "网关已被绑定".
	 */
	public static Error parseResponse(String jsonData) {
		// Starts as not OK; only the branch with no matched code and no "errorCode" text sets it
		// to OK.
		Error err = new Error();
		boolean found = false;
		err.setOk(false);
		if (errorMessages == null) {
			initErrorMap();
		}
		// Null or empty input returns not OK with an empty message and no error code set.
		if (jsonData != null && jsonData.length() != 0) {
			Iterator iterator = errorMessages.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String errorCode = (String) entry.getKey();
				String errorMessage = (String) entry.getValue();

				// A new pattern is compiled for each entry on each call. For example, "110001"
				// does not match code 10001 because a digit comes before it.
				if (Pattern.compile("(?<!\\d)" + Pattern.quote(errorCode) + "(?!\\d)").matcher(jsonData).find()) {
					err.setMsg(errorMessage);
					err.setErrorCode(errorCode);
					found = true;
				}
			}
			if (!found) {
				// An unmatched reply containing "errorCode" becomes a failure whose code and
				// message are both the unknown-error text followed by the whole raw reply.
				if (jsonData.contains("errorCode")) {
					err.setErrorCode(MyApplication.instance.getString(R.string.unknown_error)+jsonData);
					err.setMsg(MyApplication.instance.getString(R.string.unknown_error)+jsonData);
				} else {
					err.setOk(true);
					err.setMsg("OK");
				}
			}

		} else {
			err.setOk(false);
			err.setMsg("");
		}
		return err;
	}

	/**
	 * Keys are the exact digit strings searched for in replies. The 100xx values come from
	 * resources; 20052, 20053, 20059 and 20069 are literal text.
	 */
	private static void initErrorMap() {
		errorMessages = new HashMap<String, String>();
		
		errorMessages.put("10000", MyApplication.instance.getString(R.string.account_of_illegal));
		errorMessages.put("10001", MyApplication.instance.getString(R.string.already_on_the_account));
		errorMessages.put("10002", MyApplication.instance.getString(R.string.code_error));
		errorMessages.put("10003", MyApplication.instance.getString(R.string.password_is_illegal));
		errorMessages.put("10004", MyApplication.instance.getString(R.string.user_types_of_illegal));
		errorMessages.put("10009", MyApplication.instance.getString(R.string.other_registration_error));
		errorMessages.put("10010", MyApplication.instance.getString(R.string.account_does_not_exist));
		errorMessages.put("10011", MyApplication.instance.getString(R.string.hint_wrong_password));
		errorMessages.put("10019", MyApplication.instance.getString(R.string.other_login_error));
		errorMessages.put("10032", MyApplication.instance.getString(R.string.get_failure_plz_try_again));
		errorMessages.put("10033", MyApplication.instance.getString(R.string.get_failure_request_limit));
		errorMessages.put("10040", MyApplication.instance.getString(R.string.token_illegal));
		//添加网关错误码
		errorMessages.put("20052", "网关已被绑定");
		errorMessages.put("20053", "二维码请求频繁,请稍候再试");
		errorMessages.put("20059", " Other Add Invalid");
		errorMessages.put("20069", " Other Del Invalid");
	}

}
