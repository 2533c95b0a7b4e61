/*
 * Draws one station node of a vertical route strip in a fixed square. The top half of a bar uses
 * the previous station's color and the bottom half uses the current station's. A background-filled
 * circle covers their joint, followed by a colored ring, the label and, when selected, a direction
 * indicator bitmap. Callers set stations, label, direction and selection through the setters, and
 * onDraw reads that state. Nothing is drawn until a current station is set.
 */
package com.sytera.transport.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytera.transport.R;
import com.sytera.transport.base.App;
import com.sytera.transport.model.bean.ElecStation;
import com.sytera.transport.util.DensityUtils;

/**
 * 电车站点自定义View
 */

public class ElecStationNodeView extends View {

    /**
     * These are computed once at class load from App.getInstance()'s density, so that instance
     * must exist before this class is first used, and all instances share them.
     */
    private static final int nodeHeight;
    private static final int nodeWidth;
    private static final int lineWidth;
    private static final float connectedRadius;
    private static final float singleRadius;

    static {
        nodeHeight = DensityUtils.dp2px(App.getInstance(), 22.56f);
        nodeWidth = DensityUtils.dp2px(App.getInstance(), 22.56f);
        lineWidth = DensityUtils.dp2px(App.getInstance(), 7.68f);
        // Each radius is half a pixel diameter, about 8.39dp or 9.6dp, both inside the 11.28dp
        // half-width of the 22.56dp node.
        connectedRadius = (float) DensityUtils.dp2px(App.getInstance(), 16.78f) / 2;
        singleRadius = (float) DensityUtils.dp2px(App.getInstance(), 19.2f) / 2;
    }

    Bitmap indicatorBitmap;
    private ElecStation currentStation;
    private ElecStation previousStation;
    private ElecStation nextStation;
    private Paint shapePaint;
    private Paint textPaint;
    private String nodeText;
    private float textY;
    private float textX;
    /**
     * Any value other than "01", null included, selects the yellow colors in onDraw.
     */
    private String direction = "01";
    private boolean currentSelected = false;
    private Context context;

    public ElecStationNodeView(Context context) {
        this(context, null);
    }

    public ElecStationNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void initPaints() {
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);//抗锯齿

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);//绘制的标题处于x轴中心位置
        textPaint.setTextSize(DensityUtils.sp2px(context, 10));//设置文字大小
        textX = (float) nodeWidth / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This baseline centres the text box vertically. With example metrics top = -10, bottom =
        // 3 and nodeHeight = 40, textY = (40 - 3 + (-10)) / 2 - (-10) = 23.5, which leaves 13.5
        // above the ascent and 13.5 below the descent.
        textY = (nodeHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are ignored, so the view is always exactly nodeWidth by nodeHeight pixels.
        setMeasuredDimension(nodeWidth, nodeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentStation == null) {
            return;
        }
        shapePaint.setStyle(Paint.Style.FILL);
        int color;
        if (previousStation != null) {//画线
            try {
                // Any parse exception, including one from a null or malformed string, falls back
                // to gray.
                color = Color.parseColor(previousStation.myColor);
            } catch (Exception e) {
                color = Color.GRAY;
            }
            shapePaint.setColor(color);
            // This centres the bar: (22.56 - 7.68) / 2 = 7.44dp on each side.
            float offsetX = (float) (nodeWidth - lineWidth) / 2;
            canvas.drawRect(offsetX, 0, offsetX + lineWidth, (float) nodeHeight / 2, shapePaint);
        }
        if (nextStation != null) {
            try {
                color = Color.parseColor(currentStation.myColor);
            } catch (Exception e) {
                color = Color.GRAY;
            }
            shapePaint.setColor(color);
            float offsetX = (float) (nodeWidth - lineWidth) / 2;
            canvas.drawRect(offsetX, (float) nodeHeight / 2, offsetX + lineWidth, nodeHeight, shapePaint);
        }
        float radius;

        // Only a node with both neighbours uses the smaller radius, and end or lone nodes use the
        // larger one.
        radius = previousStation != null && nextStation != null ? connectedRadius : singleRadius;
        float circleX = (float) nodeWidth / 2;
        float circleY = (float) nodeHeight / 2;

        // The filled circle goes after the bars to hide where they meet, and before the ring and
        // text so those stay on top.
        shapePaint.setColor(context.getResources().getColor(R.color.window_background_gray));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(circleX, circleY, radius, shapePaint);

        // A disabled station turns gray only while unselected, and selecting it restores the
        // direction color.
        if (!currentStation.isEnable && !currentSelected) {
            color = context.getResources().getColor(R.color.elec_station_node_gray);
        } else {
            if ("01".equals(direction)) {
                color = context.getResources().getColor(R.color.elec_station_node_blue);
            } else {
                color = context.getResources().getColor(R.color.elec_station_node_yellow);
            }
        }

        shapePaint.setStrokeWidth(2);
        shapePaint.setColor(color);
        shapePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(circleX, circleY, radius, shapePaint);

        textPaint.setColor(color);
        canvas.drawText(nodeText != null ? nodeText : String.valueOf(currentStation.stationIndex)
                , textX, textY, textPaint);

        // The indicator is decoded on every draw while selected, drawn at the top-left corner,
        // then recycled.
        if (currentSelected) {
            if ("01".equals(direction)) {
                indicatorBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.elec_dir_indicator_blue);
            } else {
                indicatorBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.elec_dir_indicator_yellow);
            }
            canvas.drawBitmap(indicatorBitmap, 0, 0, shapePaint);
            indicatorBitmap.recycle();
        }
    }

    /**
     * Stores only, without invalidating, so the caller must trigger a redraw. A null previous or
     * next station omits that half of the bar.
     */
    public void setStations(ElecStation currentStation, ElecStation previousStation, ElecStation nextStation) {
        this.currentStation = currentStation;
        this.previousStation = previousStation;
        this.nextStation = nextStation;
    }

    public void setCurrentSelected(boolean currentSelected) {
        this.currentSelected = currentSelected;
    }

    public void setNodeText(String nodeText) {
        this.nodeText = nodeText;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
