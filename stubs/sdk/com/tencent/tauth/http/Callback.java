// Stand-in for the QQ Connect SDK's (com.tencent.tauth) result callback of its open API calls.
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
