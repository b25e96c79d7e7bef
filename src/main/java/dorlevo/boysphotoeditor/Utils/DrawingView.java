/*
 * Shows an editable bitmap that can be pinch-zoomed and panned, and lets the user paint onto it
 * with a soft brush whose shader is another bitmap. Each touch is mapped from screen pixels into
 * bitmap space by dividing by mScaleFactor and adding the clipBounds origin saved by onDraw. When
 * Blur.flag is set, touches only pan or zoom. Otherwise they build strokePath at a marker held
 * offsetCircleRadius above the finger, and ACTION_UP commits that path into canvasBitmap through
 * drawCanvas. setCanvasBitmap has to run before the first layout, because onSizeChanged rescales
 * canvasBitmap and onDraw draws it. changeScalefactorTranslate hides the markers, renders the view
 * into exportBitmap and writes it out as a PNG.
 */
package dorlevo.boysphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import dorlevo.boysphotoeditor.Activity.Blur;

/**
 * Works in two coordinate systems: raw MotionEvent pixels, and bitmap pixels in which strokes,
 * markers and drawCanvas operate.
 */
public class DrawingView extends View {

    private static final String TAG = "PaintView";
    /**
     * touchMove ignores a step unless the finger moved at least 5 px on one of the two axes.
     */
    private static final float TOUCH_TOLERANCE = 5;
    private static float MAX_ZOOM = 8.f;
    private static float MIN_ZOOM = 0.1f;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Static, so every instance shares it; each setupDrawing or firstsetupdrawing call replaces it
     * with a new list holding the current strokePath.
     */
    public static ArrayList<Path> drawPathList;
    private Paint canvasPaint;
    private Paint drawPaint;
    private Canvas drawCanvas;
    /**
     * Bitmap that committed strokes are painted into and that onDraw draws at the origin of the
     * zoomed canvas.
     */
    public Bitmap canvasBitmap;
    /**
     * Visible region in bitmap coordinates, captured by onDraw after scaling and translating;
     * onTouchEvent adds its left and top to every touch.
     */
    Rect clipBounds;
    /**
     * Last accepted preview point; touchMove measures the tolerance and the curve midpoint from
     * it.
     */
    private float mX, mY;
    boolean touchHandled = false;
    boolean touchConsumed = false;
    private boolean zoomEnabled = false;
    /**
     * Pointer whose movement pans the image; reset to INVALID_POINTER_ID on up or cancel.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX;
    private float mLastTouchY;
    TextPaint textPaint = new TextPaint();

    public int scree_w;
    public int screen_h;
    int canvasWidth;
    int canvasHeight;

    /**
     * This int has no alpha byte, so read as ARGB it is a fully transparent white until an alpha
     * is applied.
     */
    private int paintColor = 0xFFFFFF;
    /**
     * Kept on a 0..255 scale; getPaintAlpha and setPaintAlpha convert it to and from a 0..40
     * scale.
     */
    private int paintAlpha = 255;

    private ScaleGestureDetector detector;
    int signMode = 0;
    boolean unusedFlag = false;
    private float scaleFactor = 1.f;
    private float startX = 1.f, startY = 1.f;
    private float translateX = 0.f, translateY = 0.f;
    private float previousTranslateX = -1f, previousTranslateY = -1f;
    private boolean dragged = false;
    private Paint cirle;
    private Paint cirle_offset;
    /**
     * Current zoom. ScaleListener clamps it to 1..2.3, and touch coordinates and marker sizes are
     * divided by it.
     */
    private float mScaleFactor = 1.f;
    Paint unusedPaint = new Paint();
    public boolean changed = false;

    /**
     * Point that strokes actually follow: same x as the finger point, offsetCircleRadius above it.
     */
    float offsetCircleX = -100;
    float offsetCircleY = -100;
    private boolean isTouched = false;
    Matrix matrix;
    Shader shader;
    /**
     * Created in onSizeChanged; the resize methods draw marker circles onto it, while the visible
     * markers come from onDraw.
     */
    private Canvas New_Canvas_Circle_draw;

