/*
 * Shows the signed-in user's profile, read from the local UserDao store, and sends edits back to
 * the server. An avatar change goes from the wheel picker to the camera or gallery;
 * onActivityResult turns the picked image into a local thumbnail path, and uploadImg uploads it
 * and then resubmits the profile with the returned media ID. Saving the text fields goes through
 * isValid and then saveUserInfo. Network calls run on plain threads and report back through the
 * shared handler, keyed by msg.what: 0 for profile results, 2 for the SMS send and 1 for countdown
 * ticks. The loading dialog field is shared, and each request dismisses any earlier dialog before
 * showing its own.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.control.IosWheel;
import com.control.LoadingDialog;
import com.control.RectImage;
import com.control.TopNav;
import com.db.User;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.MyUploadFile;
import com.http.SendVerifySMS;
import com.http.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteto.adapter.AsyncImageListener;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.datepicker.DatePickDialog;

public class UserInfoActivity extends Activity implements View.OnClickListener{

	private Context myContext;
	private TopNav mTopNav;
	private Button mBtnSave;
	private Button mBtnModifyAvatar;
	private RectImage mImgUser;
	private EditText mEditUserName;
	private EditText mEditEmail;
	private EditText mMobile;
	private EditText mEditAddress;
	TextView mEditAge;
	private DatePickDialog mDatePickDialog;
	private RadioButton mMale;
	private RadioButton mFemale;
	private IosWheel mIosWheel;
	/**
	 * Bitmap from the camera. It is recycled by destoryBimap before a new capture so the new
	 * decode replaces it.
	 */
	private Bitmap photo;
	private String mTempImagePath;
	private LoadingDialog mLoadingDialog;
	/**
	 * Starts as the stored birthday and is replaced by the date picker's string. It is sent with
	 * every profile update.
	 */
	private String mBirthday;
	private User user;
	private EditText mEditSMS;
	private String mVerifyCodeID = "";
	private TextView mBtnSMS;
	private TextView mBtnModify;
	private Timer mTimer;
	/**
	 * Countdown for the SMS button. It is reset to 60 when a send succeeds and lowered by one on
	 * each tick message.
	 */
	private int mSmsSecondsLeft = 60;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext=this;
		// The user must be loaded before setupView, because the date dialog, setUserImage and
		// setUserData all read from it.
		user  = new UserDao(myContext).getUser();
		setContentView(R.layout.userinfo);
		setupView();
		initDialog();
		setUserImage();
		setUserData();
	}
	
	/**
	 * 0 means male and 1 means female, as set by the radio listeners. It is sent to the server as
	 * String.valueOf(mSex).
	 */
	private int mSex = 0;
	
	private void setupView(){
		mTopNav =  (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnModifyAvatar = (Button) findViewById(R.id.btn_modify_avatar);
		mBtnModifyAvatar.setOnClickListener(this);
		mImgUser = (RectImage) findViewById(R.id.img_avatar);
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		mMobile = (EditText) findViewById(R.id.edit_phonenumber);
		mEditEmail = (EditText) findViewById(R.id.edit_email);
		mEditAddress = (EditText) findViewById(R.id.edit_address);
		mEditAge = (TextView) findViewById(R.id.edit_age);
		
		mMale = (RadioButton) findViewById(R.id.radio_male);
		mFemale = (RadioButton) findViewById(R.id.radio_female);
		
		// Each listener acts only when its own button becomes checked. showSex then unchecks the
		// other, so the two buttons always show one choice.
		mMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSex = 0;
					showSex();
				}
			}
		});
		
		mFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSex =1;
					showSex();
				}
			}
		});
		
		// The picker is seeded with the stored birthday string, and the chosen date is copied into
		// both mBirthday and the age field.
		mDatePickDialog = new DatePickDialog(myContext, getResources().getString(R.string.select_birthday), 
				getResources().getString(R.string.sure), getResources().getString(R.string.cancel),
				user.getBirthday());
		mBirthday = user.getBirthday();
		mDatePickDialog.setOnBtnClickListener(new DatePickDialog.onBtnClickListener() {
			
			@Override
			public void onClick(String date) {
				mBirthday = date;
				mEditAge.setText(mBirthday);
			}
		});
		
		mEditAge.setText(user.getBirthday());
		
		mEditAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickDialog.show();
			}
		});
		
		//短信验证
		mEditSMS = (EditText) findViewById(R.id.activity_register_sms);
		mBtnModify = (TextView) findViewById(R.id.btn_modifyphonenumber);
		mBtnModify.setOnClickListener(this);
	}
	
	/**
	 * Any value other than 0 shows female. For example, a stored sex of "2" checks mFemale.
	 */
	private void showSex(){
		if(mSex==0){
			mMale.setChecked(true);
			mFemale.setChecked(false);
		}else{
			mMale.setChecked(false);
			mFemale.setChecked(true);
		}
	}
	
	private void initDialog(){
		// Wheel index 0 opens the camera with request code 0, and index 1 opens the gallery
		// chooser with request code 1. onActivityResult switches on these codes, and other indices
		// do nothing.
		mIosWheel = new IosWheel(myContext, findViewById(R.id.root));
		mIosWheel.setOnIosWheelListener(new IosWheel.onIosWheelListener() {
			
			@Override
			public void onSelect(String strText, int index) {
				Intent intent;
				switch(index){
				case 0:
					destoryBimap();
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 0);
					break;
				case 1:
					intent = new Intent(Intent.ACTION_PICK,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(Intent.createChooser(intent,getString(R.string.from_alam)), 1);
					break;
				}
			}
		});
	}
	
	private void setUserImage(){
		if(!TextUtils.isEmpty(user.getHeadImage())){
		ImageLoader imageLoader = ImageLoader.getInstance();
		AsyncImageListener animateFirstListener = new AsyncImageListener(75, 75,0, true, myContext);
		String strPath = user.getHeadImage();
		if(mTempImagePath!=null){
			strPath = "file://"+mTempImagePath;
		}
			imageLoader.displayImage(
				strPath,
				mImgUser, Utils.getDisplayImageOptions(),
				animateFirstListener);
		}
	}
	
	private void setUserData() {
		// The stored sex must be a numeric string, or Integer.valueOf throws
		// NumberFormatException. For example, "1" gives mSex 1, and showSex checks female.
		mSex = Integer.valueOf(user.getSex());
		showSex();
		mEditUserName.setText(user.getLoginName());
		mMobile.setText(user.getMobilePhone());
		mEditAddress.setText(user.getAddress());
		mEditEmail.setText(user.getEmail());
	}
	
	private void destoryBimap() {
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
	}
	
	/**
	 * Cancelled or failed results return here, before any decoding or upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK){
			return;
		}
		// A gallery result without a data Uri is dropped; the camera may return its picture in the
		// "data" extra alone.
		Uri uri = data.getData();
		if(uri == null && requestCode != 0){
			return;
		}
		switch(requestCode){
		case 0:
			if(uri!=null){
				// Camera path: decode the file behind the Uri if there is one. If that yields
				// nothing, fall back to the bitmap in the "data" extra.
				photo = BitmapFactory.decodeFile(uri.getPath());
			}
			if(photo==null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					photo = (Bitmap)bundle.get("data");
				}
			}
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			ByteArrayOutputStream baos = null;
			try{
			
				baos = new ByteArrayOutputStream();
				//将bitmap压缩成字节数组输出流
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] byteArray = baos.toByteArray();
			
				//接下来的这部就是将图片保存到本地了
				String strPath = Utils.getCaptureImaPath(myContext);
				File file = new File(strPath, "head.jpg");
				// The old head.jpg is deleted first, so each capture starts from an empty file.
				file.delete();
				if(!file.exists()){
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				bos.write(byteArray);
				// If anything above throws, nothing is uploaded.
				mTempImagePath = Utils.getThumbNail(myContext, file.getPath());
			}catch(Exception e){
				e.printStackTrace();
				// Returning here skips uploadImg, so a failed save uploads nothing.
				return;
			}finally{
				// Each stream is closed on its own, so a failure closing one still lets the others
				// close.
				if(baos!=null){
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(bos!=null){
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(fos!=null){
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 1:
			// Gallery path: Utils.getPath resolves the content Uri to a file path, which is then
			// shrunk to a thumbnail.
			mTempImagePath = Utils.getThumbNail(myContext, Utils.getPath(this, uri));
			break;
		}
		// Both branches upload the thumbnail path that was just stored in mTempImagePath.
		uploadImg(mTempImagePath);
	}
	
	/**
	 * Two server calls run in order. First the file is uploaded as "HeadImage". Only if that
	 * returns "1" is the first item's media ID sent through modifyUserInfo, together with the
	 * current form values, so unsaved text edits are submitted too. A null response on either step
	 * is reported as result "-1" with the generic error text.
	 */
	private void uploadImg(final String strPath){
		if(mLoadingDialog!=null){
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext,  myContext.getResources().getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		Thread thread = new Thread(){
			public void run(){
				HttpBase<MyUploadFile> hData = null;
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				String strResult = "";
				String strMsg = "";
				File file = new File(strPath);
				hData = HttpRequest.ExcuteUploadFile(Utils.getServerUrl(myContext), "HeadImage", file);
				if(hData==null){
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				}else{
					if("1".equals(hData.getResult())){
						MyUploadFile myUploadFile = hData.getList().get(0);
						// This local copy, re-read from the store, shadows the activity's user
						// field. Its member ID is used for the request, and the updated record is
						// saved back.
						User user = new UserDao(myContext).getUser();
						
						HttpBase<UserLogin> hModifyUser = HttpRequest.modifyUserInfo(
								Utils.getServerUrl(myContext),
								mEditUserName.getText().toString().trim(),
								mEditUserName.getText().toString().trim(),
								mMobile.getText().toString().trim(),
								String.valueOf(mSex),
								myUploadFile.getMediaID(),
								mEditEmail.getText().toString().trim(),
								mEditAddress.getText().toString(),
								mBirthday, user.getMemberID());
						
						if(hModifyUser==null){
							strResult = "-1";
							strMsg = myContext.getResources().getString(R.string.tip_error);
						}else{
							if("1".equals(hModifyUser.getResult())){
								strResult = hModifyUser.getResult();
								strMsg = myContext.getResources().getString(R.string.tip_upload_avatar_ok);
								// Only the head image returned by the server is written to the
								// local record; the other fields stay as stored.
								user.setHeadImage(hModifyUser.getList().get(0).getHeadImage());
								new UserDao(myContext).update(user);
							}else{
								strResult = hModifyUser.getResult();
								strMsg = hModifyUser.getMessage();
							}
						}
					}else{
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. The worker threads and the timer only post messages to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			switch(msg.what){
			case 0:
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
				}
				// "1" means success. Any other value, including the local "-1" for no response,
				// shows the message in a toast and keeps the screen open.
				if (!"1".equals(result)) {
					Utils.showToast(message, myContext);
				} else {
					Utils.showToast2(R.string.tip_update_ok, myContext);
					finish();
				}
				break;
			case 1:
				// The tick lowers the counter and shows it with the "seconds left" text. For
				// example, after a send the first tick shows 59, and the 60th reaches 0, which
				// restores the button label and stops the timer.
				mSmsSecondsLeft--;
				mBtnSMS.setText(mSmsSecondsLeft + myContext.getResources().getString(R.string.tip_sms_left));
				if (mSmsSecondsLeft == 0) {
					mBtnSMS.setText(myContext.getResources().getString(R.string.get_sms));
					mBtnSMS.setEnabled(true);
					if (mTimer != null) {
						mTimer.cancel();
					}
				}
				break;
			
			case 2://发送验证码
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
				}
				if (!"1".equals(result)) {
					Utils.showToast(message, myContext);
				} else {
					// Any running timer is cancelled first, so two timers never lower the same
					// counter.
					if(mTimer!=null){
						mTimer.cancel();
					}
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// The TimerTask runs on the timer's own thread, so it only posts tick
							// message 1; the UI work happens in the handler.
							handler.sendEmptyMessage(1);
						}
					}, 0, 1000);
					mBtnSMS.setEnabled(false);
					// The reset to 60 comes after schedule, but the first tick is a queued
					// message, so it is handled after this method returns and sees 60.
					mSmsSecondsLeft = 60;
				}
				break;
			}
		} 
	};
	
	@Override
	public void onClick(View v) {
		if(v==mBtnSave){
			upload();
		}else if(mBtnModifyAvatar==v){
			String[] arrData = getResources().getStringArray(R.array.select_upload);
			mIosWheel.show(arrData, 0);
		}else if(mBtnSMS == v) {
			String strMobile = mMobile.getText().toString().trim();
			if(TextUtils.isEmpty(strMobile)){
				Utils.showToast2(R.string.tip_mobile, myContext);
				mMobile.setFocusable(true);
			}else if(strMobile.length()!=11){
				Utils.showToast2(R.string.tip_mobile2, myContext);
				mMobile.setFocusable(true);
			} else {
				getSms();
			}
		}else if(mBtnModify==v){
			Intent intent = new Intent(myContext, ModifyPhoneNumber.class);
			// Request code 1000 marks the phone-number screen. Its result goes through
			// onActivityResult.
			startActivityForResult(intent, 1000);
		}
	}
	
	/**
	 * Reports through message 2. On result "1", the first item's verify code ID is stored in
	 * mVerifyCodeID from this worker thread.
	 */
	private void getSms() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext,
				myContext.getResources().getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		Thread thread = new Thread() {
			public void run() {
				HttpBase<SendVerifySMS> hData = null;
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				String strResult = "";
				String strMsg = "";

				hData = HttpRequest.GetSendVerifySMS(Utils.getServerUrl(myContext), mMobile.getText().toString().trim());

				if (hData == null) {
					strResult = "-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				} else {
					if (hData.getResult().equals("1")) {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
						mVerifyCodeID = hData.getList().get(0).getVerifyCodeID();
					} else {
						strResult = hData.getResult();
						strMsg = hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	private void upload(){
		if(isValid()){
			saveUserInfo();
		}
	}
	
	
	/**
	 * Checks the name, then the mobile number, then the email, and toasts for the first one that
	 * is empty after trimming. Address and birthday are not required.
	 */
	private boolean isValid(){
		boolean valid=false;
		if(TextUtils.isEmpty(mEditUserName.getText().toString().trim())){
			Utils.showToast2(R.string.tip_login_name, myContext);
		}else if(TextUtils.isEmpty(mMobile.getText().toString().trim())){
			Utils.showToast2(R.string.empty_phonenumber, myContext);
		}else if(TextUtils.isEmpty(mEditEmail.getText().toString().trim())){
			Utils.showToast2(R.string.empty_email, myContext);
		}else{
			valid = true;
		}
		return valid;
	}
	
	
	/**
	 * Sends the form with an empty media ID. On result "1", the first returned UserLogin is stored
	 * through UserDao.addUser, and message 0 then shows the update toast and closes the screen.
	 */
	private void saveUserInfo(){
		if(mLoadingDialog!=null){
			mLoadingDialog.dismiss();
		}
		mLoadingDialog =  new LoadingDialog(myContext,  myContext.getResources().getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		Thread thread  = new Thread(){
			public void run(){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				// The trimmed user name is passed for both of the first two profile arguments, as
				// uploadImg also does.
				HttpBase<UserLogin> hData = HttpRequest.modifyUserInfo(
						Utils.getServerUrl(myContext),
						mEditUserName.getText().toString().trim(),
						mEditUserName.getText().toString().trim(),
						mMobile.getText().toString().trim(),
						String.valueOf(mSex),
						"",
						mEditEmail.getText().toString().trim(),
						mEditAddress.getText().toString(),
						mBirthday, user.getMemberID());
				String strMsg = "";
				String strResult = "";
				if(hData==null){
					strResult="-1";
					strMsg = myContext.getResources().getString(R.string.tip_error);
				}else{
					if(hData.getResult().equals("1")){
						strResult=hData.getResult();
						strMsg=hData.getMessage();
						UserLogin userLogin = hData.getList().get(0);
						new UserDao(myContext).addUser(userLogin);
						
					}else{
						strResult=hData.getResult();
						strMsg=hData.getMessage();
					}
				}
				bundle.putString("result", strResult);
				bundle.putString("message", strMsg);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	@Override
	public void finish() {
		// Every call to finish in this class first sets ACTIVITY_REFRESH_RESULT, whether it comes
		// from the nav button or a successful save, so the caller gets that result code.
		setResult(Constant.ACTIVITY_REFRESH_RESULT);
		super.finish();
	}
}
