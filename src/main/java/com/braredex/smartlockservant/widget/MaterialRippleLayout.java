package com.braredex.smartlockservant.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that wraps one view and draws a material ripple over it on touch: a circle of the ripple
 * colour growing from the touch point, and, with hover on, the ripple background behind the view
 * while it is pressed. Touches still go to the wrapped view, so its clicks work as before.
 * MaterialRippleLayout.on(view)...create() puts the layout in the view's place.
 */
public class MaterialRippleLayout extends FrameLayout {
    private static final int DURATION = 350;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleBackground;
    private boolean rippleHover;
    private boolean pressed;
    private float touchX, touchY, radius;
    private ValueAnimator animator;

    public MaterialRippleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                touchX = event.getX();
                touchY = event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRipple() {
        if (animator != null) {
            animator.cancel();
        }
        float endRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        animator = ValueAnimator.ofFloat(0, endRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                // The circle goes once it has filled the layout.
                if (animation.getAnimatedFraction() >= 1f) {
                    radius = 0;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (rippleHover && pressed) {
            canvas.drawColor(rippleBackground);
        }
        super.draw(canvas);
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public static class RippleBuilder {
        private final View child;
        private int rippleColor;
        private float rippleAlpha;
        private int rippleBackground;
        private boolean rippleHover;

        private RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleBackground(int colour) {
            this.rippleBackground = colour;
            return this;
        }

        public RippleBuilder rippleColor(int colour) {
            this.rippleColor = colour;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        /**
         * Takes the view's place in its parent (same index, same layout params) and holds the view.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.paint.setColor(rippleColor);
            layout.paint.setAlpha((int) (rippleAlpha * 255));
            layout.rippleBackground = rippleBackground;
            layout.rippleHover = rippleHover;

            ViewGroup parent = (ViewGroup) child.getParent();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int index = parent.indexOfChild(child);
            parent.removeView(child);
            layout.addView(child, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(layout, index, params);
            return layout;
        }
    }
}
