/*
 * Wraps calls to one remote service in static methods, and each method returns a reply that Gson
 * parses into an envelope object. Each method fills an insertion-ordered map with a Function key
 * that names the server operation, then adds its own fields. getParString turns that map into one
 * "parameters=" string. The string goes out through Utils.doGet or Utils.doPost with the shared
 * TimeOUT, and a TypeToken tells Gson which HttpBase, HttpPageBase or HttpOfflineBase type to
 * build from the JSON reply. File uploads go through Upload instead, which posts a multipart body
 * over HttpURLConnection with its own limits. Every exception is caught and printed, so a failed
 * call returns null and callers must check for it.
 */
package com.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utility.Utils;
import com.beltevia.radio.ui.ModifyUser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HttpRequest {

	/**
	 * Every Utils.doGet and Utils.doPost call below gets this value as its third argument. It is
	 * static and not final, so assigning it changes the value for all later calls in the process.
	 * Upload does not use it.
	 */
	static int TimeOUT = 15000;
	
	/**
	 * 用户登录
	 * @param strUrl
	 * @param LoginName
	 * @param Password
	 * @return
	 */
	public static HttpBase<UserLogin> ExcuteUserLogin(String strUrl, String LoginName, String Password){
		
		// Starts as null and is replaced only by a successful parse. A network error, a null field
		// that getParString cannot encode, and malformed JSON all end with null being returned.
		// Every request method below has this same shape.
		HttpBase<UserLogin> httpBase = null;
		// LinkedHashMap keeps put order, so the server receives Function first and then the fields
		// in the order they are written. A HashMap would emit them in hash order. Putting a key
		// twice keeps its first position but overwrites its value.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "UserLogin");
		params.put("LoginName", LoginName);
		params.put("Password", Password);
		try {
			// Login goes out with doPost, as do ResetPassword and UserRegister; every other call
			// in this class uses doGet.
			String json_str = Utils.doPost(strUrl, getParString(params),TimeOUT);
			// The anonymous TypeToken subclass captures the full generic type HttpBase<UserLogin>.
			// That lets Gson build UserLogin objects for the payload instead of generic maps,
			// which is what it would produce from the erased class alone.
			Type jsonType = new TypeToken<HttpBase<UserLogin>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static  HttpBase<SoundEffect> GetSoundEffect(String strUrl){
		
		HttpBase<SoundEffect> httpBase = null;
		// With only the Function entry, getParString yields a single key=value pair after the
		// "parameters=" prefix and no "|" separators.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetToneColour");
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<SoundEffect>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * app发送注册短信
	 */
	public static HttpBase<SendVerifySMS> GetSendVerifySMS(String strUrl,String MobilePhone){
		HttpBase<SendVerifySMS> httpBase = null;
		// The SendVerifySMS result type is shared with ResetPasswordSendSMS, and the two requests
		// differ only in the Function value.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "SendVerifySMS");
		// A null MobilePhone makes URLEncoder.encode throw inside getParString. The catch below
		// turns that into a null return, not an exception for the caller.
		params.put("MobilePhone", MobilePhone);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<SendVerifySMS>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	/**
	 * 重置密码时发送短信
	 * @param strUrl
	 * @param MobilePhone
	 * @return
	 */
	public static HttpBase<SendVerifySMS> ResetPasswordSendSMS(String strUrl,String MobilePhone){
		HttpBase<SendVerifySMS> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ResetPasswordSendSMS");
		params.put("MobilePhone", MobilePhone);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<SendVerifySMS>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 验证找回密码中验证码
	 * @return
	 */
	
	public static HttpBase<ResetPassword> ResetPasswordVerifySMS(String strUrl,String VerifyCode,String VerifyCodeID,String MobilePhone){
		HttpBase<ResetPassword> httpBase = null;
		// Sends the code, its VerifyCodeID and the phone number together in one GET. The reply is
		// parsed as ResetPassword, not as the ReturnMsg that checkVerifyCode gets for a similar
		// code and ID pair.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ResetPasswordVerifySMS");
		params.put("VerifyCode", VerifyCode);
		params.put("VerifyCodeID", VerifyCodeID);
		params.put("MobilePhone", MobilePhone);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ResetPassword>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 重置密码
	 * @param strUrl
	 * @param MemberID
	 * @param NewPassword
	 * @return
	 */
	public static HttpBase<ReturnMsg> ResetPassword(String strUrl,String MemberID,String NewPassword){
		HttpBase<ReturnMsg> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ResetPassword");
		params.put("MemberID", MemberID);
		params.put("NewPassword", NewPassword);
		try {
			// Sent by POST like login and registration; the new password travels inside the same
			// URL-encoded parameters string.
			String json_str = Utils.doPost(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 获取音色
	 */
	public static HttpBase<VoiceColor> GetVoiceColor(String strUrl){
		HttpBase<VoiceColor> httpBase = null;
		// A single-entry request like GetSoundEffect: the Function value is the only thing the
		// server sees, so it alone decides which list comes back. The TypeToken must match the
		// shape of that reply.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetSoundEffect");
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<VoiceColor>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 获取评论列表
	 */
	public static HttpPageBase<Discuss> GetDiscuss(String strUrl,String RadioID,String StartIndex,String Count){

		HttpPageBase<Discuss> httpBase = null;
		// StartIndex and Count pass through as the strings given, with no range check. The reply
		// is parsed into HttpPageBase, the wrapper also used by GetRadioWork.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetDiscuss");
		params.put("RadioID", RadioID);
		params.put("StartIndex", StartIndex);
		params.put("Count", Count);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpPageBase<Discuss>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 音频列表 
	 * 
	 * @param strUrl
	 * @param param 查询参数
	 * @return
	 */
	public static HttpPageBase<RadioWork> GetRadioWork(String strUrl, RadioWorkParam param){

		HttpPageBase<RadioWork> httpBase = null;
		// param must be non-null, because its getters run before the try; a null param throws to
		// the caller instead of giving null.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetRadioWork");
		params.put("CategoryID", param.getCategoryID());
		// StartIndex is the only field converted with String.valueOf; the other getters are stored
		// as they return.
		params.put("StartIndex", String.valueOf(param.getStartIndex()));
		params.put("Count", param.getCount());
		// A getter that returns null is stored without complaint, but it makes getParString fail
		// inside the try, so the whole call returns null. Unused filters must be empty strings,
		// not null, for the request to go out.
		params.put("TitleAuthor", param.getTitleAuthor());
		params.put("Sort", param.getSort());
		params.put("MemberID", param.getMemberID());
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpPageBase<RadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 音频详情
	 * 
	 * @param strUrl
	 * @param RadioID 音频ID
	 * @param MemberID 操作用户会员ID
	 * @return
	 */
	public static HttpBase<RadioWork> GetRadioWorkDetail(String strUrl, String RadioID,String MemberID){

		HttpBase<RadioWork> httpBase = null;
		// Sends RadioID and then MemberID, and both must be non-null. The result is the same
		// RadioWork type the list calls use, wrapped in HttpBase.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetRadioWorkDetail");
		params.put("RadioID", RadioID);
		params.put("MemberID", MemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 语音搜索列表
	 * 
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @return
	 */
	public static HttpBase<Recommend> GetRecommend(String strUrl, String MemberID){

		HttpBase<Recommend> httpBase = null;
		// Shares the Recommend result type with GetLiveBroadcast, which adds a Now value before
		// MemberID.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetRecommend");
		params.put("MemberID", MemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<Recommend>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 直播节目列表
	 * 
	 * @param strUrl
	 * @param Now
	 * @param MemberID 操作用户会员ID
	 * @return
	 */
	public static HttpBase<Recommend> GetLiveBroadcast(String strUrl, String Now,String MemberID){

		HttpBase<Recommend> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetLiveBroadcast");
		// Now is forwarded exactly as the caller formats it and then URL-encoded, so a value such
		// as "12:30" reaches the server as "12%3A30".
		params.put("Now", Now);
		params.put("MemberID", MemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<Recommend>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 我上传的音频分类
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @return
	 */
	public static HttpBase<RadioWorkCategory> GetRadioWorkCategory(String strUrl, String MemberID){

		HttpBase<RadioWorkCategory> httpBase = null;
		// Returns null, not an empty result, when anything fails, so a null here does not mean the
		// member has no categories.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetRadioWorkCategory");
		params.put("MemberID", MemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioWorkCategory>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 创建音频专辑
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param FMemberID
	 * @return
	 */
	public static HttpBase<ReturnMsg> AddMyMembership(String strUrl, String MemberID, String FMemberID){

		HttpBase<ReturnMsg> httpBase = null;
		// Pairs with CancelMyMembership. Both send MemberID and then FMemberID, both report
		// through ReturnMsg, and they differ only in the Function value.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "AddMyMembership");
		params.put("MemberID", MemberID);
		params.put("FMemberID", FMemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 评论音频
	 * 
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param RadioID ID
	 * @param Content 评论文字内容
	 * @return
	 */
	public static HttpBase<ReturnMsg> DiscussRadioWork(String strUrl, String MemberID, String RadioID,String Content){

		HttpBase<ReturnMsg> httpBase = null;
		// Content is free text sent in the query. URLEncoder turns spaces into "+" and non-ASCII
		// characters into %XX bytes, and a user-typed "|" becomes %7C, so it cannot be mistaken
		// for the separator between fields.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "DiscussRadioWork");
		params.put("MemberID", MemberID);
		params.put("RadioID", RadioID);
		params.put("Content", Content);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 取消关注电台
	 * @param strUrl 
	 * @param MemberID 操作用户会员ID 
	 * @param FMemberID
	 * @return
	 */
	public static HttpBase<ReturnMsg> CancelMyMembership(String strUrl, String MemberID, String FMemberID){

		HttpBase<ReturnMsg> httpBase = null;
		// Mirror of AddMyMembership. Nothing here checks whether the pair was ever added; that is
		// left to the server.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "CancelMyMembership");
		params.put("MemberID", MemberID);
		params.put("FMemberID", FMemberID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 点赞电台，收藏电台
	 * 
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param RadioID 音频ID
	 * @param Operation 操作动作 0：点赞 1：收藏 2：转发
	 * @param Mode 操作方式 0：添加 1：取消
	 * @return
	 */
	public static HttpBase<RadioOperation> RadioOperation(String strUrl, String MemberID, String RadioID,String Operation,String Mode){

		HttpBase<RadioOperation> httpBase = null;
		// Operation and Mode are passed unchanged. By the codes above, a like is Operation "0"
		// with Mode "0", and undoing it is Operation "0" with Mode "1". Nothing here rejects other
		// values.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "RadioOperation");
		params.put("MemberID", MemberID);
		params.put("RadioID", RadioID);
		params.put("Operation", Operation);
		params.put("Mode", Mode);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioOperation>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 收藏删除音频专辑
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param CategoryID 专辑ID
	 * @param Operation 操作动作 0：点赞 1：收藏 2：转发
	 * @param Mode 操作方式 0：添加 1：取消
	 * @return
	 */
	public static HttpBase<ReturnMsg> RadioWorkCategoryOperation(String strUrl, String MemberID, String CategoryID,String Operation,String Mode){

		HttpBase<ReturnMsg> httpBase = null;
		// Uses the same Operation and Mode codes as RadioOperation, but is keyed by CategoryID,
		// and the reply is a plain ReturnMsg, not an operation-specific type.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "RadioWorkCategoryOperation");
		params.put("MemberID", MemberID);
		params.put("CategoryID", CategoryID);
		params.put("Operation", Operation);
		params.put("Mode", Mode);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 频道收藏、删除
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param ProgramID 频道ID
	 * @param Operation 操作动作 0：点赞 1：收藏 2：转发
	 * @param Mode 操作方式 0：添加 1：取消
	 * @param RadioID 电台ID，收藏：0，非0给具体电台关注该频道
	 * @return
	 */
	public static HttpBase<ProgramOperation> ProgramOperation(String strUrl, String MemberID, String ProgramID,String Operation,String Mode,String RadioID){

		HttpBase<ProgramOperation> httpBase = null;
		// RadioID is appended last. Per its parameter note, "0" means a plain favourite, and a
		// non-zero ID applies the follow to that radio. All six fields must be non-null.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ProgramOperation");
		params.put("MemberID", MemberID);
		params.put("ProgramID", ProgramID);
		params.put("Operation", Operation);
		params.put("Mode", Mode);
		params.put("RadioID", RadioID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ProgramOperation>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 删除节目
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param RadioID 电台ID
	 * @return
	 */
	public static HttpBase<ReturnMsg> DeleteRadioWork(String strUrl, String MemberID, String RadioID){

		HttpBase<ReturnMsg> httpBase = null;
		// Any exception ends in null, including a JSON parse failure after the server has already
		// replied. A null result therefore does not tell whether the deletion happened.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "DeleteRadioWork");
		params.put("MemberID", MemberID);
		params.put("RadioID", RadioID);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param strUrl
	 * @param MemberID 操作用户会员ID
	 * @param Content 反馈内容
	 * @return
	 */
	public static HttpBase<ReturnMsg> CollectOpinion(String strUrl, String MemberID, String Content){

		HttpBase<ReturnMsg> httpBase = null;
		// Content is encoded the same way as in DiscussRadioWork. An empty string is sent as
		// "Content=" with no value, not dropped.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "CollectOpinion");
		params.put("MemberID", MemberID);
		params.put("Content", Content);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 用户注册
	 * 
	 * @param strUrl
	 * @param LoginName
	 * @param Password
	 * @param NickName
	 * @param MobilePhone 选填
	 * @param Sex 1:男 2:女 0:保密
	 * @param MediaID 选填
	 * @param Email
	 * @param VerifyCode
	 * @param VerifyCodeID
	 * @return
	 */
	public static HttpBase<ReturnMsg> UserRegister(String strUrl, String LoginName, String Password,String NickName,String MobilePhone,String Sex,String MediaID,String Email,String VerifyCode,String VerifyCodeID){

		HttpBase<ReturnMsg> httpBase = null;
		// The server always receives twelve entries: Function, the nine caller values, and a fixed
		// Address and Birthday, because this method has no parameters for those two.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "UserRegister");
		params.put("LoginName", LoginName);
		params.put("Password", Password);
		params.put("NickName", NickName);
		// Marked optional, yet a null here still aborts the call in getParString. Pass an empty
		// string to leave it blank; the same holds for MediaID.
		params.put("MobilePhone", MobilePhone);
		// Sex codes as documented: "1" male, "2" female, "0" undisclosed. The value is passed
		// through without a check.
		params.put("Sex", Sex);
		params.put("MediaID", MediaID);
		params.put("Email", Email);
		params.put("VerifyCode", VerifyCode);
		params.put("VerifyCodeID", VerifyCodeID);
		params.put("Address", "");
		params.put("Birthday", "1990-01-01");
		
		try {
			String json_str = Utils.doPost(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 修改用户信息
	 * @param strUrl
	 * @param LoginName
	 * @param NickName
	 * @param MobilePhone
	 * @param Sex
	 * @param MediaID
	 * @param Email
	 * @param address
	 * @param birthday
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<UserLogin> modifyUserInfo(String strUrl,String LoginName, String NickName,String MobilePhone,String Sex,String MediaID,String Email,String address,String birthday,String MemberID){
		HttpBase<UserLogin> httpBase = null;
		// Sends Function ModifyUser with the full profile, including Address and Birthday, and
		// parses the reply as UserLogin. ExcuteModifyUser sends the same Function with fewer
		// fields and a different result type, so callers read different objects from the two.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ModifyUser");
		params.put("LoginName", LoginName);
		params.put("NickName", NickName);
		params.put("MobilePhone", MobilePhone);
		params.put("Sex", Sex);
		params.put("MediaID", MediaID);
		params.put("Email", Email);
		params.put("Address", address);
		params.put("Birthday", birthday);
		params.put("MemberID", MemberID);
		
		try {
			// Unlike registration, this profile update goes out with doGet.
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<UserLogin>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 用户收藏的音频
	 * @param strUrl
	 * @param MemberID
	 * @param StartIndex
	 * @param Count
	 * @return
	 */
	public static HttpBase<RadioWork> ExcuteGetMyFavorite(String strUrl, String MemberID,String StartIndex,String Count){
		
		HttpBase<RadioWork> httpBase = null;
		// Paged by StartIndex and Count like GetDiscuss, yet parsed into HttpBase, not
		// HttpPageBase. The same holds for ExcuteGetMyRadio and ExcuteGetOthersRadioWork.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetMyFavorite");
		params.put("MemberID", MemberID);
		params.put("StartIndex", StartIndex);
		params.put("Count", Count);
		
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	/**
	 * 获取我的专场列表
	 * @param strUrl
	 * @param MemberID
	 * @param StartIndex
	 * @return
	 */
	public static HttpBase<RadioWork> ExcuteGetMyRadio(String strUrl, String MemberID,String StartIndex,String Count){
		
		HttpBase<RadioWork> httpBase = null;
		// Count is sent as well, though the method comment lists only StartIndex. Both go out as
		// given and must be non-null.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetMyRadio");
		params.put("MemberID", MemberID);
		params.put("StartIndex", StartIndex);
		params.put("Count", Count);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 查看用户对象的专场，专辑
	 * @param strUrl
	 * @param MemberID
	 * @param StartIndex
	 * @return
	 */
	public static HttpBase<RadioWork> ExcuteGetOthersRadioWork(String strUrl, String MemberID,String FMemberID,String StartIndex,String Count){
		
		HttpBase<RadioWork> httpBase = null;
		// Sends both member IDs with MemberID first, the same order AddMyMembership and
		// CancelMyMembership use.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "OthersRadioWork");
		params.put("MemberID", MemberID);
		params.put("FMemberID", FMemberID);
		params.put("StartIndex", StartIndex);
		params.put("Count", Count);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 获取个人币币余额
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<PersonSalary> GetPersonSalary(String strUrl, String MemberID){
		
		HttpBase<PersonSalary> httpBase = null;
		// Nothing is cached, so each call makes a fresh request for the balance.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetPersonSalary");
		params.put("MemberID", MemberID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<PersonSalary>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 检查当前APP版本
	 * @param strUrl
	 * @param Type
	 * @return
	 */
	public static HttpBase<UpdateVersion> ExcuteUpdateVersion(String strUrl, String Type){
		
		HttpBase<UpdateVersion> httpBase = null;
		// A local variable declaration is read as a type name, so the String parameter called Type
		// does not hide java.lang.reflect.Type on the jsonType line below.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "UpdateVersion");
		params.put("Type", Type);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<UpdateVersion>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 获取我加入的专辑列表
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<MyMembership> GetMyMembership(String strUrl, String MemberID){
		
		HttpBase<MyMembership> httpBase = null;
		// Neither AddMyMembership nor CancelMyMembership updates any local list, so this must be
		// called again to see the effect of either.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetMyMembership");
		params.put("MemberID", MemberID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<MyMembership>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 频道素材库
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<RadioProgram> GetProgram(String strUrl, String MemberID){
		
		HttpBase<RadioProgram> httpBase = null;
		// Shares HttpBase<RadioProgram> with GetMyProgram; the two differ only in the Function
		// value.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetProgram");
		params.put("MemberID", MemberID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioProgram>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 我关注的频道
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<RadioProgram> GetMyProgram(String strUrl, String MemberID){
		
		HttpBase<RadioProgram> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "GetMyProgram");
		params.put("MemberID", MemberID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<RadioProgram>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 离线缓存列表
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpOfflineBase<OfflineDownload> GetOfflineDownload(String strUrl, String MemberID,String Hour){
		
		HttpOfflineBase<OfflineDownload> httpBase = null;
		// Hour is forwarded as a string without validation. The reply uses the HttpOfflineBase
		// wrapper, which no other call here uses.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "OfflineDownload");
		params.put("MemberID", MemberID);
		params.put("Hour", Hour);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpOfflineBase<OfflineDownload>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	
	/**
	 * 添加文件文件
	 * @param strUrl
	 * @param MediaType
	 * @param file
	 * @return
	 */
	public static HttpBase<MyUploadFile> ExcuteUploadFile(String strUrl, String MediaType,File file){
		
		HttpBase<MyUploadFile> httpBase = null;
		// The request is built differently from the rest: the getParString output is appended to
		// the URL after "?", giving strUrl?parameters=Function=UploadFile|MediaType=..., and the
		// file itself becomes the multipart body.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "UploadFile");
		params.put("MediaType", MediaType);
		try {
			// Upload returns null when file is null or an IO error occurs. Gson's fromJson returns
			// null for a null string, so those cases end as a null httpBase, not an exception.
			String json_str = Upload(file, strUrl+"?"+getParString(params));
			Type jsonType = new TypeToken<HttpBase<MyUploadFile>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 修改用户信息
	 * @param strUrl
	 * @param NickName
	 * @param MobilePhone
	 * @param Sex
	 * @param MediaID
	 * @return
	 */
	
	public static HttpBase<ModifyUser> ExcuteModifyUser(String strUrl, String MemberID, String NickName,String MobilePhone,String Sex,String MediaID){
		
		HttpBase<ModifyUser> httpBase = null;
		// Sends only five fields, with MemberID second, not last as in modifyUserInfo. The reply
		// is parsed into the ui class ModifyUser.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ModifyUser");
		params.put("MemberID", MemberID);
		params.put("NickName", NickName);
		params.put("MobilePhone", MobilePhone);
		params.put("Sex", Sex);
		params.put("MediaID", MediaID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ModifyUser>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 发布音频节目
	 * @param strUrl
	 * @param CategoryID
	 * @param MemberID
	 * @param Title
	 * @param RadioMediaId
	 * @param ThumbnailsId
	 * @param Duration
	 * @param EffectID
	 * @return
	 */
	
	public static HttpBase<ReleaseRadioWork> ExcuteReleaseRadioWork(String strUrl, String CategoryID,String MemberID, String Title,String RadioMediaId,String ThumbnailsId,String Duration,String EffectID){
		
		HttpBase<ReleaseRadioWork> httpBase = null;
		// All seven caller fields must be non-null. Duration is a plain string, so its unit and
		// format are whatever the caller supplies.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "ReleaseRadioWork");
		params.put("CategoryID", CategoryID);
		params.put("MemberID", MemberID);
		params.put("Title", Title);
		params.put("RadioMediaId", RadioMediaId);
		params.put("ThumbnailsId", ThumbnailsId);
		params.put("Duration", Duration);
		params.put("EffectID", EffectID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReleaseRadioWork>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	/**
	 * 排行榜
	 * @param strUrl
	 * @param MemberID
	 * @return
	 */
	public static HttpBase<SalaryTOP> GetSalaryTOP(String strUrl,String MemberID){
		HttpBase<SalaryTOP> httpBase = null;
		// The Function value sent is SalaryTOP, not the method name, so a search for the server
		// operation must use that value.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "SalaryTOP");
		params.put("MemberID", MemberID);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<SalaryTOP>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	/**
	 * 获取字符串
	 * @param params
	 * @return
	 */
	private static String getParString(Map<String, String> params){

		// Builds "parameters=" followed by key=value pairs joined with "|", with values
		// URL-encoded and keys not. For example, {Function=UserLogin, LoginName=a b} gives
		// parameters=Function=UserLogin|LoginName=a+b.
		String strParaString="";
		
		Iterator iter = params.entrySet().iterator();
		// The counter marks the first entry, so "|" goes only between pairs and never in front of
		// the first one.
		int i=0;
		while(iter.hasNext()){
			Map.Entry e=(Map.Entry)iter.next();
			if (i==0) {
				// The one-argument URLEncoder.encode uses the platform default charset and throws
				// NullPointerException on a null value. That exception is why a null field makes
				// the calling method return null.
				strParaString=e.getKey()+"="+URLEncoder.encode((String) e.getValue());
			}
			else {
				strParaString+="|"+e.getKey()+"="+URLEncoder.encode((String) e.getValue());
			}
			i++;
		}	
		
		// An empty map yields an empty string with no prefix. Every caller here puts Function
		// first, so the prefix is always added.
		if (!TextUtils.isEmpty(strParaString)) {
			strParaString="parameters="+strParaString;
		}
		
		return strParaString;
	}

	private static final String TAG = "uploadFile";
	/**
	 * Used for both the connect and the read timeout, in Upload only; it is four times the 15000
	 * ms TimeOUT of the other calls.
	 */
	private static final int TIME_OUT = 60 * 1000; // 超时时间
	/**
	 * Named in the Charset request header and the part header, and used to decode the reply. The
	 * header bytes themselves are produced by getBytes() in the platform default charset.
	 */
	private static final String CHARSET = "utf-8"; // 设置编码

	private static String Upload(File file, String RequestURL) {
		// Stays null unless a non-null file is fully sent and the reply read. A null file opens
		// the connection, writes nothing and returns null.
		String result = null;
		// A random UUID serves as the multipart boundary, which makes it very unlikely to appear
		// inside the file bytes. The same value goes into the Content-Type header and every
		// delimiter line.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("connection", "keep-alive");
			// The boundary declared here must match the delimiter lines written below exactly, or
			// the server cannot split the body into parts.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			if (file != null) {

				// Calling getOutputStream connects the request, so all request properties must
				// already be set; setting one afterwards throws IllegalStateException.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				// The part is named uploadfile and carries the local file's name. The full body is
				// --BOUNDARY CRLF, two header lines, a blank line, the raw bytes, CRLF, then
				// --BOUNDARY-- CRLF.
				sb.append("Content-Disposition: form-data; " + "name=\"" + "uploadfile" + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					// Copies in 1024-byte chunks and writes only len bytes each time, so a short
					// final read does not add stale bytes left from the previous chunk.
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					// Closed in finally, so the file handle is released even if a write to the
					// connection fails partway through the copy.
					is.close();
				}
				// The CRLF after the data comes before the closing delimiter, and the trailing
				// "--" after the boundary marks the end of the multipart body.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				// Reading the status completes the request. getInputStream then throws IOException
				// for error statuses, and the catch turns that into a null result.
				conn.getResponseCode();
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
				int ss;
				// Collects the reply one byte at a time in memory and decodes it as UTF-8 only at
				// the end, so multi-byte characters split across reads stay intact.
				while ((ss = input.read()) != -1) {
					sb1.write(ss);
				}
				result = sb1.toString(CHARSET);
			}
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it must be caught first or
			// the code would not compile; either way the error is printed and null is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static HttpBase<ReturnMsg> checkVerifyCode(String strUrl,String verifyCodeID,String VerifyCode){
		HttpBase<ReturnMsg> httpBase = null;
		// Puts VerifyCodeID before VerifyCode, the reverse of ResetPasswordVerifySMS. Because the
		// map is a LinkedHashMap, that order is exactly what reaches the server.
		Map<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("Function", "CheckVerifyCode");
		params.put("VerifyCodeID", verifyCodeID);
		params.put("VerifyCode", VerifyCode);
		try {
			String json_str = Utils.doGet(strUrl, getParString(params),TimeOUT);
			Type jsonType = new TypeToken<HttpBase<ReturnMsg>>(){}.getType();
	        Gson gson = new Gson();
			httpBase = gson.fromJson(json_str, jsonType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
}
