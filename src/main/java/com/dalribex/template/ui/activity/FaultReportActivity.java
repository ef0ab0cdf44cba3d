/*
 * Screen for reporting faults on the vehicle of an order. The user toggles seven fault categories,
 * types up to 80 characters of text and adds camera photos, which are uploaded one at a time. Each
 * toggle flips a boolean flag and posts message 1519 to the handler, which enables the commit
 * button only while at least one fault is flagged. A tap on an empty grid cell launches the
 * camera, and the saved photo is uploaded with a progress dialog fed from a background thread. The
 * returned relative path is stored in carBean, and the commit step sends the flagged codes, text
 * and image JSON with a signed token, finishing the screen on success.
 */
package com.dalribex.template.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MyGridView;

import commonlibrary.base.NetErrorListener;
import commonlibrary.net.NetCallback;
import commonlibrary.util.FileUtils;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import com.spi.library.util.BitmapUtils;
import com.spi.library.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Network results arrive through loadNetData, keyed by request type: 1002 is an image upload and
 * 1518 is the report submission. Upload byte progress arrives through onLoading.
 */
public class FaultReportActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetErrorListener, NetCallback, Response.LoadingListener {

    private ImageView backButton;
    private TextView titleTextView;
    private Button commitButton;
    private EditText contentEdit;
    private MyGridView imageGridView;
    private GridImageAdapter imageAdapter;
    private TextView airConditionText;
    private TextView brakeText;
    private TextView coolantText;
    private TextView dirtyText;
    private TextView scratchText;
    private TextView tireWearText;
    private TextView otherProblemText;
    /**
     * A true flag means the category is not flagged. Clicking its view sets it false, and
     * submitFeedback turns each false flag into a code from 1 to 7.
     */
    private boolean airConditionOk = true;
    private boolean brakeOk = true;
    private boolean coolantOk = true;
    private boolean dirtyOk = true;
    private boolean scratchOk = true;
    private boolean tireWearOk = true;
    private boolean otherProblemOk = true;
    private String orderId;
    /**
     * Passed to UploadImageModel and matched in loadNetData to tell upload results apart from the
     * 1518 submission result.
     */
    private final int uploadRequestCode = 1002;
    /**
     * Reset to false before each upload and set true once loadNetData has handled that upload's
     * result. The 1515 handler case reads it to decide whether to show a loading dialog.
     */
    private boolean uploadFinished = false;
    /**
     * Grows by one entry per successful upload. The whole list is handed to the adapter again
     * after each addition.
     */
    private List<CarBitmapBean> imageList = new ArrayList<>();
    private CarBean carBean = new CarBean();
    /**
     * Counts successful uploads and is used as the slot index for carBean.setPic, so the first
     * success fills slot 1 and the second fills slot 2.
     */
    private int picCount = 0;
    /**
     * Holds the most recently decoded camera photo. It is attached to the new image bean in
     * loadNetData and recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    /**
     * Created anew in uploadImage. The 1515 and 1233 handler cases dereference it, so those
     * messages only make sense after an upload has started.
     */
    private ProgressDialog uploadDialog;
    // 1233: upload progress, 1515: upload complete, 1519: refresh commit button state
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread. This lets background threads touch views through it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent when progress reaches exactly 100. It closes the progress bar and, if the
                // upload result has not yet been processed, shows a loading dialog in its place.
                case 1515:
                    uploadDialog.dismiss();
                    if (!uploadFinished) {
                        showDialog(FaultReportActivity.this, true, "加载照片...");
                    }
                    break;
                case 1233:
                    // The boxed Integer percentage put in msg.obj by sendProgress.
                    int progress = (Integer) msg.obj;
                    uploadDialog.setProgress(progress);
                    break;
                case 1519:
                    // When all flags are still true, nothing is flagged, so the button turns grey
                    // and loses its listener and cannot submit. Otherwise it gets the main color
                    // and this activity as listener again.
                    if (airConditionOk && brakeOk && coolantOk && dirtyOk && scratchOk && tireWearOk && otherProblemOk) {
                        commitButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                        commitButton.setOnClickListener(null);
                    } else {
                        commitButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                        commitButton.setOnClickListener(FaultReportActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_report);
        // The order id is read from the "orderid" extra and sent unchanged as "orderId". It is
        // null if the extra is missing.
        orderId = getIntent().getStringExtra("orderid");
        setTitleBarVisibility(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tv_title_top);
        titleTextView.setText("故障上报");
        imageGridView = (MyGridView) findViewById(R.id.gv_img);
        imageAdapter = new GridImageAdapter(this);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(this);
        commitButton = (Button) findViewById(R.id.tv_commit_fault_report);
        // At creation every flag still holds its initial true, so the button starts grey with no
        // click listener.
        if (airConditionOk && brakeOk && coolantOk && dirtyOk && scratchOk && tireWearOk && otherProblemOk) {
            commitButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
            commitButton.setOnClickListener(null);
        } else {
            commitButton.setBackgroundColor(getResources().getColor(R.color.main_color));
            commitButton.setOnClickListener(this);
        }
        contentEdit = (EditText) findViewById(R.id.edt_input_fault_report_content);
        // Caps the description at 80 characters.
        contentEdit.addTextChangedListener(new MaxLengthWatcher(80, contentEdit));
        airConditionText = (TextView) findViewById(R.id.txt_fault_report_kongtiao);
        airConditionText.setOnClickListener(this);
        brakeText = (TextView) findViewById(R.id.txt_fault_report_zhidong);
        brakeText.setOnClickListener(this);
        coolantText = (TextView) findViewById(R.id.txt_fault_report_queshaobolishui);
        coolantText.setOnClickListener(this);
        dirtyText = (TextView) findViewById(R.id.txt_fault_report_car_dirty);
        dirtyText.setOnClickListener(this);
        scratchText = (TextView) findViewById(R.id.txt_fault_report_car_huaheng);
        scratchText.setOnClickListener(this);
        tireWearText = (TextView) findViewById(R.id.txt_fault_report_car_luntai_posun);
        tireWearText.setOnClickListener(this);
        otherProblemText = (TextView) findViewById(R.id.txt_fault_fault_report_car_other_problam);
        otherProblemText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == airConditionText) {
            if (airConditionOk) {
                airConditionOk = false;
                airConditionText.setBackgroundResource(R.drawable.shape_fault_report_select);
                airConditionText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                airConditionOk = true;
                airConditionText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                airConditionText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == brakeText) {
            if (brakeOk) {
                brakeOk = false;
                brakeText.setBackgroundResource(R.drawable.shape_fault_report_select);
                brakeText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                brakeOk = true;
                brakeText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                brakeText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == coolantText) {
            if (coolantOk) {
                coolantOk = false;
                coolantText.setBackgroundResource(R.drawable.shape_fault_report_select);
                coolantText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                coolantOk = true;
                coolantText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                coolantText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == dirtyText) {
            if (dirtyOk) {
                dirtyOk = false;
                dirtyText.setBackgroundResource(R.drawable.shape_fault_report_select);
                dirtyText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                dirtyOk = true;
                dirtyText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                dirtyText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == scratchText) {
            if (scratchOk) {
                scratchOk = false;
                scratchText.setBackgroundResource(R.drawable.shape_fault_report_select);
                scratchText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                scratchOk = true;
                scratchText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                scratchText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == otherProblemText) {
            if (otherProblemOk) {
                otherProblemOk = false;
                otherProblemText.setBackgroundResource(R.drawable.shape_fault_report_select);
                otherProblemText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                otherProblemOk = true;
                otherProblemText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                otherProblemText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == tireWearText) {
            if (tireWearOk) {
                tireWearOk = false;
                tireWearText.setBackgroundResource(R.drawable.shape_fault_report_select);
                tireWearText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                tireWearOk = true;
                tireWearText.setBackgroundResource(R.drawable.shape_fault_report_unselect);
                tireWearText.setTextColor(getResources().getColor(R.color.home_list_color));
            }
            Message message = Message.obtain();
            message.what = 1519;
            handler.sendMessage(message);
        } else if (v == commitButton) {
            // Submission is skipped with a toast when there is no network, so no request is built.
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.comm_net_unavailable);
            } else {
                submitFeedback();
            }
        }
    }

    /**
     * Needs at least one false flag: with none, value is empty and substring(0, -1) throws. The
     * commit button's listener gating ensures this.
     */
    private void submitFeedback() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        requestMap.put("type", "0");
        // Builds a comma-joined code list. For example, flagged air conditioning and tire wear
        // give "1,6,", and the trailing comma is cut below to send "1,6".
        StringBuilder builder = new StringBuilder();
        if (!airConditionOk) {
            builder.append("1").append(",");
        }
        if (!brakeOk) {
            builder.append("2").append(",");
        }
        if (!coolantOk) {
            builder.append("3").append(",");
        }
        if (!dirtyOk) {
            builder.append("4").append(",");
        }
        if (!scratchOk) {
            builder.append("5").append(",");
        }
        if (!tireWearOk) {
            builder.append("6").append(",");
        }
        if (!otherProblemOk) {
            builder.append("7").append(",");
        }
        String value = builder.toString();
        requestMap.put("faultType", value.substring(0, value.length() - 1));
        requestMap.put("customerFeed", contentEdit.getText().toString().trim());
        requestMap.put("customerId", UserPrefs.getCustomerId());
        // Image JSON is sent only once pic1 is filled, meaning at least one upload succeeded.
        // Otherwise an empty string is sent.
        String imageJson = !TextUtils.isEmpty(carBean.getPic1()) ? JsonUtils.toJson(carBean) : "";
        requestMap.put("feedImgs", imageJson);
        // The signer is handed the endpoint path and the map after every other parameter has been
        // put, so new parameters belong above this line.
        requestMap.put("token", RequestSigner.sign("/customerFaultFeed/appearCustomerFaultFeed", requestMap));
        // The outcome comes back through loadNetData with request type 1518.
        new CustomerFeedModel(this, requestMap, 1518);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null bean is ignored. Only a cell whose bean has no image URL opens the camera, so
        // tapping an uploaded photo does nothing.
        CarBitmapBean bitmapBean = imageAdapter.getBitmapBean(position);
        if (bitmapBean == null) return;
        if (TextUtils.isEmpty(bitmapBean.getImgUrl())) {
            openCamera();
        }
    }

    private void openCamera() {
        // The camera is told to write to FileUtils.getPhotoPath through EXTRA_OUTPUT, so external
        // storage must be mounted. Request code 2 links this launch to onActivityResult.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(FileUtils.getPhotoPath())));
            cameraIntent.putExtra("return-data", true);
            cameraIntent.putExtra("orientation", 0);
            startActivityForResult(cameraIntent, 2);
        } else {
            toast("请确认已经插入SD卡");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for request 2. The photo is read from the file the camera
        // wrote rather than from the intent data. A failed decode shows a retry toast, and a
        // successful one is re-saved through BitmapUtils.saveToFile and that file is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                photoBitmap = BitmapUtils.decodeFile(FileUtils.getPhotoPath());
                if (photoBitmap == null) {
                    toast("获取照片失败，请重新尝试");
                    return;
                }
                File file = BitmapUtils.saveToFile(photoBitmap);
                if (file != null && file.exists()) {
                    uploadImage(file);
                }
            }
        }
    }

