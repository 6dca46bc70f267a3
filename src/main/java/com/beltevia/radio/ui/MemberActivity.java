/*
 * Hosts the member screen: a two-page pager (user centre and settings) under a header that
 * switches between logged-in and logged-out views according to whether UserDao holds a stored
 * user. Taking or picking an avatar goes through onActivityResult, which writes a thumbnail and
 * uploads it on a worker thread. Salary, avatar upload and version checks all run on plain threads
 * and post a Bundle to the shared handler, which tells them apart by msg.what (0 update, 1 upload,
 * 2 salary). The last child result code is kept and handed back to the caller in finish.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.IosWheel;
import com.control.LoadingDialog;
import com.control.RectImage;
import com.db.MessageDao;
import com.db.User;
import com.db.UserDao;
import com.http.HttpBase;
import com.http.HttpRequest;
import com.http.MyUploadFile;
import com.http.PersonSalary;
import com.http.UpdateVersion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calteto.adapter.AsyncImageListener;
import com.share.wifi.updatesoftware.UpdateManager;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The id switch in onIcoViewClick includes ids that setup never looks up, so those clicks arrive
 * from views outside this class's own lookups; only the default avatar image is wired to this
 * class's onClick.
 */
public class MemberActivity extends FragmentActivity implements OnClickListener {

	public interface ICallback {
		void onChange();
	}

