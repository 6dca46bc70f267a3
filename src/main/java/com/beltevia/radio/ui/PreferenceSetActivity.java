/*
 * Preference screen: a time zone picker and a language picker, plus three grids for channel
 * sections, loved authors and loved programs. setupView inflates the layout, binds the views and
 * builds the wheel, listeners, adapters and managers; it then calls initManager, which requests
 * all three lists. A language pick changes the app locale and calls setupView again, so the whole
 * screen, its managers and its lists are rebuilt under the new locale. mWheelType remembers which
 * text view opened the shared wheel, so onSelect knows which preference to write. finish always
 * returns ACTIVITY_RESULT, which tells the caller whether the language changed.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.radio.AuthorManager;
import com.company.radio.ProgramManager;
import com.company.radio.RadioWorkCategoryManager;
import com.control.IosWheel;
import com.control.TopNav;
import com.http.MyMembership;
import com.http.RadioProgram;
import com.http.RadioWorkCategory;
import com.calteto.adapter.AuthorAdapter;
import com.calteto.adapter.ItemAdapter;
import com.calteto.adapter.SectionAdapter;
import com.utility.Constant;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @类描述 :PreferenceSetActivity(偏好设置)
 */
public class PreferenceSetActivity extends Activity {
	private Context myContext;

	/**
	 * Stays -1 until a picker is opened; while it is -1, onSelect falls into its default branch
	 * and changes nothing.
	 */
	private int mWheelType = -1;// 0->时区选择 1->语言选择

	private TopNav mTopNav;// 顶部导航

	private LinearLayout mRoot; // 装Wheel控件容器

	private IosWheel mIosWheel;// ios风格选择控件

	private GridView mSectionGridView;// 版面

	private GridView mAuthorGridView;// 作家

	private GridView mItemGridView;// 节目

	private AuthorAdapter mAuthorAdapter;// 作者适配器

	private SectionAdapter mSectionAdapter;// 频道适配器

	private ItemAdapter mItemAdapter;// 节目适配器

	private AuthorManager mAuthorManager;// 作者管理器

	private ProgramManager mProgramManager;// 节目管理器

	private RadioWorkCategoryManager mRadioWorkCategoryManager;// 分类管理器

	private TextView mTimeZone;// 时区

	private TextView mLanguage;// 语言选择

