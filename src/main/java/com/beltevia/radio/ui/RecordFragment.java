/*
 * Runs a one-minute voice recording screen with a tap-driven state machine in mType: waiting (0),
 * recording (1) and finished (2). A start tap checks for a logged-in user, broadcasts a pause,
 * starts RecordManager and schedules a one-second Timer whose ticks go through the Handler to
 * count down and count elapsed seconds. Stopping, by tap or when the countdown hits zero, ends the
 * recorder on a worker thread, then stop() on the handler thread fills in the save form and calls
 * saveToLocal(). saveToLocal() moves the file into the download folder, stores a LocalRecord and
 * opens the player on it, while the Save button and the manager's callbacks take the upload path.
 */
package com.beltevia.radio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.record.RecordManager;
import com.control.LoadingDialog;
import com.control.TopNav;
import com.db.LocalRecord;
import com.db.LocalRecordDao;
import com.db.User;
import com.db.UserDao;
import com.utility.Constant;
import com.utility.Music;
import com.utility.Utils;
import com.beltevia.radio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordFragment extends Fragment
{
    public Intent broadcastIntent;
    // 窗口类型 0:等待 1:录音中 2:录音完成弹窗
    private int mType = 0;
    private TextView mTime;
    private TextView mTip;
    private ImageView mImg;
    private LinearLayout mPopSave;
    private Button mSave;
    private Button mCancel;
    private Button mSaveToLocal;
    private LinearLayout mPopFinish;
    private Button mUpload;
    private Button mUploadPhoto;
    private TextView mTxtSaveName;
    private LoadingDialog mLoadingDialog;
    private Context myContext;
    private HomeActivity.IPageCallback mPageCallback;
    private ImageView mImgUpload;
    private ImageView mImgRecordList;
    private String mRecordTime;
    private Timer mTimer;
    /**
     * Seconds left in the countdown; reset to 60 at each start, and its reaching 0 is what stops a
     * take automatically.
     */
    private int intRecordTime = 60;
    private TextView mBtnTip;
    public Boolean IsRecorded = false;
    /**
     * Elapsed ticks of the current take; stop() formats it into mRecordTime and then sets it back
     * to 0.
     */
    public int iTime = 0;
    /**
     * 标记当前状态有没有pop弹窗
     */
    private Boolean mIsShowPop = false;
    /**
     * Path of the picked cover image, or empty when none is set; Save uploads the image first when
     * this is non-empty, and saveToLocal stores it as the thumbnail.
     */
    private String mLocalImgPath = "";
    private RecordManager mRecordManager;
    /**
     * Set only by the manager's onStop callback; saveToLocal reads its path as the file to move.
     */
    private Music mRecordMusic;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Application context as a first value; onCreateView replaces it with the activity, which
        // the later toasts, dialogs and activity starts use.
        myContext = getActivity().getApplicationContext();
        mRecordManager = new RecordManager(getActivity());

        mRecordManager.setOnRecordListener(new RecordManager.onRecordListener()
        {

            @Override
            public void onSuccessCallback(int what)
            {
                // Code 1 closes the save popup and clears the popup flag so taps on the record
                // button work again; code 2 starts the service upload with the name and duration
                // then on screen.
                switch (what)
                {
                    case 1:
                        mIsShowPop = false;
                        mPopSave.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRecordManager.uploadToService(myContext,
                                mTxtSaveName.getText().toString().trim(),
                                mRecordTime);
                        break;
                }
            }

            @Override
            public void onErrorCallback(int what, String error)
            {

            }

            @Override
            public void onStop(Music music)
            {

                // Kept for saveToLocal, which runs after stopRecord on the worker thread has
                // returned.
                mRecordMusic = music;
            }
        });
    }

    public void setPagerBackListener(HomeActivity.IPageCallback pageCallback)
    {
        mPageCallback = pageCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {

        // Overrides the application context from onCreate with the hosting activity for all later
        // calls.
        myContext = getActivity();
        broadcastIntent = new Intent();
        View view = inflater.inflate(R.layout.fragment_record, null);
        bindView(view);
        mImgRecordList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(myContext, LocalRecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });
        // 录音按钮回调事件
        mImg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 是否显示pop
                if (!mIsShowPop)
                {
                    // Taps are ignored while a popup is showing; otherwise the action depends on
                    // the current state.
                    switch (mType)
                    {
                        case 0:
                            UserDao ud = new UserDao(myContext);
                            User user = ud.getUser();

                            // 是否已经登录
                            if (user == null)
                            {
                                Utils.showToast(getString(R.string.tip_not_login), myContext);
                            }
                            else
                            {
                                // Sends the shared broadcastIntent with the pause action before
                                // the microphone is taken, so other playback can react to it.
                                broadcastIntent.setAction(Constant.ACTION_PAUSE);
                                myContext.sendBroadcast(broadcastIntent);
                                IsRecorded = true;
                                mType = 1;
                                mTip.setText(getString(R.string.record_runing));
                                mImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_record_stop));
                                // Resets the countdown for a new take, so every take is capped at
                                // 60 ticks.
                                intRecordTime = 60;

                                mRecordManager.startRecord(myContext, "record_mp3");

                                // 开启定时器
                                mTimer = new Timer();
                                // The first tick fires at once and then every 1000 ms; run() is on
                                // the Timer thread, so it only posts a what=0 message and the
                                // handler touches the views.
                                mTimer.schedule(new TimerTask()
                                {
                                    public void run()
                                    {
                                        Message msg = new Message();
                                        msg.what = 0;

                                        Bundle bundle = new Bundle();
                                        bundle.putString("result", "0");
                                        bundle.putString("message", "");
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }

                                }, 0, 1000);
                            }

                            break;
                        case 1:
                            // 判断录音时间是否大于10秒
                            if (iTime <= 10)
                            {
                                // iTime is 1 after the immediate first tick, so it passes 10 only
                                // at the tick about ten seconds after the start, and taps before
                                // that only show the warning.
                                Utils.showToast2(R.string.record_time_not_ok, myContext);
                            }
                            else
                            {
                                stopRec();
                            }
                            break;
                        case 2:
                            // Finished state: a tap just puts the display back to waiting with a
                            // zero clock, without touching the recorder.
                            mType = 0;
                            mTip.setText(getString(R.string.record_waiting));
                            mImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_record_wait));
                            mTime.setText("00:00");
                            break;
                    }
                }
            }
        });
        // 取消保存
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelPop();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = mTxtSaveName.getText().toString();
                if (TextUtils.isEmpty(name))
                {
                    Utils.showToast2(R.string.record_name_tip, myContext);
                }
                else
                {
                    mType = 0;
                    mTip.setText(getString(R.string.record_waiting));
                    mImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_record_wait));
                    mTime.setText("00:00");

                    // Without a picture the upload goes straight to the service; with one,
                    // uploadImg runs instead, and the service upload is the one in the listener's
                    // code 2 branch.
                    if (mLocalImgPath == null || mLocalImgPath.equals(""))
                    {
                        mRecordManager.uploadToService(myContext, name, mRecordTime);
                    }
                    else
                    {
                        mRecordManager.uploadImg(mLocalImgPath);
                    }

                }
            }
        });
        // 隐藏完成弹窗
        mUpload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopFinish.setVisibility(View.GONE);
            }
        });
        // 选择图片
        mUploadPhoto.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is sent, but onActivityResult does not check it; any result that
                // has data is treated as the picked image.
                startActivityForResult(Intent.createChooser(intent,
                        myContext.getResources().getString(R.string.tip_select_photo)), 1);
            }
        });

        mSaveToLocal.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                saveToLocal();
            }
        });

        TopNav topNav = (TopNav) view.findViewById(R.id.ctrl_TopNav);
        topNav.setBtnMenu(R.drawable.ico_top_menu2);
        topNav.setBtnForward(R.drawable.ico_forward);
        topNav.setOnBtnForwardClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The forward button only reports page 0 back when HomeActivity has registered a
                // callback through setPagerBackListener.
                if (mPageCallback != null)
                {
                    mPageCallback.onBackOnclick(0);
                }
            }
        });
        topNav.setOnBtnMenuClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(myContext, LocalRecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });

        return view;
    }

    private void saveToLocal()
    {
        String name = mTxtSaveName.getText().toString();
        if (TextUtils.isEmpty(name))
        {
            Utils.showToast2(R.string.record_name_tip, myContext);
        }
        else
        {
            cancelPop();
            // cancelPop has already reset the screen; when the recorded file is missing, the
            // method ends here with nothing stored and no player opened.
            File srcFile = new File(mRecordMusic.getMusicPath());
            if (srcFile.exists() && srcFile.isFile())
            {
                String destDirName = Utils.getDownLoadPath(myContext);
                File destDir = new File(destDirName);
                if (!destDir.exists())
                {
                    destDir.mkdirs();
                }
                // Timestamp down to the second, so the moved file gets a 14-digit name, and two
                // saves in the same second would get the same path.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String strDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));

                String strNewFile = destDirName + File.separator + strDate + ".mp3";
                srcFile.renameTo(new File(strNewFile));
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LocalRecordDao localRecordDao = new LocalRecordDao(myContext);
                LocalRecord localRecord = new LocalRecord();
                localRecord.setDuration(mRecordTime);
                localRecord.setMemberID(Utils.getMemberID(myContext));
                // The size is the moved file's length, in megabytes as the downloads show theirs.
                localRecord.setSize(Utils.getFileSize(String.valueOf(new File(strNewFile).length() / 1024.0)));
                localRecord.setStatus(0);
                localRecord.setCreateDate(simpleDateFormat2.format(new Date(System.currentTimeMillis())));
                localRecord.setThumbnails(mLocalImgPath);
                // FilePath and OldFilePath both get the moved file, and MixFilePath starts empty,
                // for a record that has not been mixed.
                localRecord.setFilePath(strNewFile);
                localRecord.setTitle(name);
                localRecord.setOldFilePath(strNewFile);
                localRecord.setMixFilePath("");
                localRecordDao.add(localRecord);

                // The id is looked up by title after the insert, so the player gets whatever
                // record the DAO returns for that name.
                int id = localRecordDao.getModelID(name);
                Log.i("lw", id + "");
                Intent intent = new Intent(myContext, RecordPlayerActivity.class);
                intent.putExtra("id", id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        }
    }

    /**
     * Leaving the page while recording ends the take unsaved: the countdown stops and the
     * microphone is released. A take already ending (stopRec) finishes as it was.
     */
    @Override
    public void onDestroyView()
    {
        // A showing loading dialog means stopRec is already ending the take, so that path is left
        // to finish; otherwise a live take is stopped without a save.
        if (mType == 1 && (mLoadingDialog == null || !mLoadingDialog.isShowing()))
        {
            // Non-null here, because mType only becomes 1 in the branch that creates the Timer.
            mTimer.cancel();
            mType = 0;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stopped off the main thread, as in stopRec, but no message is sent, so
                    // stop() and the save do not follow.
                    mRecordManager.stopRecord();
                }
            }).start();
        }
        super.onDestroyView();
    }

    private void cancelPop()
    {
        // Puts everything back to the waiting state: state 0, popup closed and flag cleared so the
        // record button responds, and the clock at 00:00.
        mType = 0;
        mIsShowPop = false;
        mPopSave.setVisibility(View.GONE);
        mBtnTip.setVisibility(View.GONE);
        mTip.setText(getString(R.string.record_waiting));
        mImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_record_wait));
        mTime.setText("00:00");
    }

    private void bindView(View view)
    {
        mTime = (TextView) view.findViewById(R.id.fragment_record_time);
        mTip = (TextView) view.findViewById(R.id.fragment_record_tip);
        mImg = (ImageView) view.findViewById(R.id.fragment_record_btn);
        mPopSave = (LinearLayout) view.findViewById(R.id.fragment_record_save_pop);
        mSave = (Button) view.findViewById(R.id.fragment_record_save);
        mCancel = (Button) view.findViewById(R.id.fragment_record_cancel);
        mSaveToLocal = (Button) view.findViewById(R.id.fragment_record_save_to_local);
        mPopFinish = (LinearLayout) view.findViewById(R.id.fragment_record_finish_pop);
        mUpload = (Button) view.findViewById(R.id.fragment_record_upload);
        mUploadPhoto = (Button) view.findViewById(R.id.fragment_record_upload_photo);
        mTxtSaveName = (TextView) view.findViewById(R.id.fragment_record_name);
        mBtnTip = (TextView) view.findViewById(R.id.fragment_record_btn_tip);
        mImgUpload = (ImageView) view.findViewById(R.id.fragment_record_upload_uploadPic);
        mImgRecordList = (ImageView) view.findViewById(R.id.img_record_list);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 取消选择时没有返回数据
        if (data == null)
        {
            return;
        }

        Uri uri = data.getData();
        // The picked URI is turned into a file path and then into a thumbnail path, and that
        // thumbnail is what gets decoded and later uploaded or saved.
        mLocalImgPath = Utils.getThumbNail(myContext, Utils.getPath(myContext, uri));

        Bitmap photo = null;
        try
        {
            // A missing or unreadable file is caught as an IOException, leaving photo null, so the
            // preview is hidden below.
            FileInputStream fis = new FileInputStream(mLocalImgPath);
            try
            {
                photo = BitmapFactory.decodeStream(fis);
            }
            finally
            {
                fis.close();
            }
        }
        catch (IOException e)
        {

            e.printStackTrace();
        }

        if (photo != null)
        {
            mImgUpload.setImageBitmap(photo);
            mImgUpload.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hides the preview after a failed decode, but mLocalImgPath keeps the path it was
            // just given.
            mImgUpload.setVisibility(View.GONE);
        }

    }

    /**
     * Created with the fragment, so it runs on the thread that built it; the timer thread and the
     * stop thread only post messages, and all view changes happen here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Each tick takes one second off the countdown and adds one to iTime: the
                    // first tick shows 59 with iTime 1, and the 60th tick reaches 0 with iTime 60
                    // and ends the take.
                    intRecordTime -= 1;
                    String strTime = Utils.getFormatTime2(intRecordTime);
                    mTime.setText(strTime);
                    iTime++;
                    if (intRecordTime == 0)
                    {
                        stopRec();
                    }
                    break;
                // Posted by the stop thread once stopRecord has returned, so the recorder has
                // finished before the form and the save run.
                case 1:
                    stop();
            }
        }
    };

    private void stopRec()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        // Any older dialog is dismissed before a new one is created, so only one is ever showing;
        // its showing state is what onDestroyView checks.
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(myContext, myContext.getResources()
                .getString(R.string.tip_record_ending),
                false);
        mLoadingDialog.show();
        Utils.showToast2(R.string.tip_record_ending, myContext);
        // stopRecord runs off the main thread while the dialog is up; message 1 then hands control
        // back to the handler thread.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                mRecordManager.stopRecord();
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    private void stop()
    {

        mType = 2;

        // The duration comes from the elapsed ticks, not the countdown: stopping at iTime 25
        // stores 25 formatted by Utils.getFormatTime2.
        mRecordTime = Utils.getFormatTime2(iTime);
        mTip.setText(getString(R.string.record_pause));
        mImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_record_stop));
        mBtnTip.setVisibility(View.GONE);

        // Cleared after the duration is saved, so the next take counts from zero.
        iTime = 0;
        mTxtSaveName.setText(
                myContext.getResources().getString(R.string.default_record_name));
        mPopSave.setVisibility(View.VISIBLE);
        // Each new take starts with no picture, so an image picked for an earlier take is not
        // carried over.
        mLocalImgPath = "";
        mImgUpload.setVisibility(View.GONE);

        mIsShowPop = true;
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        // Saves at once with the default name; with a non-empty name, saveToLocal's cancelPop
        // closes the form just opened and returns the screen to waiting.
        saveToLocal();
    }
}
