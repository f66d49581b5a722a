/*
 * Builds a route path point by point for another object to draw. Each step extends mPath in the
 * forward pass or mBackPath in the backward pass, and notifies the path delegate if one is set.
 * startAnimation runs run() on a new thread that steps every 10 ms and then tells the finish
 * delegate which pass ended. init() instead completes the current pass at once and prepares the
 * backward pass. setPositions must come before all of these, and caculatePositions can fill a list
 * of evenly spaced points for it.
 */
package cn.norvatix.zoutour.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class MarkObject implements Runnable{

    private Bitmap img;
    private float x, y;
    final static String TAG = MarkObject.class.toString();



    /**
     * Keeps startAnimation from starting a second thread. It is set after the thread starts and
     * cleared at the end of run and by setForward and setBackward.
     */
    boolean isRunning;

    public void startAnimation() {
        if (!isRunning) {
            mThread = new Thread(this);
            mThread.start();
            isRunning = true;
        }
    }

    /**
     * Completes the current pass without delay, notifying the path delegate at each step, then
     * resets to the start of the backward pass so the next startAnimation runs backward.
     */
    public void init() {
        while (getNextPos()) {
            drawSelf();
        }
        setBackward();
    }

    @Override
    public void run() {
        while (getNextPos()) {
            drawSelf();
            try {
                Thread.sleep(10);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        if (delegate != null) {
            if (forward) {
                delegate.animationForwadFinished();
            } else {
                delegate.animationBackwordFinished();
            }
        }
        // This runs on mThread itself, so joining it would block forever
        isRunning = false;
    }

    interface AnimationFinishDelegate {
        void animationBackwordFinished();
        void animationForwadFinished();
    }
    interface PathChangedDelegate {
        void pathChanged();
    }

    private PathChangedDelegate pathDeletegate;
    private boolean forward = true;
    private int currentPosition = 0;
    private int mJointNum;
    private Paint paint = new Paint();
    private Thread mThread ;

    protected ArrayList<Position> positions;

    public Path mPath = new Path();
    public Path mBackPath = new Path();

    /**
     * Appends section+1 evenly spaced points from start to end, both ends included, to the list
     * passed in; section must be at least 1. For (0,0) to (10,20) with section 2 it adds (0,0),
     * (5,10) and (10,20).
     */
    static void caculatePositions(float startX, float startY, float endX, float endY, int section, ArrayList<Position> positions) {
        if (null == positions) {
            positions = new ArrayList<Position>();
        }
        for (int i = 0; i < section + 1; i++) {
            Position p = new Position();
            p.x = i * (endX - startX) / section + startX;
            p.y = i * (endY - startY) / section + startY;
            positions.add(p);
        }

    }

    private AnimationFinishDelegate delegate;

    public void setPathDeletegate(PathChangedDelegate d) {
        this.pathDeletegate = d;
    }

    public boolean getForward() {
        return forward;
    }

    public void setDelegate(AnimationFinishDelegate d) {
        this.delegate = d;
    }

    /**
     * Rebuilds mPath from point 0 through point currentPosition-1 and drops the later segments.
     */
    public void backDraw() {
        mPath.reset();
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
        for (int i = 0; i < currentPosition; i++) {
            mPath.lineTo(positions.get(i).x, positions.get(i).y);
        }
    }

    /**
     * Resets the index but not the paths, so calling it again adds a new starting point to each
     * path.
     */
    public void setPositions(ArrayList<Position> positions) {
        this.positions = positions;
        mJointNum = positions.size();
        currentPosition = 0;
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
        mBackPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public MarkObject() {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        isRunning = false;
    }

    /**
     * Adds the segment to the point after currentPosition; at the last index nothing changes and
     * no notice is sent.
     */
    public void drawSelf() {
        if (forward) {
            if (currentPosition < mJointNum - 1) {
                mPath.lineTo(positions.get(currentPosition + 1).x, positions.get(currentPosition + 1).y);
                if (pathDeletegate != null) {
                    pathDeletegate.pathChanged();
                }
            }
        } else {
            if (currentPosition < mJointNum - 1) {
                mBackPath.lineTo(positions.get(currentPosition + 1).x, positions.get(currentPosition + 1).y);
                if (pathDeletegate != null) {
                    pathDeletegate.pathChanged();
                }
            }
        }
    }

    public void setBackward() {
        isRunning = false;
        forward = false;
        currentPosition = 0;
        mBackPath.reset();
        mBackPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    public void setForward() {
        isRunning = false;
        forward = true;
        currentPosition = 0;
        mPath.reset();
        mPath.moveTo(positions.get(0).x, positions.get(0).y);
    }

    /**
     * Does not wrap: at the last index it stays there and returns false, which ends the loops in
     * run and init.
     */
    public boolean getNextPos() {
        if (currentPosition >= mJointNum - 1) {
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
            currentPosition = mJointNum - 1;
            return false;
        } else {
            currentPosition -= 1;
            return true;
        }
    }


}
