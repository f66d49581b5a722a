/*
 * Renders a GameObject on a SurfaceView with its own thread. surfaceCreated starts the thread, and
 * run advances the object and redraws it on a black canvas about every millisecond.
 * surfaceDestroyed stops the thread and waits for it. The thread field is the stop signal shared
 * by the UI thread and the render thread.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Context mContext;

    /**
     * Needs its positions and finish delegate set before the surface is created, since the loop
     * draws at once and drawSelf calls the delegate without a null check.
     */
    private GameObject obj;

    /**
     * Volatile so the render loop sees the null written by surfaceDestroyed and exits.
     */
    private volatile Thread thread;

    public MySurfaceView(Context context) {
        super(context);
        mContext = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        obj = new GameObject();
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setGameObject(GameObject obj) {
        this.obj = obj;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Toast.makeText(mContext, "SurfaceView已经创建", Toast.LENGTH_LONG).show();
        // 创建一个线程作为我们的定时器
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // The loop runs until surfaceDestroyed takes the thread away. Each pass advances the index,
        // clears the canvas and draws.
        while(thread == Thread.currentThread()) {
            obj.getNextPos();
            canvas = surfaceHolder.lockCanvas();
            // Clearing to black each frame leaves only the object's paths visible, and the
            // backward pass's black line matches this background.
            canvas.drawColor(Color.BLACK);
            obj.drawSelf(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Toast.makeText(mContext, "SurfaceView已经销毁", Toast.LENGTH_LONG).show();
        // The render thread ends before the surface goes, so it never locks a destroyed surface;
        // surfaceCreated starts a new one.
        Thread running = thread;
        thread = null;
        try {
            running.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
