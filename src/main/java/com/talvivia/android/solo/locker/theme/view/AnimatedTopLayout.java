/*
 * A frame layout that inflates its own content, plays a logo flip and wobble, then shrinks its
 * height to a configured default. playLogoAnimation chains the two rotations; when the wobble
 * ends, animateHeight passes each frame's value to setForcedHeight, which onMeasure turns into an
 * exact height spec. drawChild scales only the content child about a fixed pivot. The context must
 * be an Activity, because onFinishInflate reads the display width through it.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvivia.android.solo.locker.lockertheme.Mechanical.R;

public class AnimatedTopLayout extends FrameLayout {
    private RelativeLayout contentLayout;
    private ImageView logoView;
    private int height;
    private int defaultHeight;
    private int screenWidth;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Zero means the parent's height spec is used; any other value pins the measured height in
     * pixels.
     */
    private int forcedHeight = 0;

    public AnimatedTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs,
                        com.talvivia.android.solo.locker.theme.R.styleable.AnimatedTopLayout);
        // Reads defaultHeight as a layout dimension; 90 px is used when it is absent.
        defaultHeight = typedArray.getLayoutDimension(
                com.talvivia.android.solo.locker.theme.R.styleable.AnimatedTopLayout_defaultHeight, 90);
        typedArray.recycle();
    }

    /**
     * This constructor skips the attribute read, so defaultHeight stays 0 and the height animation
     * would end at zero.
     */
    public AnimatedTopLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are added here rather than from XML, so this inflate must come before the two
        // lookups below.
        inflate(getContext(), R.layout.animated_top_layout, this);
        contentLayout = findViewById(R.id.animated_top_layout);
        logoView = findViewById(R.id.animated_logo);

        screenWidth = ((Activity)getContext()).getWindowManager()
                .getDefaultDisplay().getWidth();
    }

    public void playLogoAnimation() {
        // One full turn about the X axis over 600 ms after a 600 ms delay, then a 500 ms damped
        // wobble, so the height animation starts 1700 ms after the call.
        ObjectAnimator flipAnim = ObjectAnimator.ofFloat(logoView, "rotationX", 0F, 360F);
        flipAnim.setDuration(600);
        flipAnim.setStartDelay(600);
        flipAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator wobbleAnim = ObjectAnimator.ofFloat(logoView, "rotationX", 0F, 35F, -20F, 5F, 0F);
        wobbleAnim.setInterpolator(new LinearInterpolator());
        wobbleAnim.setDuration(500);
        wobbleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateHeight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(flipAnim, wobbleAnim);
        animatorSet.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if (forcedHeight != 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(forcedHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private void animateHeight() {
        // Animates from the content child's current height to defaultHeight over 1000 ms, for
        // example 300 to 90 px, and forces the whole layout's height on each frame.
        ValueAnimator vaHeight = ValueAnimator.ofInt(contentLayout.getHeight(),
                defaultHeight);
        vaHeight.setTarget(contentLayout);
        vaHeight.setDuration(1000);
        vaHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setForcedHeight(value);
            }
        });
        vaHeight.start();
    }

    public void setForcedHeight(final int height) {
        forcedHeight = height;
        // requestLayout makes onMeasure run again with the new forced height; invalidate redraws.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more;
        if (child == contentLayout) {
            canvas.save();
            // Scales about the horizontal centre of the screen and two thirds of height; save and
            // restore keep the transform from reaching other children.
            canvas.scale(scaleX, scaleY, screenWidth/2, height*2/3);
            more = super.drawChild(canvas, contentLayout, drawingTime);
            canvas.restore();
        } else {
            canvas.save();
            more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }

        return more;
    }
}
