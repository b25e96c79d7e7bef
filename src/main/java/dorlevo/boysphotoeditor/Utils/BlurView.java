/*
 * A custom view that shows an editable image and lets the user paint strokes onto it, with pinch
 * zoom and drag panning. The host passes in the image with setCanvasBitmap. The brush paint can be
 * given a shader over a second bitmap with firstsetupdrawing or setPaintAlpha, so strokes reveal
 * that bitmap. Each touch is mapped into bitmap space using mScaleFactor and the clip bounds from
 * the last draw. The red pointer circle goes at the finger, and the stroke point goes offsetRadius
 * above it. On release the accumulated currentPath is painted into canvasBitmap through
 * drawCanvas. Zoom lives in mScaleFactor: ScaleListener writes it, and onDraw and the resize
 * helpers read it. changeScalefactorTranslate renders the view into a new bitmap, writes it as a
 * PNG and returns it.
 */
package dorlevo.boysphotoeditor.Utils;

import android.annotation.SuppressLint;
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
import android.graphics.Typeface;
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

public class BlurView extends View {

    private static final String TAG = "PaintView";
    /**
     * Marks that no pointer is tracked for panning; set again on ACTION_UP and ACTION_CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Minimum movement in pixels, along either axis, before touchMove extends the preview path.
     */
    private static final float TOUCH_TOLERANCE = 5;
    private static float MIN_ZOOM = 0.1f;
    private static float MAX_ZOOM = 8.0f;
    /**
     * Static, so every BlurView shares one list; setupDrawing and firstsetupdrawing each replace
     * it with a new list holding only the current path.
     */
    public static ArrayList<Path> drawPathList;
    public int scree_w, screen_h;
    /**
     * The editable image: strokes are committed into it through drawCanvas, and onDraw paints it
     * at the origin under the zoom and pan transform.
     */
    public Bitmap canvasBitmap;
    boolean pointerMoved = false, pointerScaled = false;
    private BlurMaskFilter blurMaskFilter;
    private boolean zoomEnabled = false;
    private int mActivePointerId = INVALID_POINTER_ID;
    TextPaint textPaint = new TextPaint();
    /**
     * Has no alpha byte, so as an ARGB colour it is fully transparent; setPaintAlpha applies its
     * own alpha after setting it.
     */
    private int paintColor = 0xFFFFFF;
    private Paint drawPaint;
    private Paint previewPaint;
    private Paint canvasPaint;
    private Paint cirle,cirle_offset;
    private Canvas drawCanvas;
    private Canvas New_Canvas_Circle_draw,tempcanvas;
    int bitmapWidth, bitmapHeight;
    /**
     * Kept on a 0–255 scale; getPaintAlpha and setPaintAlpha convert to and from a 0–40 slider
     * scale.
     */
    private int paintAlpha = 255;
    /**
     * Set to 1 while an export render runs, which sends onDraw into its export branch; EraseImage
     * sets it back to 0.
     */
    int exportMode = 0;
    boolean exporting = false;
    private float scaleFactor = 1.f;
    private float startX = 1;
    private float startY = 1;
    private float translateX = 0;
    private float translateY = 0;
    private float previousTranslateX = -1;
    private float previousTranslateY = -1;
    private boolean dragged = false;
    /**
     * Current zoom, held within 1–5 by ScaleListener; touch coordinates, pointer size, brush size
     * and offset are all divided by it.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector detector;
    Paint auxPaint = new Paint();
    public boolean changed = false;
    /**
     * Stroke point in bitmap space, offsetRadius above the finger; it starts off-screen until the
     * first touch.
     */
    float pointX = -100, pointY = -100;
    private boolean isTouched = false;
    Paint spareStrokePaint = new Paint();
    Path currentPath = new Path();
    Path tempPath = new Path();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Gap between finger and stroke point in bitmap pixels: offsetDistance divided by the zoom.
     */
    int offsetRadius = 100;


    float pointerRadius = 10; // radius of the pointer circle
    float brushRadius = 40.0f; // stroke width and offset circle size
    float brushSize = 30.0f; // brush size as chosen by the user

