/*
 * Draws two filled sine waves along the bottom of the view and scrolls them sideways at different
 * speeds. onSizeChanged samples one full sine period per pixel column for each wave. onDraw draws
 * each column as a vertical line from its sample down to the bottom, reading the samples from a
 * moving offset and wrapping to the start of the table. After each frame the offsets advance and,
 * while animation is on, the single-thread executor waits 30 ms and calls postInvalidate, which
 * makes a redraw loop. The executor is shut down on detach and recreated on attach.
 */
package com.telvaren.app.commons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvaren.app.appframework.R;
import com.telvaren.app.commons.util.DensityUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义双波纹效果
 */
public class DoubleWaveView extends View {

    // y=Asin(wx+b)+h  这个公式里：w影响周期，A影响振幅，h影响y位置
    private int mStretchFactorA; // 拉伸因子
    /**
     * Each view has its own settings. Only attributes actually present in the XML are visited, so a
     * missing one keeps the default set before they are read.
     */
    private int mOffsetY = 0; // y轴的偏移量
    private int mTranslateXSpeedOne = 7; // 第一条波移动速度
    private int mTranslateXSpeedTwo = 5; // 第二条波移动速度
    private int mWaveHeight; // 绘制波纹高度
    
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOneOffset;
    private int mXTwoOffset;

    private int mTotalWidth, mTotalHeight;
    private float[] mYPositionsOne;
    private float[] mYPositionsTwo;
    private float mCycleFactorW;

    private Paint mWavePaint;
    private DrawFilter mDrawFilter;
    private int mWavePaintColor = 0x881E90FF; // 波的颜色
    private ExecutorService singleThreadExecutor;

    public DoubleWaveView(Context context) {
        this(context, null);
    }

    public DoubleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are converted to pixels before the attributes are read, so a peakValue or
        // waveHeight given in XML replaces them. For example, with A = 30dp and height 100dp,
        // crests sit between 70dp and 130dp above the bottom edge.
        mStretchFactorA = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mWaveHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleWaveView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if(attr == R.styleable.DoubleWaveView_peakValue){
                mStretchFactorA = a.getDimensionPixelSize(attr, mStretchFactorA);
            }else if(attr == R.styleable.DoubleWaveView_waveColor){
                mWavePaintColor = a.getColor(attr, mWavePaintColor);
            }else if(attr == R.styleable.DoubleWaveView_speedOne){
                mTranslateXSpeedOne = a.getInteger(attr, mTranslateXSpeedOne);
            }else if(attr == R.styleable.DoubleWaveView_speedTwo){
                mTranslateXSpeedTwo = a.getInteger(attr, mTranslateXSpeedTwo);
            }else if(attr == R.styleable.DoubleWaveView_waveHeight){
                mWaveHeight = a.getDimensionPixelSize(attr, mWaveHeight);
            }
        }
        // The TypedArray must be recycled once reading is done and must not be touched afterwards.
        a.recycle();

        // The speed attributes are per-frame steps, turned into pixel steps by DensityUtil.dip2px;
        // each frame shifts a wave by this many table columns.
        mXOffsetSpeedOne = DensityUtil.dip2px(context, mTranslateXSpeedOne);
        mXOffsetSpeedTwo = DensityUtil.dip2px(context, mTranslateXSpeedTwo);
        // 初始化绘制波纹的画笔
        mWavePaint = new Paint();
        // 防止边缘锯齿
        mWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint.setColor(mWavePaintColor);
        // Applied to the canvas in onDraw, so the anti-alias and bitmap-filter flags affect every
        // line drawn there.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A single worker runs the queued frame tasks one after another, so two sleeps never
        // overlap.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The animation thread ends when the view leaves its window, and a new one is made when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor rejects new tasks, so execute in onDraw would throw after a
        // reattach unless a fresh one is made here.
        if (singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdown lets an already-queued frame task finish but refuses new ones, which ends the
        // redraw loop.
        singleThreadExecutor.shutdown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        // 绘制波纹
        int yIndexOne = 0;
        int yIndexTwo = 0;
        // mTotalWidth is 0 until onSizeChanged runs, so a draw before sizing draws nothing and
        // never touches the unset arrays.
        for (int x = 0; x < mTotalWidth; x++) {// 逐像素列绘制
            // Wrapped read: with width 100 and offset 30, columns 0–69 use samples 30–99 and
            // columns 70–99 use 0–29 through yIndexOne.
            if((x + mXOneOffset) < mTotalWidth){
                // 从整个曲线数据集合中的当前偏移量位置取元素
                // 画一条由很多小的线段组成的第一条波纹
                canvas.drawLine(x, mTotalHeight - mYPositionsOne[x + mXOneOffset] - mWaveHeight, x, mTotalHeight, mWavePaint);
            }else{
                // 如果偏移量超出了，就取不到值了，所以把本身从头开始算起
                canvas.drawLine(x, mTotalHeight - mYPositionsOne[yIndexOne] - mWaveHeight, x, mTotalHeight, mWavePaint);
                yIndexOne++;
            }

            if((x + mXTwoOffset) <mTotalWidth){
                // 再画一条由很多小的线段组成的第二条波纹
                canvas.drawLine(x, mTotalHeight - mYPositionsTwo[x + mXTwoOffset] - mWaveHeight, x, mTotalHeight, mWavePaint);
            }else{
                canvas.drawLine(x, mTotalHeight - mYPositionsTwo[yIndexTwo] - mWaveHeight, x, mTotalHeight, mWavePaint);
                yIndexTwo++;
            }
        }
        // 波纹移动
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        // 两条波的移动速度不一样，看的时候能看出是有顺序的动画
        if (mXOneOffset >= mTotalWidth) {
            // Resetting to 0 restarts the scroll at the start of the table.
            mXOneOffset = 0;
        }
        // With offset equal to width every column takes the wrap branch starting at index 0, which
        // draws the same frame as offset 0.
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        // 动画
        if(isAnim){
            // Each draw queues exactly one task, so frames come about every 30 ms plus drawing
            // time; once isAnim is false the next draw queues nothing and the loop stops.
            singleThreadExecutor.execute(mRunnable);
        }
    }

    /**
     * Runs on the executor thread, so it uses postInvalidate, which may be called off the UI
     * thread.
     */
    private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                Thread.sleep(30);
                postInvalidate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * 设置动画
     * */
    private boolean isAnim = true;
    /**
     * Only a change triggers a redraw; turning animation on restarts the loop via the resulting
     * onDraw, and turning it off draws one last frame. A null argument throws NullPointerException
     * when unboxed.
     */
    public void setAnim(Boolean anim) {
        if(isAnim != anim){
            isAnim = anim;
            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度
        mTotalWidth = w;
        // 总高度
        mTotalHeight = h;
        // 用于保存波纹一的y值
        mYPositionsOne = new float[mTotalWidth];
        // 用于保存波纹二的y值
        mYPositionsTwo = new float[mTotalWidth];
        // 将周期定为view总宽度
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);
        // 得到波一和波二的y值
        for (int i = 0; i < mTotalWidth; i++) {
            // Wave one is shifted by 5*A pixels of phase relative to wave two, so the two crests
            // never line up. mWaveHeight then lifts both curves equally.
            mYPositionsOne[i] = (float) (mStretchFactorA * Math.sin(mCycleFactorW * (i + 5 * mStretchFactorA)) + mOffsetY);
            mYPositionsTwo[i] = (float) (mStretchFactorA * Math.sin(mCycleFactorW * i) + mOffsetY);
        }
    }
}
