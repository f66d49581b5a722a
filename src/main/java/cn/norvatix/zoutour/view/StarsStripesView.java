/*
 * Shows a row of star images in which the first starsNumber are drawn selected and the rest
 * normal. init reads maxStars (default 5) and stars (default 0) from the XML attributes, adds one
 * 35×35 pixel image per star and paints them through updateStarsShow. setStarsNumber later changes
 * the count and repaints the same children.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.utils.Util;

public class StarsStripesView extends LinearLayout{
    private final String TAG=StarsStripesView.class.getSimpleName();

    private  int maxStarsNumber=0;
    private  int starsNumber=0;
    private int normalResId= R.drawable.details_star_normal;
    private int selectedResId=R.drawable.details_star_selected;

    public StarsStripesView(Context context) {
        super(context);
        init(context,null);
    }

    public StarsStripesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public StarsStripesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }
    private void init(Context context,AttributeSet attrs)
    {
        // With null attrs, as passed by the one-argument constructor, both defaults apply.
        TypedArray attr=context.obtainStyledAttributes(attrs, R.styleable.StarsStripesView);
        maxStarsNumber=attr.getInteger(R.styleable.StarsStripesView_maxStars,5);
        starsNumber=attr.getInteger(R.styleable.StarsStripesView_stars,0);

        Util.debug(TAG,"maxNumber:",maxStarsNumber," number:",starsNumber);

        for(int i=0;i<maxStarsNumber;i++)
        {

            ImageView starView = (ImageView) LayoutInflater.from(context).inflate  
                    (R.layout.view_star_image, null);
            // The size is set here because inflating with a null parent drops the layout's own
            // size attributes. The values are pixels, not dp.
            starView.setLayoutParams(new LinearLayout.LayoutParams(35,35));

            starView.setScaleType(ImageView.ScaleType.FIT_XY);
            starView.setImageResource(normalResId);

            addView(starView);
        }
        updateStarsShow();
    }

    private void updateStarsShow()
    {
        int resId;
        if(starsNumber >maxStarsNumber)
        {
            Util.error(TAG,"starsNumber > maxStarsNumber");
            return ;
        }

        // Assumes the stars are children 0 to maxStarsNumber-1, as added in init. With a maximum
        // of 5 and starsNumber 3, children 0–2 get the selected image and children 3–4 get the
        // normal one.
        for (int i=0;i<maxStarsNumber;i++)
        {
            if(i<starsNumber)
            {
                resId=selectedResId;
            }
            else {
                resId=normalResId;
            }
            ((ImageView)getChildAt(i)).setImageResource(resId);
        }
    }

    public boolean setStarsNumber(int number)
    {
        boolean ret=true;
        // A count above the maximum is refused: false is returned and the display is left
        // unchanged. Zero or negative counts are accepted and show every star as normal.
        if (number>maxStarsNumber)
        {
            ret=false;
        }
        else {
            starsNumber=number;
            updateStarsShow();
        }

        return ret;
    }
}
