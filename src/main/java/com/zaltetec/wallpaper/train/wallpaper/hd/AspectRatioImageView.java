/*
 * Sizes an ImageView so its drawable keeps its intrinsic aspect ratio inside the space the parent
 * offers, using flags, an ancestor id and two ratios that the constructor reads from XML into
 * final fields. onMeasure first takes the content limits from the measure specs minus padding. It
 * may then shrink those limits to a fraction of a chosen ancestor's size, and finally fixes the
 * width, the height or both to follow the drawable's proportions. With no drawable, or when the
 * needed intrinsic size is not positive, ImageView's own measurement is used.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean matchWidth;
    private final boolean matchHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // The flags attribute is a bit set: 0x1 enables matchWidth and 0x2 enables matchHeight, and
        // both may be set together.
        matchWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_flags, 0) & 0x1) == 0x1;
        matchHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_flags, 0) & 0x2) == 0x2;
        // NO_ID means no ancestor is referenced, which turns off the cap below.
        parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        // Both ratios default to 1.0, and when both stay at 1.0 the ancestor cap is skipped even
        // if parentId is set.
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Recycled only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        // The limits exclude padding, so padding is added back to every size built below; a spec
        // size smaller than the padding gives a negative limit.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;
        // Limit the available size to a fraction of the referenced ancestor's size
        if (parentId != View.NO_ID && (widthRatio != 1.0d || heightRatio != 1.0d)) {
            // Walks up from the direct parent and stops at the first ancestor with a matching id.
            // If none matches, the limits stay as they are; the walk ends at the window's root
            // view, whose parent is not a View.
            View parentView = (View) getParent();
            while (parentView != null) {
                if (parentView.getId() == parentId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        double parentMaxWidth;
                        double parentMaxHeight;
                        // A positive layout size is a fixed pixel value, while MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's measured size is used
                        // instead, and that is 0 before it is measured. Example: a width of 1000,
                        // widthRatio 0.5 and horizontal padding 20 give a cap of 480.
                        if (layoutParams.width > 0) {
                            parentMaxWidth = layoutParams.width * widthRatio - paddingHorizontal;
                        } else {
                            parentMaxWidth = parentView.getMeasuredWidth() * widthRatio - paddingHorizontal;
                        }
                        if (layoutParams.height > 0) {
                            parentMaxHeight = layoutParams.height * heightRatio - paddingVertical;
                        } else {
                            parentMaxHeight = parentView.getMeasuredHeight() * heightRatio - paddingVertical;
                        }
                        // A cap applies only when it is positive and smaller than the current
                        // limit, so an unmeasured ancestor never shrinks the view to zero.
                        if (parentMaxWidth > 0.0d && maxWidth > parentMaxWidth) {
                            maxWidth = parentMaxWidth;
                        }
                        if (parentMaxHeight > 0.0d && maxHeight > parentMaxHeight) {
                            maxHeight = parentMaxHeight;
                        }
                    }
                    break;
                }
                parentView = parentView.getParent() instanceof View ? (View) parentView.getParent() : null;
            }
        }
        Drawable d = getDrawable();
        if (d != null) {
            if (matchWidth && matchHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                // Drawables without an intrinsic size, such as those reporting -1, fall back to
                // the default measurement.
                if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // The drawable is scaled by the smaller of the two fit ratios so both sides fit.
                // Example: limits of 400 by 300 and a 200 by 100 drawable give ratios 2 and 3, so
                // the view becomes 400 by 200 plus padding, both EXACTLY.
                double wRatio = Math.abs(maxWidth / intrinsicWidth);
                double hRatio = Math.abs(maxHeight / intrinsicHeight);

                double minRatio = Math.min(wRatio, hRatio);

                // Adding 0.5 before the int cast rounds non-negative sizes to the nearest pixel.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + intrinsicWidth * minRatio) + paddingHorizontal, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (0.5 + intrinsicHeight * minRatio) + paddingVertical, MeasureSpec.EXACTLY));
                return;
            } else if (matchWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0.0d) {
                    double intrinsicHeight = d.getIntrinsicHeight();

                    // The height follows the width limit: a 400 limit and a 200 by 100 drawable
                    // give 200 plus vertical padding, while the incoming width spec is passed on
                    // unchanged.
                    int maxHeightMeasure = (int) (0.5 + maxWidth * intrinsicHeight / intrinsicWidth) + paddingVertical;

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeightMeasure, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (matchHeight) {
                double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0.0d) {
                    double intrinsicWidth = d.getIntrinsicWidth();

                    // This mirrors the matchWidth case: the width follows the height limit and the
                    // incoming height spec is kept.
                    int maxWidthMeasure = (int) (0.5d + (maxHeight * intrinsicWidth) / intrinsicHeight) + paddingHorizontal;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidthMeasure, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
            }
            // Reached when no flag is set, or when the intrinsic size that the chosen flag divides
            // by is not positive.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
