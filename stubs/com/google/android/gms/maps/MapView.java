// Stand-in for Google Play services maps (com.google.android.gms.maps): the plain view of the map.
// No tiles: a plain background with the lines, markers and my-location dot projected (Web Mercator)
// around the camera target at the camera zoom.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8E4DC);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setColor(0xFFE53935);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        myPaint.setColor(0xFF1E88E5);
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    /** Screen position of a point for the current camera. */
    PointF toScreen(LatLng p) {
        double world = 256.0 * density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng c = map.getCameraPosition().target;
        return new PointF((float) ((mercX(p.longitude) - mercX(c.longitude)) * world + getWidth() / 2.0),
                (float) ((mercY(p.latitude) - mercY(c.latitude)) * world + getHeight() / 2.0));
    }

    private static double mercX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        for (Polyline line : map.polylines()) {
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            linePaint.setStrokeCap(line.isRoundCap() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            Path path = new Path();
            boolean first = true;
            for (LatLng p : line.getPoints()) {
                PointF s = toScreen(p);
                if (first) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
                first = false;
            }
            if (line.getPoints().size() == 1) {
                PointF s = toScreen(line.getPoints().get(0));
                path.lineTo(s.x, s.y);
            }
            canvas.drawPath(path, linePaint);
        }
        for (Marker m : map.markers()) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            PointF s = toScreen(m.getPosition());
            // Each marker is a red dot with its title always drawn beside it, whereas the library
            // draws a pin and shows the title only in an info window after a tap.
            canvas.drawCircle(s.x, s.y - 10 * density, 8 * density, markerPaint);
            if (m.getTitle() != null) canvas.drawText(m.getTitle(), s.x + 10 * density, s.y - 6 * density, textPaint);
        }
        Location me = map.myLocation();
        if (me != null) {
            PointF s = toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            canvas.drawCircle(s.x, s.y, 7 * density, myPaint);
        }
        if (map.isMyLocationEnabled() && map.getUiSettings().isMyLocationButtonEnabled()) {
            canvas.drawCircle(getWidth() - 28 * density, 28 * density, 18 * density, textPaint);
            canvas.drawCircle(getWidth() - 28 * density, 28 * density, 6 * density, myPaint);
        }
    }

    /**
     * Only taps on the my-location button and dot are handled: dragging and pinching never move
     * the camera and marker taps do nothing, unlike the library's map, whose scroll and zoom
     * gestures are on by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (map == null || e.getAction() != MotionEvent.ACTION_UP) return map != null;
        float x = e.getX(), y = e.getY();
        if (map.isMyLocationEnabled() && map.getUiSettings().isMyLocationButtonEnabled()
                && Math.hypot(x - (getWidth() - 28 * density), y - 28 * density) < 20 * density) {
            map.onMyLocationButton();
            return true;
        }
        Location me = map.myLocation();
        if (me != null) {
            PointF s = toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            if (Math.hypot(x - s.x, y - s.y) < 16 * density) {
                map.onMyLocationTapped();
            }
        }
        return true;
    }
}
