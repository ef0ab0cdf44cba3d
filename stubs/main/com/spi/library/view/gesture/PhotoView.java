// Stands in for the maker's library class com.spi.library.view.gesture.PhotoView: hands on to PhotoView 1.2.4.
package com.spi.library.view.gesture;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