    /**
     * Pan offset in screen pixels, summed from drag deltas; onDraw clamps it and divides it by
     * mScaleFactor before translating.
     */
    private float mPosX;
    private float mPosY;
    /**
     * Last pinch focus, kept so onDraw keeps scaling about the same point after the pinch ends.
     */
    private float mLastGestureX;
    private float mLastGestureY;

    Paint placeholderPaint = new Paint();
    Path strokePath = new Path();
    private Canvas tempcanvas;
    Path tempPath = new Path();
    /**
     * Target bitmap size set by setCanvasBitmap; clear, onSizeChanged and
     * changeScalefactorTranslate size their bitmaps from it.
     */
    int bitmapWidth;
    int bitmapHeight;
    /**
     * Finger-to-stroke distance in bitmap pixels, i.e. offsetDistance divided by the zoom.
     */
    int offsetCircleRadius = 100;
    float pointCircleRadius = 10;
    private Paint previewPaint;
    /**
     * brushWidth is brushSize divided by the zoom, so a stroke keeps the same on-screen thickness
     * at any zoom level.
     */
    float brushWidth = 40;
    float brushSize = 30;
    int offsetDistance = 100;
    float pointCircleX = 100;
    float pointCircleY = 250;
    int bitmapOffsetX = 0;
    int bitmapOffsetY = 0;
    private BlurMaskFilter blurMaskFilter;

    private ScaleGestureDetector mScaleDetector;
    private LinkedList<Path> paths = new LinkedList<Path>();
    float unusedOffsetX = 0;
    float unusedOffsetY = 0;

