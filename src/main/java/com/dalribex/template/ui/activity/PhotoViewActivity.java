/*
 * Full-screen viewer that shows one image from a URL and closes when tapped. start puts the URL
 * into the intent under "url", onCreate reads it back, and initView loads it with Glide into a
 * PhotoView, with the launcher icon as placeholder and error image.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalribex.template.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.spi.library.view.gesture.PhotoView;
import com.spi.library.view.gesture.PhotoViewAttacher;

public class PhotoViewActivity extends Activity 
{

	private String imageUrl;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		// The extra key must match the one read in onCreate.
		intent.putExtra("url", url);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is set before setContentView so the layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photoview);

		imageUrl = getIntent().getStringExtra("url");

		initView();
	}

	public void initView() {
		final PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);

		Glide
				.with(this)
				.load(imageUrl)
				.asBitmap()
				.centerCrop()
				.placeholder(R.mipmap.ic_launcher)
				.error(R.mipmap.ic_launcher).listener(new RequestListener<String, Bitmap>() {
			@Override
			public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
				// Returning false lets Glide go on and show the error image.
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
				// Once the bitmap is ready the view is switched to CENTER_CROP; returning false
				// lets Glide still set the bitmap into the view.
				photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return false;
			}
		}).into(photoView);

		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
				// Passing 0 for both animations closes the viewer without a transition.
				overridePendingTransition(0, 0);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