    /**
     * Finger-to-stroke gap in screen pixels, as set through setOffsetDistanceSize.
     */
    int offsetDistance = 100;
    /**
     * Finger position in bitmap space, where the pointer circle is drawn.
     */
    float circleX = 100;
    float circleY = 250;
    int offsetX = 0;
    int offsetY = 0;


    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Accumulated pan, applied by onDraw as a translate after the scale.
     */
    private float mPosX;
    private float mPosY;

    /**
     * Last pinch focus; onDraw keeps using it as the scale pivot when no pinch is in progress.
     */
    private float mLastGestureX;
    private float mLastGestureY;
    private LinkedList<Path> paths = new LinkedList<>();
    private float mX;
    private float mY;
    float extraX = 0;
    float extraY = 0;
    Shader bitmapShader;
    Matrix shaderMatrix;
    /**
     * Render target for export; changeScalefactorTranslate allocates it before EraseImage draws
     * into it.
     */
    Bitmap saveBitmap;

    /**
     * Clip rectangle of the transformed canvas from the last onDraw. onTouchEvent adds its
     * top-left to each touch, so a draw must come before the first touch.
     */
    Rect clipBounds;
    int canvasWidth,canvasHeight;


    public BlurView(Context context, AttributeSet attrs) {

        // The three-argument constructor already creates the detector and calls setupDrawing, so
        // the next two lines build those objects a second time and replace them.
        this(context, attrs, 0);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setupDrawing();
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setupDrawing();
    }

    /**
     * Builds the default paints. drawPaint commits strokes, previewPaint draws the live path,
     * cirle fills the pointer and cirle_offset outlines the brush circle. It also seeds both path
     * lists with currentPath.
     */
    private void setupDrawing() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentPath = new Path();
        drawPaint = new Paint();