    /**
     * Delegating to the three-argument constructor already creates the detector and runs
     * setupDrawing; the next two statements run them again and replace those objects.
     */
    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        mScaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleListener());
        setupDrawing();

    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setupDrawing();
    }

    /**
     * Converts 0..255 to the 0..40 slider scale, e.g. 255 -> 40 and 128 -> round(20.08) = 20.
     */
    public int getPaintAlpha() {
        return Math.round((float) paintAlpha / 255 * 40);
    }

    /**
     * Builds the default paints: drawPaint commits strokes, previewPaint shows a translucent
     * stroke in progress, cirle is the filled finger marker and cirle_offset outlines the brush at
     * the stroke point.
     */
    private void setupDrawing() {


        setFocusable(true);
        setFocusableInTouchMode(true);

        strokePath = new Path();
        drawPaint = new Paint();

        tempPath = new Path();
        previewPaint = new Paint();

        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushWidth);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        previewPaint.setColor(Color.parseColor("#8140FF4A"));
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeWidth(brushWidth);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);

        canvasPaint = new Paint();


        // paths holds only this first strokePath; later strokePath replacements are not added to
        // it.
        paths.add(strokePath);



        textPaint.setColor(Color.parseColor("#218c97"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40.0f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);

        cirle = new Paint();
        cirle.setAntiAlias(true);

        cirle.setColor(Color.RED);
        cirle.setStyle(Paint.Style.FILL_AND_STROKE);


        cirle_offset = new Paint();
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStyle(Paint.Style.STROKE);
        cirle_offset.setStrokeWidth(2f);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);


        drawPathList = new ArrayList<Path>();
        drawPathList.add(strokePath);

    }





    /**
     * Smooths the preview by curving to the midpoint between the old and new points, then closing
     * with a line. Example: mX=0, x=3 with y unchanged is skipped; x=10 curves toward (5, y) and
     * then lines to (10, y).
     */
    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            tempPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            tempPath.lineTo(mX, mY);
            tempcanvas.drawPath(tempPath, previewPaint);
        }
    }

    /**
     * Starts a fresh preview path at the touch point and switches the preview colour to light
     * pink.
     */
    private void touchStart(float x, float y) {
        tempPath = new Path();
        tempPath.reset();
        tempPath.moveTo(x, y);
        mX = x;
        mY = y;

        previewPaint.setColor(Color.parseColor("#FFB6C1"));
        tempcanvas.drawPath(tempPath, previewPaint);
    }

    /**
     * Makes previewPaint transparent, and onDraw also draws strokePath with previewPaint, so the
     * live preview stays invisible until the colour is set again.
     */
    private void touchUp() {
        tempPath.lineTo(mX, mY);
        previewPaint.setColor(Color.TRANSPARENT);
        tempcanvas.drawPath(tempPath, previewPaint);
        tempPath.reset();
    }



  /**
   * Allocated by changeScalefactorTranslate at bitmapWidth x bitmapHeight, which therefore has to
   * run before EraseImage.
   */
  Bitmap exportBitmap ;

    /**
     * Blocks the calling thread for one second, then renders the whole view through draw into
     * exportBitmap. Called from changeScalefactorTranslate, signMode is 1 at this point, so onDraw
     * takes the export branch. A write failure is only printed, and the bitmap is still returned.
     */
    public Bitmap EraseImage() {
        SystemClock.sleep(1000);
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        this.setDrawingCacheEnabled(false);
        Canvas canvas = new Canvas(exportBitmap);


        this.draw(canvas);  // Rendering the view into the export bitmap


        // Writes sign.png at the root of external storage, replacing the previous export each
        // time.
        String mPath = Environment.getExternalStorageDirectory() + "/sign.png";
        try {
            // try-with-resources closes the stream even if compress throws; PNG is lossless, so
            // the quality value 100 has no effect.
            try (FileOutputStream out = new FileOutputStream(new File(mPath))) {
                exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returns onDraw to normal on-screen drawing after the export.
        signMode = 0;
        return exportBitmap;
    }


    /**
     * Replaces the commit brush with a plain anti-aliased 50 px paint, starts an empty stroke and
     * keeps a clamped BitmapShader of the given bitmap in the shader field.
     */
    public void Magniify(Bitmap bitmap) {
        drawPaint = new Paint();
        strokePath = new Path();
        matrix = new Matrix();
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(50);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Keeps marker sizes constant on screen. Example: offsetDistance 100 at zoom 2 gives
     * offsetCircleRadius 50 bitmap px (100 screen px); at 2.3 the int cast truncates it to 43, and
     * pointCircleRadius becomes 10/2.3 ≈ 4.35.
     */
    public void ResizeDustanceOffset(){
         pointCircleRadius = 10/mScaleFactor;
        offsetCircleRadius = (int)(offsetDistance/mScaleFactor);

        // Moves the stroke marker to sit the new distance above the finger marker.
        offsetCircleY = pointCircleY-offsetCircleRadius;

        System.out.println("########## x"+offsetCircleX+"  Y  "+offsetCircleY +" offsetDistance "+offsetDistance);

        New_Canvas_Circle_draw.drawCircle(offsetCircleX, offsetCircleY, offsetCircleRadius, cirle_offset);
       New_Canvas_Circle_draw.drawCircle(pointCircleX,pointCircleY, pointCircleRadius, cirle);
        invalidate();

    }

    /**
     * Only stores the size; brushWidth picks it up at the next resizePontCircle_OffsetCircle, from
     * setBrushSize or a pinch.
     */
    public void Setstrokesize(int strokesize) {
        brushSize = strokesize;
    }



    /**
     * true shows the red and blue markers, false hides them; in paint mode onTouchEvent recolours
     * them on every event, so hiding lasts only until the next touch.
     */
    public void TransparentCircleColors(boolean value){
        if(value){
            cirle.setColor(Color.RED);
            cirle_offset.setColor(Color.BLUE);
        }

        else{
            cirle.setColor(Color.TRANSPARENT);
            cirle_offset.setColor(Color.TRANSPARENT);
        }


        invalidate();

    }
    /**
     * Order matters: signMode=1 selects the export branch in onDraw, the markers are hidden so
     * they stay out of the image, the scale is reset, exportBitmap is allocated, and EraseImage
     * then renders and saves.
     */
    public Bitmap changeScalefactorTranslate() {
        signMode = 1;

        cirle.setColor(Color.TRANSPARENT);
        cirle_offset.setColor(Color.TRANSPARENT);
        rescalecanvas();

        exportBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        System.out.println("canvasWidth" + canvasWidth + "canvasHeight" + canvasHeight);

        return EraseImage();
    }



    /**
     * Discards the image and all strokes by replacing canvasBitmap with a blank transparent
     * bitmap. The brush becomes a plain red hairline (width 0) with no shader or blur, but
     * onTouchEvent resets its width to brushWidth on the next event.
     */
    public void clear() {
        drawPaint = new Paint(Paint.DITHER_FLAG);

        canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);

        drawPaint.setColor(Color.RED);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(0);


        textPaint.setColor(Color.BLUE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30.0f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);
        invalidate();
    }

    /**
     * Rebuilds the paints like setupDrawing, then turns drawPaint into a blurred brush that paints
     * pixels from the given bitmap.
     */
    public void firstsetupdrawing(Bitmap bitmap) {
        strokePath = new Path();
        drawPaint = new Paint();
        tempPath = new Path();
        previewPaint = new Paint();

        setFocusable(true);
        setFocusableInTouchMode(true);

        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushWidth);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        previewPaint.setColor(Color.parseColor("#8140FF4A"));
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeWidth(brushWidth);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);

        canvasPaint = new Paint();

        drawPathList = new ArrayList<Path>();
        drawPathList.add(strokePath);

        // soft-edged brush that paints the given bitmap through its shader
        blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        drawPaint.setMaskFilter(blurMaskFilter);
        drawPaint.setColor(paintColor);

        // drawCanvas draws into canvasBitmap with no transform, so a stroke at bitmap point (x, y)
        // paints the shader bitmap's pixel at (x, y); CLAMP repeats edge pixels beyond its bounds.
        BitmapShader shaders = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Opaque white replaces the transparent paintColor, so the shader is drawn at full alpha.
        drawPaint.setColor(Color.WHITE);
        drawPaint.setShader(shaders);
    }


    /**
     * Scales about the pinch focus or the last one, clamps and applies the pan, then draws the
     * bitmap, the markers and the live stroke in bitmap coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {



            super.onDraw(canvas);
            canvas.save();


            float focusX;
            float focusY;
            float scaleFactor;

            if (mScaleDetector.isInProgress()) {
                focusX = mScaleDetector.getFocusX();
                focusY = mScaleDetector.getFocusY();
                scaleFactor = mScaleFactor;
            } else {

                focusX = mLastGestureX;
                focusY = mLastGestureY;
                scaleFactor = mScaleFactor;

            }
            canvas.scale(scaleFactor, scaleFactor, focusX , focusY );

            if (mScaleFactor <= 2.3f) {
                // Half the gap between the zoomed-out bitmap size and the view. Example: bitmap
                // 1000 wide, zoom 2, view 400: (500-400)/2 = 50, so mPosX is clamped to 0..400 and
                // the canvas shifts by mPosX/2.
                int bmOff_canvasW = (int) ((canvasBitmap.getWidth() / mScaleFactor) - canvas.getWidth()) / 2;
                int bmOff_canvasH = (int) ((canvasBitmap.getHeight() / mScaleFactor) - canvas.getHeight()) / 2;

                // correct the mPosX,mPosY values when we are at the borders
                int nExtra = 50; // Num pixels of image allowed to go off canvas
                if (mPosX > (canvas.getWidth() + bmOff_canvasW - nExtra))
                    mPosX = canvas.getWidth() + bmOff_canvasW - nExtra;
                if (mPosX < (bmOff_canvasW - nExtra))
                    mPosX = (bmOff_canvasW - nExtra);
                if (mPosY > (canvas.getHeight() + bmOff_canvasH - nExtra))
                    mPosY = canvas.getHeight() + bmOff_canvasH - nExtra;
                if (mPosY < (-canvasBitmap.getHeight() - bmOff_canvasH + nExtra))
                    mPosY = -canvasBitmap.getHeight() - bmOff_canvasH + nExtra;

                canvas.translate(mPosX / mScaleFactor, mPosY / mScaleFactor);
            }
            bitmapOffsetX = (canvas.getWidth() - canvasBitmap.getWidth())/2;
            bitmapOffsetY = (canvas.getHeight() - canvasBitmap.getHeight())/2;
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
            // Read after scale and translate, so left and top are the bitmap point at the view's
            // top-left corner; onTouchEvent depends on this to map touches.
            clipBounds = canvas.getClipBounds();
            // For export, wipes what was drawn, moves the bitmap origin to the visible top-left
            // and draws it again with the markers made transparent.
            if (signMode == 1) {
                cirle.setColor(Color.TRANSPARENT);
                cirle_offset.setColor(Color.TRANSPARENT);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.translate(clipBounds.left, clipBounds.top);

                canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);

                canvasBitmap.getWidth();
                canvasBitmap.getHeight();
            }





        // The marker circles are drawn after the bitmap so they stay on top. The preview stroke
        // uses previewPaint in the same zoomed space.
        canvas.drawCircle(pointCircleX, pointCircleY, pointCircleRadius, cirle);
        // Radius brushWidth/2 outlines the exact footprint the brush will paint at the stroke
        // point.
        canvas.drawCircle(pointCircleX,pointCircleY-offsetCircleRadius,brushWidth/2,cirle_offset);

        // Shows the uncommitted stroke before ACTION_UP bakes it in; restore then drops the scale
        // and translate for this frame.
        canvas.drawPath(strokePath, previewPaint);
        canvas.restore();

    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Requires canvasBitmap to be set already; drawCanvas is bound to this rescaled bitmap, so
        // committed strokes land in the same object that onDraw displays.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("hiyt wid-----------", scree_w+"dsgvdfg robin u will be happy"+screen_h);

        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, bitmapWidth + 1, bitmapHeight + 1, true);

        Bitmap.createBitmap(canvasBitmap.getWidth() + 1, canvasBitmap.getHeight() + 1, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);


        New_Canvas_Circle_draw = new Canvas();


    }


    /**
     * Every event first maps the finger into bitmap space, then either pans or zooms (Blur.flag)
     * or extends the stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mScaleFactor == 1) {
            offsetCircleX = (int)event.getX();
            offsetCircleY = (int)event.getY();
            System.out.println("Path -------------- "+  offsetCircleX + "  " +  offsetCircleY);
        } else {
            offsetCircleX = (int) (event.getX() / mScaleFactor);
            offsetCircleY = (int) (event.getY() / mScaleFactor);
        }

        // Example: touch (300,600) at zoom 2 with clip origin (50,100) gives finger point
        // (200,400); with offsetCircleRadius 50 the stroke point becomes (200,350).
        pointCircleX = (int) (event.getX() / mScaleFactor + clipBounds.left);
        pointCircleY = (int) (event.getY() / mScaleFactor + clipBounds.top);

        offsetCircleX = pointCircleX;
        offsetCircleY = pointCircleY - offsetCircleRadius;

        // Applying brushWidth on every event is what makes a zoom or brush-size change take effect
        // on the next stroke.
        drawPaint.setStrokeWidth(brushWidth);
        previewPaint.setStrokeWidth(brushWidth);

        touchHandled = false;
        touchConsumed = false;


        cirle.setColor(Color.RED);
        cirle_offset.setColor(Color.BLUE);

        int action = event.getAction();

        // Zoom mode: the detector sees every event, the markers are hidden, and the fingers only
        // pan or pinch.
        if (Blur.flag) {
            cirle.setColor(Color.TRANSPARENT);
            cirle_offset.setColor(Color.TRANSPARENT);
            mScaleDetector.onTouchEvent(event);

            // ANDing with the masked action strips the pointer-index bits, e.g. a second finger
            // lifting gives 0x106 & 6 = 6, which is ACTION_POINTER_UP.
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Remembers where the panning finger started, unless a pinch is already
                    // running.
                    if (!mScaleDetector.isInProgress()) {
                        final float x = event.getX();
                        final float y = event.getY();

                        mLastTouchX = x;
                        mLastTouchY = y;
                        mActivePointerId = event.getPointerId(0);

                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }


                case MotionEvent.ACTION_MOVE: {
                    // During a pinch only the focus is stored, so onDraw scales about it and the
                    // pan is left unchanged.
                    if (mScaleDetector.isInProgress()) {
                        float movX1 = mScaleDetector.getFocusX();
                        float movY1 = mScaleDetector.getFocusY();

                        float movX2 = mLastGestureX;
                        float movY2 = mLastGestureY;

                        invalidate();

                        mLastGestureX = movX1;
                        mLastGestureY = movY1;

                        System.out.println("move1:"+movX1+"move2:"+movY1);


                    }
                    else {
                        // pan the image with the active pointer
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        // The pan sums raw screen-pixel deltas; onDraw converts them by dividing
                        // by the zoom.
                        mPosX += dx;
                        mPosY += dy;

                        invalidate();

                        mLastTouchX = x;
                        mLastTouchY = y;

                    }
                    break;
                }


                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Records the pinch focus as soon as a second finger joins.
                    if (mScaleDetector.isInProgress()) {
                        float movX1 = mScaleDetector.getFocusX();
                        float movY1 = mScaleDetector.getFocusY();

                        mLastGestureX = movX1;
                        mLastGestureY = movY1;

                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (action & MotionEvent
                            .ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    // A non-panning finger lifted: re-read the panning finger's position so the
                    // next MOVE delta does not jump.
                    if (pointerId != mActivePointerId) {
                        final int activeIndex = event.findPointerIndex(mActivePointerId);
                        mLastTouchX = event.getX(activeIndex);
                        mLastTouchY = event.getY(activeIndex);
                        break;
                    }
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                    break;
                }

                default:
                    break;
            }
        }

        if (!Blur.flag) {
            cirle.setColor(Color.RED);
            cirle_offset.setColor(Color.BLUE);
        }
        int Acn = event.getActionMasked();

        // Only the painting modes paint: in zoom mode (Blur.flag) a pan or pinch leaves the stroke
        // path alone.
        if (!Blur.flag) switch (event.getAction() & Acn) {

            case MotionEvent.ACTION_DOWN:
                // pick up the pen and move to the current location
                strokePath.moveTo(offsetCircleX,offsetCircleY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE appends a straight segment with no tolerance or smoothing, unlike
                // touchMove.
                strokePath.lineTo(offsetCircleX,offsetCircleY);
                break;
            case MotionEvent.ACTION_UP:
                // commit the finished stroke to the bitmap
                strokePath.lineTo(offsetCircleX,offsetCircleY);
                // drawCanvas has no zoom or pan, so the path is painted in bitmap pixels with
                // drawPaint's shader and blur; the reset makes the next preview start empty.
                drawCanvas.drawPath(strokePath, drawPaint);
                strokePath.reset();

                break;
            default:
                break;
        }

        invalidate();
        System.out.println("############## mScaleDetector OnTouch "+mScaleDetector+" mScaleFactor "+mScaleFactor);

        // Returning true keeps the rest of the gesture, including the MOVE and UP events, coming
        // to this view.
        return true;
    }


/**
 * Sets the zoom to the reciprocal of the detector's last step factor (the ratio between the two
 * latest scale events), e.g. a last step of 1.25 gives 0.8.
 */
