/*
 * Holds scale values set through setParameters and turns them into a ScaleAnimation pivoting on
 * the view's centre. The animation uses an accelerating interpolator, the given duration in
 * milliseconds, and keeps its last frame once it ends; before setParameters is called, every value
 * is zero.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleAnimationFactory {

    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private long duration;

    public ScaleAnimationFactory() {
    }

    /**
     * The argument order is fromX, toX, fromY, toY, matching the ScaleAnimation constructor.
     */
    public void setParameters(float fromX, float toX, float fromY, float toY, long duration) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.duration = duration;
    }

    public Animation createAnimation() {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setFillAfter(true);// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最后一帧的状态
        animation.setInterpolator(new AccelerateInterpolator()); //设置插值器
        animation.setDuration(duration);
        return animation;
    }
}
