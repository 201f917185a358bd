/*
 * Draws a chat image inside a nine-patch bubble. The bubble is drawn first at full size. Then,
 * inside an offscreen layer, the bitmap is drawn (rotated by 0, 90, 180 or 270 degrees) and
 * darkened while pressed or shadowed. The frame is then drawn again with DST_IN, so only pixels
 * inside the bubble shape survive. The frame comes from styleable index 0; the measured size comes
 * from bounds, else from the bitmap.
 */
package com.baidu.bridge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.bridge.R;

/**
 * 显示消息图片
 */
public class MsgImageView extends ImageView {
    /**
     * A repeating two-by-two checkerboard, set on both this view's paint and the frame's paint.
     */
    private Shader shader;
    private NinePatchDrawable frame;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private Context context;
    /**
     * Set by onTouchEvent on down and move, and cleared on any other action.
     */
    private boolean pressed;
    private Rect bounds;
    /**
     * Degrees: -1 and 0 draw unrotated; 90, 180 and 270 are handled; any other value draws no
     * bitmap.
     */
    private int rotation;
    private boolean frontShadow;

    public MsgImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a;
        // Styleable index 0 is cast to NinePatchDrawable, so any other drawable type throws
        // ClassCastException. onDraw uses frame unchecked, so it must be given in the layout.
        a = this.context.obtainStyledAttributes(attrs, R.styleable.MsgImageView, 0, 0);
        if (a != null) {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int idx = a.getIndex(i);
                switch (idx) {
                    case 0:
                        frame = (NinePatchDrawable) a.getDrawable(idx);
                        break;
                }
            }
            a.recycle();
        }

        initShader();
    }

    /**
     * 创建灰白棋盘格着色器
     */
    private void initShader() {
        // Pixels row by row: white, grey / grey, white, which gives a checker. RGB_565 has no
        // alpha, and REPEAT tiles it in both directions.
        final int[] colors = new int[]{0xffffffff, 0xffcccccc, 0xffcccccc, 0xffffffff};
        final Bitmap bg = Bitmap.createBitmap(colors, 2, 2, Bitmap.Config.RGB_565);
        shader = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix m = new Matrix();
        shader.setLocalMatrix(m);
        // Being clickable makes the base onTouchEvent accept the gesture, so move and up events
        // keep arriving and the pressed state is tracked.
        setClickable(true);
        invalidate();
    }

    private void setPaint(Paint p) {
        p.setAntiAlias(true);
        p.setFilterBitmap(false);
        p.setStyle(Paint.Style.FILL);
        p.setShader(shader);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //画气泡
        frame.setBounds(0, 0, getWidth(), getHeight());
        frame.draw(canvas);
        //实际画图
        canvas.save();
        Paint paint = new Paint();
        setPaint(paint);
        canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));
        // The offscreen layer lets the later DST_IN pass mask only what is drawn inside it, not
        // the bubble already on the canvas.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        Paint paintFrame = frame.getPaint();//气泡位图本身的paint，也设置shader
        setPaint(paintFrame);
        Rect buble = new Rect();
        // Inset by one pixel on each side. A 200x100 view gives (1,1)-(199,99), which is 198x98.
        buble.set(1, 1, getWidth() - 1, getHeight() - 1);

        if (bitmap != null) {
            if (rotation == -1 || rotation == 0) {
                canvas.drawBitmap(bitmap, null, buble, paint);
            } else if (rotation == 90) {
                canvas.save();
                // Rotating 90 degrees clockwise maps (x,y) to (-y,x), so the target uses swapped
                // sizes. For 198x98, the 98x198 rect lands on x 0..198 and y 1..99 after the
                // shift.
                canvas.translate(buble.width(), 1);
                canvas.rotate(90);
                Rect x = new Rect(0, 0, buble.height(), buble.width());
                canvas.drawBitmap(bitmap, null, x, paint);
                canvas.restore();
            } else if (rotation == 270) {
                canvas.save();
                // Rotating 270 degrees maps (x,y) to (y,-x). Shifting by 1 and height+2 puts the
                // swapped 98x198 rect at x 1..199 and y 2..100 for a 198x98 bubble.
                canvas.translate(1, buble.height() + 2);
                canvas.rotate(270);
                Rect x = new Rect(0, 0, buble.height(), buble.width());
                canvas.drawBitmap(bitmap, null, x, paint);
                canvas.restore();
            } else if (rotation == 180) {
                canvas.save();
                // Shifting by width+2 and height+2 before a 180-degree turn maps the bubble
                // (1..199, 1..99) back onto itself for a 200x100 view.
                canvas.translate(buble.width() + 2, buble.height() + 2);
                canvas.rotate(180);
                canvas.drawBitmap(bitmap, null, buble, paint);
                canvas.restore();
            }
        }
        // The second frame pass, used as the mask, covers the inset bubble.
        frame.setBounds(buble);

        if (pressed || frontShadow) {
            canvas.clipRect(buble);
            // Alpha 128 is a half-strength black over the image while touched or when front shadow
            // is on.
            canvas.drawARGB(128, 0, 0, 0);
        }

        //画外围
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paintFrame.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        frame.draw(canvas);

        paint.setXfermode(null);
        paintFrame.setXfermode(null);
        // Popping the saveLayer composites the masked layer back onto the canvas.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Explicit bounds win; otherwise the bitmap's pixel size is used; with neither, the size
        // measured by super stands.
        if (bounds == null && bitmap != null) {
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
        } else if (bounds != null) {
            setMeasuredDimension(bounds.width(), bounds.height());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling does the click work; its result is returned unchanged.
        boolean x = super.onTouchEvent(event);
        boolean handled = x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                break;
            default:
                pressed = false;
        }
        // Redraw so the half-black press overlay appears or disappears at once.
        invalidate();
        return handled;

    }

    /**
     * Does nothing, so a drawable from a layout src or from code is never kept. onDraw draws only
     * the bitmap field.
     */
    @Override
    @Deprecated
    public void setImageDrawable(Drawable drawable) {
    }


    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void setFrontShadow(boolean frontShadow) {
        this.frontShadow = frontShadow;
    }
}