	/**
	 * Has a fixed count of two, so getItem is only asked for position 0 (user centre) or 1
	 * (settings); any other position would yield null.
	 */
	class MemberAdapter extends FragmentPagerAdapter {
		public MemberAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new UserCenterFragment();
				break;
			case 1:
				fragment = new SetFragment();
				break;
			}
			return fragment;
		}
	}

	private Context myContext;
	private LinearLayout mRoot;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private ViewPager mViewPager;
	private ImageView mIco0;
	private ImageView mIco1;
	private RectImage mImgUser;
	private ImageButton mTopForward;
	private TextView mTopTitle;
	private TextView mTopQuit;
	private TextView mMsg;
	private TextView mLoginTip;
	private TextView mSalary;
	private MemberAdapter mMemberAdapter;
	/**
	 * Current pager page, 0 or 1; showTitle reads it to pick the title and which dot is
	 * highlighted.
	 */
	private int mIndex;
	private IosWheel mIosWheel;
	/**
	 * Holds the camera bitmap between capture and compression; destoryBimap clears it before each
	 * new capture.
	 */
	private Bitmap photo;
	/**
	 * Thumbnail path of the last captured or picked image; once set, setUserImage shows this local
	 * file instead of the stored head image URL.
	 */
	private String mTempImagePath;
	private Dialog mDialog;
	private LoadingDialog mLoadingDialog;
	/**
	 * Starts at -1, the value of RESULT_OK, so a caller gets RESULT_OK if no child screen ever
	 * returned; each onActivityResult overwrites it with that child's code.
	 */
	private int ACTIVITY_RESULT = -1;
	private ImageView mImgUserDefault;
	private MessageDao mMessageDao;

	/**
	 * Dismisses any open quit dialog so it does not outlive the window, then reports the last
	 * recorded child result before closing.
	 */
	public void finish() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		setResult(ACTIVITY_RESULT);
		super.finish();
	};

	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Recorded before any branch, so even cancelled or image-picker results become the code
		// finish reports.
		ACTIVITY_RESULT = resultCode;
		if (resultCode == Constant.ACTIVITY_REFRESH_RESULT) {
			// A refresh result, such as after login or register, rebuilds the whole screen so the
			// header reflects the new login state.
			setup();
		} else if (resultCode == RESULT_OK) {
			Uri uri = imageReturnIntent.getData();
			// The camera may return its picture in the "data" extra alone.
			if (uri != null || requestCode == 0) {
				// Request 0 is the camera and 1 the gallery, matching the codes the wheel's
				// onSelect starts them with.
				switch (requestCode) {
				case 0:
					if (uri != null) {
						photo = BitmapFactory.decodeFile(uri.getPath());
					}
					// If the uri was missing or undecodable, falls back to the small bitmap the
					// camera puts in the "data" extra.
					if (photo == null) {
						Bundle extra = imageReturnIntent.getExtras();
						if (extra != null) {
							photo = (Bitmap) extra.get("data");
						}
					}
					ByteArrayOutputStream baos = null;
					BufferedOutputStream bos = null;
					FileOutputStream fos = null;
					try {
						baos = new ByteArrayOutputStream();
						// Re-encodes as JPEG at quality 100 in memory, then writes the bytes to a
						// fixed head.jpg in the capture folder, so each capture replaces the
						// previous file.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] photodata = baos.toByteArray();
						String folder = Utils.getCaptureImaPath(myContext);
						File file = new File(folder, "head.jpg");
						// 先刪除再創建
						file.delete();
						if (!file.exists()) {
							file.createNewFile();
						}
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						bos.write(photodata);
						mTempImagePath = Utils.getThumbNail(myContext, file.getPath());
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while writing the file leaves before uploadImg is reached;
						// the finally block still runs and closes the streams.
						return;
					} finally {
						// Each stream is closed in its own try so one failing close does not stop
						// the others from closing.
						if (baos != null) {
							try {
								baos.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						if (bos != null) {
							try {
								bos.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					}
					break;
				case 1:
					// The gallery returns a content uri; Utils.getPath turns it into a file path
					// before a thumbnail is made from it.
					mTempImagePath = Utils.getThumbNail(myContext,
							Utils.getPath(this, uri));
					break;
				}
				uploadImg(mTempImagePath);
			}
		}
	}

	/**
	 * Recycles the bitmap's pixels and nulls the field, so at the next camera result photo starts
	 * null and the "data" extra fallback is actually tried.
	 */
	private void destoryBimap() {
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_member);
		setup();
	}

	/**
	 * Runs from onCreate and again on a refresh result; each run looks the views up again, builds
	 * a new adapter and resets the page to the intent's "id" extra, default 0.
	 */
	private void setup() {
		mRoot = (LinearLayout) findViewById(R.id.activity_member_root);
		mViewPager = (ViewPager) findViewById(R.id.activity_member_pager);
		mMemberAdapter = new MemberAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMemberAdapter);
		mIndex = getIntent().getIntExtra("id", 0);
		mViewPager.setCurrentItem(mIndex);
		// Keeps mIndex and the header title and dots in step with swipes.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mIndex = arg0;
				showTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mMessageDao = new MessageDao(myContext);

		// The wheel offers two choices: index 0 starts the camera with request 0, index 1 the
		// gallery chooser with request 1.
		mIosWheel = new IosWheel(myContext, mRoot);
		mIosWheel.setOnIosWheelListener(new IosWheel.onIosWheelListener() {

			@Override
			public void onSelect(String strText, int nIndex) {
				switch (nIndex) {
				case 0:
					// Frees the previous capture before launching a new one.
					destoryBimap();
					// 拍照
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 0);
					break;
				case 1:
					// 相册
					Intent imageIntent = new Intent(Intent.ACTION_PICK,
							null);
					imageIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(
							Intent.createChooser(imageIntent,
									getString(R.string.from_alam)), 1);

					break;
				}

			}
		});

		mImgUser = (RectImage) findViewById(R.id.activity_member_img);
		mImgUserDefault = (ImageView) findViewById(R.id.activity_member_img_default);		
		mImgUserDefault.setOnClickListener(this);

		mIco0 = (ImageView) findViewById(R.id.activity_member_ico_0);
		mIco1 = (ImageView) findViewById(R.id.activity_member_ico_1);
		mLoginTip = (TextView) findViewById(R.id.activity_member_login_tip);
		mTopForward = (ImageButton) findViewById(R.id.activity_member_nav_forward);
		mTopTitle = (TextView) findViewById(R.id.activity_member_nav_title);
		mTopQuit = (TextView) findViewById(R.id.activity_member_nav_quit);
		mTopQuit.setText(getString(R.string.quit_top));
		mMsg = (TextView) findViewById(R.id.activity_member_msg);

		Utils.setDrawLeftIco(myContext, mMsg, "ico_envelope_focus", 20, 14);
		mTopForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mBtnLogin = (Button) findViewById(R.id.activity_member_login);
		mSalary = (TextView) findViewById(R.id.activity_member_login_salary);
		mBtnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, LoginActivity.class);
				// Login and register both use request 1001; their results come back through
				// onActivityResult, where a refresh code rebuilds the screen.
				startActivityForResult(intent, 1001);
			}
		});

		mBtnRegister = (Button) findViewById(R.id.activity_member_register);
		mBtnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myContext, RegisterActivity.class);
				startActivityForResult(intent, 1001);
			}
		});
		// showLogin sets which header views are visible before showTitle fills in the title for
		// the current page.
		showLogin();
		showTitle();
	}

	/**
	 * A non-null stored user means logged in: shows welcome text, avatar, salary, quit and the
	 * unread message count, and starts the salary fetch; otherwise shows the login and register
	 * buttons and the default avatar.
	 */
	private void showLogin() {
		User user = new UserDao(myContext).getUser();
		if (user != null) {
			mSalary.setVisibility(View.VISIBLE);
			mLoginTip.setVisibility(View.VISIBLE);
			mTopQuit.setVisibility(View.VISIBLE);

			mBtnLogin.setVisibility(View.GONE);
			mBtnRegister.setVisibility(View.GONE);

			mLoginTip.setText(getResources().getString(R.string.tip_welcome)
					+ user.getNickName());

			mImgUserDefault.setVisibility(View.GONE);
			mImgUser.setVisibility(View.VISIBLE);
			mMsg.setVisibility(View.VISIBLE);
			setUserImage();
			// The salary view is shown now and hidden later by the handler if the fetch does not
			// succeed.
			getPersonSalary();
			mMsg.setText(String.valueOf(mMessageDao.queryNoReadMsgCount(user
					.getMemberID())));
		} else {
			mBtnLogin.setVisibility(View.VISIBLE);
			mBtnRegister.setVisibility(View.VISIBLE);
			mSalary.setVisibility(View.GONE);
			mLoginTip.setVisibility(View.GONE);
			mTopQuit.setVisibility(View.GONE);
			mImgUserDefault.setVisibility(View.VISIBLE);
			mImgUser.setVisibility(View.GONE);
			mMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the user again on the worker thread; with no user or a null response the message
	 * carries result "-1" and the tip_error text. On result "1" the first list entry's TopSalary
	 * is added for the handler.
	 */
	private void getPersonSalary() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();				
				HttpBase<PersonSalary> hData = null;
				User user = new UserDao(myContext).getUser();
				if (user != null) {
					hData = HttpRequest.GetPersonSalary(
							Utils.getServerUrl(myContext), user.getMemberID());
				}				
				if (hData != null) {
					if ("1".equals(hData.getResult())) {
						b.putString("result", hData.getResult());
						b.putString("message", hData.getMessage());
						b.putString("TopSalary", hData.getList().get(0)
								.getTopSalary());
					} else {
						b.putString("result", hData.getResult());
						b.putString("message", hData.getMessage());
					}
				} else {
					b.putString("result", "-1");
					b.putString("message",
							getResources().getString(R.string.tip_error));
				}
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Index 0 shows the user centre title and highlights the first dot, 1 the settings title and
	 * second dot; other values change nothing.
	 */
	private void showTitle() {
		switch (mIndex) {
		case 0:
			mTopTitle.setText(myContext.getResources().getString(
					R.string.user_center));
			mIco0.setImageResource(R.drawable.ico_point_pressed);
			mIco1.setImageResource(R.drawable.ico_point_normal);
			break;
		case 1:
			mTopTitle.setText(myContext.getResources().getString(R.string.set));
			mIco0.setImageResource(R.drawable.ico_point_normal);
			mIco1.setImageResource(R.drawable.ico_point_pressed);
			break;
		}
	}

	private void setUserImage() {
		User user = new UserDao(myContext).getUser();
		String url = "";
		if (!TextUtils.isEmpty(user.getHeadImage())) {
			ImageLoader mImageLoader = ImageLoader.getInstance();
			AsyncImageListener animateFirstListener = new AsyncImageListener(75,
					75, 0, true, myContext);
			url = user.getHeadImage();
			if (mTempImagePath != null) {
				url = "file://" + mTempImagePath;
			}
			mImageLoader.displayImage(url, mImgUser,
					Utils.getDisplayImageOptions(), animateFirstListener);
		}
	}

	/**
	 * Logged in simply means UserDao returns a user.
	 */
	private Boolean checkLogin() {
		Boolean isPass = false;
		User user = new UserDao(myContext).getUser();
		if (user == null) {
			isPass = false;
		} else {
			isPass = true;
		}

		return isPass;
	}

	public void onAvatarClick(View v) { // 点击头像
		if (checkLogin()) {
			Intent mIntent = new Intent(myContext, UserInfoActivity.class);
			startActivityForResult(mIntent, 1001);
		}
	}

	/**
	 * isPass starts true, so the update check, About and quit entries need no login; the others
	 * set it from checkLogin. The update entry builds no intent, so only its background check
	 * runs.
	 */
	public void onIcoViewClick(View v) {
		Intent mIntent = null;
		Boolean isPass = true;
		switch (v.getId()) {
		case R.id.activity_user_center_01:
			isPass = checkLogin();
			mIntent = new Intent(myContext, MyWorkActivity.class);
			break;
		case R.id.activity_user_center_02:
			isPass = checkLogin();
			mIntent = new Intent(myContext, SalaryRankActivity.class);
			break;
		case R.id.activity_user_center_03:
			isPass = checkLogin();
			mIntent = new Intent(myContext, MyFavoriteActivity.class);
			break;
		case R.id.activity_user_center_04:
			isPass = checkLogin();
			mIntent = new Intent(myContext, DownloadActivity.class);
			break;
		case R.id.activity_set_01:
			isPass = checkLogin();
			mIntent = new Intent(myContext, PreferenceSetActivity.class);
			break;
		case R.id.activity_set_02:
			isPass = checkLogin();
			mIntent = new Intent(myContext, SuggestActivity.class);
			break;
		case R.id.activity_set_03:
			chekUpdate();
			break;
		case R.id.activity_set_04:
			mIntent = new Intent(myContext, AboutActivity.class);
			break;

		case R.id.activity_member_msg:
			isPass = checkLogin();
			mIntent = new Intent(myContext, MsgActivity.class);
			break;

		case R.id.activity_member_nav_quit:
			// Dismisses any earlier quit dialog before building a new cancellable one.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mDialog = new Dialog(myContext, R.style.ctrl_alert_dialog);
			mDialog.setCancelable(true);
			final View mView = LayoutInflater.from(myContext).inflate(
					R.layout.view_alert_quit_msg, null);

			final Button btnOK = (Button) mView
					.findViewById(R.id.btn_alert_quit_msg_ok);
			final Button btnCancel = (Button) mView
					.findViewById(R.id.btn_alert_quit_msg_cancel);

			final TextView tv = (TextView) mView
					.findViewById(R.id.tv_alert_quit_msg);

			tv.setText(myContext.getResources().getString(
					R.string.tip_alert_quit));

			btnOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting the stored user logs out; showLogin then switches the header to its
					// logged-out views.
					new UserDao(myContext).delete();
					showLogin();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			});

			mDialog.setContentView(mView);
			mDialog.show();
			break;
		}

		// The not-logged-in toast takes precedence, so a gated entry built with an intent is never
		// launched without a user.
		if (!isPass) {
			Utils.showToast(getResources().getString(R.string.tip_not_login),
					myContext);
		} else if (mIntent != null) {
			startActivityForResult(mIntent, 1001);
		}
	}

	/**
	 * Replaces any open loading dialog, then uploads on a worker thread as "HeadImage". On result
	 * "1" it takes the first item's media ID and calls ExcuteModifyUser with that ID and the
	 * stored nickname, phone and sex; on success the returned head image is saved to the local
	 * user. Every path posts what=1 with a result and message.
	 */
	private void uploadImg(final String strPath) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
				.getString(R.string.tip_loading), false);
		mLoadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				Bundle b = new Bundle();
				// Defaults to the failure code, replaced only when a server reply arrives.
				String strResult = "-1";
				String strMessage = "";
				File file = new File(strPath);
				HttpBase<MyUploadFile> hData = HttpRequest.ExcuteUploadFile(
						Utils.getServerUrl(myContext), "HeadImage", file);
				if (hData == null) {
					strResult = "-1";
					strMessage = myContext.getResources().getString(
							R.string.tip_error);
				} else {
					if ("1".equals(hData.getResult())) {
						MyUploadFile myUploadFile = hData.getList().get(0);
						User user = new UserDao(myContext).getUser();
						HttpBase<ModifyUser> hModifyUser = HttpRequest
								.ExcuteModifyUser(
										Utils.getServerUrl(myContext),
										user.getMemberID(), user.getNickName(),
										user.getMobilePhone(), user.getSex(),
										myUploadFile.getMediaID());
						if (hModifyUser == null) {
							strResult = "-1";
							strMessage = myContext.getResources().getString(
									R.string.tip_error);
						} else {
							if ("1".equals(hModifyUser.getResult())) {
								strResult = hModifyUser.getResult();
								strMessage = myContext.getResources()
										.getString(R.string.tip_upload_avatar_ok);
								user.setHeadImage(hModifyUser.getList().get(0)
										.getHeadImage());
								new UserDao(myContext).update(user);
							} else {
								strResult = hModifyUser.getResult();
								strMessage = hModifyUser.getMessage();
							}
						}

					} else {
						strResult = hData.getResult();
						strMessage = hData.getMessage();
					}
				}
				b.putString("result", strResult);
				b.putString("message", strMessage);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views posted from the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			String message = msg.getData().getString("message");
			switch (msg.what) {
			case 0:
				if (result.equals("1")) {

					String version = msg.getData().getString("version");

					// Stays 0 if the server version is not a number, so no update is offered in
					// that case.
					int d = 0;
					// 檢查更新
					try {
						d = Integer.parseInt(version);
					} catch (Exception e) {
					}

					// 獲取本地版本，進行對比
					int verCode = 0;
					try {
						verCode = myContext.getPackageManager()
								.getPackageInfo(myContext.getPackageName(), 0).versionCode;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// 檢查服务版本是否须要更新
					if (d > verCode) {
						UpdateManager updateManager = UpdateManager
								.getInstance(myContext);
						updateManager.update(msg.getData().getString(
								"download"), msg.getData().getString(
								"updateContent"));
					} else {
						Utils.showToast2(R.string.tip_version_ok, myContext);
					}
				} else {
					// A non-"1" result also shows the up-to-date toast rather than the server
					// message.
					Utils.showToast2(R.string.tip_version_ok, myContext);
				}
				break;
			case 1:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				// Runs whatever the upload result; because mTempImagePath is already set, the
				// avatar is drawn from the local thumbnail.
				setUserImage();
				Utils.showToast(message, myContext);
				break;
			case 2:
				// Only a "1" result shows the tip_salary text followed by TopSalary; any other
				// result hides the view.
				if (result.equals("1")) {
					mSalary.setText(getResources().getString(R.string.tip_salary)+msg.getData().getString("TopSalary"));
					mSalary.setVisibility(View.VISIBLE);
				} else {
					mSalary.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * Fetches version info off the main thread and posts what=0 with version, updateContent and
	 * download for the handler to compare.
	 */
	void chekUpdate() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				Bundle b = new Bundle();				
				HttpBase<UpdateVersion> hVersion = HttpRequest
						.ExcuteUpdateVersion(Utils.getServerUrl(myContext), "0");
				if (hVersion != null) {
					if ("1".equals(hVersion.getResult())) {
						b.putString("result", hVersion.getResult());
						b.putString("message", hVersion.getMessage());
						b.putString("version", hVersion.getList().get(0)
								.getVersionCode());
						b.putString("updateContent", hVersion.getList().get(0)
								.getUpadatContent());
						b.putString("download", hVersion.getList().get(0)
								.getDownLoadURL());
					} else {
						b.putString("result", hVersion.getResult());
						b.putString("message", hVersion.getMessage());
					}
				} else {
					b.putString("result", "-1");
					b.putString("message",
							getResources().getString(R.string.tip_error));
				}
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the default avatar opens user info only when logged in; the logged-out case does
		// nothing.
		case R.id.activity_member_img_default:
			if (checkLogin()) {
				Intent mIntent = new Intent(myContext, UserInfoActivity.class);
				startActivityForResult(mIntent, 1001);
			}
			break;
		}
	}

}
