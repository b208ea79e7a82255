/*
 * Keeps the SDK's account state in one shared object: the logged-in user bean, a cached guest name
 * and password, and the link to the PritatixSdkUser that performs real logins and reports
 * failures. Login data flows from saveNewUser into memory and into an encrypted preference, while
 * the database helper holds the account history. Guest credentials are encrypted with a
 * device-derived key and kept in two file stores, which loadGuestUser repairs from each other.
 * Several alert flows send guests and users without real-name status to account-center or
 * ID-binding screens, and report cancellations through PritatixSdkUser, so setPritatixSdkUser must
 * run before those buttons or login are used. Privacy-consent records live in a per-game encrypted
 * file as a comma-separated list of sid-plus-end-date entries.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.dialog.VisitorAccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PritatixUserManager {
	/**
	 * Created on the first getInstance call; every later call returns this same object, so its
	 * fields act as process-wide login state.
	 */
	private static PritatixUserManager _instance;
	
	private UserBean mUserBean;
	private static final String GUEST_STORE_FILE = ".pritatix.data";
	private static final String CONFIG_FILE_NAME = "pritatix";
	private static final String AUTO_LOGIN_USER = "defaultUser";
	private static final String PRIVACY_RECORD_FILE = "privacyPolicyData.txt";
	/**
	 * True when the guest data came from data.txt as unencrypted JSON. While it is set,
	 * loadGuestUser skips its repair writes, and only saveGuestUser clears it.
	 */
	private boolean isOldGuestFormat = false;
	/**
	 * Cached guest credentials. loadGuestUser reads the files only while either of these is empty;
	 * saveGuestUser, loadOldGuestUser and loadGuestUser fill them.
	 */
	private String mGuestName;
	private String mGuestPwd;
	
	private PritatixSdkUser mPritatixSdkUser;
	
	/**
	 * Key for guest data only, built from the config name plus the device model and serial. Guest
	 * files are therefore encrypted differently from the login preference and privacy records,
	 * which use the fixed CONFIG_FILE_NAME key.
	 */
	private String mDeviceKey;
	
	public static PritatixUserManager getInstance() {
		if(null==_instance){
			_instance = new PritatixUserManager();
		}
		return _instance;
	}
	
	private PritatixUserManager(){
		// The key must exist before loadGuestUser runs, because that call decrypts the guest files
		// with it and fills the guest cache during construction.
		mDeviceKey = CONFIG_FILE_NAME + PhoneUtil.getDeviceMODEL() + PhoneUtil.getSerialno();
		loadGuestUser();
	}
	
	public void setPritatixSdkUser(PritatixSdkUser pritatixSdkUser){
		this.mPritatixSdkUser = pritatixSdkUser;
	}
	
	/**
	 * Treats the user as logged in only when username, sid and check string are all non-blank and
	 * the stored check string equals one recomputed from username and sid. saveNewUser is what
	 * sets that check string, so a bean filled any other way fails this test.
	 */
	public boolean isUserLogin() {
		if (mUserBean == null) {
			return false;
		}
		if(PreCheck.isAnyBlank(mUserBean.getUsername(), mUserBean.getSid(), mUserBean.getCheckStr())) {
			return false;
		}
		String checkStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
		return mUserBean.getCheckStr().equals(checkStr);
	}

	/**
	 * Compares against the cached guest name, reading the guest files first only if the cache is
	 * empty; with no guest stored it returns false.
	 */
	public boolean isGuestUser(final String userName){
		UserBean userBean = loadGuestUser();
		return (userBean!=null && userName.equals(userBean.getUsername()));
	}
	
	/**
	 * Records the login in the local account database, which supplies getUserHistory and the
	 * fallback in getAutoLoginUser.
	 */
	void saveLoginUser(final Activity context, final UserBean userBean){
		final DbUtil db = DbUtil.defaultDB();
		db.newUserLogin(context, userBean);
	}
	
	public void saveNewUser(final Activity context, final UserBean userBean){
		// An existing bean is reused, so any field not copied below, such as the password or
		// device details, keeps its earlier value.
		if(null==mUserBean){
			mUserBean = new UserBean();
		}
		mUserBean.setGame(SdkConfigManager.getInstanse().getGame());
		mUserBean.setToken(userBean.getToken());
		mUserBean.setTimestamp(userBean.getTimestamp());
		mUserBean.setUsername(userBean.getUsername());
		mUserBean.setSid(userBean.getSid());
		mUserBean.setIsFast(userBean.getIsFast());
		mUserBean.setStatus(userBean.getStatus());
		mUserBean.setMessage(userBean.getMessage());
		mUserBean.setRealNameAuth(userBean.getRealNameAuth());
		mUserBean.setAdult(userBean.getAdult());
		mUserBean.setAge(userBean.getAge());
		mUserBean.setChannelNo(userBean.getChannelNo());
		mUserBean.setBind(userBean.getBind());
		mUserBean.setRegistTime(userBean.getRegistTime());
		// The check string is derived from the username and sid just copied, which is exactly what
		// isUserLogin later recomputes and compares.
		mUserBean.setCheckStr(CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME));
		
		String str = null;
		try {
			// Only username, timestamp, token and sid go into the auto-login record; no password
			// is stored here.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", userBean.getUsername());
			jsonObject.put("timestamp", userBean.getTimestamp());
			jsonObject.put("token", userBean.getToken());
			jsonObject.put("sid", userBean.getSid());
			str = DesUtil.encrypt(jsonObject.toString(), CONFIG_FILE_NAME);
		} catch (Exception e) {
		}
		// If building or encrypting the record threw, str stays null and the previous preference
		// value is left untouched.
		if(!TextUtils.isEmpty(str)){
			PreferencesUtil.savePreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER, str);
		}
	}
	
	/**
	 * 更新数据
	 * @param context
	 * @param userBean
	 */
	public void updateUserAccount(final Activity context, final UserBean userBean) {
		// Takes the same path as a fresh login: it overwrites the in-memory bean and the
		// auto-login preference.
		saveNewUser(context, userBean);
	}

	/**
	 * 获取自动登录用户
	 * @return
	 */
	public UserBean getAutoLoginUser(final Activity context) {
		String data = PreferencesUtil.getPreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
		// The encrypted preference written by saveNewUser takes priority. If it is missing, or
		// fails to decrypt or parse, the exception is swallowed and the database is tried instead.
		if(!TextUtils.isEmpty(data)) {
			String str = null;
			try {
				str = DesUtil.decrypt(data, CONFIG_FILE_NAME);
				JSONObject jsonObject = new JSONObject(str);
				UserBean bean = new UserBean();
				bean.setUsername(jsonObject.optString("username"));
				// saveNewUser never writes a userpwd key, so from this source optString yields an
				// empty password.
				bean.setUserpwd(jsonObject.optString("userpwd"));
				bean.setTimestamp(jsonObject.optString("timestamp"));
				bean.setToken(jsonObject.optString("token"));
				bean.setSid(jsonObject.optString("sid"));
				return bean;
			} catch (Exception e) {
			}
		}
		// Passes an empty bean to the database helper and returns it only when that call reports
		// true; otherwise there is no auto-login user and null is returned.
		UserBean user = new UserBean();
		final DbUtil db = DbUtil.defaultDB();
		if (db.isUserLogin(context, user)) {
			return user;
		}
		return null;
	}

	/**
	 * 获取当前登录用户
	 * @return
	 */
	public UserBean getLoginUser() {
		// Returns the live bean, not a copy; it is null before saveNewUser and after userLogout.
		return mUserBean;
	}
	
    /**
     * 退出登录
     * @param context
     */
	public void userLogout(final Activity context) {
		// Clears the auto-login preference, the database's login state and the in-memory bean; the
		// cached guest credentials remain.
		PreferencesUtil.deletePreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
		final DbUtil db = DbUtil.defaultDB();
		db.userLogout(context);
		mUserBean = null;
	}
	
	/**
	 * 保存游客用户
	 * @param userBean
	 */
	public void saveGuestUser(final UserBean userBean){
		try{
			// Both stores receive the same ciphertext so that loadGuestUser can restore either one
			// from the other; writing in the new format also clears the old-format flag.
			isOldGuestFormat = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", userBean.getUsername());
			jsonObject.put("userpwd", userBean.getUserpwd());
			String data = DesUtil.encrypt(jsonObject.toString(), mDeviceKey);
			
			FileUtil.saveData(data, PritatixSDK.getEnv("FilesDir"), GUEST_STORE_FILE);
			FileUtil.savePritatixData(data, "data.txt");
			
			mGuestName = userBean.getUsername();
			mGuestPwd = userBean.getUserpwd();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads data.txt contents as plain JSON. The flag is set only if parsing succeeds; a parse
	 * failure leaves the cache and the flag as they were.
	 */
	public void loadOldGuestUser(final String data){
		try{
			JSONObject jsonObject = new JSONObject(data);
			mGuestName = jsonObject.optString("username");
			mGuestPwd = jsonObject.optString("userpwd");
			isOldGuestFormat = true;
		}catch (Exception e){
		}
	}
	
	/**
	 * 加载游客数据
	 * 两处本地存储中任一缺失或无效时，用另一处的数据补写
	 * @return
	 */
	public UserBean loadGuestUser(){
		// Each status is 0 for not yet checked, 1 for a valid encrypted copy and 2 for a copy that
		// was missing or unreadable and needs rewriting. For example, a valid FilesDir file with
		// no data.txt ends as file 1 and pritatix 2, so the FilesDir ciphertext is copied into
		// data.txt.
		int fileStatus = 0,pritatixStatus = 0;
		String filesDir = PritatixSDK.getEnv("FilesDir");
		try{
			String rawData = null;
			String data = null;
			// Files are read only when the cache is incomplete. With a full cache, rawData stays
			// null and the repair step below re-encrypts from memory.
			if(TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)){
				rawData = FileUtil.loadData(filesDir, GUEST_STORE_FILE);
				data = rawData;
				if(!TextUtils.isEmpty(rawData)){
					data = DesUtil.decrypt(rawData, mDeviceKey);
				}
				// An unreadable FilesDir copy is deleted first. data.txt is then tried as
				// encrypted data and, failing that, as the old plain JSON format.
				if(TextUtils.isEmpty(data)){
					FileUtil.deleteFile(filesDir, GUEST_STORE_FILE);
					fileStatus = 2;
					
					rawData = FileUtil.loadPritatixData("data.txt");
					if(!TextUtils.isEmpty(rawData)){
						data = DesUtil.decrypt(rawData, mDeviceKey);
						if(!TextUtils.isEmpty(data)){
							pritatixStatus = 1;
						}else{
							loadOldGuestUser(rawData);
							// The data is neither encrypted nor in the old format, so data.txt is
							// deleted and rawData cleared; the repair step then encrypts fresh
							// text instead of copying the bad one.
							if(!isOldGuestFormat){
								FileUtil.deletePritatixFile("data.txt");
								pritatixStatus = 2;
								rawData = null;
							}
						}
					}else{
						pritatixStatus = 2;
					}
				}else{
					fileStatus = 1;
				}
				
				// In the old-format case data is empty here, and the credentials were already set
				// by loadOldGuestUser.
				if(!TextUtils.isEmpty(data)){
					JSONObject jsonObject = new JSONObject(data);
					mGuestName = jsonObject.optString("username");
					mGuestPwd = jsonObject.optString("userpwd");
				}
			}
			
			// Returns a guest bean only when both name and password are known; isFast is set to
			// "1" for every bean built here.
			if(!TextUtils.isEmpty(mGuestName) && !TextUtils.isEmpty(mGuestPwd)){
				UserBean userBean = new UserBean();
				userBean.setUsername(mGuestName);
				userBean.setUserpwd(mGuestPwd);
				userBean.setIsFast("1");
				
				if(!isOldGuestFormat){
					// A store left at 0 was not examined above, either because the other store was
					// valid or because the cache was already full, so it is checked now before
					// deciding whether to rewrite it.
					if(0 == fileStatus){
						data = FileUtil.loadData(filesDir, GUEST_STORE_FILE);
						if(!TextUtils.isEmpty(data)){
							data = DesUtil.decrypt(data, mDeviceKey);
						}
						
						if(TextUtils.isEmpty(data)){
							fileStatus = 2;
						}else{
							fileStatus = 1;
						}
					}
					
					if(0 == pritatixStatus){
						data = FileUtil.loadPritatixData("data.txt");
						if(!TextUtils.isEmpty(data)){
							data = DesUtil.decrypt(data, mDeviceKey);
						}
						
						if(TextUtils.isEmpty(data)){
							pritatixStatus = 2;
						}else{
							pritatixStatus = 1;
						}
					}
					
					if(2 == fileStatus || 2 == pritatixStatus){
						// rawData holds the ciphertext read from the valid store when there was
						// one; otherwise the cached credentials are encrypted again.
						if(TextUtils.isEmpty(rawData)){
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("username", mGuestName);
							jsonObject.put("userpwd", mGuestPwd);
							rawData = DesUtil.encrypt(jsonObject.toString(), mDeviceKey);
						}
						if(2 == fileStatus){
							FileUtil.saveData(rawData, filesDir, GUEST_STORE_FILE);
						}
						if(2 == pritatixStatus){
							FileUtil.savePritatixData(rawData, "data.txt");
						}
					}
				}
				return userBean;
			}
		}catch(Exception e){
		}
		// Any exception thrown above, including JSON or decryption errors, is swallowed and also
		// ends here with null.
		return null;
	}
	
	/**
	 * Answers from the cache when possible and otherwise falls back to the guest files; it can
	 * return null when no guest exists.
	 */
	public String getGuestUserName(){
		if(!TextUtils.isEmpty(mGuestName)){
			return mGuestName;
		}
		
		UserBean userBean = loadGuestUser();
		if(null!=userBean){
			mGuestName = userBean.getUsername();
		}
		return mGuestName;
	}
	
	public UserBean createGuestUser(final Activity context) {
		// Compares PhoneUtil's free-space figure against 0.1; below that the user sees a toast and
		// no bean is made.
		if (PhoneUtil.getSDFreeSize() < 0.1) { // SD卡空间不足
            Toast.makeText(context, ResUtil.getString(context, "lt_no_space_msg"), Toast.LENGTH_SHORT).show();
			return null;
		}
		// Builds a fresh registration bean from the game config, device identifiers and APK
		// version; it is only returned, not stored or sent here.
		UserBean bean = new UserBean();
		bean.setGame(SdkConfigManager.getInstanse().getGame());
		bean.setImei(PhoneUtil.getImei(context));
		bean.setPhoneNum(PhoneUtil.getPhoneNum(context));
		bean.setPhoneModel(Build.MODEL);
		bean.setOs("1");
		bean.setSerial(PhoneUtil.getUniqueSerial(context));
		bean.setMedia(PropertiesUtil.getPropertiesValue("media"));
		bean.setVersionCode(ApkUtil.getVersionCode(context));
		bean.setVersionName(ApkUtil.getVersionName(context));
		return bean;
	}
	
	/**
	 * 根据账号删除数据
	 * @param context
	 * @param username
	 */
	public void deleteByUsername(final Activity context, final String username){
		final DbUtil db = DbUtil.defaultDB();
		db.deleteByUsername(context, username);
	}
	
	public UserBean loadUser(final Activity context,final String username){
		final DbUtil db = DbUtil.defaultDB();
		return db.queryByUsername(context, username);
	}
	
	/**
	 * 获取密码
	 * @param context
	 * @param username
	 * @return
	 */
	public String getPassword(final Activity context, final String username) {
		// Passwords are kept encrypted in the database with the fixed config key; this looks up
		// the row and decrypts its userpwd.
		final DbUtil db = DbUtil.defaultDB();
		UserBean userBean = db.queryByUsername(context, username);
		return DesUtil.decrypt(userBean.getUserpwd(), CONFIG_FILE_NAME);
	}
	
	/**
	 * 获取所有登录过的用户信息
	 * @param context
	 * @return
	 */
	public String[] getUserHistory(final Activity context) {
        final DbUtil db = DbUtil.defaultDB();
        List<UserBean> savedAccountList = db.getSavedAccount(context);
		// A null list from the database gives null here, while getUserHistoryList returns an empty
		// list in the same case.
		if(savedAccountList==null){
			return null;
		}
		// The guest account is removed by name so the history shows only regular accounts; the
		// iterator's remove lets the list change while it is being walked.
		if(mGuestName!=null){
			Iterator<UserBean> iterator = savedAccountList.iterator();
			while(iterator.hasNext()){
				if(mGuestName.equals(iterator.next().getUsername())){
					iterator.remove();
				}
			}
		}
        String[] history = new String[savedAccountList.size()];
        for (int i = 0; i < savedAccountList.size(); i++) {
            history[i] = savedAccountList.get(i).getUsername();
        }
        return history;
    }
	
    /**
     * Applies the same guest filtering as getUserHistory, but builds a new list of names and never
     * returns null.
     */
    public List<String> getUserHistoryList(final Activity context) {
        final DbUtil db = DbUtil.defaultDB();
        List<UserBean> savedAccountList = db.getSavedAccount(context);
        List<String> nameHistory = new ArrayList<String>();
        if (savedAccountList == null) {
            return nameHistory;
        }
        for (UserBean bean : savedAccountList) {
            if (mGuestName != null && mGuestName.equals(bean.getUsername())) {
                continue;
            }
            nameHistory.add(bean.getUsername());
        }

        return nameHistory;
    }
	
	public void remindFastRegister(final Activity context, final IOnLoginListener listener, final UserBean bean, final Handler handler){
		String msg = "";
		// Realname status "0" selects the first message and every other value the second; status
		// "2" also hides the second button further below.
		if("0".equals(bean.getRealNameAuth())){
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_toast_msg1");
		}else{
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_toast_msg2");
		}
		
		CustomAlertDialog messageDialog = new CustomAlertDialog(context)
			     .setTitle(ResUtil.getString(context,"lt_fast_login_title"))
			     .setMessage(msg)
			     .setPositiveButton(ResUtil.getString(context,"lt_fast_login_button1_text"),new DialogInterface.OnClickListener(){
               @Override
               public void onClick(DialogInterface arg0, int arg1) {
            	   // Channel "310002" opens the guest account center as a web page inside
            	   // SdkActivity; any other channel pushes the native visitor account dialog.
            	   if("310002".equals(bean.getChannelNo())){
            		   String pageType = "guest_account_center.html";
            		   String showURL = "oversea/" + pageType;
            		   String url = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/" + showURL;
		               openSDKActivity(context, AccountObject.class.getName(), bean, url);	               
            	   }else{
            		CommonLongPanelDialog dialog = new VisitorAccountCenterDialog(context, bean);
         			DialogStack.getInstance().push(dialog, context);
         			dialog.setListener(new CommonLongPanelDialog.Listener() {
     					@Override
     					public void onBack() {
     						String code = String.valueOf(-2);
     						String action = ResUtil.getString(context, "lt_user_cancel_login_msg");
     						mPritatixSdkUser.loginFailNotify(code, action, false);
     					}
     					
     					@Override
     					public void onClose() {
     						String code = String.valueOf(-2);
     						String action = ResUtil.getString(context, "lt_user_cancel_login_msg");
     						mPritatixSdkUser.loginFailNotify(code, action, false);
     					}
     				});
            	   }
               }
         }).setCancelable(false);
		 
		 // The negative button continues the login with a null result. It is not offered when
		 // realname status is "2", which leaves only the positive route.
		 if(!"2".equals(bean.getRealNameAuth())){
			 messageDialog.setNegativeButton(ResUtil.getString(context,"lt_fast_login_button2_text"), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface arg0, int arg1) {
                	 if(null!=listener){
                		 listener.onLogin(null);
                	 }
                 }
             });
		 }
		 messageDialog.create().show();
	}
	
	public void remindGuestUserPay(final Activity context, final Handler handler){
		new CustomAlertDialog(context)
				.setTitle(ResUtil.getString(context, "lt_remind_text"))
				.setMessage(SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_pay_toast_msg"))
                .setPositiveButton(ResUtil.getString(context, "lt_upgrade_account_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Message 6 is sent before either choice proceeds, so the caller's handler
                    	// is notified whatever the user picks.
                    	handler.sendEmptyMessage(6);
                    	// Uses the current logged-in bean rather than a passed-in one.
                    	VisitorAccountCenterDialog customDialog = new VisitorAccountCenterDialog(context, mUserBean);
                    	DialogStack.getInstance().push(customDialog,context);
                    }
                }).setNegativeButton(ResUtil.getString(context, "lt_next_time_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	handler.sendEmptyMessage(6);
                    }
                }).setCancelable(false).create().show();
	}
	
	
	public void remindRealNameAuth(final Activity context, final IOnLoginListener listener, final UserBean bean){
		String msg = "";
		// As in remindFastRegister, status "0" picks the first text; the skip button below is also
		// shown only for status "0".
		if("0".equals(bean.getRealNameAuth())){
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_realname_auth_toast_msg1");
		}else{
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_realname_auth_toast_msg2");
		}
		
		CustomAlertDialog messageDialog = new CustomAlertDialog(context)
            	.setTitle(ResUtil.getString(context, "lt_remind_text"))
                 .setMessage(msg)
                 .setPositiveButton(ResUtil.getString(context, "lt_go_realname_auth_text"), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface arg0, int arg1) {
                    	BindIdCardPresenter dialog = new BindIdCardPresenter(context, bean);
                    	dialog.setBackListener(new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
				        		// Going back from the ID form pops it. Users with status "0"
				        		// continue the login, while any other status ends it as a
				        		// cancelled login with code -2.
				        		DialogStack.getInstance().pop(context);
				        		if("0".equals(bean.getRealNameAuth())){
	                            	if(null!=listener){
	           		        		   listener.onLogin(null);
	                            	}
				        		}else{
			                    	String code = String.valueOf(-2);
			        				String action = ResUtil.getString(context, "lt_user_cancel_login_msg");
			        				mPritatixSdkUser.loginFailNotify(code, action, false);
		                    	}
				        	}});
                    	dialog.show();
                     }
               }).setCancelable(false);
		 
		 if("0".equals(bean.getRealNameAuth())){
			 messageDialog.setNegativeButton(ResUtil.getString(context, "lt_skip_text"), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface arg0, int arg1) {
                	if(null!=listener){
           		      listener.onLogin(null);
                	}
                 }
             });
		 }
		 messageDialog.create().show();
		 
	}
	
	public void remindUnAuthUserPay(final Activity context, final Handler handler){
		new CustomAlertDialog(context)
				.setTitle(ResUtil.getString(context, "lt_remind_text"))
				.setMessage(SdkConfigManager.getInstanse().getResValue(context, "lt_realname_auth_toast_msg1"))
                .setPositiveButton(ResUtil.getString(context, "lt_go_realname_auth_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Same shape as remindGuestUserPay, except that the positive choice opens
                    	// the ID-binding form for the current logged-in bean.
                    	handler.sendEmptyMessage(6);
                    	BindIdCardPresenter customDialog = new BindIdCardPresenter(context, mUserBean);
                    	customDialog.show();
                    }
                }).setNegativeButton(ResUtil.getString(context, "lt_next_time_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	handler.sendEmptyMessage(6);
                    }
                }).setCancelable(false).create().show();
	}
	
	public void remindPayLogin(final Activity context, final UserBean userBean, final String payMessage, final boolean isAuto, final boolean isGuest){
		String title = "";
		String msg = "";
		// isGuest selects both the texts and what the confirm button does.
		if(isGuest){
			title = ResUtil.getString(context, "lt_guest_pay_login");
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_guest_pay_login_tip");
		}else{
			title = ResUtil.getString(context, "lt_pay_login");
			msg = SdkConfigManager.getInstanse().getResValue(context, "lt_pay_login_tip");
		}
		new CustomAlertDialog(context)
				.setTitle(title)
				.setMessage(msg)
			    .setCancelable(false)
			    .setPositiveButton(ResUtil.getString(context, "lt_confirm_text"), new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface arg0, int arg1) {
        	   // Guests take the same account-center routing as remindFastRegister; regular users
        	   // retry the payment login through PritatixSdkUser.
        	   if(isGuest){
        		   if("310002".equals(userBean.getChannelNo())){
        			   String pageType = "guest_account_center.html";
            		   String showURL = "oversea/" + pageType;
            		   String url = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/" + showURL;
    	               openSDKActivity(context, AccountObject.class.getName(), userBean, url);
        		   }else{
        			   VisitorAccountCenterDialog dialog = new VisitorAccountCenterDialog(context, userBean);
        			   DialogStack.getInstance().push(dialog, context);
        			   dialog.setListener(new CommonLongPanelDialog.Listener() {
    					   @Override
    					   public void onBack() {
    							String code = String.valueOf(-2);
    							String action = ResUtil.getString(context, "lt_user_cancel_login_msg");
    							mPritatixSdkUser.loginFailNotify(code, action, false);
    						}
    						
    						@Override
    						public void onClose() {
    							String code = String.valueOf(-2);
    							String action = ResUtil.getString(context, "lt_user_cancel_login_msg");
    							mPritatixSdkUser.loginFailNotify(code, action, false);
    						}
    					});
        		   }
        	   }else{
        		   mPritatixSdkUser.payLogin(payMessage, userBean, isAuto);
        	   }
           }
    }).setNegativeButton(ResUtil.getString(context, "lt_cancel_text"), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // Declining reports failure code 10019 and passes isAuto through.
            mPritatixSdkUser.loginFailNotify("10019", ResUtil.getString(context, "lt_pay_login_fail"), isAuto);
        }
    }).setCancelable(false).create().show();
	}
	
	/**
	 * Starts SdkActivity for request code 1 with the page url, the handler object's class name and
	 * the user serialized by objToStr, or an empty string when no user is given.
	 */
	protected void openSDKActivity(Activity context, String objectName, UserBean userBean, String url){
    	String userInfo = "";
        if (userBean != null){
           userInfo = userBean.objToStr();
        }
        Bundle bundle = new Bundle();
     	bundle.putString("url", url);
    	bundle.putString("objectName", objectName);
    	bundle.putString("userInfo", userInfo);
    	
        Intent intent = new Intent();
        intent.setClass(context, SdkActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 1);
    }
	
	public void login(final Activity context, final String username, final String userpwd){
		// With no PritatixSdkUser set there is nobody to perform the login, so the call silently
		// does nothing.
		if (mPritatixSdkUser == null) return;

	    // The login starts only from the grant callback (request code 260), so nothing happens
	    // here unless that callback fires.
	    PermissionUtil.requestPermission(context, 260,
                ResUtil.getString(context, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
	    	@Override
            public void onPermissionGranted(final int requestCode) {
            	mPritatixSdkUser.doSdkLogin(username, userpwd);
            }
        }, 1);
		
	}
	
	public void login(final UserBean userBean) {
		if (mPritatixSdkUser == null) return;
		// Logs in with the given bean directly, passing true and skipping the permission request.
		mPritatixSdkUser.doSdkLogin(userBean, true);
	}
	
	public void addAgreePrivacyPolicyRecord(final UserBean userBean){
		// Records are kept per game by prefixing the game code to the file name.
		final String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_" + PRIVACY_RECORD_FILE;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		// Consent lasts two years from now; the end date is formatted as yyyy-MM-dd and also
		// stored on the bean.
		calendar.add(Calendar.YEAR, 2);
	    String endDate = DateUtil.getTimeFormat(calendar.getTime(), "yyyy-MM-dd");
	    // A record is the sid immediately followed by the date, with no separator, which is why
	    // isPrivacyPolicyValid reads the date by offset.
	    String data = userBean.getSid() + endDate;
	    
	    userBean.setPrivacyEndDate(endDate);
	    
		String str = null;
		try {
			str = FileUtil.loadPritatixData(privacyPolicyFileName);
			String dataCache = null;
			if(!TextUtils.isEmpty(str)){
				dataCache = DesUtil.decrypt(str, CONFIG_FILE_NAME);
			}
			// New records are appended after a comma, so existing "A,B" becomes "A,B,<sid><date>".
			// Earlier records for the same sid are kept, and lookups use the first match.
			if(!TextUtils.isEmpty(dataCache)){
				data = dataCache+","+data;
			}
			
			data = DesUtil.encrypt(data, CONFIG_FILE_NAME);
			FileUtil.savePritatixData(data, privacyPolicyFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for consent that has not expired. A future date already on the bean
	 * answers at once, while an expired bean date is cleared and the matching stored record
	 * deleted. With no bean date, the record's date is adopted and kept if today is not after it;
	 * otherwise the record is deleted. A missing or unreadable file always gives false.
	 */
	public boolean isPrivacyPolicyValid(final UserBean userBean){
		// 为true时需从本地记录中读取截止日期
		boolean isFind = false;
	    Date curDate = new Date();
		if(!TextUtils.isEmpty(userBean.getPrivacyEndDate())){
			Date date = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
			// This bean-date test needs today to be strictly before the end date, whereas the
			// record-date test below also accepts the end date itself.
			if(curDate.before(date)){
				return true;
			}else{
				userBean.setPrivacyEndDate(null);
			}
		}else{
			isFind = true;
		}
		
		String str = null;
		String data = null;
		String record = null;
		String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_" + PRIVACY_RECORD_FILE;
		try {
			str = FileUtil.loadPritatixData(privacyPolicyFileName);
			if(TextUtils.isEmpty(str)){
				return false;
			}
			
			data = DesUtil.decrypt(str, CONFIG_FILE_NAME);
			// A file that no longer decrypts is deleted so the next check starts clean.
			if(TextUtils.isEmpty(data)){
				FileUtil.deletePritatixFile(privacyPolicyFileName);
				return false;
			}
				
			String[] records = data.split(",");
			for(String item:records){
				if(item.startsWith(userBean.getSid())){
					if(isFind){
						// The date is read from character 8 onward, which matches a record whose
						// sid is eight characters long; for such a record, "12345678" followed by
						// a yyyy-MM-dd date yields just the date part.
						userBean.setPrivacyEndDate(item.substring(8));
					}
					record = item;
					break;
				}
			}

			if(isFind && TextUtils.isEmpty(userBean.getPrivacyEndDate())){
				return false;
			}
		} catch (Exception e) {
			// A failure here, such as an unparsable date, deletes the whole file and reports no
			// valid consent.
			FileUtil.deletePritatixFile(privacyPolicyFileName);
			return false;
		}
		
		if(isFind && !curDate.after(DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd"))){
			return true;
		}
		
		// With no matching record there is nothing to remove.
		if(PreCheck.isAnyBlank(record)){
			return false;
		}
		
		String newData = data;
		// Removal handles the comma by position. With data "r1,r2", removing r1 gives ",r2" and
		// then "r2", while removing r2 strips ",r2" to leave "r1". String.replace removes every
		// identical occurrence.
		if(data.startsWith(record)){
			newData = data.replace(record, "");
			if(newData.startsWith(",")){
				newData = newData.substring(1);
			}
		}else{
			newData = data.replace("," + record, "");
		}
		
		// The shortened list is re-encrypted with the fixed key and saved, possibly as an empty
		// string; the method returns false either way.
		try {
			newData = DesUtil.encrypt(newData, CONFIG_FILE_NAME);
			FileUtil.savePritatixData(newData, privacyPolicyFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Deletes the first record that starts with the sid. A missing file does nothing, and one that
	 * no longer decrypts is deleted.
	 */
	public void cancelPrivacyPolicyPermission(final String sid){
		String str = null;
	    String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_" + PRIVACY_RECORD_FILE;
		try {
			str = FileUtil.loadPritatixData(privacyPolicyFileName);
			if(TextUtils.isEmpty(str)){
				return;
			}
			String data = DesUtil.decrypt(str, CONFIG_FILE_NAME);
			if(TextUtils.isEmpty(data)){
				FileUtil.deletePritatixFile(privacyPolicyFileName);
				return;
			}

			String[] records = data.split(",");
			for(int i=0;i<records.length; ++i){
				if(records[i].startsWith(sid)){
					String newData = data;
					// At index 0 with more records, a leading comma remains and substring(1) drops
					// it, so "r1,r2" becomes "r2"; a lone record leaves an empty list.
					if(0 == i){
						newData = data.replace(records[i], "");
						if(records.length > 1){
							newData = newData.substring(1);
						}
					}else{
						newData = data.replace("," + records[i], "");
					}
					
					newData = DesUtil.encrypt(newData, CONFIG_FILE_NAME);
					FileUtil.savePritatixData(newData, privacyPolicyFileName);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the request on a new thread and delivers the result to callback on the UI thread as a
	 * JSON string with a single adult field.
	 */
	public void isAdult(final Activity activity, final String sid,
			final Callable<String> callback){
		new Thread(new Runnable() {
            @Override
            public void run() {
				String url = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi("getAdultInfo");
				// The request cookie is the lowercase MD5 of the sid, the game code and a fixed
				// suffix joined by %; it is sent together with the sid and game code as form
				// parameters.
				String cookie = "" + sid + "%" + SdkConfigManager.getInstanse().getGame() + "%SIGN_SECRET_PLACEHOLDER";
				cookie = MD5Util.getMD5(cookie).toLowerCase();
				String param = "sid=" + sid + "&gameCode=" + SdkConfigManager.getInstanse().getGame() + "&cookie=" + cookie;
				
				// The timeout argument passed to HttpUtil is 5 * 1000 = 5000.
				String resp = HttpUtil.httpPost(url, param, 5 * 1000);            		
				final BaseBean bean = JsonUtil.getInstance().fromJson(resp, BaseBean.class);
				
		        activity.runOnUiThread(new Runnable() {
		            public void run() {
		            	if(bean != null){
		            		// Statuses 10013, 10014 and 10015 map to adult values "2", "0" and
		            		// "1". Any other status passes through the response type if it is
		            		// present, or else the status itself.
		            		switch(bean.getStatus()){
		            		case "10013":
		            			callback.call("{\"adult\":\"2\"}");
		            			break;
		            		case "10014":
		            			callback.call("{\"adult\":\"0\"}");
		            			break;
		            		case "10015":
		            			callback.call("{\"adult\":\"1\"}");
		            			break;
		                	default:
		                		if(!TextUtils.isEmpty(bean.getType())){
		                			callback.call("{\"adult\":\""+bean.getType()+"\"}");
		                		}else{
		                			callback.call("{\"adult\":\""+bean.getStatus()+"\"}");
		                		}
		                		break;
		                	}
		            	}else{
		            		// When no bean could be parsed from the response, the callback
		            		// receives adult "-1".
		            		callback.call("{\"adult\":\"-1\"}");
		            	}
		            }
		        });
		    }
		}).start();
	}
}