    private void uploadImage(File file) {
        // A horizontal progress dialog ranging from 0 to 100 is shown before the request starts.
        // Its value is later moved by 1233 messages from onLoading.
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.setMessage("正在上传图片...");
        uploadDialog.setProgress(0);
        uploadDialog.setMax(100);
        uploadDialog.setCancelable(true);
        uploadDialog.show();

        UpLoaderParam param = new UpLoaderParam();
        param.setLoadingListener(this);
        param.setIsAes(false);
        // The file is sent unencrypted under the multipart field "Filedata", and this activity
        // receives its byte progress.
        param.put("Filedata", file);
        uploadFinished = false;
        new UploadImageModel(this, param, uploadRequestCode);
    }

    @Override
    public void loadNetData(Object obj, int requestType) {
        // For an upload, code "10000" adds a bean with the relative path and current bitmap,
        // refreshes the grid and stores the path in the next carBean slot. uploadFinished becomes
        // true whatever the code was.
        if (requestType == uploadRequestCode) {
            UploaderImageBean imageBean = (UploaderImageBean) obj;
            if (TextUtils.equals(imageBean.getCode(), "10000")) {
                picCount++;
                CarBitmapBean bitmapBean = new CarBitmapBean();
                UploaderImageBean.DataEntity entity = imageBean.getData();
                bitmapBean.setImgUrl(entity.getRelativePath());
                bitmapBean.setImgBit(photoBitmap);
                imageList.add(bitmapBean);
                imageAdapter.setImageList(imageList);
                carBean.setPic(entity.getRelativePath(), picCount);
            }
            uploadFinished = true;
        } else if (requestType == 1518) {
            StatusBean statusBean = (StatusBean) obj;
            if (statusBean.getCode().equals("10000")) {
                toast(statusBean.getMessage());
                finish();
            } else {
                toast(statusBean.getMessage());
            }
        }
    }

