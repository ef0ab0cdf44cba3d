/*
 * Lets the user photograph two car views, named zhengmian and fanmian, for an order, upload each
 * one, and then submit both server paths together. Camera results come back in onActivityResult,
 * are written to temp files and a disk cache, shown, and handed to uploadImage, which starts a
 * timed progress bar while UploadImageModel sends the file. Replies return through loadNetData or
 * onErrorCallBack, keyed by the request type, which either store the returned relative path or
 * reset that photo's slot. The commit button, or a finished upload while commitPending is set,
 * calls commitPhotos. A successful reply returns RESULT_OK, clears the cache and closes the
 * screen.
 */
package com.dalribex.template.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserCarPhotoModel;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.PhotoCacheUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.TextProgressBar;
import com.jakewharton.disklrucache.DiskLruCache;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.dialog.LoadingDialog;
import com.spi.library.util.AppLog;
import com.spi.library.util.BitmapUtils;

import commonlibrary.base.ViewBinder;
import commonlibrary.net.NetCallback;
import commonlibrary.model.AbstractModel;
import commonlibrary.util.FileUtils;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;

/**
 * 找车必备条件 界面
 */
public class FindCarPhotoActivity extends BaseActivity implements View.OnClickListener, ViewBinder,
		NetCallback, Response.LoadingListener {

	private static final String logTag = FindCarPhotoActivity.class.getSimpleName();

	/**
	 * Holds the request code of the photo the camera was last opened for. onActivityResult only
	 * checks for request code 2, so it uses this value to pick which slot to fill.
	 */
	private int pendingType = 0;
	/**
	 * Each of these two codes names one photo slot throughout the class. It is used as
	 * pendingType, as the request type passed to UploadImageModel and returned to loadNetData or
	 * onErrorCallBack, as the image tag, and as a request queue tag for cancelling.
	 */
	private int zhengmianRequestCode = 5000000;
	private int fanmianRequestCode = 6000000;
	private ImageView backButton;
	private TextView commitText;
	/**
	 * Camera output file names. FileUtils.getFilePath turns them into the paths that are decoded,
	 * saved back and uploaded.
	 */
	private String zhengmianTempName = "temp2.jpg";
	private String fanmianTempName = "temp3.jpg";
	/**
	 * Set only once a photo exists on disk. Commit refuses to start while either path is empty.
	 */
	private String zhengmianFilePath;
	private String fanmianFilePath;
	private Bitmap zhengmianBitmap = null;
	private Bitmap fanmianBitmap = null;
	private TextView titleText;
	private ImageView zhengmianImage;
	private ImageView fanmianImage;
	private TextView zhengmianHint;
	private TextView fanmianHint;
	private TextProgressBar zhengmianProgressBar;
	private TextProgressBar fanmianProgressBar;
	private Handler handler = new Handler();

	private LoadingDialog progressDialog;
	private CommonDialog alertDialog;

	/**
	 * Milliseconds the timed progress has run for each upload. loadNetData reads it to decide
	 * between jumping straight to 100 and running a short finishing animation.
	 */
	private long zhengmianElapsed;
	private long fanmianElapsed;
	/**
	 * Server paths from a successful upload. They stay null until then and are cleared whenever
	 * the photo is retaken or its upload fails; commitPhotos sends both.
	 */
	private String zhengmianRelativePath;
	private String fanmianRelativePath;
	private String orderId;

	private CountDownTimer zhengmianTimer;
	private CountDownTimer fanmianTimer;

	/**
	 * The timed progress runs for about 27 seconds in 100 ms steps. It reaches 100 only at the
	 * end, unless an upload reply finishes it first.
	 */
	private long countdownDuration = 27003L;
	private long countdownInterval = 100L;
	/**
	 * Cache name. Entries keyed zhengmian and fanmian keep photos across visits to this screen
	 * until a successful commit removes them.
	 */
	private String cacheKey = "findcarphoto";
	private DiskLruCache photoCache;
	/**
	 * Set when the user presses commit. While it is true, the upload that completes the pair
	 * submits automatically. It is cleared on any failure, dialog cancel or retake.
	 */
	private boolean commitPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_photo);
		// Cached bitmaps from an earlier visit are loaded here. A missing entry leaves the field
		// null, and that slot then shows its placeholder.
		photoCache = PhotoCacheUtils.openCache(this, cacheKey);
		zhengmianBitmap = PhotoCacheUtils.getBitmap(photoCache, "zhengmian");
		fanmianBitmap = PhotoCacheUtils.getBitmap(photoCache, "fanmian");
		// Sent unchanged as orderId in commitPhotos.
		orderId = getIntent().getStringExtra("orderId");
		setTopRightVisibility(View.GONE);
		bindView(null);
		// Must follow bindView, because restoreSavedPhotos writes to the image and hint views.
		restoreSavedPhotos();
	}

	/**
	 * Rebuilds the temp file from each cached bitmap, so the file path check in onClick passes and
	 * uploadOrSubmit has a file to send. Relative paths are still null here, so a restored photo
	 * is uploaded again when commit is pressed.
	 */
	private void restoreSavedPhotos() {
		AppLog.d("TAG","zhengBitmap="+zhengmianBitmap);
		if (zhengmianBitmap != null) {
			// The path is set before saving. If the save fails, resetPhoto clears it again and
			// shows the placeholder.
			zhengmianFilePath = FileUtils.getFilePath(zhengmianTempName);
			boolean success = BitmapUtils.saveBitmap(zhengmianTempName, zhengmianBitmap);
			if (!success) {
				resetPhoto(zhengmianRequestCode);
			} else {
				zhengmianImage.setImageBitmap(zhengmianBitmap);
				zhengmianHint.setVisibility(View.GONE);
			}
		} else {
			zhengmianImage.setImageResource(R.drawable.car1);
			zhengmianHint.setVisibility(View.VISIBLE);
		}
		// Same as above for the fanmian slot, except that the image is shown before the save and
		// replaced by the placeholder if the save fails.
		if (fanmianBitmap != null) {
			fanmianImage.setImageBitmap(fanmianBitmap);
			fanmianHint.setVisibility(View.GONE);
			fanmianFilePath = FileUtils.getFilePath(fanmianTempName);
			if (!BitmapUtils.saveBitmap(fanmianTempName, fanmianBitmap)) {
				resetPhoto(fanmianRequestCode);
			} else {

				fanmianImage.setImageBitmap(fanmianBitmap);
				fanmianHint.setVisibility(View.GONE);
			}
		} else {
			fanmianImage.setImageResource(R.drawable.car2);
			fanmianHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindView(View v) {
		// The argument is ignored; every view is looked up in the activity layout.
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_title_top);
		commitText = (TextView) findViewById(R.id.tv_comit);
		titleText.setText(getString(R.string.title_find_carphoto));
		commitText.setOnClickListener(this);
		zhengmianImage = (ImageView) findViewById(R.id.iv_car_card_zhengmian);
		zhengmianImage.setOnClickListener(this);
		zhengmianHint = (TextView) findViewById(R.id.tv_bg_drive_paizhao_zhengmian);
		fanmianImage = (ImageView) findViewById(R.id.iv_car_card_fanmian);
		fanmianImage.setOnClickListener(this);
		fanmianHint = (TextView) findViewById(R.id.tv_bg_drive_paizhao_fanmian);

		// The bars double as upload state. onClick treats a value strictly between 0 and 100 as an
		// upload in progress, and the auto-commit check requires the other bar to be at exactly
		// 100.
		zhengmianProgressBar = (TextProgressBar) findViewById(R.id.tp_zm);
		fanmianProgressBar = (TextProgressBar) findViewById(R.id.tp_fm);

	}

	@Override
	public void onClick(View v) {
		// A photo image loses its click listener while it uploads, so taps on it do not reach this
		// method until that upload ends.
		if (v == backButton) {
			finish();
		} else if (v == zhengmianImage) {

			takeZhengmianPhoto();
		} else if (v == fanmianImage) {

			takeFanmianPhoto();
		} else if (v == commitText) {
			// Both photos must exist locally. The message dialog has no buttons and is closed by
			// the delayed runnable after 2 seconds.
			if (TextUtils.isEmpty(zhengmianFilePath)
					|| TextUtils.isEmpty(fanmianFilePath)) {
				showMessageDialog("请拍摄车辆照片");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}, 2000);
				return;
			}else if ((zhengmianProgressBar != null && zhengmianProgressBar.getProgress() > 0 && zhengmianProgressBar.getProgress()<100)
					||fanmianProgressBar!=null&&fanmianProgressBar.getProgress() > 0 &&fanmianProgressBar.getProgress()<100) {
				showMessageDialog("照片上传中,请稍候");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}, 2000);
				return;
			}
			// Ignores repeated taps while a commit, or the uploads it is waiting on, is already
			// underway.
			if (commitPending) {
				return;
			}
			commitPending = true;
			uploadOrSubmit();
 		}
	}

	/**
	 * 拍摄正面照片
	 */
	private void takeZhengmianPhoto() {
		// Taking a new photo cancels any pending auto-commit, so the user has to press commit
		// again.
		commitPending = false;
		pendingType = zhengmianRequestCode;
		CameraUtils.takePhoto(this, zhengmianTempName);
	}

	/**
	 * 拍摄反面照片
	 */
	private void takeFanmianPhoto() {
		commitPending = false;
		pendingType = fanmianRequestCode;
		CameraUtils.takePhoto(this, fanmianTempName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 2 are handled, and either RESULT_OK or 200 is accepted.
		// The slot to fill comes from pendingType, not from the request code.
		if ((resultCode == RESULT_OK || resultCode == 200)
				&& requestCode == 2) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			// Clears the slot first, so a failed decode or save leaves the placeholder rather than
			// an older photo.
			resetPhoto(pendingType);
			if (pendingType == zhengmianRequestCode) {// 处理正面照片
				zhengmianFilePath = FileUtils.getFilePath(zhengmianTempName);
				// The camera wrote to the temp file. Decoding it and saving it back under the same
				// name makes the file match the bitmap that is shown and uploaded.
				zhengmianBitmap = BitmapUtils
						.decodeFile(zhengmianFilePath);
				if (zhengmianBitmap == null) {
					toast("获取照片失败，请重新尝试");
					resetPhoto(pendingType);
					return;
				}
				// getAllocationByteCount needs API 19, hence the version check around the size
				// log.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					AppLog.log(logTag,
							new StringBuilder().append("bitmapZhengmian. ")
									.append(zhengmianBitmap.getWidth())
									.append(", ").append(zhengmianBitmap.getHeight())
									.append(", ")
									.append(zhengmianBitmap.getAllocationByteCount())
									.toString());
				}
				if (!BitmapUtils.saveBitmap(zhengmianTempName,
						zhengmianBitmap)) {
					toast("获取照片失败，请重新尝试");
					resetPhoto(pendingType);
					return;
				}
				zhengmianImage.setTag(zhengmianRequestCode);
				zhengmianHint.setVisibility(View.GONE);
				zhengmianImage.setImageBitmap(zhengmianBitmap);
				// Caching here lets the photo survive the activity closing before commit.
				PhotoCacheUtils.putBitmap(photoCache, zhengmianBitmap, "zhengmian");
				zhengmianProgressBar.setVisibility(View.VISIBLE);
				// The old server path belongs to the previous photo, so it is dropped and the new
				// file must be uploaded.
				zhengmianRelativePath = null;
				if (zhengmianHint.getVisibility() == View.GONE&&fanmianHint.getVisibility()==View.GONE) {
					commitText
							.setText(getResources().getString(R.string.commit_photo_opendoor));
				}
				// Without network the photo stays local with a null relative path. uploadOrSubmit
				// uploads it later, when commit is pressed.
				if (!isNetworkAvailable(getApplicationContext())) {
					toast(R.string.comm_net_unavailable);
					return;
				}
				// Uploads right away, so the server path is usually ready before the user presses
				// commit.
				uploadImage(zhengmianRequestCode, zhengmianFilePath);
			} else if (pendingType == fanmianRequestCode) { // 处理反面照片
				// Mirrors the zhengmian branch for the fanmian slot.
				fanmianFilePath = FileUtils.getFilePath(fanmianTempName);
				fanmianBitmap = BitmapUtils
						.decodeFile(fanmianFilePath);
				if (fanmianBitmap == null) {
					toast("获取照片失败，请重新尝试");
					resetPhoto(pendingType);
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					AppLog.log(logTag,
							new StringBuilder().append("bitmapFanmian. ")
									.append(fanmianBitmap.getWidth()).append(", ")
									.append(fanmianBitmap.getHeight()).append(", ")
									.append(fanmianBitmap.getAllocationByteCount())
									.toString());
				}
				if (!BitmapUtils.saveBitmap(fanmianTempName,
						fanmianBitmap)) {
					toast("获取照片失败，请重新尝试");
					resetPhoto(pendingType);
					return;
				}
				fanmianImage.setTag(fanmianRequestCode);
				fanmianHint.setVisibility(View.GONE);
				fanmianImage.setImageBitmap(fanmianBitmap);
				PhotoCacheUtils.putBitmap(photoCache, fanmianBitmap, "fanmian");
				fanmianProgressBar.setVisibility(View.VISIBLE);
				fanmianRelativePath = null;
				if (zhengmianHint.getVisibility() == View.GONE&&fanmianHint.getVisibility()==View.GONE) {
					commitText
							.setText(getResources().getString(R.string.commit_photo_opendoor));
				}
				if (!isNetworkAvailable(getApplicationContext())) {
					toast(R.string.comm_net_unavailable);
					return;
				}
				uploadImage(fanmianRequestCode, fanmianFilePath);
			}
		}
	}

	/**
	 * Sends one photo file and starts its timed progress. The type selects the slot and is passed
	 * to UploadImageModel as the request type, so the reply comes back to loadNetData or
	 * onErrorCallBack with the same value. A missing path or file resets that slot instead.
	 */
	private void uploadImage(int type, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			resetPhoto(type);
			return;
		}
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			resetPhoto(type);
			return;
		}
		UpLoaderParam params = new UpLoaderParam();
		if (type == this.zhengmianRequestCode){
			zhengmianProgressBar.setProgress(0);
			zhengmianProgressBar.setMax(100);
			// The image is made unclickable so the photo cannot be retaken mid-upload. Each photo
			// reply or error branch sets the listener back.
			zhengmianImage.setOnClickListener(null);
			startZhengmianProgress();
		}else if(type == this.fanmianRequestCode){
			fanmianProgressBar.setProgress(0);
			fanmianProgressBar.setMax(100);
			fanmianImage.setOnClickListener(null);
			startFanmianProgress();
		} 
		params.setLoadingListener(this);
		params.setIsAes(false);
		// The file goes in the Filedata field without AES, and loading callbacks go to onLoading.
		params.put("Filedata", file);
		new UploadImageModel(this, params, type);
	}

	/**
	 * Drives the bar by time, not by bytes sent. For example, with 13503 ms left, elapsed is 27003
	 * - 13503 = 13500 and progress is 13500 * 100 / 27003 = 49. Any running timer is cancelled
	 * first, so two timers never update the same bar.
	 */
	private void startZhengmianProgress() {
		zhengmianElapsed = 0L;
		if (zhengmianTimer != null)
			zhengmianTimer.cancel();
		zhengmianTimer = new CountDownTimer(countdownDuration,
				countdownInterval) {
			public void onTick(long millisUntilFinished) {
				zhengmianElapsed = countdownDuration - millisUntilFinished;
				zhengmianProgressBar.setProgress((int) (zhengmianElapsed * 100L / countdownDuration));
			}

			public void onFinish() {
				AppLog.log(logTag, "mCountTimerZm.onFinish. ");
				zhengmianElapsed = countdownDuration;
				zhengmianProgressBar.setProgress(100);
			}
		}.start();
	}

	/**
	 * Same timed progress for the fanmian bar.
	 */
	private void startFanmianProgress() {
		fanmianElapsed = 0L;
		if (fanmianTimer != null)
			fanmianTimer.cancel();
		fanmianTimer = new CountDownTimer(countdownDuration,
				countdownInterval) {
			public void onTick(long millisUntilFinished) {
				fanmianElapsed = countdownDuration - millisUntilFinished;
				fanmianProgressBar.setProgress((int) (fanmianElapsed * 100L / countdownDuration));
			}

			public void onFinish() {
				AppLog.log(logTag, "mCountTimerFm.onFinish. ");
				fanmianElapsed = countdownDuration;
				fanmianProgressBar.setProgress(100);
			}
		}.start();
	}
	
	/**
	 * Modal spinner shown during the commit request; a new one is made only if none is showing.
	 * Cancelling it cancels queued requests tagged with all three request types and clears
	 * commitPending, so commit can be pressed again.
	 */
	private void showProgressDialog() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new LoadingDialog(FindCarPhotoActivity.this,
                    com.dalribex.template.R.style.iphone_progress_dialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					RequestManager.getInstance().getRequestQueue()
							.cancelAll(zhengmianRequestCode);
					RequestManager.getInstance().getRequestQueue()
							.cancelAll(fanmianRequestCode);
					RequestManager.getInstance().getRequestQueue()
							.cancelAll(R.id.tv_comit);
					commitPending = false;
				}
			});
			progressDialog.show();
			setFullScreenDialog(progressDialog);
		}
	}
	
	/**
	 * Returns a slot to its empty state: no bitmap, file path or server path, a hidden bar at
	 * zero, the placeholder image, the hint shown and the image clickable again. A type other than
	 * the two photo codes only resets the commit button text.
	 */
	private void resetPhoto(int type){
		if (type == zhengmianRequestCode) {
			if (zhengmianBitmap != null) {
				zhengmianBitmap = null;
			}
			zhengmianFilePath = null;
			zhengmianRelativePath = null;
			zhengmianProgressBar.setVisibility(View.GONE);
			zhengmianProgressBar.setProgress(0);
			zhengmianImage.setImageDrawable(getResources().getDrawable(R.drawable.car1));
			zhengmianHint.setVisibility(View.VISIBLE);
			zhengmianImage.setOnClickListener(this);
		} else if(type == fanmianRequestCode){
			if (fanmianBitmap != null) {
				fanmianBitmap = null;
			}
			fanmianFilePath = null;
			fanmianRelativePath = null;
			fanmianProgressBar.setVisibility(View.GONE);
			fanmianProgressBar.setProgress(0);
			fanmianImage.setImageDrawable(getResources().getDrawable(R.drawable.car2));
			fanmianHint.setVisibility(View.VISIBLE);
			fanmianImage.setOnClickListener(this);
		}
		commitText
				.setText(getResources().getString(R.string.commit_photo_opendoor));
	}
	
	@Override
	public void loadNetData(Object obj, int requestType) {
		// Replies are routed by requestType. For a photo, code "10000" with a non-empty relative
		// path is success; any other code, or an empty path, is handled the same way as
		// onErrorCallBack.
		if (requestType == zhengmianRequestCode) {
			UploaderImageBean data = (UploaderImageBean) obj;
			AppLog.log(logTag, "loadNetData. TYPE_ZHENGMIAN. " + data.getCode());
			if (TextUtils.equals("10000", data.getCode())) {
				zhengmianRelativePath = data.getData().getRelativePath();
				if (!TextUtils.isEmpty(zhengmianRelativePath)) {
					// If the timed bar has run for more than 5 seconds, the bar jumps to 100.
					// Otherwise a 2-second timer animates the rest, so a fast reply does not snap
					// straight to done.
					if(zhengmianElapsed > 5000){
						if (zhengmianTimer != null)
							zhengmianTimer.cancel();
						zhengmianProgressBar.setProgress(100);
						zhengmianProgressBar.setText(getResources().getString(R.string.upload_success));
						// Submits only if commit was pressed, both server paths are known and the
						// other bar has reached 100. The 1-second delay lets the success text show
						// first.
						if(commitPending&&!TextUtils.isEmpty(zhengmianRelativePath)&&!TextUtils.isEmpty(fanmianRelativePath)&&fanmianProgressBar.getProgress()==100){
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									showProgressDialog();
									commitPhotos();
								}
							}, 1000);
							
						}
						zhengmianImage.setOnClickListener(this);
					}else{

						// Example: starting from 10, after 1000 ms the bar reads 10 + 90 * 1000 /
						// 2000 = 55, and onFinish sets it to 100.
						final int startProgress = zhengmianProgressBar.getProgress();
						zhengmianTimer.cancel();
						zhengmianTimer = new CountDownTimer(2000L,100L) {
							long elapsed = 0L;
							public void onTick(long millisUntilFinished) {
								elapsed = 2000L - millisUntilFinished;
								zhengmianProgressBar.setProgress((int) (startProgress+(100-startProgress)*elapsed/ 2000L));
							}

							public void onFinish() {
								AppLog.log(logTag, "mCountTimerZm.onFinish. ");
								zhengmianElapsed = countdownDuration;
								zhengmianProgressBar.setProgress(100);
								zhengmianProgressBar.setText(getResources().getString(R.string.upload_success));
								// Same commit check as the fast path, run once the animation has
								// finished.
								if(commitPending&&!TextUtils.isEmpty(zhengmianRelativePath)&&!TextUtils.isEmpty(fanmianRelativePath)&&fanmianProgressBar.getProgress()==100){
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											showProgressDialog();
											commitPhotos();
										}
									}, 1000);
									
								}
								zhengmianImage.setOnClickListener(FindCarPhotoActivity.this);
							}
						}.start();
					}
				} else {
					// An empty path despite the success code is treated as a failed upload.
					if (zhengmianTimer != null)
						zhengmianTimer.cancel();
					zhengmianProgressBar.setVisibility(View.GONE);
					zhengmianProgressBar.setProgress(0);
					zhengmianRelativePath = null;
					zhengmianImage.setOnClickListener(this);
					showUploadFailedDialog();
					commitPending = false;
				}
			} else {
				if (zhengmianTimer != null)
					zhengmianTimer.cancel();
				zhengmianProgressBar.setVisibility(View.GONE);
				zhengmianProgressBar.setProgress(0);
				zhengmianRelativePath = null;
				zhengmianImage.setOnClickListener(this);
				showUploadFailedDialog();
				commitPending = false;
			}
		} else if (requestType == fanmianRequestCode) {
			// Mirrors the zhengmian handling for the fanmian slot, with the commit check waiting
			// on the zhengmian bar instead.
			UploaderImageBean data = (UploaderImageBean) obj;
			AppLog.log(logTag, "loadNetData.TYPE_FANMIAN. " + data.getCode());
			if (TextUtils.equals("10000", data.getCode())) {
				fanmianRelativePath = data.getData().getRelativePath();
				if (!TextUtils.isEmpty(fanmianRelativePath)) {
					if(fanmianElapsed > 5000){
						if (fanmianTimer != null)
							fanmianTimer.cancel();
						fanmianProgressBar.setProgress(100);
						fanmianProgressBar.setText(getResources().getString(R.string.upload_success));
						if(commitPending&&!TextUtils.isEmpty(zhengmianRelativePath)&&!TextUtils.isEmpty(fanmianRelativePath)&&zhengmianProgressBar.getProgress()==100){
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									showProgressDialog();
									commitPhotos();
								}
							}, 1000);
							
						}
						fanmianImage.setOnClickListener(this);
					}else{

						final int startProgress = fanmianProgressBar.getProgress();
						fanmianTimer.cancel();
						fanmianTimer = new CountDownTimer(2000L,100L) {
							long elapsed = 0L;
							public void onTick(long millisUntilFinished) {
								elapsed = 2000L - millisUntilFinished;
								fanmianProgressBar.setProgress((int) (startProgress+(100-startProgress)*elapsed/ 2000L));
							}

							public void onFinish() {
								AppLog.log(logTag, "mCountTimerFm.onFinish. ");
								fanmianElapsed = countdownDuration;
								fanmianProgressBar.setProgress(100);
								fanmianProgressBar.setText(getResources().getString(R.string.upload_success));
								if(commitPending&&!TextUtils.isEmpty(zhengmianRelativePath)&&!TextUtils.isEmpty(fanmianRelativePath)&&zhengmianProgressBar.getProgress()==100){
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											showProgressDialog();
											commitPhotos();
										}
									}, 1000);
									
								}
								fanmianImage.setOnClickListener(FindCarPhotoActivity.this);
							}
						}.start();
					}
				} else {
					if (fanmianTimer != null)
						fanmianTimer.cancel();
					fanmianProgressBar.setVisibility(View.GONE);
					fanmianProgressBar.setProgress(0);
					fanmianRelativePath = null;
					fanmianImage.setOnClickListener(this);
					showUploadFailedDialog();
					commitPending = false;
				}
			} else {
				if (fanmianTimer != null)
					fanmianTimer.cancel();
				fanmianProgressBar.setVisibility(View.GONE);
				fanmianProgressBar.setProgress(0);
				fanmianRelativePath = null;
				fanmianImage.setOnClickListener(this);
				showUploadFailedDialog();
				commitPending = false;
			}
		}else if(requestType==R.id.tv_comit){
			// Commit reply. On success the result is OK, both cache entries are removed so the
			// next visit starts empty, and the screen closes.
			StatusBean data=(StatusBean)obj;
			AppLog.log(logTag, "loadNetData. "+data.getCode());
			if (data.getCode().equals("10000")) {
				setResult(RESULT_OK, new Intent());
				PhotoCacheUtils.removeBitmap(photoCache, "zhengmian");
				PhotoCacheUtils.removeBitmap(photoCache, "fanmian");
				finish();
			}else{
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				commitPending = false;
				showUploadFailedDialog();
			}
		}
	}

	@Override
	public void onLoading(long count, long current) {
	
	}

	@Override
	protected void onDestroy() {
		// Stops the timers so their ticks do not touch views after destroy, recycles the bitmaps
		// and closes the dialogs. It also drops every pending runnable, including a delayed commit
		// or dialog dismissal. The disk cache entries are left in place.
		super.onDestroy();
		if (zhengmianTimer != null)
			zhengmianTimer.cancel();
		if (fanmianTimer != null)
			fanmianTimer.cancel();
		if (zhengmianBitmap != null) {
			zhengmianBitmap.recycle();
			zhengmianBitmap = null;
		}
		if (fanmianBitmap != null) {
			fanmianBitmap.recycle();
			fanmianBitmap = null;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Entry point for both commit and retry. A missing server path starts that upload, possibly
	 * both at once, and returns, leaving a set commitPending to submit once both finish. With both
	 * paths present it submits immediately.
	 */
	public void uploadOrSubmit() {
		if (!isNetworkAvailable(getApplicationContext())) {
			toast(R.string.comm_net_unavailable);
			commitPending = false;
			return;
		}
		if (TextUtils.isEmpty(zhengmianRelativePath)
				|| TextUtils.isEmpty(fanmianRelativePath)) { 
			if (TextUtils.isEmpty(zhengmianRelativePath)) { // 正面照片未上传,上传正面照片
				zhengmianProgressBar.setVisibility(View.VISIBLE);
				uploadImage(zhengmianRequestCode, zhengmianFilePath);
			}
			if (TextUtils.isEmpty(fanmianRelativePath)) { // 反面照片未上传,上传反面照片
				fanmianProgressBar.setVisibility(View.VISIBLE);
				uploadImage(fanmianRequestCode, fanmianFilePath);
			}
			return;
		}
		// 提交照片开门
		showProgressDialog();
		commitPhotos();
	}

	/**
	 * Shares the alertDialog slot, so no second dialog appears while a message or failure dialog
	 * is showing. Retry calls uploadOrSubmit without setting commitPending, so a retried upload
	 * does not submit on its own.
	 */
	public void showUploadFailedDialog() {
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new CommonDialog(this);
			alertDialog.setMessage("上传失败，请重试。");
			alertDialog.setNegativeButton("取消", null);
			alertDialog.setPositiveButton("重试", new CommonDialog.DialogClickListener() {

				@Override
				public void onClick() {
					uploadOrSubmit();
				}
			});
			alertDialog.show();
		}
	}
	/**
	 * Builds the submit request with type 1, the order id and both relative paths. The token is
	 * computed over the endpoint path and the params before the token itself is added.
	 * R.id.tv_comit is the request type that routes the reply.
	 */
	private void commitPhotos(){
		RequestMap params = new RequestMap();
		params.put("type", "1");
		params.put("orderId", orderId);
		params.put("takeImg1", zhengmianRelativePath);
		params.put("takeImg2", fanmianRelativePath);
		params.put("token", RequestSigner.sign("/order/takeReturnVehicleImg", params));
		new UserCarPhotoModel(this, params, R.id.tv_comit);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only defers to the base class; nothing is rebuilt on a configuration change.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onErrorCallBack(AbstractModel.HttpError error, String errorMessage,String code, int requestType) {
		// Errors are routed by request type and undo what uploadImage set up: they stop the timer,
		// hide and zero the bar, drop the server path, make the image clickable, clear
		// commitPending and offer a retry.
		AppLog.log(logTag, "onErrorCallBack, " + requestType + ", " + errorMessage);
		if (requestType == zhengmianRequestCode) {
			if (zhengmianTimer != null)
				zhengmianTimer.cancel();
			zhengmianProgressBar.setVisibility(View.GONE);
			zhengmianProgressBar.setProgress(0);
			zhengmianRelativePath = null;
			zhengmianImage.setOnClickListener(this);
			showUploadFailedDialog();
			commitPending = false;
		} else if (requestType == fanmianRequestCode) {
			if (fanmianTimer != null)
				fanmianTimer.cancel();
			fanmianProgressBar.setVisibility(View.GONE);
			fanmianProgressBar.setProgress(0);
			fanmianRelativePath = null;
			fanmianImage.setOnClickListener(this);
			showUploadFailedDialog();
			commitPending = false;
		}else if(requestType==R.id.tv_comit){
			// For the commit request the spinner is closed, so the retry dialog can be used.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			commitPending = false;
			showUploadFailedDialog();
		}
	}
	/**
	 * A notice with no buttons that cannot be closed by tapping outside. Callers dismiss it with a
	 * delayed runnable.
	 */
	private void showMessageDialog(String content) {
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new CommonDialog(this);
			alertDialog.setMessage(content);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setButtonsVisibility(View.GONE);
			alertDialog.show();
		}
	}
}