public void rescalecanvas(){

    mScaleFactor = mScaleDetector.getScaleFactor();
    System.out.println("##################### mScaleFactor "+mScaleFactor);

    mScaleFactor=1f/mScaleFactor;
    System.out.println("##################### 1f/mScaleFactor "+mScaleFactor);
    invalidate();


}



    /**
     * Example: brushSize 30 at zoom 2 gives brushWidth 15 bitmap px, which is 30 px on screen.
     * Both paints are given the unscaled brushSize here, and onTouchEvent replaces it with
     * brushWidth on the next event.
     */
    public void resizePontCircle_OffsetCircle() {
        pointCircleRadius = 10/mScaleFactor;
        brushWidth = brushSize;

        brushWidth = (brushWidth/mScaleFactor);

        drawPaint.setStrokeWidth(brushSize);
        previewPaint.setStrokeWidth(brushSize);
        System.out.println("########## x"+offsetCircleX+"  Y  "+offsetCircleY +"  brushsize  "+brushSize);
        New_Canvas_Circle_draw.drawCircle(pointCircleX,pointCircleY, pointCircleRadius, cirle);

        New_Canvas_Circle_draw.drawCircle(offsetCircleX,offsetCircleY, brushWidth, cirle_offset);
        invalidate();

    }





    /**
     * Unlike Setstrokesize, this rescales brushWidth right away.
     */
    public void setBrushSize(int sizepixel) {

        brushSize = sizepixel;
        resizePontCircle_OffsetCircle();

    }



    /**
     * Note the argument order (h, w): setCanvasBitmap(src, 800, 600) yields a bitmap 600 wide and
     * 800 tall. copy(..., true) returns a mutable ARGB_8888 bitmap that a Canvas can draw into,
     * leaving mSource untouched.
     */
    public void setCanvasBitmap(Bitmap mSource,int h, int w) {
        canvasBitmap = mSource;
        bitmapWidth = w;
        bitmapHeight = h;
        System.out.println("Canvas canvasBitmap@@@@@@@@@@" + canvasBitmap.getWidth() + "Canvas canvasBitmap" + canvasBitmap.getHeight());
        {
            canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, bitmapWidth, bitmapHeight, true).copy(Bitmap.Config.ARGB_8888, true);
        }

    }



    /**
     * Example: newAlpha 20 gives round(0.5*255) = 128. The alpha set on white modulates the
     * shader, so a lower slider value paints the shader bitmap more faintly; the blur mask filter
     * already on drawPaint is kept.
     */
    public void setPaintAlpha(int newAlpha,Bitmap myBitmap)
    {
        // num from 0-40
        paintAlpha = Math.round(((float) newAlpha / 40) * 255);

        drawPaint.setColor(paintColor);
        drawPaint.setAlpha(paintAlpha);


        BitmapShader shaders = new BitmapShader(myBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setAlpha(paintAlpha);
        drawPaint.setShader(shaders);


    }



    /**
     * Applies pinch steps to mScaleFactor and rescales the markers and brush to match.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: 2.0 * 1.3 = 2.6, which is clamped to 2.3; a pinch-in below 1 stops at 1.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 2.3f));


            System.out.println("############# "+"ScaleListener "+mScaleFactor);
            // Both resize calls are needed: one updates the brush width and finger marker, the
            // other updates the finger-to-stroke distance.
            resizePontCircle_OffsetCircle();

            ResizeDustanceOffset();




            invalidate();
            return true;

        }
    }
    /**
     * Hides both marker circles.
     */
    public void text(){
        cirle.setColor(Color.TRANSPARENT);
        cirle_offset.setColor(Color.TRANSPARENT);
        Paint mTextPaint = new Paint();
        Canvas canvas = new Canvas();
        canvas.drawPaint(mTextPaint);

        mTextPaint.setColor(Color.RED);
        mTextPaint.setTextSize(16);
        canvas.drawText("My Text",100,100,mTextPaint);
    }
    public void setZoomEnabled(boolean e) {
        zoomEnabled = e;
    }

    public void setScree_w(int scree_w){

        this.scree_w=scree_w;
    }

    public void setScreen_h(int screen_h){

        this.screen_h=screen_h;

    }
    /**
     * Takes the distance in screen pixels and converts it to bitmap pixels at the current zoom
     * through ResizeDustanceOffset.
     */
    public void setOffsetDistanceSize(int sizePixel){
        offsetDistance=sizePixel;
        ResizeDustanceOffset();


    }
}
