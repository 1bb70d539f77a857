/*
 * Draws a keypad of ten circular keys and reports each tapped digit to a listener as a string: 1–9
 * sit in a 3x3 grid and 0 is centred in a fourth row. init picks key sizes and gaps scaled by
 * screen density. onMeasure centres the grid, shrinking keys or vertical gaps when space is short,
 * then initItems builds each key's rectangle. onTouchEvent tracks the key pressed in the current
 * gesture, and Item.draw paints pressed keys as filled discs and the rest as faint outlines. Every
 * key draws with the one shared Paint, resetting its colour, style and alpha each time.
 */
package com.fennelin.ps.lockscreen.ui.setting.password.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.ps.lockscreen.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的密码锁
 */
public class LockPassView extends View {

    /**
     * 每一个方块的宽
     */
    private float itemW;

    /**
     * 每一个竖线间的距离
     */

    private float hDiss;

    /**
     * 每一个横线间的距离
     */
    private float vDiss;

    /**
     * Horizontal offset of the first column, set in onMeasure.
     */
    private float paddingLeft;

    /**
     * Vertical offset of the first row, set in onMeasure.
     */
    private float paddingTop;

    /**
     * Pixel height of the glyph "9" at the paint's text size, used to centre every digit
     * vertically.
     */
    private int fontHeight;

    /**
     * Lower bound for paddingLeft, and also for paddingTop, where it is divided by 3 below density
     * 1.5.
     */
    float minPadding;
    /**
     * 每一个方块的高
     */
    private float itemH;

    /**
     * Key pressed by the current gesture, or null when none is held.
     */
    Item selectItem;

    private int selectedBgColor;

    /**
     * 数字颜色
     */
    private int txtColor;

    /**
     * initItems, onDraw and onTouchEvent all index itemList up to this count, so drawing and touch
     * assume onMeasure has already filled the list.
     */
    private final int COUNT = 10;

    /**
     * 画笔
     */
    private Paint paint;

    private OnItemClickListener listener;

    /**
     * Receives the digit of a completed tap, "0" to "9".
     */
    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    /**
     * Time of the last ACTION_UP; an ACTION_DOWN within intervalTime (80 ms) of it is ignored.
     */
    private long lastClickTime;

    /**
     * Stay -1 until onMeasure accepts a non-zero size.
     */
    private int width = -1, height = -1;

    /**
     * 是否响应事件
     */
    private boolean clickable = true;

    private DisplayMetrics dm;

    /**
     * 数字列表
     */
    private List<Item> itemList = new ArrayList<Item>();

    public LockPassView(Context context) {
        super(context);
        init();
    }

    public LockPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockPassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        dm = getResources().getDisplayMetrics();
        selectedBgColor = Color.parseColor("#b3b3b3");
        txtColor = Color.WHITE;
        // getDimenSize halves the density-scaled value, so a key is 135 px at density 2.0 and
        // 202.5 px at density 3.0.
        itemW = itemH = getDimenSize(135);
        hDiss = vDiss = getDimenSize(50);
        minPadding = getDimenSize(30);
        // Screens below density 1.5 get smaller keys, a tighter vertical gap and less padding.
        if (dm.density < 1.5) {
            itemW = itemH = getDimenSize(110);
            hDiss = getDimenSize(50);
            vDiss = getDimenSize(35);
            minPadding = getDimenSize(20);
        }

