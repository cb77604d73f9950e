/*
 * Stand-in for the Luxand FaceSDK's Java binding (com.luxand.FSDK): the native SDK can't be had
 * here, so this plain class offers only the members the app calls. Images are 24-bit RGB pixels
 * held in memory and the image calls do the real work on them. There is no face detector: a face
 * is reported in the middle of the picture and no feature points are found. The licence check
 * refuses every key.
 */
package com.luxand;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FSDK {

    public static final int FSDKE_OK = 0;
    public static final int FSDKE_FAILED = -1;
    public static final int FSDKE_NOT_ACTIVATED = -2;
    public static final int FSDKE_INVALID_ARGUMENT = -3;
    public static final int FSDKE_IO_ERROR = -4;

    private static final int FEATURE_COUNT = 70;

    /** An image: width x height pixels, 3 bytes (R, G, B) each, row after row. */
    public static class HImage {
        int width;
        int height;
        byte[] pixels;
    }

    public static class FSDK_IMAGEMODE {
        public static final int FSDK_IMAGE_COLOR_24BIT = 1;
        public int mode;
    }

    public static class TPoint {
        public int x;
        public int y;
    }

    public static class TFacePosition {
        public int xc;
        public int yc;
        public int w;
        public double angle;
    }

    public static class FSDK_Features {
        public TPoint[] features = new TPoint[FEATURE_COUNT];
    }

    public static class FSDK_FaceTemplate {
        public byte[] template;
    }

    /** The licence check: no key is accepted here. */
    public static int ActivateLibrary(String licenseKey) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int Initialize() {
        return FSDKE_OK;
    }

    public static int SetFaceDetectionParameters(boolean handleArbitraryRotations,
            boolean determineFaceRotationAngle, int internalResizeWidth) {
        return FSDKE_OK;
    }

    public static int SetFaceDetectionThreshold(int threshold) {
        return FSDKE_OK;
    }

    public static int CreateEmptyImage(HImage image) {
        if (image == null) return FSDKE_INVALID_ARGUMENT;
        set(image, 0, 0, new byte[0]);
        return FSDKE_OK;
    }

    public static int FreeImage(HImage image) {
        if (image == null) return FSDKE_INVALID_ARGUMENT;
        set(image, 0, 0, null);
        return FSDKE_OK;
    }

    /** Copies height rows of width 24-bit pixels; each row starts scanLine bytes after the last. */
    public static int LoadImageFromBuffer(HImage image, byte[] buffer, int width, int height,
            int scanLine, FSDK_IMAGEMODE imageMode) {
        if (image == null || buffer == null || imageMode == null
                || imageMode.mode != FSDK_IMAGEMODE.FSDK_IMAGE_COLOR_24BIT
                || width <= 0 || height <= 0 || scanLine < width * 3
                || (long) (height - 1) * scanLine + width * 3L > buffer.length) {
            return FSDKE_INVALID_ARGUMENT;
        }
        byte[] pixels = new byte[width * height * 3];
        for (int row = 0; row < height; row++) {
            System.arraycopy(buffer, row * scanLine, pixels, row * width * 3, width * 3);
        }
        set(image, width, height, pixels);
        return FSDKE_OK;
    }

    public static int LoadImageFromFile(HImage image, String path) {
        if (image == null || path == null) return FSDKE_INVALID_ARGUMENT;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return FSDKE_IO_ERROR;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] pixels = new byte[width * height * 3];
        for (int i = 0; i < argb.length; i++) {
            pixels[i * 3] = (byte) (argb[i] >> 16);
            pixels[i * 3 + 1] = (byte) (argb[i] >> 8);
            pixels[i * 3 + 2] = (byte) argb[i];
        }
        set(image, width, height, pixels);
        return FSDKE_OK;
    }

    /** Writes the image as a JPEG, creating missing parent folders. */
    public static int SaveImageToFile(HImage image, String path) {
        if (isEmpty(image) || path == null) return FSDKE_INVALID_ARGUMENT;
        int[] argb = new int[image.width * image.height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xFF000000 | (image.pixels[i * 3] & 0xFF) << 16
                    | (image.pixels[i * 3 + 1] & 0xFF) << 8 | (image.pixels[i * 3 + 2] & 0xFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, image.width, image.height, Bitmap.Config.ARGB_8888);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return FSDKE_IO_ERROR;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? FSDKE_OK : FSDKE_IO_ERROR;
        } catch (IOException e) {
            return FSDKE_IO_ERROR;
        }
    }

    public static int CopyImage(HImage source, HImage destination) {
        if (isEmpty(source) || destination == null) return FSDKE_INVALID_ARGUMENT;
        set(destination, source.width, source.height, source.pixels.clone());
        return FSDKE_OK;
    }

    /** Flips left to right, or top to bottom when useVerticalMirroringInsteadOfHorizontal. */
    public static int MirrorImage(HImage image, boolean useVerticalMirroringInsteadOfHorizontal) {
        if (isEmpty(image)) return FSDKE_INVALID_ARGUMENT;
        int w = image.width;
        int h = image.height;
        byte[] out = new byte[image.pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int from = useVerticalMirroringInsteadOfHorizontal
                        ? (h - 1 - y) * w + x : y * w + (w - 1 - x);
                System.arraycopy(image.pixels, from * 3, out, (y * w + x) * 3, 3);
            }
        }
        image.pixels = out;
        return FSDKE_OK;
    }

    /** Turns by multiplier quarter turns: 1 = 90 degrees clockwise, -1 = counter-clockwise. */
    public static int RotateImage90(HImage source, int multiplier, HImage destination) {
        if (isEmpty(source) || destination == null) return FSDKE_INVALID_ARGUMENT;
        int w = source.width;
        int h = source.height;
        byte[] pixels = source.pixels.clone();
        for (int turn = 0; turn < ((multiplier % 4) + 4) % 4; turn++) {
            // one clockwise quarter turn: the new image is h wide and w high
            byte[] out = new byte[pixels.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    System.arraycopy(pixels, (y * w + x) * 3, out, (x * h + (h - 1 - y)) * 3, 3);
                }
            }
            pixels = out;
            int t = w;
            w = h;
            h = t;
        }
        set(destination, w, h, pixels);
        return FSDKE_OK;
    }

    public static int GetImageWidth(HImage image, int[] width) {
        if (image == null || width == null || width.length < 1) return FSDKE_INVALID_ARGUMENT;
        width[0] = image.width;
        return FSDKE_OK;
    }

    /** No detector here: reports one face in the middle, half as wide as the shorter side. */
    public static int DetectFace(HImage image, TFacePosition facePosition) {
        if (isEmpty(image) || facePosition == null) return FSDKE_INVALID_ARGUMENT;
        facePosition.xc = image.width / 2;
        facePosition.yc = image.height / 2;
        facePosition.w = Math.min(image.width, image.height) / 2;
        facePosition.angle = 0;
        return FSDKE_OK;
    }

    /** No detector here: the feature points are left unset. */
    public static int DetectFacialFeaturesInRegion(HImage image, TFacePosition facePosition,
            FSDK_Features facialFeatures) {
        if (isEmpty(image) || facePosition == null || facialFeatures == null) {
            return FSDKE_INVALID_ARGUMENT;
        }
        return FSDKE_OK;
    }

    /** The template is the SHA-256 digest of the width, the height and the pixels. */
    public static int GetFaceTemplate(HImage image, FSDK_FaceTemplate faceTemplate) {
        if (isEmpty(image) || faceTemplate == null) return FSDKE_INVALID_ARGUMENT;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(ByteBuffer.allocate(8).putInt(image.width).putInt(image.height).array());
            digest.update(image.pixels);
            faceTemplate.template = digest.digest();
            return FSDKE_OK;
        } catch (NoSuchAlgorithmException e) {
            return FSDKE_FAILED;
        }
    }

    private static boolean isEmpty(HImage image) {
        return image == null || image.pixels == null || image.width <= 0 || image.height <= 0;
    }

    private static void set(HImage image, int width, int height, byte[] pixels) {
        image.width = width;
        image.height = height;
        image.pixels = pixels;
    }
}
