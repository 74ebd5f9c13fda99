// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow) on android.widget.PopupWindow: the content
// comes from onCreateContentView(), the popup opens under its anchor moved by offsetX / offsetY, with the
// subclass's show and dismiss animations, over a full-screen backdrop in the background colour.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#8f000000");
    private static final long DEFAULT_ANIMATION_DURATION = 300;

    private final Context context;
    private final int requestedWidth;
    private final int requestedHeight;
    private final View contentView;
    private final PopupWindow popupWindow;
    private PopupWindow backdrop;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int offsetX;
    private int offsetY;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private boolean alignBackground;
    private boolean dismissing;

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        this.requestedWidth = width;
        this.requestedHeight = height;
        contentView = onCreateContentView();
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissing = false;
                if (backdrop != null) {
                    backdrop.dismiss();
                    backdrop = null;
                }
            }
        });
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        // A parent lets the layout's own root size take effect; the view is not attached to it.
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    /** true: the backdrop starts under the anchor; false: it covers the whole window. */
    public void setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
    }

    /** Colour of the backdrop behind the popup; a fully transparent colour shows none. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Width of the popup content, measured if it has not been laid out yet. */
    public int getWidth() {
        if (contentView.getWidth() > 0) {
            return contentView.getWidth();
        }
        if (requestedWidth > 0) {
            return requestedWidth;
        }
        measureContent();
        return contentView.getMeasuredWidth();
    }

    /** Height of the popup content, measured if it has not been laid out yet. */
    public int getHeight() {
        if (contentView.getHeight() > 0) {
            return contentView.getHeight();
        }
        if (requestedHeight > 0) {
            return requestedHeight;
        }
        measureContent();
        return contentView.getMeasuredHeight();
    }

    private void measureContent() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
    }

    public Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                       int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(DEFAULT_ANIMATION_DURATION);
        return animation;
    }

    public Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    public Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(DEFAULT_ANIMATION_DURATION);
        return animation;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Opens the popup with its top-left corner at the anchor's bottom-left, moved by offsetX / offsetY. */
    public void showPopupWindow(View anchor) {
        if (popupWindow.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        if (Color.alpha(backgroundColor) != 0) {
            View shade = new View(context);
            shade.setBackgroundColor(backgroundColor);
            shade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            backdrop = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            backdrop.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, alignBackground ? location[1] + anchor.getHeight() : 0);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + offsetX, location[1] + anchor.getHeight() + offsetY);
        Animation show = onCreateShowAnimation();
        if (show != null) {
            contentView.startAnimation(show);
        }
    }

    /** Plays the dismiss animation, then closes the popup. */
    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation hide = onCreateDismissAnimation();
        if (hide == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        contentView.startAnimation(hide);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, hide.getDuration());
    }
}