    @Override
    public void onNetError(String error, String tag, int requestType) {
        dismissDialog();
    }

    @Override
    public void onLoading(final long total, final long current) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int progress = (int) (current * 100 / total);
                sendProgress(progress, handler);
            }
        }.start();
    }

    /**
     * Exactly 100 posts 1515, which closes the dialog. Values from 1 to 99 post 1233 to move the
     * bar, and 0 or less posts nothing.
     */
    public void sendProgress(int progress, Handler handler) {
        if (progress == 100) {
            Message message = Message.obtain();
            message.obj = progress;
            message.what = 1515;
            handler.sendMessage(message);
        } else if (progress > 0) {
            Message message = Message.obtain();
            message.obj = progress;
            message.what = 1233;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last photo bitmap is recycled when the screen is destroyed and the field is cleared.
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    /**
     * Truncates the bound EditText to maxLength characters after each change and keeps the cursor
     * inside the shortened text.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 超过最大字数时截断，并保留光标位置
            Editable editable = editText.getText();
            int len = editable.length();
            if (len > maxLength) {
                // The cursor end is read before truncation because setText resets the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                // setText fires onTextChanged again, but the text is now exactly maxLength long,
                // so that nested call changes nothing.
                editText.setText(newStr);
                editable = editText.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // For example, pasting 85 characters with the cursor at 85 leaves 80 characters,
                // and the cursor is clamped to 80.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