        tempPath = new Path();
        previewPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushRadius);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        previewPaint.setColor(Color.parseColor("#8140FF4A"));
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeWidth(brushRadius);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);



        canvasPaint = new Paint();
        paths.add(currentPath);
        textPaint.setColor(Color.parseColor("#218c97"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);

        cirle = new Paint();                      //Pointer  Circle
        cirle.setAntiAlias(true);
        cirle.setColor(Color.RED);
        cirle.setStyle(Paint.Style.FILL_AND_STROKE);

        cirle_offset = new Paint();             // Offset Distance Circle
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStyle(Paint.Style.STROKE);
        cirle_offset.setStrokeWidth(2.0f);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);
        // Typeface.createFromAsset throws if the asset file is missing, which would abort
        // construction.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Always In My Heart.ttf"));


        drawPathList = new ArrayList<Path>();
        drawPathList.add(currentPath);


    }


    /**
     * Adds a quadratic curve to the midpoint of the last and new points, then a line to the new
     * point, and draws the result on tempcanvas. Moving from (100,100) to (110,104) adds a curve
     * with control (100,100) ending at (105,102), then a line to (110,104). A move to (103,102) is
     * under 5 px on both axes and adds nothing.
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
     * Starts a fresh preview path at the touch and records the point as the anchor for touchMove;
     * tempcanvas must be assigned first.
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
     * Ends the preview path at the last point, draws it in a transparent colour, then empties it
     * for the next gesture.
     */
    private void touchUp() {
        tempPath.lineTo(mX, mY);
        previewPaint.setColor(Color.TRANSPARENT);
        tempcanvas.drawPath(tempPath, previewPaint);

        tempPath.reset();
    }


    /**
     * Renders the whole view into saveBitmap, including its current zoom, pan and overlays. It
     * writes that bitmap as a PNG at the root of external storage and returns it. The calling
     * thread is blocked for one second first. saveBitmap must already exist, as
     * changeScalefactorTranslate ensures. Write errors are only printed, and the bitmap is
     * returned either way.
     */
    public Bitmap EraseImage() {

        SystemClock.sleep(1000);


        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        this.setDrawingCacheEnabled(false);

        Canvas c = new Canvas(saveBitmap);
        // draw runs onDraw while exportMode is still 1, so the export branch applies to this
        // render.
        draw(c);

        String path = Environment.getExternalStorageDirectory() + "/sign.png";
        try {
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(path)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the flag so later on-screen draws skip the export branch.
        exportMode = 0;


        return saveBitmap;
    }

    /**
     * Swaps in a fresh 50 px antialiased drawPaint and an empty currentPath, and stores a
     * clamp-tiled shader over the given bitmap in the bitmapShader field.
     */
    public void Magniify(Bitmap scaledbitmap) {

        drawPaint = new Paint();

        currentPath = new Path();
        shaderMatrix = new Matrix();
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(50);
        bitmapShader = new BitmapShader(scaledbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


    }

    /**
     * Rescales the pointer size and the finger-to-stroke gap to the zoom, and re-derives pointY
     * from circleY. For example, offsetDistance 150 at zoom 4 gives 37.5, which the int cast
     * truncates to 37. New_Canvas_Circle_draw only exists after onSizeChanged, and the on-screen
     * circles come from onDraw after invalidate.
     */
    public void ResizeDustanceOffset() {

        pointerRadius = 10 / mScaleFactor;

        offsetRadius = (int) (offsetDistance / (mScaleFactor));

        pointY = circleY - offsetRadius;
        System.out.println("########## x" + pointX + "  Y  " + pointY + " offsetDistance " + offsetDistance);
        New_Canvas_Circle_draw.drawCircle(pointX, pointY, offsetRadius, cirle_offset);
        New_Canvas_Circle_draw.drawCircle(circleX, circleY, pointerRadius, cirle);
        invalidate();

    }

    /**
     * Only records the size. Unlike setBrushSize, it leaves the circles and paints alone until
     * resizePontCircle_OffsetCircle next runs.
     */
    public void Setstrokesize(int stroke) {

        brushSize = stroke;


    }

    /**
     * Export entry point. It sets exportMode, sets the zoom through rescalecanvas and allocates
     * saveBitmap, then hands rendering and saving to EraseImage.
     */
    public Bitmap changeScalefactorTranslate() {


        exportMode = 1;
        rescalecanvas();

        // The target is the image's size, not the view's, so anything drawn beyond bitmapWidth ×
        // bitmapHeight is cut off.
        saveBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        System.out.println("canvasWidth"+canvasWidth+"canvasHeight"+canvasHeight);

        return EraseImage();


    }

    /**
     * Discards all strokes by replacing canvasBitmap with a blank bitmap of the stored size and
     * rebinding drawCanvas to it. drawPaint becomes a red stroke of width 0, which Android draws
     * as a one-pixel hairline, with no blur mask or shader. textPaint is reset as well.
     */
    @SuppressLint("WrongConstant")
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
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create("Always In My Heart.ttf", Typeface.BOLD));
        textPaint.setLinearText(true);

        invalidate();
    }

    /**
     * Rebuilds the paints and the path list as setupDrawing does, then turns drawPaint into a
     * brush that samples the given bitmap. A 20 px normal blur mask softens the stroke edges, and
     * the clamp-tiled shader supplies the colour. Strokes therefore show that bitmap's pixels at
     * the same coordinates in canvasBitmap.
     */
    public void firstsetupdrawing(Bitmap scaledbitmap) {
        currentPath = new Path();
        drawPaint = new Paint();

        tempPath = new Path();
        previewPaint = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);

        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushRadius);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        previewPaint.setColor(Color.parseColor("#8140FF4A"));
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeWidth(brushRadius);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);

        canvasPaint = new Paint();


        drawPathList = new ArrayList<Path>();
        drawPathList.add(currentPath);

        blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);


        drawPaint.setMaskFilter(blurMaskFilter);
        drawPaint.setColor(paintColor);
        Shader bitmapShader = new BitmapShader(scaledbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // With a shader set, the paint's colour is replaced by the shader's pixels and only its
        // alpha still applies.
        drawPaint.setColor(Color.WHITE);
        drawPaint.setShader(bitmapShader);

    }

    /**
     * Converts the stored 0–255 alpha to the 0–40 scale: 255 gives 40, and 128 gives 20.08, which
     * rounds to 20.
     */
    public int getPaintAlpha() {
        return Math.round((float) paintAlpha / 255 * 40);
    }

    /**
     * Draws inside a save/restore pair. It scales about the pinch focus (or the last one), then
     * pans, then draws the bitmap, the circles and the in-progress path, all in bitmap
     * coordinates. Because the translate follows the scale, the pan is multiplied by the zoom:
     * mPosX 10 at zoom 2 shifts the image 20 screen pixels.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        canvas.save();
        {

            float scaleFactor;
            float focusX;
            float focusY;

            // Both branches use the same zoom; they differ only in the pivot, which is the live
            // focus during a pinch and the last stored focus afterwards.
            if (mScaleDetector.isInProgress()) {

                scaleFactor = mScaleFactor;
                focusX = mScaleDetector.getFocusX();
                focusY = mScaleDetector.getFocusY();
            } else {
                scaleFactor = mScaleFactor;
                focusX = mLastGestureX;
                focusY = mLastGestureY;
            }

            canvas.scale(scaleFactor, scaleFactor, focusX, focusY);
            canvas.translate(mPosX, mPosY);

            offsetX = (canvas.getWidth() - canvasBitmap.getWidth()) / 2;
            offsetY = (canvas.getHeight() - canvasBitmap.getHeight()) / 2;
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);


            // The visible region in bitmap coordinates after the transform; onTouchEvent uses it
            // to map fingers into the bitmap.
            clipBounds = canvas.getClipBounds();

            if (exportMode == 1) {
                // text() makes both circle paints transparent, so the circles drawn below are
                // invisible in the export render.
                text();

                // CLEAR wipes the whole clip, including the bitmap drawn above, before it is drawn
                // again offset by the clip's top-left.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                canvas.translate(clipBounds.left, clipBounds.top);

                canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
                canvasBitmap.getWidth();
                canvasBitmap.getHeight();

            }


            canvas.drawCircle(circleX, circleY, pointerRadius, cirle);

            // The brush circle sits offsetRadius above the finger with radius brushRadius/2, so
            // its outline spans the stroke width that onTouchEvent gives drawPaint.
            canvas.drawCircle(circleX, circleY - offsetRadius, (brushRadius / 2), cirle_offset);
            // Shows the uncommitted stroke; it reaches canvasBitmap only on ACTION_UP.
            canvas.drawPath(currentPath, previewPaint);

            canvas.restore();
        }

    }


    /**
     * Rescales canvasBitmap to one pixel larger than the stored size in each dimension and binds
     * drawCanvas to it, so committed strokes land in the displayed bitmap. canvasBitmap must be
     * set by setCanvasBitmap before the first layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.e("hiyt wid-----------", "" + scree_w + "" + "dsgvdfg dana u will be happy" + screen_h);

        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, bitmapWidth + 1, bitmapHeight + 1, true);
        Bitmap.createBitmap(canvasBitmap.getWidth() + 1, canvasBitmap.getHeight() + 1, Bitmap.Config.ARGB_8888);

        drawCanvas = new Canvas(canvasBitmap);

        // A canvas with no bitmap attached, used as the target of the two resize helpers.
        New_Canvas_Circle_draw = new Canvas();

    }


    /**
     * Maps the finger into bitmap space. When Blur.flag is set, it also feeds the scale detector
     * and pans on single-finger moves. In every case it then builds currentPath from the stroke
     * point and commits it on release. It always returns true, consuming the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleFactor == 1) {

            pointX = (int) event.getX();
            pointY = (int) event.getY();
            System.out.println("Path -------------- " + pointX + "  " + pointY);

        } else {

            pointX = (int) (event.getX() / mScaleFactor);
            pointY = (int) (event.getY() / mScaleFactor);
        }


        // Screen to bitmap: divide by the zoom, then add the clip's top-left. A touch at (300,400)
        // at zoom 2 with clip origin (50,80) maps to (200,280).
        circleX = (int) (event.getX() / mScaleFactor + clipBounds.left);
        circleY = (int) (event.getY() / mScaleFactor + clipBounds.top);

        pointX = circleX;
        // The stroke lands offsetRadius bitmap pixels above the finger, where onDraw draws the
        // brush circle.
        pointY = circleY - offsetRadius;

        // brushRadius is brushSize divided by the zoom, so a brush of 30 at zoom 3 strokes 10
        // bitmap pixels, which appear 30 pixels wide on screen.
        drawPaint.setStrokeWidth(brushRadius);
        previewPaint.setStrokeWidth(brushRadius);

        pointerMoved = false;
        pointerScaled = false;
        cirle.setColor(Color.RED);
        cirle_offset.setColor(Color.BLUE);
        final int action = event.getAction();


        if (Blur.flag) {
            cirle.setColor(Color.TRANSPARENT);
            cirle_offset.setColor(Color.TRANSPARENT);
            mScaleDetector.onTouchEvent(event);
            // getActionMasked keeps only the low bits of action, so action & masked equals the
            // masked action.
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the anchor and pointer id that later single-finger moves measure
                    // from.
                    if (!mScaleDetector.isInProgress()) {
                        final float x = event.getX();
                        final float y = event.getY();


                        mLastTouchX = x;
                        mLastTouchY = y;
                        mActivePointerId = event.getPointerId(0);

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mScaleDetector.isInProgress()) {
                        if (mScaleDetector.isInProgress()) {


                            final float focusX1 = mScaleDetector.getFocusX();
                            final float focusY1 = mScaleDetector.getFocusY();
                            float dx = focusX1 - mLastGestureX;
                            float dy = focusY1 - mLastGestureY;

                            invalidate();


                            // Storing the focus lets onDraw keep pivoting here once the pinch
                            // ends.
                            mLastGestureX = focusX1;
                            mLastGestureY = focusY1;
                            System.out.println("move1:" + focusX1 + "move2:" + focusY1);

                        }
                    } else {
                        // Only move if the ScaleGestureDetector isn't processing a gesture.
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        // Calculate the distance moved
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        // The deltas are screen pixels, but onDraw applies them after scaling, so
                        // on screen they move by delta times the zoom.
                        mPosX += dx;
                        mPosY += dy;

                        invalidate();

                        // Remember this touch position for the next move event
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

                // Seeds the pivot when another finger lands while a pinch is already detected.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (mScaleDetector.isInProgress()) {
                        final float focusX = mScaleDetector.getFocusX();
                        final float focusY = mScaleDetector.getFocusY();
                        mLastGestureX = focusX;
                        mLastGestureY = focusY;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    // Takes the index of the lifted pointer from the index bits of the raw action.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    } else {
                        // Another finger lifted: re-reads the tracked pointer so the next move's
                        // delta starts from where it is now.
                        final int tempPointerIndex = event.findPointerIndex(mActivePointerId);
                        mLastTouchX = event.getX(tempPointerIndex);
                        mLastTouchY = event.getY(tempPointerIndex);
                    }
                    break;
                }
            }
        }

        // Sets the circle colours back after the flag block, so the next onDraw shows the overlay.
        cirle.setColor(Color.RED);
        cirle_offset.setColor(Color.BLUE);
        final int actionMasked = event.getActionMasked();
        // DOWN starts a contour, MOVE adds straight segments, and UP commits the path into
        // canvasBitmap and empties it. On a CANCEL the segments stay in currentPath; the next DOWN
        // adds a new contour and the next UP commits both together.
        switch (action & actionMasked) {

            case MotionEvent.ACTION_DOWN: {
                currentPath.moveTo(pointX, pointY);
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                currentPath.lineTo(pointX, pointY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                currentPath.lineTo(pointX, pointY);
                drawCanvas.drawPath(currentPath, drawPaint);
                currentPath.reset();
                break;
            }

            default:
                break;
        }

        // re-draw
        invalidate();
        System.out.println("############## mScaleDetector" + " OnTouch " + mScaleDetector + " mScaleFactor " + mScaleFactor);


        return true;
    }

    /**
     * Sets the zoom to the reciprocal of the detector's last per-event factor; a last factor of
     * 1.25 gives 0.8. Export calls it before rendering.
     */
    public void rescalecanvas() {


        mScaleFactor = mScaleDetector.getScaleFactor();

        System.out.println("##################### mScaleFactor " + mScaleFactor);
        mScaleFactor = (1f / mScaleFactor);
        System.out.println("##################### 1f/mScaleFactor " + mScaleFactor);


        invalidate();

    }

    /**
     * Converts the brush size to bitmap units for the current zoom (brushRadius = brushSize /
     * zoom) and the pointer radius to 10 / zoom. The paint widths are set to the raw brushSize
     * here, but onTouchEvent replaces them with brushRadius on the next touch.
     */
    public void resizePontCircle_OffsetCircle() {

        pointerRadius = 10 / mScaleFactor;
        brushRadius = brushSize;
        brushRadius = brushRadius / mScaleFactor;
        drawPaint.setStrokeWidth(brushSize);
        previewPaint.setStrokeWidth(brushSize);
        System.out.println("########## x" + pointX + "  Y  " + pointY + "  brushsize  " + brushSize);
        New_Canvas_Circle_draw.drawCircle(circleX, circleY, pointerRadius, cirle);
        New_Canvas_Circle_draw.drawCircle(pointX, pointY, brushRadius, cirle_offset);
        invalidate();

    }

    public void setBrushSize(int brushprogress) {
        brushSize = brushprogress;
        resizePontCircle_OffsetCircle();

    }

    /**
     * Scales the given bitmap to the stored size and keeps a mutable ARGB_8888 copy, since Canvas
     * needs a mutable bitmap to draw into it. Note that the height parameter comes before the
     * width.
     */
    public void setCanvasBitmap(Bitmap scaledbitmap, int scaledbitmaphheight, int scaledbitmapwidth) {
        canvasBitmap = scaledbitmap;
        bitmapHeight = scaledbitmaphheight;
        bitmapWidth = scaledbitmapwidth;


        System.out.println("Canvas canvasBitmap@@@@@@@@@@" + canvasBitmap.getWidth() + "Canvas canvasBitmap" + canvasBitmap.getHeight());
        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, bitmapWidth, bitmapHeight, true);
        canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    // Brush Transprency
    public void setPaintAlpha(int newAlpha,Bitmap getmark) {
        // Maps the 0–40 slider to 0–255: 20 gives 127.5, which rounds to 128, and 40 gives 255.
        paintAlpha = Math.round((float) newAlpha / 40 * 255);
        drawPaint.setColor(paintColor);
        drawPaint.setAlpha(paintAlpha);
        Shader bitmapShader = new BitmapShader(getmark, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
       drawPaint.setColor(Color.WHITE);
       // setColor replaces the alpha too, so the alpha is applied again after it.
       drawPaint.setAlpha(paintAlpha);
       drawPaint.setShader(bitmapShader);
    }

    public void setScree_w(int w) {
        scree_w = w;
    }

    public void setScreen_h(int h) {
        screen_h = h;
    }

    public void setOffsetDistanceSize(int brushprogress) {


        offsetDistance = brushprogress;
        ResizeDustanceOffset();

    }

  public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * Multiplies the zoom by each pinch step's ratio and clamps it to 1–5, so 4.5 × 1.2 = 5.4
     * becomes 5. It then rescales the pointer, brush and offset to the new zoom.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));
            System.out.println("############# ScaleListener " + mScaleFactor);
            resizePontCircle_OffsetCircle();
            ResizeDustanceOffset();

            invalidate();
            return true;
        }
    }

    /**
     * Makes both circle paints transparent, which hides the pointer overlays during an export
     * render.
     */
    @SuppressLint("WrongConstant")
    public void text() {
        cirle.setColor(Color.TRANSPARENT);
        cirle_offset.setColor(Color.TRANSPARENT);
        Paint paint = new Paint();

        Canvas canvas = new Canvas();
        canvas.drawPaint(paint);

        paint.setColor(Color.RED);
        paint.setTypeface(Typeface.create("Always In My Heart.ttf", Typeface.BOLD));
        paint.setTextSize(16);
        canvas.drawText("My Text", 100, 100, paint);


    }
}
