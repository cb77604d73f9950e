package com.pelbefen.esabah;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.luxand.FSDK;

/**
 * Draws its picture, then a rectangle round detectedFace and a dot for each set point of
 * facial_features. Both are in the original picture's pixels and are scaled by the view's width
 * over faceImageWidthOrig, so the picture must fill the view's width.
 */
public class FaceImageView extends ImageView {

	public FSDK.TFacePosition detectedFace;
	public FSDK.FSDK_Features facial_features;
	public int faceImageWidthOrig;
	private Paint paint = new Paint();

	public FaceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (detectedFace == null || faceImageWidthOrig == 0) return;
		float ratio = (float) getWidth() / faceImageWidthOrig;
		int half = detectedFace.w / 2;
		canvas.drawRect((detectedFace.xc - half) * ratio, (detectedFace.yc - half) * ratio,
				(detectedFace.xc + half) * ratio, (detectedFace.yc + half) * ratio, paint);
		if (facial_features == null) return;
		for (FSDK.TPoint point : facial_features.features) {
			if (point != null) canvas.drawCircle(point.x * ratio, point.y * ratio, 2, paint);
		}
	}
}
