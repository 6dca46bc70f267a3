/*
 * Base for the managers: it holds the context and the stored user, and checkLogin reloads that
 * user from the database so each call sees a login or logout made since construction.
 */
package com.company.radio;

import android.content.Context;

import com.db.User;
import com.db.UserDao;
import com.utility.Utils;
import com.beltevia.radio.R;

public class BaseManager {
	protected Context myContext;
	protected User mUser;
	
	public BaseManager(Context context) {
		myContext = context;
		mUser = new UserDao(myContext).getUser();
	}
	
	protected Boolean checkLogin(Boolean isTip){
		Boolean isLogin = true;
		//用户是否已登录
		mUser = new UserDao(myContext).getUser();
		if(mUser == null){
			isLogin = false;
		}
		if(!isLogin){
			if(isTip){
				Utils.showToast(myContext.getResources().getString(R.string.tip_not_login),myContext);
			}
		}
		return isLogin;
	}
}
