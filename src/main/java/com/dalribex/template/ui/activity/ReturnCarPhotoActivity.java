/*
 * Runs the return-car photo step: the user photographs the car's front and back, each photo is
 * uploaded as soon as it is taken, and both server paths are then submitted with the order id. A
 * photo comes back through onActivityResult, is saved to a fixed temp file, cached under
 * "zhengmian" or "fanmian", and sent by uploadPhoto. A CountDownTimer drives a time-based progress
 * bar while the request runs. Responses come back through loadNetData or onErrorCallBack, matched
 * by tag: typeZm, typeFm, or R.id.tv_comit for the final commit. The submitting flag ties the two
 * uploads to the commit, so the commit starts once both sides have a relative path and both bars
 * read 100.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.helper.DrawerController;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserCarPhotoModel;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.PhotoCacheUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtil;
import com.dalribex.template.widget.TextProgressBar;
import com.jakewharton.disklrucache.DiskLruCache;
import com.spi.library.util.AppManager;
import com.spi.library.util.BitmapUtils;
import com.spi.library.dialog.CustomProgressDialog;
import com.spi.library.dialog.CommonDialog;

import commonlibrary.net.NetCallback;
import commonlibrary.util.FileUtils;
import commonlibrary.model.AbstractModel;
import commonlibrary.base.ViewBinder;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

/**
 * 还车拍照：拍摄车辆正面、反面照片并上传
 */
public class ReturnCarPhotoActivity extends HomeBaseActivity implements View.OnClickListener, ViewBinder, NetCallback {

    private static final String TAG = ReturnCarPhotoActivity.class.getSimpleName();

    /**
     * Disk cache that keeps the two photos across launches; onCreate reads it and a successful
     * commit clears both entries.
     */
    private DiskLruCache cache;
    private Toolbar toolbar;
    private DrawerController drawerController;
    private TextView tvCommit;

    private CustomProgressDialog progressDialog;
    private CommonDialog commonDialog;

    private TextProgressBar progressZm;
    private TextProgressBar progressFm;

    private ImageView ivCarFront;
    private ImageView ivCarBack;

    private TextView tvFrontHint;
    private TextView tvBackHint;

    /**
     * Local files holding each side's photo; both must be non-empty before the commit button does
     * anything beyond showing a prompt.
     */
    private String zmPath;
    private String fmPath;
    /**
     * Server paths returned by a successful upload; a non-empty value means that side is uploaded,
     * and commitReturnPhotos sends both.
     */
    private String zmRelativePath;
    private String fmRelativePath;
    private String orderId;
    private int zmErrorCode;
    private int fmErrorCode;

    private CountDownTimer zmTimer;  //正面进度条单独的定时器
    /**
     * Milliseconds of simulated progress elapsed; loadNetData compares it with 5000 to decide
     * whether to jump to 100 or animate there.
     */
    private long zmProgressMs;
    private CountDownTimer fmTimer;  //反面进度条单独的定时器
    private long fmProgressMs;

    /**
     * True once the user has asked to commit; upload responses check it to start the commit
     * automatically, and every failure path clears it.
     */
    private boolean submitting;
    /**
     * Side the camera was last opened for; onActivityResult uses it to know which photo came back,
     * and with its initial 0 neither side is handled.
     */
    private int pendingType = 0;

    /**
     * These two values both select a side and serve as the request tags for that side's upload.
     */
    private int typeZm = 5000000;
    private int typeFm = 6000000;

    /**
     * Fixed file names the camera writes to; the same names are reused when the bitmap is saved
     * again.
     */
    private String zmTempName = "temp2.jpg";
    private String fmTempName = "temp3.jpg";


    private Bitmap zmBitmap = null;
    private Bitmap fmBitmap = null;


    /**
     * Length of the simulated upload timeline in milliseconds; progress is derived from elapsed
     * time, not from bytes sent.
     */
    private long uploadDuration = 27003L;
    private long tickInterval = 100;
    /**
     * Set on the first back press; a second press while it is still true exits the app.
     */
    private boolean exitPressed;


    private int zmRetry = 0;
    private int fmRetry = 0;

