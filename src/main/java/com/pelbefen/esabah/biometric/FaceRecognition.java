package com.pelbefen.esabah.biometric;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.pelbefen.esabah.R;
import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.task.OpenFacePreview;
import com.luxand.FSDK;

import java.io.IOException;

/**
 * Shows the camera preview and keeps the latest frame as 24-bit RGB. The capture button makes the
 * face template of that frame and hands both to OpenFacePreview, which opens FacePreviewActivity.
 */
public class FaceRecognition extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	ParamForm paramForm = new ParamForm();
	private Camera camera;
	private int cameraId;
	// 1 for the front camera: OpenFacePreview mirrors its pictures
	private int cameraType;
	// true in portrait: OpenFacePreview turns the picture upright
	private boolean rotated;
	// Replaced by a new array for every frame, so a capture handed on is never overwritten.
	private byte[] mRGBData;
	private int mImageWidth;
	private int mImageHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_recognition);

		Intent i = getIntent();
		paramForm.setFlagBiometric(i.getStringExtra("flagBiometric"));
		paramForm.setNoRecof(i.getStringExtra("fmcNo"));
		paramForm.setPdBorangId(i.getStringExtra("pdBorangId"));
		paramForm.setUsername(i.getStringExtra("username"));
		paramForm.setNoImei(i.getStringExtra("noImei"));
		paramForm.setNoTel(i.getStringExtra("noTel"));
		paramForm.setLatitude(i.getDoubleExtra("latitude", 0));
		paramForm.setLongitude(i.getDoubleExtra("longitude", 0));
		paramForm.setKeyFace(i.getStringExtra("keyFace"));

		// the front camera when there is one, else the first camera
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int n = 0; n < Camera.getNumberOfCameras(); n++) {
			Camera.getCameraInfo(n, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = n;
				cameraType = 1;
			}
		}
		rotated = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open(cameraId);
		// Only the shown preview is turned; the frames keep the camera's landscape size.
		if (rotated) camera.setDisplayOrientation(90);
		Camera.Size size = camera.getParameters().getPreviewSize();
		mImageWidth = size.width;
		mImageHeight = size.height;
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		mRGBData = decodeNV21(data, mImageWidth, mImageHeight);
	}

	/**
	 * NV21: a full-size Y plane, then one V,U pair for each 2x2 block. Gives R, G, B bytes per pixel.
	 */
	private static byte[] decodeNV21(byte[] nv21, int width, int height) {
		byte[] rgb = new byte[width * height * 3];
		for (int y = 0; y < height; y++) {
			int uv = width * height + (y >> 1) * width;
			int u = 0, v = 0;
			for (int x = 0; x < width; x++) {
				int luma = Math.max((nv21[y * width + x] & 0xff) - 16, 0) * 1192;
				if ((x & 1) == 0) {
					v = (nv21[uv++] & 0xff) - 128;
					u = (nv21[uv++] & 0xff) - 128;
				}
				int p = (y * width + x) * 3;
				rgb[p] = (byte) (Math.min(Math.max(luma + 1634 * v, 0), 262143) >> 10);
				rgb[p + 1] = (byte) (Math.min(Math.max(luma - 833 * v - 400 * u, 0), 262143) >> 10);
				rgb[p + 2] = (byte) (Math.min(Math.max(luma + 2066 * u, 0), 262143) >> 10);
			}
		}
		return rgb;
	}

	public void capture(View v) {
		FSDK.HImage image = new FSDK.HImage();
		FSDK.FSDK_IMAGEMODE imagemode = new FSDK.FSDK_IMAGEMODE();
		imagemode.mode = FSDK.FSDK_IMAGEMODE.FSDK_IMAGE_COLOR_24BIT;
		FSDK.LoadImageFromBuffer(image, mRGBData, mImageWidth, mImageHeight, mImageWidth * 3, imagemode);
		FSDK.FSDK_FaceTemplate templateCurrent = new FSDK.FSDK_FaceTemplate();
		FSDK.GetFaceTemplate(image, templateCurrent);
		FSDK.FreeImage(image);

		OpenFacePreview openFacePreview = new OpenFacePreview();
		openFacePreview.mRGBData = mRGBData;
		openFacePreview.mImageWidth = mImageWidth;
		openFacePreview.mImageHeight = mImageHeight;
		openFacePreview.cameraType = cameraType;
		openFacePreview.rotated = rotated;
		openFacePreview.templateCurrent = templateCurrent;
		openFacePreview.paramForm = paramForm;
		openFacePreview.mContext = this;
		openFacePreview.execute();
	}
}
