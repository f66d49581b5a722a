/*
 * Draws a route as a polyline that grows one point per call onto a Canvas supplied by
 * MySurfaceView's render loop. That loop alternates getNextPos, which moves currentPosition, with
 * drawSelf, which extends the active path and paints it. setPositions must come first, since every
 * path starts at positions.get(0). setForward and setBackward restart a pass and choose between
 * mPath in white and mBackPath in black, and the delegate is told when a pass reaches the last
 * point.
 */
package cn.norvatix.zoutour.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

public class GameObject {

    private Bitmap img;
    private float x, y;

    /**
     * drawSelf calls this without a null check, so it must be set before a pass reaches the last
     * point.
     */
    interface AnimationFinishDelegate {
        void animationBackwordFinished();
        void animationForwadFinished();
    }

    private boolean forward = true;
    private int currentPosition = 0;
    private int mNum;
    ArrayList<Position> positions;
    private Paint paint = new Paint();
    private Path mPath = new Path();
    private Path mBackPath = new Path();

    private AnimationFinishDelegate delegate;

    public void setDelegate(AnimationFinishDelegate d) {
        this.delegate = d;
    }

    /**
     * Rebuilds mPath from point 0 through point currentPosition-1. With currentPosition 3 it runs
     * 0, 0, 1, 2, so point 3 is left out.
     */
    public void backDraw() {
        mPath.reset();
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
        for (int i = 0; i < currentPosition; i++) {
            mPath.lineTo(positions.get(i).x, positions.get(i).y);
        }
    }

    /**
     * The list needs at least one point. The paths are not reset here, so a second call adds
     * another starting point to each path.
     */
    public void setPositions(ArrayList<Position> positions) {
        this.positions = positions;
        mNum = positions.size();
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
        mBackPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public GameObject() {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void drawSelf(Canvas canvas) {
        if (forward) {
            Util.debug("surface", "forward");
            if (currentPosition < mNum - 1) {
                mPath.lineTo(positions.get(currentPosition + 1).x, positions.get(currentPosition + 1).y);
                canvas.drawPath(mPath, paint);
            } else {
                canvas.drawPath(mPath, paint);
                delegate.animationForwadFinished();
            }
        } else {
            Util.debug("surface", "backward");
            if (currentPosition < mNum - 1) {
                mBackPath.lineTo(positions.get(currentPosition+1).x, positions.get(currentPosition+1).y);
                // The forward line is redrawn in white and the backward line goes over it in
                // black, the colour MySurfaceView clears to, so the route looks erased point by
                // point.
                paint.setColor(Color.WHITE);
                canvas.drawPath(mPath, paint);
                paint.setColor(Color.BLACK);
                canvas.drawPath(mBackPath, paint);
            } else {
                canvas.drawPath(mBackPath, paint);
                delegate.animationBackwordFinished();
            }

        }
    }

    public void setBackward() {
        forward = false;
        currentPosition = 0;
        paint.setColor(Color.BLACK);
        mBackPath.reset();
        mBackPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    public void setForward() {
        forward = true;
        currentPosition = 0;
        paint.setColor(Color.WHITE);
        mPath.reset();
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    /**
     * With 3 points the index goes 0, 1, 2 with true, then back to 0 with false.
     */
    public boolean getNextPos() {
        if (currentPosition >= mNum - 1) {
            currentPosition = 0;
            return false;
        } else {
            currentPosition += 1;
            return true;
        }
    }

    /**
     * Steps back one point; at index 0 it wraps to the last index and returns false.
     */
    public boolean getPreviousPos() {
        if (currentPosition <= 0) {
            currentPosition = mNum - 1;
            return false;
        } else {
            currentPosition -= 1;
            return true;
        }
    }


}
