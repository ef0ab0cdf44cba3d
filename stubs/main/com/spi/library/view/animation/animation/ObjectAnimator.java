// Stands in for the maker's library class com.spi.library.view.animation.animation.ObjectAnimator: hands on to the platform's animator.
package com.spi.library.view.animation.animation;

public class ObjectAnimator {
    public static android.animation.ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return android.animation.ObjectAnimator.ofFloat(target, propertyName, values);
    }
}
