/*
 * Stand-in for the Luxand FaceSDK's Java binding (com.luxand.FSDK): the native SDK can't be had
 * here, so this plain class offers only the types, constants and members the app names. Nothing
 * works without a licence, and no key is accepted here: ActivateLibrary refuses every key, and
 * every other call answers FSDKE_NOT_ACTIVATED and leaves its arguments as they were.
 */
package com.luxand;

public class FSDK {

    public static final int FSDKE_OK = 0;
    public static final int FSDKE_NOT_ACTIVATED = -2;

    private static final int FEATURE_COUNT = 70;

    public static class HImage {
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
        return FSDKE_NOT_ACTIVATED;
    }

    public static int SetFaceDetectionParameters(boolean handleArbitraryRotations,
            boolean determineFaceRotationAngle, int internalResizeWidth) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int SetFaceDetectionThreshold(int threshold) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int CreateEmptyImage(HImage image) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int FreeImage(HImage image) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int LoadImageFromBuffer(HImage image, byte[] buffer, int width, int height,
            int scanLine, FSDK_IMAGEMODE imageMode) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int LoadImageFromFile(HImage image, String path) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int SaveImageToFile(HImage image, String path) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int CopyImage(HImage source, HImage destination) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int MirrorImage(HImage image, boolean useVerticalMirroringInsteadOfHorizontal) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int RotateImage90(HImage source, int multiplier, HImage destination) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int GetImageWidth(HImage image, int[] width) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int DetectFace(HImage image, TFacePosition facePosition) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int DetectFacialFeaturesInRegion(HImage image, TFacePosition facePosition,
            FSDK_Features facialFeatures) {
        return FSDKE_NOT_ACTIVATED;
    }

    public static int GetFaceTemplate(HImage image, FSDK_FaceTemplate faceTemplate) {
        return FSDKE_NOT_ACTIVATED;
    }
}