	/**
	 * Starts at -1000 and is replaced only after a language pick, so the caller sees a distinct
	 * code only when the UI must refresh.
	 */
	private int ACTIVITY_RESULT = -1000;// 返回结果，语言切换成功后为1001

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setupView();
	}

	@Override
	public void finish() {
		// Sets the result inside finish, so the top nav button and the default back handling,
		// which both end in finish, report the same code.
		setResult(ACTIVITY_RESULT);
		super.finish();
	}

	private void setupView() {
		setContentView(R.layout.activity_preference_set);
		bindView();

		// The wheel draws into mRoot, and each setupView call creates a new wheel for the freshly
		// inflated layout.
		mIosWheel = new IosWheel(myContext, mRoot);
		mIosWheel.setOnIosWheelListener(new IosWheel.onIosWheelListener() {
			@Override
			public void onSelect(String strText, int i) {
				switch (mWheelType) {
				case 0:
					// 时区
					mTimeZone.setText(strText);
					// Saves the displayed text itself. The picker later matches this text against
					// the array to find the wheel's starting row.
					Utils.setPreferences(myContext, "TimeZone", strText);
					break;
				case 1:
					// 语言
					mLanguage.setText(strText);
					Utils.setPreferences(myContext, "Language", strText);
					// 设置语言
					Resources resources = getResources();
					Configuration config = resources.getConfiguration();
					DisplayMetrics dm = resources.getDisplayMetrics();
					// The first language entry restores the device default locale, and any other
					// entry forces English. For example, i = 0 gives Locale.getDefault(), and i =
					// 1 gives Locale.ENGLISH.
					if (i == 0) {
						config.locale = Locale.getDefault();
					} else {
						config.locale = Locale.ENGLISH;
					}
					// Pushes the new locale into this app's resources so that the layout inflated
					// next resolves strings in that language.
					resources.updateConfiguration(config, dm);

					ACTIVITY_RESULT = Constant.ACTIVITY_REFRESH_RESULT;// 语言切换成功

					// Rebuilding re-inflates the layout and recreates every adapter and manager,
					// so all three lists are fetched again.
					setupView();// 重新加载界面
					break;
				default:
					break;
				}
			}
		});

		// A selector of color 0 is fully transparent, so tapped grid cells show no highlight.
		mSectionGridView.setSelector(new ColorDrawable(0));
		mAuthorGridView.setSelector(new ColorDrawable(0));
		mItemGridView.setSelector(new ColorDrawable(0));

		// A long press only reveals the delete icon and turns the cell red, or hides it again and
		// turns it gray. The removal itself comes through the item adapter's delete listener.
		mItemGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView Name = (TextView) view.findViewById(R.id.item_preference_set_text);
				ImageView Delete = (ImageView) view.findViewById(R.id.item_preference_set_delete);
				if (Delete.getVisibility() == View.GONE) {
					Delete.setVisibility(View.VISIBLE);
					Name.setBackgroundResource(R.drawable.bg_rect_red2);
				} else {
					Delete.setVisibility(View.GONE);
					Name.setBackgroundResource(R.drawable.bg_rect_gray2);
				}

				return false;
			}
		});

		mSectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 修改频道状态
				mRadioWorkCategoryManager.setRadioWorkCategory(mSectionAdapter.getItem(position));
				// The grid is redrawn when the manager reports back through onOperationCallback.
				mRadioWorkCategoryManager.setFavorite();
			}
		});
		// Same reveal-and-tint toggle as the program grid; the authors are removed through the
		// author adapter's delete listener.
		mAuthorGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView Name = (TextView) view.findViewById(R.id.item_preference_set_text);
						ImageView Delete = (ImageView) view.findViewById(R.id.item_preference_set_delete);
						if (Delete.getVisibility() == View.GONE) {
							Delete.setVisibility(View.VISIBLE);
							Name.setBackgroundResource(R.drawable.bg_rect_red2);
						} else {
							Delete.setVisibility(View.GONE);
							Name.setBackgroundResource(R.drawable.bg_rect_gray2);
						}

						return false;
					}
				});
		mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTimeZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before show so that the shared wheel's onSelect routes the pick to the time
				// zone branch.
				mWheelType = 0;
				String[] arrTimeZone = getResources().getStringArray(R.array.timezone);
				int index = 0;
				String lau = mTimeZone.getText().toString().trim();
				// Finds the current label in the array to start the wheel there. If nothing
				// matches, for example when nothing has been saved yet, index stays 0. If the
				// label equals the third entry, the wheel opens at 2.
				for (int i = 0; i < arrTimeZone.length; i++) {
					if (lau.equals(arrTimeZone[i])) {
						index = i;
						break;
					}
				}
				mIosWheel.show(arrTimeZone, index);
			}
		});
		mLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the wheel's next onSelect to the language branch.
				mWheelType = 1;

				String[] arrLanguage = getResources().getStringArray(R.array.language);
				int index = 0;
				String lau = mLanguage.getText().toString().trim();
				for (int i = 0; i < arrLanguage.length; i++) {
					if (lau.equals(arrLanguage[i])) {
						index = i;
						break;
					}
				}

				mIosWheel.show(arrLanguage, index);
			}
		});

		// Restores the saved labels on every build, including the rebuild after a language change.
		mTimeZone.setText(Utils.getPreferences(myContext, "TimeZone"));
		mLanguage.setText(Utils.getPreferences(myContext, "Language"));

		// 设置适配器
		mAuthorAdapter = new AuthorAdapter(myContext);

		mAuthorAdapter.setOnAuthorDeleteListener(new AuthorAdapter.onAuthorDeleteListener() {
			@Override
			public void onDelete(MyMembership membership) {
				// Only the member ID goes to the manager. The cell disappears in
				// onOperationCallback, which also shows the cancellation toast.
				mAuthorManager.removeAuthor(membership.getMemberID());
			}
		});
		mSectionAdapter = new SectionAdapter(myContext);
		mItemAdapter = new ItemAdapter(myContext);
		mItemAdapter.setOnItemDeleteListener(new ItemAdapter.onItemDeleteListener() {
			@Override
			public void onDelete(RadioProgram radioProgram) {
				// 取消收藏节目
				mProgramManager.setRadioProgram(radioProgram);
				// removeProgram takes no argument and acts on the program set just before it, so
				// the two calls must stay in this order.
				mProgramManager.removeProgram();
			}
		});

		// 初始化管理器
		initManager();
	}

	/**
	 * Runs at the end of setupView because its callbacks write into the adapters and grids created
	 * there. It fires the three list requests last.
	 */
	private void initManager() {
		// 作者管理器
		mAuthorManager = new AuthorManager(myContext);
		mAuthorManager.setOnAuthorListener(new AuthorManager.onAuthorListener() {

			@Override
			public void onAuthorListCallback(ArrayList<MyMembership> arrayList) {

				mAuthorAdapter.setData(arrayList);
				// The adapter is attached only once data has arrived, so the grid stays empty
				// until this callback.
				mAuthorGridView.setAdapter(mAuthorAdapter);
			}

			@Override
			public void onOperationCallback(String id, int mode) {
				// 取消爱心后删除该作者
				mAuthorAdapter.removeById(id);
				Utils.showToast2(R.string.tip_love_cancel, myContext);
			}
		});

		// 节目管理器
		mProgramManager = new ProgramManager(myContext);
		mProgramManager.setOnProgramListener(new ProgramManager.onProgramListener() {

			@Override
			public void onProgramListCallback(ArrayList<RadioProgram> arrayList) {
				mItemAdapter.setData(arrayList);
				mItemGridView.setAdapter(mItemAdapter);
			}

			@Override
			public void onOperationCallback(RadioProgram radioProgram,
					int Operation, int Mode) {
				// 取消爱心后删除该节目
				mItemAdapter.removeById(radioProgram.getID());
			}
		});

		// 频道管理器
		mRadioWorkCategoryManager = new RadioWorkCategoryManager(myContext);
		mRadioWorkCategoryManager.setOnRadioWorkCategoryListener(new RadioWorkCategoryManager.onRadioWorkCategoryListener() {
			@Override
			public void onRadioWorkCategoryListCallback(ArrayList<RadioWorkCategory> arrayList) {
				mSectionAdapter.setData(arrayList);
				mSectionGridView.setAdapter(mSectionAdapter);
			}

			@Override
			public void onOperationCallback(RadioWorkCategory radioWorkCategory, int Operation, int Mode) {
				// 刷新列表
				mSectionAdapter.notifyDataSetChanged();
			}
		});

		// 初始化装载数据列表
		mRadioWorkCategoryManager.getRadioWorkCategoryList();// 获取分类列表
		mProgramManager.getLoveProgram();// 节目
		mAuthorManager.getLoveAuthor();// 作者
	}

	/**
	 * 初始化控件
	 */
	private void bindView() {
		// Must follow setContentView; after a language rebuild these fields point at the new
		// layout's views.
		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mSectionGridView = (GridView) findViewById(R.id.activity_preference_set_setion);
		mAuthorGridView = (GridView) findViewById(R.id.activity_preference_set_author);
		mItemGridView = (GridView) findViewById(R.id.activity_preference_set_item);
		mTimeZone = (TextView) findViewById(R.id.activity_preference_set_timezone);
		mLanguage = (TextView) findViewById(R.id.activity_preference_set_language);
		mRoot = (LinearLayout) findViewById(R.id.activity_preference_set_root);
	}
}
