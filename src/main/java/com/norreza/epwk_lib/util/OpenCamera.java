/*
 * Launches the system camera and crop screens and works out the file paths their results are
 * written to. openCamera must run before savePhoto, because it sets the shared mTempFile that
 * savePhoto returns. The three-argument cropPhoto starts a square crop and returns where the
 * result will be written, and the one-argument cropPhoto later finds that file by the same naming
 * rule. Photos outside fileFolder are first copied into it through copyPathFor and copySdcardFile,
 * so the crop output lands in fileFolder. All state lives in one lazily created shared instance.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.norreza.epwk_lib.R;
import com.norreza.epwk_lib.widget.WKToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenCamera {

    /**
     * Request codes passed to startActivityForResult; callers compare them in onActivityResult to
     * tell a capture result from a crop result.
     */
    public static final int TAKE_PHOTO = 9999;
    public static final int CROP_PHOTO = 9998;

    public static final int HEAD = 200;
    public static final int CARD = 600;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OpenCamera instance;

    private String filename;

    /**
     * Target file of the latest capture, set by openCamera and read by savePhoto; a second
     * openCamera call before the result arrives replaces it.
     */
    private File mTempFile;
    public File fileFolder = new File(SDCardPaths.FOLDERNAME);

    public static OpenCamera getInstance() {
        if (instance == null) {
            synchronized (OpenCamera.class) {
                if (instance == null) {
                    instance = new OpenCamera();
                }
            }
        }
        return instance;
    }

    public void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        // Names have one-second resolution, so two captures within the same second reuse one file
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(date);
        filename = time + ".jpg";
        // mkdir creates only the last folder level, so the external storage root must already
        // exist.
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }
        mTempFile = new File(fileFolder, filename);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));//设置图片输出路径
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }


    /**
     * Returns the capture path only on RESULT_OK. A cancel returns null quietly, and any other
     * code shows a failure toast and returns null. If openCamera was not called first, mTempFile
     * is null, so the exception is caught and logged and null is returned.
     */
    public String savePhoto(Activity activity, int resultCode, Intent aIntent) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                return mTempFile.getAbsolutePath();
            } catch (Exception aE) {
                aE.printStackTrace();
                String errInfo = aE.toString();
                L.e(errInfo + "aIntent" + aIntent);
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            WKToast.show(activity, activity.getString(R.string.opencamera_fail));
            L.e("拍照失败");
        }
        return null;
    }


    public String cropPhoto(String path, Activity activity, int outputSize) {
        String savePath;
        String imageFilePath = path.replace("file://", "");
        File imageFile = new File(imageFilePath);
        if (!imageFile.exists()) {
            return null;
        } else {
            Uri cutUri = Uri.fromFile(imageFile);
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(cutUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputSize);
            intent.putExtra("outputY", outputSize);
            intent.putExtra("scale", true);
            // Files outside fileFolder are copied in, so the crop output is written next to the
            // copy; if copying fails, the output goes beside the original. The crop input stays
            // the original file either way.
            if (!imageFile.getParent().equals(fileFolder.getAbsolutePath())) {
                if (copySdcardFile(imageFilePath, copyPathFor(imageFile)) == 0) {
                    savePath = copyPathFor(imageFile);
                } else {
                    savePath = imageFilePath;
                }
            } else {
                savePath = imageFilePath;
            }
            // Inserts "crop" before the extension, e.g. a.jpg becomes acrop.jpg; .jpeg is replaced
            // before .jpg, and the .jpg rule does not match a .jpeg name.
            savePath = savePath.replace(".JPG", "crop.JPG")
                    .replace(".JPEG", "crop.JPEG")
                    .replace(".jpeg", "crop.jpeg")
                    .replace(".jpg", "crop.jpg")
                    .replace(".png", "crop.png")
                    .replace(".PNG", "crop.PNG");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, CROP_PHOTO);

            // Returned as soon as the crop screen starts; the file exists only after CROP_PHOTO
            // comes back with a result.
            return savePath;

        }
    }


    /**
     * Where a photo from outside fileFolder is copied: its name behind a hash of its full path, so
     * same-named photos from different folders do not overwrite each other.
     */
    public String copyPathFor(File source) {
        // For a source named a.jpg this gives fileFolder/<hex of the path's hashCode>_a.jpg; the
        // same source always maps to the same name, so the two calls in cropPhoto agree.
        return fileFolder.getAbsolutePath() + "/" + Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.getName();
    }

    /**
     * Returns 0 after copying every byte and -1 on any exception, such as a missing source or an
     * unwritable target; try-with-resources closes both streams either way.
     */
    public int copySdcardFile(String fromFile, String toFile) {
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            return 0;

        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }


    /**
     * Finds the output of an earlier crop by the same naming rule. A path that already contains
     * "crop." is returned as it is, without checking that it exists; otherwise null means no crop
     * file was found.
     */
    public String cropPhoto(String path) {
        if (path.contains("crop.")) {
            return path;
        }
        String imageFilePath = path.replace(".JPG", "crop.JPG")
                .replace(".JPEG", "crop.JPEG")
                .replace(".jpeg", "crop.jpeg")
                .replace(".jpg", "crop.jpg")
                .replace(".png", "crop.png")
                .replace(".PNG", "crop.PNG").replace("file://", "");
        File imageFile = new File(imageFilePath);
        if (imageFile.exists()) {
            return imageFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Does nothing for a missing file, and the result of delete is ignored.
     */
    public void delete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
