/*
 * Lets a logged-in customer write text feedback about an order, attach photos, and send it to the
 * server. A photo is either picked (request code 1) or captured (request code 2). It is decoded,
 * rotated by the degree BitmapUtils reports, saved to a file and uploaded. Each successful
 * upload's relative path goes into carBean at the next slot and is shown in the grid. Submitting
 * sends the text, order id, customer id and carBean as JSON in a signed request. Both server
 * replies arrive in loadNetData, told apart by request code, and upload progress flows through
 * onLoading, sendProgress and progressHandler into the dialog.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.GridImageAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CarBean;
import com.dalribex.template.bean.CarBitmapBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.CustomerFeedModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.IntentUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MyGridView;

import com.spi.library.util.BitmapUtils;
import com.spi.library.util.JsonUtils;

import commonlibrary.net.NetCallback;
import commonlibrary.util.FileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetCallback, Response.LoadingListener {
	private static final String TAG = FeedbackActivity.class.getSimpleName();

	private static final int baseRequestCode = AppUtils.generateRequestCode();

	/**
	 * Offsets from the shared base keep the feedback and upload codes distinct, so loadNetData can
	 * dispatch each reply by the code it came back with.
	 */
	private static final int feedbackRequestCode = baseRequestCode + 1;

	private static final int uploadRequestCode = baseRequestCode + 2;

	private TextView titleView;

	private ImageView backView;
	private TextView countView, submitView;
	private MyGridView imageGridView;
	private EditText feedbackEdit;
	private GridImageAdapter imageAdapter;

	/**
	 * Last decoded photo; loadNetData stores it beside the returned path, so it must still be the
	 * uploaded image when the upload reply arrives.
	 */
	private Bitmap selectedBitmap;
    private ProgressDialog progressDialog;

	private boolean isSubmitting = false;
	/**
	 * Uploaded images in upload order, each with its server path and bitmap; the whole list is
	 * handed to the adapter after every successful upload.
	 */
	private List<CarBitmapBean> imageBeans=new ArrayList<>();
	/**
	 * Collects the relative paths by slot and is sent as JSON under feedImgs only once its first
	 * slot is set.
	 */
	private CarBean carBean = new CarBean();
	/**
	 * Count of successful uploads; it is incremented before setPic, so the first image fills slot
	 * 1, the second slot 2.
	 */
	private int picIndex = 0;
	
	private String orderId;
	/**
	 * The order id travels under the key "orderid", which onCreate reads back; submitFeedback
	 * builds a request only when this id is non-empty.
	 */
	public static void start(Activity activity, String orderId) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		intent.putExtra("orderid", orderId);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleBarVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		orderId = (String) extras.get("orderid");
		initViews();
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title_top);
		titleView.setText(R.string.menu_feedback);
		backView = (ImageView) findViewById(R.id.iv_back);
		countView = (TextView) findViewById(R.id.tvCount);
		submitView = (TextView) findViewById(R.id.tvSubmit);
		imageGridView = (MyGridView) findViewById(R.id.imgView);
		feedbackEdit = (EditText) findViewById(R.id.etFeedback);

		backView.setOnClickListener(this);
		submitView.setOnClickListener(this);

		imageAdapter = new GridImageAdapter(FeedbackActivity.this);
		imageGridView.setAdapter(imageAdapter);
		imageGridView.setOnItemClickListener(this);

		// 意见反馈输入监听
		feedbackEdit.addTextChangedListener(textWatcher);
		// The limits shown here, more than 10 and at most 300 characters, match the length check
		// in onClick and the "/300" counter in textWatcher.
		feedbackEdit.setHint(getResources().getString(R.string.please_enter_more_than,10));
		countView.setText(getResources().getString(R.string.can_enter_at_most, 300));
		// While the finger drags, the parent is told not to intercept, so the gesture stays with
		// the multi-line field instead of the surrounding layout. The event then goes to the
		// activity's onTouchEvent, whose result decides whether it is consumed.
		feedbackEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							feedbackEdit.getParent().requestDisallowInterceptTouchEvent(true);
						}
						return onTouchEvent(event);
					}
				});
	}

	/**
	 * Checks the network, then login: a stored customer id of "-1" sends the user to LoginActivity
	 * instead. With needProgress the request shows a network dialog while it runs.
	 */
	private void submitFeedback(boolean needProgress) {
		if (!isNetworkAvailable(getApplication())) {
			toast(R.string.toast_net_error);
		} else {
			// 判断是否登录
			if (!UserPrefs.getCustomerId().equals("-1")) {
				
				RequestMap requestMap = new RequestMap();
				if (needProgress) {
					if (!isNetworkAvailable(getApplicationContext())) {
						toast(R.string.comm_net_unavailable);
						return;
					} else {
						requestMap.setShowNetDialog(this);
					}
				}
				if (isNotEmpty(orderId)) {
					requestMap.put("orderId", orderId);
	                requestMap.put("type", "1");
	                requestMap.put("customerId", UserPrefs.getCustomerId());
	                requestMap.put("customerFeed", feedbackEdit.getText().toString());
	                // With no first picture, feedImgs is an empty string; otherwise it is the
	                // whole carBean serialized to JSON.
	                requestMap.put("feedImgs", TextUtils.isEmpty(carBean.getPic1()) ? "" : JsonUtils.toJson(carBean));
					// The token is put last because it is signed from the endpoint path and the
					// map holding every other field.
					requestMap.put("token", RequestSigner.sign("/customerFaultFeed/appearCustomerFaultFeed", requestMap));
					// The model receives this activity as callback and feedbackRequestCode, which
					// loadNetData uses to recognise the reply.
					new CustomerFeedModel(this, requestMap, feedbackRequestCode);
				}
			} else {
				gotoActivity(LoginActivity.class);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tvSubmit) {
			// Trimming back into the field first makes whitespace-only input empty, so nothing is
			// sent. The text must exceed 10 characters: 10 shows the hint toast, 11 submits.
			// Resetting the text also fires textWatcher.
			feedbackEdit.setText(feedbackEdit.getText().toString().trim());
			if (!TextUtils.isEmpty(feedbackEdit.getText().toString())) {
				if (feedbackEdit.getText().toString().length() <= 10) {
					toast(getResources().getString(R.string.please_enter_more_than, 10));
				} else {
					submitFeedback(true);
				}
			} 
		}
	}

	@Override
	public void loadNetData(Object object, int requestCode) {

		if(requestCode == feedbackRequestCode){
			StatusBean statusBean = (StatusBean) object;
			// "10000" marks success: the message is shown and the screen closes. Any other code
			// shows the message and keeps the input.
			if ("10000".equals(statusBean.getCode())) {
				toast(statusBean.getMessage());
				finish();
			} else {
				toast(statusBean.getMessage());
			}
		}else if(requestCode == uploadRequestCode){
			UploaderImageBean imageBean = (UploaderImageBean) object;

			// Only a "10000" reply with a non-empty relative path counts as an uploaded photo. The
			// return skips the error toast; every other case falls through to the server message
			// or a generic HTTP error.
			if (TextUtils.equals(imageBean.getCode(), "10000")) {
				UploaderImageBean.DataEntity dataEntity = imageBean.getData();
				if (dataEntity != null && isNotEmpty(dataEntity.getRelativePath())) {
					// 上传成功，把返回增加到列表
					picIndex++;
					CarBitmapBean bitmapBean = new CarBitmapBean();
					bitmapBean.setImgUrl(dataEntity.getRelativePath());
					bitmapBean.setImgBit(selectedBitmap);
					imageBeans.add(bitmapBean);
					imageAdapter.setImageList(imageBeans);
					carBean.setPic(dataEntity.getRelativePath(), picIndex);
					return;
				}
			}
			if (!TextUtils.isEmpty(imageBean.getMessage())) {
				toast(imageBean.getMessage());
			} else {
				toast(R.string.prompt_http_error);
			}
		}
	}

	/**
	 * 选择图片上传控件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a cell with no image URL opens the picker; tapping an already uploaded image does
		// nothing.
		CarBitmapBean picBean = imageAdapter.getBitmapBean(position);
		if (picBean != null && TextUtils.isEmpty(picBean.getImgUrl())) {
			showPhotoPicker();
		}
	}

	/**
	 * 图文咨询输入变化监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter shows the current length, e.g. "25/300"; the submit button is grey while
			// the field is empty and the main colour otherwise.
			String text = feedbackEdit.getText().toString();
			if (TextUtils.isEmpty(text)) {
				countView.setText(getResources().getString(R.string.can_enter_at_most,300));
				submitView.setBackgroundColor(getResources().getColor(R.color.btn_gray));
			} else {
				countView.setText(text.length() + "/300");
				submitView.setBackgroundColor(getResources().getColor(R.color.main_color));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 展示图片选取器
	 */
	public void showPhotoPicker() {
		// Network is required here because a chosen photo is uploaded right after it is picked.
		if (!isNetworkAvailable(getApplicationContext())) {
			toast(R.string.comm_net_unavailable);
		} else {
			CameraUtils.openPhotoPicker(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 1 carries an image URI, resolved through IntentUtils and then queried in the
			// media store for its file path.
			if (requestCode == 1) {
				Uri uri= data.getData();
				uri = IntentUtils.getImageUri(data, this);
				if (uri != null) {
					String[] proj = {MediaStore.Images.Media.DATA};
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// 获得图片路径所在列的索引
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					if (isNotEmpty(path)) {
						selectedBitmap = BitmapUtils.decodeFile(path);
						// The bitmap is rotated by the degree read from the file before it is
						// re-saved, so the uploaded copy carries that rotation.
						int degree = BitmapUtils.getRotateDegree(path);
						if (0 != degree) {
							selectedBitmap = BitmapUtils.rotate(selectedBitmap,degree);
						}
						if (selectedBitmap == null) {
						    toast("获取照片失败，请重新尝试");
						} else {
							File file = BitmapUtils.saveToFile(selectedBitmap);
							if(file != null && file.exists()){
								uploadImage(file);
							}
						}
					} else {
						toast("获取照片失败，请重新尝试");
					}
				}
			} else if (requestCode == 2) {
				// Code 2 reads the photo written to FileUtils.getCapturePath(), then decodes,
				// rotates, saves and uploads it like the picked image.
				String originPath = FileUtils.getCapturePath();
				selectedBitmap = BitmapUtils.decodeFile(originPath);
				int degree = BitmapUtils.getRotateDegree(originPath);
				if(selectedBitmap != null){
					if (0 != degree) {
						selectedBitmap = BitmapUtils.rotate(selectedBitmap, degree);
					}
					File file = BitmapUtils.saveToFile(selectedBitmap);
					if(file != null && file.exists()){
						uploadImage(file);
					}else{
						toast("获取照片失败，请重新尝试");
					}
				}else{
					toast("获取照片失败，请重新尝试");
				}
				
			}
		}
	}

    /**
     * Shows a cancelable 0–100 horizontal dialog, then uploads the file under the field "Filedata"
     * without AES. This activity is the loading listener driving the progress, and the reply
     * returns to loadNetData under uploadRequestCode.
     */
    private void uploadImage(File file) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在上传图片...");
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.show();

		UpLoaderParam param = new UpLoaderParam();
		param.setLoadingListener(this);
		param.setIsAes(false);
		param.put("Filedata", file);
		new UploadImageModel(this, param, uploadRequestCode);
    }

    @Override
    public void onLoading(final long total, final long loaded) {

	    new Thread(){
		    @Override
		    public void run() {
			    super.run();
			    try {
				    Thread.sleep(1000);
			    } catch (InterruptedException e) {
				    e.printStackTrace();
			    }
			    // Percent is computed in long before the cast, e.g. 512 of 2048 bytes gives 25;
			    // each callback's update lands about one second later on its own thread.
			    int progress = (int) (loaded * 100 / total);
			    sendProgress(progress, progressHandler);
		    }
	    }.start();
   }

	/**
	 * 100 sends what 2, which dismisses the dialog; 1–99 sends what 1 with the boxed value; 0 or
	 * less sends nothing.
	 */
	public void sendProgress(int progress, Handler handler){
		if (progress == 100) {
			Message msg = Message.obtain();
			msg.obj = progress;
			msg.what = 2;
			handler.sendMessage(msg);
		} else if (progress > 0) {
			Message msg = Message.obtain();
			msg.obj = progress;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	private String draft="";
	/**
	 * Created with the no-argument Handler, so it runs on the thread that builds the activity,
	 * letting progress from worker threads touch the dialog.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					int rate = (int) msg.obj;
					progressDialog.setProgress(rate);
					break;
				case 2:
					progressDialog.dismiss();
					break;
			}
		}
	};


    @Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
