/*
 * A single-line text view that shrinks its font so the current text fits its width, and that can
 * be repositioned by its center point. Fitting always measures the text at the size last set from
 * outside and scales down only as far as needed, so the size grows back when the text gets shorter
 * or the view wider. Setting a new center rewrites the view's FrameLayout margins around that
 * point.
 */
package com.eldalio.new2048game;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoZoomTextView extends AppCompatTextView{
    private Point centerPoint = null;
    // The size set from outside; fitting always starts from it, so shorter text grows back.
    private float originalTextSize;
    /**
     * Exposes the center as a Property, so generic code such as an ObjectAnimator can read and
     * write it through getCenterPoint and setCenterPoint.
     */
    public static final Property<AutoZoomTextView, Point> CENTERPOSITION = new Property<AutoZoomTextView, Point>(Point.class,"centerPoint"){
        @Override
        public Point get(AutoZoomTextView object) {
            return object.getCenterPoint();
        }

        @Override
        public void set(AutoZoomTextView object, Point value) {
            object.setCenterPoint(value);
        }
    };

    public AutoZoomTextView(Context context) {
        this(context,null);
    }

    public AutoZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public AutoZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    private void initialise() {
        setSingleLine(true);
        setPadding(5,5,5,5);
        // Records the size the view starts with, which may come from XML attributes, so the first
        // refit has a baseline.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * The first call only stores the point; later calls with a different point move the view.
     * Margins are rebuilt so the view stays the same size inside the same total span. For example,
     * with margins 0 and 300, a width of 100 and a new x of 200, the span is 400, the left margin
     * becomes 150 and the right becomes 150. The view must sit in a FrameLayout.
     */
    public void setCenterPoint(Point centerPoint) {
        if(this.centerPoint != null&& !centerPoint.equals(this.centerPoint.x, this.centerPoint.y)){
            int halfWidth = getWidth()/2;
            int halfHeight = getHeight()/2;
            FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)getLayoutParams();
            int width = params.leftMargin+params.rightMargin+getWidth();
            int height = params.bottomMargin+params.topMargin+getHeight();
            params.setMargins(centerPoint.x-halfWidth, centerPoint.y-halfHeight, width-centerPoint.x-halfWidth, height-centerPoint.y-halfHeight);
            setLayoutParams(params);
        }
        this.centerPoint = centerPoint;
    }

    private void refitText(String text, int textWidth) {
        if(textWidth > 0) {
            // Measures with a copy of the paint at the baseline size, so the live paint is left
            // unchanged.
            Paint paint = new Paint(getPaint());
            paint.setTextSize(originalTextSize);
            float rawTextSize = paint.measureText(String.valueOf(getText()));
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if(availableWidth < rawTextSize) {
                // The font scales by the ratio of free width to text width; 40px text measuring
                // 200 in a 150-pixel space becomes 30px. It calls super so the baseline is not
                // overwritten.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize*(availableWidth/rawTextSize));
            } else {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Height changes cannot affect a single-line fit, so only width changes trigger a refit.
        if (width != oldWidth) {
            refitText(getText().toString(), width);
        }
    }

    public Point getCenterPoint() {
        return centerPoint;
    }
}
