/*
 * Turns a raw camera frame into a saved JPEG off the UI thread, then opens FacePreviewActivity
 * with the file path and the form data. The caller must set the public fields, mContext above all,
 * before execute(). doInBackground writes the file and onPostExecute rebuilds the same path, so
 * the two must stay in step.
 */
package com.pelbefen.esabah.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.pelbefen.esabah.FacePreviewActivity;
import com.pelbefen.esabah.form.ParamForm;
import com.luxand.FSDK;

public class OpenFacePreview extends AsyncTask<String, String, String> {

    private ProgressDialog pDialog;
    public ParamForm paramForm;
    public FSDK.FSDK_FaceTemplate templateCurrent = new FSDK.FSDK_FaceTemplate();

    /**
     * Packed 24-bit colour, three bytes per pixel, mImageWidth by mImageHeight.
     */
    public byte[] mRGBData;
    public int mImageWidth;
    public int mImageHeight;
    public int cameraType;
    public boolean rotated;
    public Context mContext;

    /**
     * The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Processing...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... arg0) {
        FSDK.HImage Image = new FSDK.HImage();

        FSDK.FSDK_IMAGEMODE imagemode = new FSDK.FSDK_IMAGEMODE();
        imagemode.mode = FSDK.FSDK_IMAGEMODE.FSDK_IMAGE_COLOR_24BIT;
        // The row stride is width times three bytes, so a 640-pixel row is 1920 bytes.
        FSDK.LoadImageFromBuffer(Image, mRGBData, mImageWidth, mImageHeight, mImageWidth * 3, imagemode);

        if ( cameraType == 1 ) FSDK.MirrorImage(Image, false);

        FSDK.HImage RotatedImage = new FSDK.HImage();
        FSDK.CreateEmptyImage(RotatedImage);
        int w=mImageWidth;
        // Rotation swaps the dimensions, so a 640x480 frame is saved as 480x640.
        if ( rotated ) {
            w=mImageHeight;
            if ( cameraType == 1 ) FSDK.RotateImage90(Image, -1, RotatedImage);
            else FSDK.RotateImage90(Image, 1, RotatedImage);
        }else
            FSDK.CopyImage(Image, RotatedImage);

        FSDK.FreeImage(Image);
        // save to file
        String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The name depends only on the record number, so a later run for the same number
        // overwrites the file.
        String filename = galleryPath + "/" + paramForm.getNoRecof() + "-current.jpg";

        FSDK.SaveImageToFile(RotatedImage, filename);
        FSDK.FreeImage(RotatedImage);

        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        pDialog.dismiss();
        // open face preview form
        Intent page = new Intent(mContext, FacePreviewActivity.class);

        page.putExtra("username", paramForm.getUsername());
        page.putExtra("fmcNo", paramForm.getNoRecof());
        page.putExtra("noImei", paramForm.getNoImei());
        page.putExtra("noTel", paramForm.getNoTel());
        page.putExtra("latitude", paramForm.getLatitude());
        page.putExtra("longitude", paramForm.getLongitude());
        page.putExtra("keyFace", paramForm.getKeyFace());

        page.putExtra("templateCurrent", templateCurrent.template);

        String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Must match the name built in doInBackground, or the preview is given a path with no
        // file.
        String filename = galleryPath + "/" + paramForm.getNoRecof() + "-current.jpg";
        page.putExtra("pathFaceCurrent", filename);
        mContext.startActivity(page);
    }
}
