// Stands in for the maker's library class com.spi.library.view.gesture.PhotoViewAttacher: its tap listener is PhotoView 1.2.4's.
package com.spi.library.view.gesture;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