        int txtSize = getResources().getDimensionPixelSize(R.dimen.lock_pass_txtsize);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setTextSize(txtSize);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        // Runs after setTextSize so the bounds match the size the digits are drawn at.
        paint.getTextBounds("9", 0, 1, textBound);
        fontHeight = textBound.height();
    }

    private float getDimenSize(float size) {
        // Example: at density 3.0 a size of 50 gives 75 px.
        return (dm.density * size) / 2.0f;
    }

    /**
     * Alpha of unselected key outlines on the 0–255 scale Paint uses, 50 by default.
     */
    int circleAlpha = 50;

    public void setCircleAlpha(int circle) {
        this.circleAlpha = circle;
    }

    /**
     * 初始化九宫格数字
     */
    private void initItems() {
        itemList.clear();
        for (int i = 0; i < COUNT; i++) {
            // 计算出是第几行第几列
            int r = i / 3, c = i % 3;
            Item item = new Item();
            RectF touchAreaF = new RectF();
            touchAreaF.left = paddingLeft + c * (itemW + hDiss);
            touchAreaF.top = paddingTop + r * (itemH + vDiss);
            touchAreaF.right = touchAreaF.left + itemW;
            touchAreaF.bottom = touchAreaF.top + itemH;

            // Index 9 first lands in row 3, column 0, then is shifted to column 1 so 0 sits under
            // 8.
            if (i == COUNT - 1) { // 数字0 位于最后一个方格
                item.number = "0";
                item.numberW = paint.measureText(item.number);
                touchAreaF.left = paddingLeft + (itemW + hDiss);
                touchAreaF.right = touchAreaF.left + itemW;
            } else {
                // Indices 0–8 show digits 1–9.
                item.number = String.valueOf(i + 1); // 数字从0开始, 所以要+1
                item.numberW = paint.measureText(item.number);
            }

            item.touchArea = touchAreaF;
            itemList.add(item);
        }
    }

    Rect textBound = new Rect();

    /**
     * Uses its own Paint at the given size, not the view's paint, and returns descent minus top,
     * rounded up, plus 2 px.
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // A later pass with the same measured width keeps the existing layout instead of
        // rebuilding it.
        if (width != -1 && width == w) {
            return;
        }

        // Zero sizes are skipped and width stays as it was, so a later measure pass tries again.
        if (w <= 0 || h <= 0) {
            return;
        }
        width = w;
        height = h;
        // Example: width 1080, itemW 202.5 and hDiss 75 give (1080 - 607.5 - 150) / 2 = 161.25.
        paddingLeft = (width - (itemW * 3) - (hDiss * 2)) / 2; // 计算出竖线左右两边的空白距离, 让手势区域在中间部位显示
        // When the view is too narrow, padding is pinned to minPadding and the keys shrink to fit
        // three keys and two gaps; itemH follows so the circles stay round.
        if (paddingLeft < minPadding) {
            paddingLeft = minPadding;
            itemW = (width - paddingLeft * 2 - hDiss * 2) / 3;
            itemH = itemW;
        }

        // Centres four rows and three gaps vertically.
        paddingTop = (height - (itemH * 4) - (vDiss * 3)) / 2;
        float topPadding = minPadding;
        if (dm.density < 1.5) {
            topPadding /= 3;
        }
        if (paddingTop < topPadding) {
            paddingTop = topPadding;
            // When the view is too short, the vertical gaps shrink instead of the keys.
            vDiss = (height - (itemH * 4) - paddingTop * 2) / 3;
        }
        // Rectangles are built only after every size above is final.
        initItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COUNT; i++) {
            itemList.get(i).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (System.currentTimeMillis() - lastClickTime < intervalTime) {
                    return false;
                }
                // Picks the first key whose rectangle holds the touch; returning false when none
                // matches means the view gets no further events from this gesture.
                selectItem = null;
                float downX = event.getX(), downY = event.getY();
                for (int i = 0; i < COUNT; i++) {
                    Item item = itemList.get(i);
                    if (item.touchArea.contains(downX, downY)) {
                        selectItem = item;
                        item.isSelected = true;
                        invalidate();
                        return true;
                    }
                }
                return false;
            // Sliding off the key drops the selection, and sliding back does not restore it.
            case MotionEvent.ACTION_MOVE:
                if (selectItem != null) {
                    if (!selectItem.touchArea.contains(event.getX(), event.getY())) {
                        selectItem.isSelected = false;
                        invalidate();
                        selectItem = null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A digit is delivered only if the selection lasted until the finger lifted;
                // lastClickTime updates on every lift.
                if (selectItem != null && listener != null) {
                    selectItem.isSelected = false;
                    invalidate();
                    listener.onItemClick(selectItem.number);
                    selectItem = null;
                }
                lastClickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (selectItem != null) {
                    if (!selectItem.touchArea.contains(event.getX(), event.getY())) {
                        selectItem.isSelected = false;
                        invalidate();
                        selectItem = null;
                    }
                }
                break;
        }
        return true;
    }

    private final long intervalTime = 80;

    /**
     * With input off, onTouchEvent returns false immediately.
     */
    public void setInput(boolean enable) {
        clickable = enable;
    }

    public boolean isInputable() {
        return clickable;
    }

    /**
     * 数字对象
     *
     */
    private class Item {

        /**
         * Measured width of the digit text, used to centre it horizontally.
         */
        private float numberW;

        private boolean isSelected;

        /**
         * 自身区域
         */
        private RectF touchArea;

        /**
         * 数字
         */
        private String number;

        /**
         * Each circle has a radius of half the key width and is centred in the key; the text
         * baseline sits half a glyph height below centre so the digit looks centred.
         */
        private void draw(Canvas canvas) {
            float cx = touchArea.left + touchArea.width() / 2;
            float cy = touchArea.top + touchArea.height() / 2;
            if (isSelected) { // 如果是选中状态, 则绘制选中状态的数字
                paint.setColor(selectedBgColor);
                paint.setStyle(Paint.Style.FILL);
                // Alpha is set after setColor because setColor also replaces alpha.
                paint.setAlpha(255);
                canvas.drawCircle(cx, cy, touchArea.width() / 2, paint);
                paint.setColor(txtColor);
                canvas.drawText(number, cx - numberW / 2, cy + fontHeight / 2.0f, paint);

                paint.setXfermode(null);
            } else {
                // 绘制未选中的状态
                paint.setColor(txtColor);
                paint.setStyle(Paint.Style.STROKE);
                // Outline width is getDimenSize(5), for example 7.5 px at density 3.0.
                paint.setStrokeWidth(getDimenSize(5));
                paint.setAlpha(circleAlpha);
                canvas.drawCircle(cx, cy, touchArea.width() / 2, paint);

                // Restores fill style for the text, which is drawn at alpha 150.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(txtColor);
                paint.setAlpha(150);
                canvas.drawText(number, cx - numberW / 2, cy + fontHeight / 2.0f, paint);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public OnItemClickListener getItemClickListener() {
        return listener;
    }
}
