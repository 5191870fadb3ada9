/*
 * Integer request codes, each distinct, so a callback can tell which permission or activity
 * request its result answers.
 */
package com.caldelia.petiapp;

public class Constants {
    public static final int CAMERA_PERMISSION_CODE = 100;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 101;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_CODE = 102;
    public static final int CAMERA_REQ_CODE = 103;
    public static final int GALLERY_REQ_CODE = 104;
}
