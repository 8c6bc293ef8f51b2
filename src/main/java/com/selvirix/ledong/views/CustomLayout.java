/*
 * A LinearLayout that shrinks to 90% on touch down and grows back on release or cancel, reporting
 * only a release to a listener together with the index read from its layout attribute. Both 200 ms
 * scale animators are built once in init and reused for every touch. On release a fresh update
 * listener is attached that calls onHomeClick when the restore animation reaches full size. On
 * cancel the restore runs with no listener, so no click is reported.
 */
package com.selvirix.ledong.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selvirix.ledong.utils.LogUtils;
import com.meldalix.trainee.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 自定义动画的标签
 *
 */
public class CustomLayout extends LinearLayout {

    // 动画对象
    private ObjectAnimator startAnim;
    private ObjectAnimator endAnim;
    // index:标记是哪个控件
    private int index;
    // 点击监听
    private OnHomeClickListener listener;

    public void setOnHomeClickListener(OnHomeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 动画点击完成后的回调接口
     */
    public interface OnHomeClickListener {
        void onHomeClick(int index);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获得属性值
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.CustomLayout);
        // Reads the first attribute of the CustomLayout styleable and falls back to 0, so a view
        // built from code with null attrs always gets index 0.
        index = arr.getInt(0, 0);
        arr.recycle();

        init(context);
    }

    public CustomLayout(Context context) {
        this(context, null);
    }

    /**
     * 初始化操作,初始化动画
     *
     * @param context
     */
    private void init(Context context) {
        // 缩小动画
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
                1.0f, 0.9f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
                1.0f, 0.9f);
        startAnim = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        startAnim.setDuration(200);

        //恢复动画
        PropertyValuesHolder scaleXReset = PropertyValuesHolder.ofFloat(
                "scaleX", 0.9f, 1.0f);
        PropertyValuesHolder scaleYReset = PropertyValuesHolder.ofFloat(
                "scaleY", 0.9f, 1.0f);
        endAnim = ObjectAnimator.ofPropertyValuesHolder(this, scaleXReset,
                scaleYReset);
        endAnim.setDuration(200);
    }

    /**
     * 监听Touch事件，处理动画
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("down");
                startAnim.start();
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d("up");
                // 避免多次点击后重复回调
                endAnim.removeAllUpdateListeners();
                endAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator value) {
                        Float per = (Float) value.getAnimatedValue();
                        // Fires only on a frame whose animated value is exactly 1.0f, the restore
                        // animation's end value, so a release triggers at most one callback.
                        if (per == 1.0f && listener != null) {
                            listener.onHomeClick(index);
                        }
                    }
                });
                endAnim.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d("cancel");
                // Clearing the listener left over from an earlier release means a cancelled
                // gesture springs back without calling onHomeClick.
                endAnim.removeAllUpdateListeners();
                endAnim.start();
                break;
        }
        // Consuming every event, including DOWN, keeps the later UP and CANCEL events coming to
        // this view.
        return true;
    }
}