    /**
     * Each listed message only clears exitPressed; handleBackPress sends 101 two seconds after the
     * first press.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    exitPressed = false;
                    break;
                case 201:
                    exitPressed = false;
                    break;
                case 202:
                    exitPressed = false;
                    break;
                case 301:
                    exitPressed = false;
                    break;
                case 302:
                    exitPressed = false;
                    break;
            }
        }
    };

    /**
     * Name passed to PhotoCacheUtils.openCache for this screen's cache.
     */
    private String cacheKey = "returncarphoto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(R.layout.activity_returncar_photo);
        // The cache is opened and both bitmaps are read before the views exist; refreshPhotos
        // applies them after bindView.
        cache = PhotoCacheUtils.openCache(this, cacheKey);
        zmBitmap = PhotoCacheUtils.getBitmap(cache, "zhengmian");
        fmBitmap = PhotoCacheUtils.getBitmap(cache, "fanmian");
        // bindView must come before refreshPhotos and the toolbar setup, because both dereference
        // the view fields it assigns.
        bindView(null);
        // Stores the return-photo flag as "1" on every creation; a successful commit later sets
        // the return status to "0".
        UserPrefs.setReturnPhotoFlag("1");
        orderId = getIntent().getStringExtra("orderId");
        drawerController = new DrawerController(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIcon());
        refreshPhotos();
    }

    /**
     * Restores the cached bitmaps into the views. Each bitmap is written back to its temp file so
     * zmPath or fmPath points at a readable file for a later upload. The relative paths stay null,
     * so submit() uploads a restored photo again. If the save fails, that side goes back to the
     * placeholder.
     */
    private void refreshPhotos() {
        Log.e("TAG","zhengBitmap="+zmBitmap);

        if (zmBitmap != null) {
            zmPath = FileUtils.getFilePath(zmTempName);
            boolean saveZmImg = BitmapUtils.saveBitmap(zmTempName, zmBitmap);
            if (saveZmImg==false){
                resetPhoto(typeZm);
            }else {
                ivCarFront.setImageBitmap(zmBitmap);
                tvFrontHint.setVisibility(View.GONE);
            }
        } else {
            ivCarFront.setImageResource(R.drawable.car1);
            tvFrontHint.setVisibility(View.VISIBLE);
        }

        if (fmBitmap != null) {
            ivCarBack.setImageBitmap(fmBitmap);
            tvBackHint.setVisibility(View.GONE);
            fmPath = FileUtils.getFilePath(fmTempName);
            boolean saveFmImg = BitmapUtils.saveBitmap(fmTempName, fmBitmap);
            if (saveFmImg==false){
                resetPhoto(typeFm);
            }else {
                ivCarBack.setImageBitmap(fmBitmap);
                tvBackHint.setVisibility(View.GONE);
            }
        } else {
            ivCarBack.setImageResource(R.drawable.car2);
            tvBackHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of this screen rather
     * than stacking a second one.
     */
    public static final void start(Activity from, String orderId) {
        Intent intent = new Intent(from, ReturnCarPhotoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }


    /**
     * Finds the views and registers this activity as the click listener for the commit text and
     * both images; the view argument is ignored.
     */
    @Override
    public void bindView(View view) {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvCommit = (TextView) findViewById(R.id.tv_comit);
        tvCommit.setOnClickListener(this);

        ivCarFront = (ImageView) findViewById(R.id.iv_car_card_zhengmian);
        ivCarFront.setOnClickListener(this);

        tvFrontHint = (TextView) findViewById(R.id.tv_bg_drive_paizhao_zhengmian);

        ivCarBack = (ImageView) findViewById(R.id.iv_car_card_fanmian);
        ivCarBack.setOnClickListener(this);

        tvBackHint = (TextView) findViewById(R.id.tv_bg_drive_paizhao_fanmian);
        progressZm = (TextProgressBar) findViewById(R.id.tp_zm);
        progressFm = (TextProgressBar) findViewById(R.id.tp_fm);

    }

    /**
     * Images open the camera. The commit text requires both local photos, then refuses while
     * either bar is strictly between 0 and 100. A bar at 0 or 100 lets the commit through, and
     * submit() re-uploads any side still lacking a relative path.
     */
    @Override
    public void onClick(View v) {
        if (v == ivCarFront) {
            takeZmPhoto();
        } else if (v == ivCarBack) {
            takeFmPhoto();
        } else if (v == tvCommit) {
            if (!TextUtils.isEmpty(zmPath) && !TextUtils.isEmpty(fmPath)) {
                if ((progressZm != null && progressZm.getProgress() > 0 && progressZm.getProgress() < 100) ||
                        (progressFm != null && progressFm.getProgress() > 0 && progressFm.getProgress() < 100)) {
                    showMessageDialog("照片上传中,请稍候");
                    // The message dialog has no buttons, so it is dismissed here after 2 seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (commonDialog != null && commonDialog.isShowing()) {
                                commonDialog.dismiss();
                            }
                        }
                    }, 2000);
                } else {
                    // The flag stops a second tap from starting a parallel submit while one is in
                    // progress.
                    if (!submitting) {
                        submitting = true;
                        submit();
                    }
                }
            } else {
                showMessageDialog("请拍摄车辆照片");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commonDialog != null && commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                    }
                }, 2000);
            }
        }
    }

    //拍摄照片
    private void takeZmPhoto() {
        // A new photo cancels any pending commit, so the upload that follows this capture does not
        // commit by itself.
        submitting = false;
        pendingType = typeZm;
        CameraUtils.takePhoto(this, zmTempName);
    }

    //拍摄照片
    private void takeFmPhoto() {
        submitting = false;
        pendingType = typeFm;
        CameraUtils.takePhoto(this, fmTempName);
    }


    /**
     * Accepts RESULT_OK or 200, and only request code 2. The side named by pendingType is cleared
     * first, so a failed load leaves the placeholder, not the old photo. The new file is decoded,
     * saved again under the same temp name, shown, cached, and uploaded at once if the network is
     * up. Otherwise it waits without a relative path until submit() uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == 200) {
            if (requestCode == 2) {
                // Closes any message dialog still on screen from before the camera opened.
                if (commonDialog != null && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
                resetPhoto(pendingType);
                if (pendingType == typeZm) {
                    zmPath = FileUtils.getFilePath(zmTempName);
                    zmBitmap = BitmapUtils.loadBitmap(zmPath);
                    if (zmBitmap == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingType);
                    } else {
                        // getAllocationByteCount exists only from API 19, hence the version check
                        // around this log line.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Log.d(TAG, "bitmapZhengmian. "+ zmBitmap.getWidth() + ", "+ zmBitmap.getHeight() + ", "+ zmBitmap.getAllocationByteCount());
                        }

                        boolean saveZmImg = BitmapUtils.saveBitmap(zmTempName, zmBitmap);
                        if (!saveZmImg) {
                            toast("获取照片失败，请重新尝试");
                            resetPhoto(pendingType);
                            return;
                        }else {
                            // The view tag records which side this image holds.
                            ivCarFront.setTag(typeZm);
                            tvFrontHint.setVisibility(View.GONE);
                            ivCarFront.setImageBitmap(zmBitmap);
                            // Caching the new photo replaces the earlier one, so a relaunch
                            // restores this shot.
                            PhotoCacheUtils.putBitmap(cache, zmBitmap, "zhengmian");

                            progressZm.setVisibility(View.VISIBLE);
                            // The new photo has not been uploaded yet, so any path from an earlier
                            // upload of this side is dropped.
                            zmRelativePath = null;
                            // When both hints are hidden, meaning both sides have photos, the
                            // commit text is set to its commit string.
                            if (tvFrontHint.getVisibility() == View.GONE && tvBackHint.getVisibility() == View.GONE) {
                                tvCommit.setText(getResources().getString(R.string.commit_photo_returncar));
                            }

                            if (!isNetworkAvailable(getApplicationContext())) {
                                toast(R.string.comm_net_unavailable);
                            } else {
                                uploadPhoto(typeZm, zmPath);
                            }

                        }
                    }
                } else if (pendingType == typeFm) {
                    fmPath = FileUtils.getFilePath(fmTempName);
                    fmBitmap = BitmapUtils.loadBitmap(fmPath);
                    if (fmBitmap == null) {
                        toast("获取照片失败，请重新尝试");
                        resetPhoto(pendingType);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Log.d(TAG, "bitmapFanmian. "+ fmBitmap.getWidth() + ", "+ fmBitmap.getHeight() + ", "+ fmBitmap.getAllocationByteCount());
                        }

                        boolean saveFmImg = BitmapUtils.saveBitmap(fmTempName, fmBitmap );
                        if (!saveFmImg) {
                            toast("获取照片失败，请重新尝试");
                            resetPhoto(pendingType);
                        }else {
                            ivCarBack.setTag(typeFm);
                            tvBackHint.setVisibility(View.GONE);
                            ivCarBack.setImageBitmap(fmBitmap);
                            PhotoCacheUtils.putBitmap(cache, fmBitmap, "fanmian");
                            progressFm.setVisibility(View.VISIBLE);
                            fmRelativePath = null;
                            if (tvFrontHint.getVisibility() == View.GONE && tvBackHint.getVisibility() == View.GONE) {
                                tvCommit.setText(getResources().getString(R.string.commit_photo_returncar));
                            }

                            if (!isNetworkAvailable(getApplicationContext())) {
                                toast(R.string.comm_net_unavailable);
                            } else {
                                uploadPhoto(typeFm, fmPath);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 上传照片
     *
     * @param type 正面或反面
     * @param src  照片路径
     */
    private void uploadPhoto(int type, String src) {
        // An empty path or a missing file resets that side rather than sending an empty request.
        if (TextUtils.isEmpty(src)) {
            resetPhoto(type);
        } else {
            File file = new File(src);
            if (file == null || !file.exists()) {
                resetPhoto(type);
            } else {
                UpLoaderParam param = new UpLoaderParam();
                if (type == typeZm) {
                    progressZm.setProgress(0);
                    progressZm.setMax(100);
                    // The image is made unclickable for the duration of the upload; success or
                    // failure sets the listener again.
                    ivCarFront.setOnClickListener(null);
                    startZmTimer();
                } else if (type == typeFm) {
                    progressFm.setProgress(0);
                    progressFm.setMax(100);
                    ivCarBack.setOnClickListener(null);
                    startFmTimer();
                }
                // The file goes under the "Filedata" field; the side's type is the model's tag, so
                // the response is routed back to this side.
                param.put("Filedata", file);
                new UploadImageModel(this, param, type);
            }
        }
    }


    /**
     * Restarts the front bar's simulated timeline, cancelling any earlier timer so two timers
     * never write to the same bar.
     */
    private void startZmTimer() {
        zmProgressMs = 0;
        if (zmTimer != null) {
            zmTimer.cancel();
        }
        zmTimer = new CountDownTimer(uploadDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is elapsed/uploadDuration as a percentage, truncated: with 13501 ms
                // left, elapsed is 13502 and 13502*100/27003 gives 50.
                zmProgressMs = uploadDuration - millisUntilFinished;
                progressZm.setProgress((int)(zmProgressMs * 100 / uploadDuration));
            }

            @Override
            public void onFinish() {
                // If the response has not come back when the timeline ends, the bar sits at 100
                // anyway.
                Log.d(TAG, "mCountTimerZm.onFinish. ");
                zmProgressMs = uploadDuration;
                progressZm.setProgress(100);
            }
        }.start();
    }

    /**
     * Same simulated timeline as startZmTimer, driving the back bar.
     */
    private void startFmTimer() {
        fmProgressMs = 0;
        if (fmTimer != null) {
            fmTimer.cancel();
        }
        fmTimer = new CountDownTimer(uploadDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                fmProgressMs = uploadDuration - millisUntilFinished;
                progressFm.setProgress((int)(fmProgressMs * 100 / uploadDuration));
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "mCountTimerFm.onFinish. ");
                fmProgressMs = uploadDuration;
                progressFm.setProgress(100);
            }
        }.start();
    }


    /**
     * Builds a new spinner dialog only when none is showing. Cancelling it cancels queued requests
     * under the three tags used on this screen and clears submitting, so the commit can be tried
     * again.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new CustomProgressDialog(this, com.dalribex.template.R.style.iphone_progress_dialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    RequestManager.getInstance().getRequestQueue()
                            .cancelAll(typeZm);
                    RequestManager.getInstance().getRequestQueue()
                            .cancelAll(typeFm);
                    RequestManager.getInstance().getRequestQueue()
                            .cancelAll(R.id.tv_comit);
                    submitting = false;
                }
            });
            progressDialog.show();
            setFullScreenDialog(progressDialog);
        }
    }

    /**
     * 重置照片状态
     */
    private void resetPhoto(int type) {
        // Clears only this screen's references to the bitmap and keeps the cached copy. The image
        // becomes clickable again so the user can retake it.
        if (type == typeZm) {
            if (zmBitmap != null) {
                zmBitmap = null;
            }
            zmPath = null;
            zmRelativePath = null;
            progressZm.setVisibility(View.GONE);
            progressZm.setProgress(0);
            ivCarFront.setImageDrawable(getResources().getDrawable(R.drawable.car1));
            tvFrontHint.setVisibility(View.VISIBLE);
            ivCarFront.setOnClickListener(this);

        } else if (type == typeFm) {
            if (fmBitmap != null) {
                fmBitmap = null;
            }
            fmPath = null;
            fmRelativePath = null;
            progressFm.setVisibility(View.GONE);
            progressFm.setProgress(0);
            ivCarBack.setImageDrawable(getResources().getDrawable(R.drawable.car2));
            tvBackHint.setVisibility(View.VISIBLE);
            ivCarBack.setOnClickListener(this);
        }

        // Resetting either side sets the commit text back to its commit string.
        tvCommit.setText(getResources().getString(R.string.commit_photo_returncar));
    }


    /**
     * Routes server replies by tag. A side's upload succeeds only with code "10000" and a
     * non-empty relative path; every other reply goes to that side's failure block. Success
     * finishes the bar and, when the user is waiting to commit and the other side is done, starts
     * the commit one second later. A commit reply either moves on to payment or shows the failure
     * dialog.
     */
    @Override
    public void loadNetData(Object object, int mTag) {
        if (mTag == typeZm) {
            UploaderImageBean zmBean = (UploaderImageBean) object;
            Log.d(TAG, "loadNetData. TYPE_ZM. " + zmBean.getCode());
            if (TextUtils.equals("10000", zmBean.getCode())) {
                    zmRelativePath = zmBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(zmRelativePath)) {
                    // After more than 5 seconds of simulated progress the bar jumps straight to
                    // 100. A quicker reply animates the rest over 2 seconds, so the bar does not
                    // snap from a low value.
                    if (zmProgressMs > 5000l) {
                        if (zmTimer != null) {
                            zmTimer.cancel();
                        }

                        progressZm.setProgress(100);
                        progressZm.setText(getResources().getString(R.string.upload_success));
                        // The other side must also have a relative path and a full bar, so the
                        // commit starts only after whichever side finishes last.
                        if (submitting &&
                                !TextUtils.isEmpty(zmRelativePath) &&
                                !TextUtils.isEmpty(fmRelativePath) &&
                                progressFm.getProgress() == 100) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog();
                                    commitReturnPhotos();
                                }

                            }, 1000l);
                        }


                        ivCarFront.setOnClickListener(this);
                        return;
                    } else {
                        // Starts from the current bar value so the animation continues where the
                        // timeline stopped.
                        final int progress = progressZm.getProgress();
                        zmTimer.cancel();
                        zmTimer = new CountDownTimer(2000l, 100) {
                            long elapsed;

                            @Override
                            public void onTick(long millisUntilFinished) {
                                elapsed = 2000l - millisUntilFinished;
                                // Fills the rest linearly: from 40 with 1000 ms elapsed, 40 +
                                // 60*1000/2000 gives 70.
                                progressZm.setProgress((int)((progress + (100 - progress) * elapsed / 2000l)));
                            }

                            @Override
                            public void onFinish() {
                                Log.d(TAG, "mCountTimerZm.onFinish. ");
                                // Marks the timeline as complete, matching the state of the
                                // immediate-completion branch.
                                zmProgressMs = uploadDuration;
                                progressZm.setProgress(100);
                                progressZm.setText(getResources().getString(R.string.upload_success));

                                if (submitting &&
                                        !TextUtils.isEmpty(zmRelativePath) &&
                                        !TextUtils.isEmpty(fmRelativePath) &&
                                        progressFm.getProgress() == 100) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog();
                                            commitReturnPhotos();
                                        }

                                    }, 1000l);
                                }
                                ivCarFront.setOnClickListener(ReturnCarPhotoActivity.this);
                            }
                        }.start();

                        return;
                    }
                }
            }
            // Failure path for the front side: the bar is hidden and zeroed, the path is cleared,
            // and the image is clickable again so it can be retaken. The failure dialog offers a
            // retry through submit().
            if (zmTimer != null) {
                zmTimer.cancel();
            }
            progressZm.setVisibility(View.GONE);
            progressZm.setProgress(0);
            zmRelativePath = null;
            ivCarFront.setOnClickListener(this);
            zmErrorCode = -1;
            showUploadFailDialog();
            submitting = false;

        } else if (mTag == typeFm) {
            // Mirrors the front-side handling for the back photo, checking the front bar before
            // committing.
            UploaderImageBean fmBean = (UploaderImageBean) object;
            Log.d(TAG, "loadNetData.TYPE_FM. " + fmBean.getCode());
            if (TextUtils.equals("10000", fmBean.getCode())) {
                fmRelativePath = fmBean.getData().getRelativePath();

                if (!TextUtils.isEmpty(fmRelativePath)) {
                    if (fmProgressMs > 5000l) {
                        if (fmTimer != null) {
                            fmTimer.cancel();
                        }
                        progressFm.setProgress(100);
                        progressFm.setText(getResources().getString(R.string.upload_success));

                        if (submitting
                                && !TextUtils.isEmpty(zmRelativePath) &&
                                !TextUtils.isEmpty(fmRelativePath) &&
                                progressZm.getProgress() == 100) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog();
                                    commitReturnPhotos();
                                }

                            }, 1000l);
                        }

                        ivCarBack.setOnClickListener(this);
                        return;
                    } else {
                        final int progress = progressFm.getProgress();
                        fmTimer.cancel();
                        fmTimer = new CountDownTimer(2000l, 100) {
                            long elapsed;

                            @Override
                            public void onTick(long millisUntilFinished) {
                                elapsed = 2000l - millisUntilFinished;
                                progressFm.setProgress((int) (progress + (100 - progress) * elapsed / 2000l));
                            }

                            @Override
                            public void onFinish() {
                                Log.d(TAG, "mCountTimerFm.onFinish. ");
                                fmProgressMs = uploadDuration;
                                progressFm.setProgress(100);
                                progressFm.setText(getResources().getString(R.string.upload_success));
                                if (submitting
                                        && !TextUtils.isEmpty(zmRelativePath)
                                        && !TextUtils.isEmpty(fmRelativePath)
                                        && progressZm.getProgress() == 100) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog();
                                            commitReturnPhotos();
                                        }

                                    }, 1000l);
                                }
                                ivCarBack.setOnClickListener(ReturnCarPhotoActivity.this);
                            }
                        }.start();
                        return;
                    }
                }
            }

            if (fmTimer != null) {
                fmTimer.cancel();
            }
            progressFm.setVisibility(View.GONE);
            progressFm.setProgress(0);
            fmRelativePath = null;
            ivCarBack.setOnClickListener(this);
            fmErrorCode = -1;
            showUploadFailDialog();
            submitting = false;

        } else if (mTag == R.id.tv_comit) {
            // Reply to commitReturnPhotos, tagged with the commit view's id.
            StatusBean bean = (StatusBean) object;
            Log.d(TAG, "loadNetData. " + bean.getCode());
            if (bean.getCode().equals("10000")) {
                // On success the return status is stored, the cached photos are removed so the
                // next visit starts empty, and the screen moves to payment and closes.
                UserPrefs.setReturnStatus("0");
                PhotoCacheUtils.removeBitmap(cache, "zhengmian");
                PhotoCacheUtils.removeBitmap(cache, "fanmian");

                OrderPayActivity.start(this, orderId);

                finish();
            } else {
                // Clearing submitting lets the retry button in the failure dialog start a new
                // submit.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                submitting = false;
                showUploadFailDialog();

            }
        }
    }

    /**
     * Cancelling the timers stops ticks from writing to views after destroy, and the dialogs are
     * dismissed so their windows do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (zmTimer != null) {
            zmTimer.cancel();
        }
        if (fmTimer != null) {
            fmTimer.cancel();
        }


        // The bitmaps are recycled here since nothing displays them once the activity is gone.
        if (zmBitmap != null) {
            zmBitmap.recycle();
            zmBitmap = null;
        }
        if (fmBitmap != null) {
            fmBitmap.recycle();
            fmBitmap = null;
        }

        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        drawerController.release();

        // Removes pending runnables and messages, including a delayed commit and the exit-flag
        // reset.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 提交信息
     */
    public void submit() {
        // With both relative paths present the commit is sent at once. Otherwise each side without
        // a path is uploaded again, and the upload replies start the commit because submitting is
        // still true. With no network, submitting is cleared so the user can tap again.
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(R.string.comm_net_unavailable);
            submitting = false;
        } else if (!TextUtils.isEmpty(zmRelativePath) && !TextUtils.isEmpty(fmRelativePath)) {

            showProgressDialog();
            commitReturnPhotos();

        } else {

            // uploadPhoto resets a side whose local path is empty, so a missing photo shows its
            // placeholder again.
            if (TextUtils.isEmpty(zmRelativePath)) {
                progressZm.setVisibility(View.VISIBLE);
                uploadPhoto(typeZm, zmPath);
            }
            if (TextUtils.isEmpty(fmRelativePath)) {
                progressFm.setVisibility(View.VISIBLE);
                uploadPhoto(typeFm, fmPath);
            }

        }
    }


    private void commitReturnPhotos() {
        // Type "2" and both relative paths are sent with the order id; the token is computed
        // before it is added, so the signature covers the other four fields only.
        RequestMap json = new RequestMap();
        json.put("type", "2");
        json.put("orderId", orderId);
        json.put("returnImg1", zmRelativePath);
        json.put("returnImg2", fmRelativePath);
        json.put("token", RequestSigner.sign("/order/takeReturnVehicleImg", json));

        new UserCarPhotoModel(this, json, R.id.tv_comit);
    }

    /**
     * 提交失败提示
     */
    public void showUploadFailDialog() {
        // Shares commonDialog with showMessageDialog, so nothing new is shown while either dialog
        // is up.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(this);
            commonDialog.setMessage("上传失败，请重试。");
            commonDialog.setNegativeButton("取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });

            // Retry calls submit(), which re-uploads the missing sides or resends the commit.
            commonDialog.setPositiveButton("重试", new CommonDialog.DialogClickListener() {
                @Override
                public void onClick() {

                    submit();
                }
            });
            commonDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the navigation drawer rather than going back.
        if (item.getItemId() == android.R.id.home) {
            drawerController.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. The drawer closes first if open;
        // otherwise the double-press exit logic runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //抽屉打开时先关闭抽屉, 否则处理退出
            if (drawerController.isDrawerOpen()) {
                drawerController.closeDrawer();
            } else {
                handleBackPress();
            }
            // super is not called for this key, so the base class's default back handling is
            // skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // A second press within 2 seconds exits the whole app through AppManager.
        if (exitPressed) {
            AppManager.getInstance().exitApp(this);
        } else {
            ToastUtil.show(getApplication(), "再按一次返回键退出");
            exitPressed = true;
            // After 2 seconds message 101 clears exitPressed, so a later press starts the sequence
            // over.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String errorInfo, String data, int mTag) {

        Log.d(TAG, "onErrorCallBack, " + mTag + ", " + errorInfo);
        // Network-level failures mirror the failure blocks in loadNetData: the affected side is
        // reset for retry, or the commit spinner is closed. The failure dialog is then shown.
        if (mTag == typeZm) {
            if (zmTimer != null) {
                zmTimer.cancel();
            }
            progressZm.setVisibility(View.GONE);
            progressZm.setProgress(0);
            zmRelativePath = null;
            ivCarFront.setOnClickListener(this);
            zmErrorCode = -1;
            showUploadFailDialog();
            submitting = false;

        } else if (mTag == typeFm) {
            if (fmTimer != null) {
                fmTimer.cancel();
            }
            progressFm.setVisibility(View.GONE);
            progressFm.setProgress(0);
            fmRelativePath = null;
            ivCarBack.setOnClickListener(this);
            fmErrorCode = -1;
            showUploadFailDialog();
            submitting = false;

        } else if (mTag == R.id.tv_comit) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            submitting = false;
            showUploadFailDialog();
        }
    }


    // 显示消息提示对话框
    private void showMessageDialog(String message) {
        // A message with no buttons that cannot be closed by tapping outside; callers dismiss it
        // themselves after a delay.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new CommonDialog(this);
            commonDialog.setMessage(message);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setButtonVisibility(View.GONE);
            commonDialog.show();
        }
    }
}
