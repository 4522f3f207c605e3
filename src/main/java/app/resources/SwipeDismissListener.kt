/*
 * Turns a horizontal drag on one view into a swipe-to-dismiss gesture. ACTION_DOWN records the
 * start point and, only when canSwipe() holds, obtains the VelocityTracker that gates all later
 * handling. ACTION_MOVE marks the gesture as a swipe once it is far and flat enough, then slides
 * and fades the view. ACTION_UP either slides it off and hands over to animateDismiss or slides it
 * back, and both UP and CANCEL reset the shared gesture fields.
 */
package app.resources

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Build
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.RequiresApi

class SwipeDismissListener(
        private val targetView: View,
        private val callbacks: SwipeCallbacks
) : View.OnTouchListener {

    // origin of the finger in the screen
    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * Set in ACTION_MOVE once the drag qualifies, and kept until ACTION_UP or ACTION_CANCEL resets
     * it.
     */
    private var swiping = false
    /**
     * Signed slop subtracted from the translation so the view starts moving from zero; with slop
     * 16 and deltaX 50 it sits at 34.
     */
    private var slopOffset = 0

    /**
     * Non-null only from a down that passed canSwipe() to the next up or cancel; all gesture work
     * is skipped while it is null.
     */
    private var velocityTracker: VelocityTracker? = null
    private var lastDeltaX = 0F

    /**
     * Re-read from the view on each event until it is at least 2, which replaces a width taken
     * before layout.
     */
    private var viewWidth = 1

    // Cached ViewConfiguration
    private val touchSlop: Int
    private val flingThreshold: Int
    private val animationDuration: Long

    init {
        val vc = ViewConfiguration.get(targetView.context)
        touchSlop = vc.scaledTouchSlop
        // Sixteen times the platform minimum fling velocity, in pixels per second to match
        // computeCurrentVelocity(1000) below.
        flingThreshold = vc.scaledMinimumFlingVelocity * 16
        animationDuration = targetView.context.resources.getInteger(
                android.R.integer.config_shortAnimTime).toLong()
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    private fun animateDismiss() {
        val params = targetView.layoutParams
        val height = targetView.height

        // The original height is captured before the animator starts so it can be put back when
        // the collapse ends.
        val animator = ValueAnimator.ofInt(height, 1).setDuration(animationDuration).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // onDismiss runs while the view is still collapsed and transparent, and the
                    // restore follows it.
                    callbacks.onDismiss(targetView)

                    // restore layout params
                    targetView.alpha = 1f
                    targetView.translationX = 0f
                    params.height = height
                    targetView.layoutParams = params
                }
            })
            addUpdateListener {
                params.height = (it.animatedValue as Int)
                targetView.layoutParams = params
            }
        }

        animator.start()
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        event.offsetLocation(lastDeltaX, 0f)
        if (viewWidth < 2) {
            viewWidth = targetView.width
        }

        when (event.actionMasked) {
            // touch down event
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                if (callbacks.canSwipe()) {
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                }
                callbacks.onSwipeStateChanged(v, true)
                return false
            }

            MotionEvent.ACTION_CANCEL -> {
                // Only a gesture that had a tracker is animated back and reset.
                velocityTracker?.let {
                    targetView.animate()
                            .translationX(0f)
                            .alpha(1f)
                            .setDuration(animationDuration)
                            .setListener(null)
                    it.recycle()
                    velocityTracker = null
                    lastDeltaX = 0f
                    downRawX = 0f
                    downRawY = 0f
                    swiping = false
                }
                callbacks.onSwipeStateChanged(v, false)
            }

            // touch event release
            MotionEvent.ACTION_UP -> {
                velocityTracker?.let {
                    val deltaX = event.rawX - downRawX
                    it.addMovement(event)
                    it.computeCurrentVelocity(1000)

                    val velocityX = it.xVelocity
                    val absVelocityX = Math.abs(velocityX)
                    val absVelocityY = Math.abs(it.yVelocity)

                    val abandoning: Boolean
                    val dismissing: Boolean

                    when {
                        // have we passed the middle?
                        Math.abs(deltaX) > viewWidth / 2 && swiping -> {
                            // Past half the width (integer half, so 200 for a 400 px view), the
                            // slide direction follows the drag: deltaX > 0 slides right.
                            abandoning = true
                            dismissing = deltaX > 0
                        }
                        flingThreshold <= absVelocityX && absVelocityY < absVelocityX && swiping -> {
                            // dismiss only horizontal velocity greater than vertical velocity
                            val dxDir = velocityX < 0f
                            // During a swipe, a fling counts only when its direction matches the
                            // net drag; on a view wider than 160, velocity -3000 after deltaX 80
                            // gives false and the view slides back.
                            abandoning = dxDir == deltaX < 0f
                            dismissing = it.xVelocity > 0f
                        }
                        else -> {
                            dismissing = false
                            abandoning = false
                        }
                    }

                    // The slide-out runs first, and only when it ends does animateDismiss collapse
                    // the height, so the two animations run one after the other.
                    if (abandoning) {
                        // dismiss
                        targetView.animate()
                                .translationX(if (dismissing) viewWidth.toFloat() else -viewWidth.toFloat())
                                .alpha(0f)
                                .setDuration(animationDuration)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        animateDismiss()
                                    }
                                })
                    } else {
                        // cancel
                        if (swiping) {
                            targetView.animate()
                                    .translationX(0f)
                                    .alpha(1f)
                                    .setDuration(animationDuration)
                                    .setListener(null)
                        }
                    }
                    it.recycle()
                    velocityTracker = null
                    lastDeltaX = 0f
                    downRawX = 0f
                    downRawY = 0f
                    swiping = false
                }
                callbacks.onSwipeStateChanged(v, false)
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.let {
                    it.addMovement(event)

                    val deltaX = event.rawX - downRawX
                    val deltaY = event.rawY - downRawY
                    // decide to swipe or not
                    if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                        // Qualifies when horizontal travel exceeds the slop and vertical travel is
                        // under half of it, e.g. dx 40 and dy 15 with slop 16.
                        swiping = true
                        slopOffset = if (deltaX > 0) touchSlop else -touchSlop
                        targetView.parent.requestDisallowInterceptTouchEvent(true)

                        // cancel subsequent click events
                        val cancelEvent = MotionEvent.obtain(event)
                        // The same event with its action replaced by cancel and its pointer index
                        // bits kept; it is recycled after use because obtain() draws from a pool.
                        cancelEvent.action = MotionEvent.ACTION_CANCEL or
                                (event.actionIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                        targetView.onTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                    }

                    if (swiping) {
                        lastDeltaX = deltaX
                        targetView.translationX = deltaX - slopOffset
                        // Fades twice as fast as it slides: with width 400, deltaX 100 gives alpha
                        // 0.5 and any drag of 200 or more gives 0.
                        targetView.alpha = Math.max(0f, Math.min(1f,
                                1f - Math.abs(deltaX) * 2f / viewWidth))
                        return true
                    }
                }
            }

            else -> v.performClick()
        }

        return false
    }

    /**
     * Supplied by the owner: canSwipe() gates each gesture at down, onSwipeStateChanged reports
     * true on every down and false on up or cancel, and onDismiss fires after the collapse.
     */
    interface SwipeCallbacks {
        fun onSwipeStateChanged(view: View, dragging: Boolean)

        fun canSwipe(): Boolean

        /**
         * Called when the item is dismissed. Perform whatever action is required here.
         *
         * @param view The view that is dismissed.
         */
        fun onDismiss(view: View)
    }
}
