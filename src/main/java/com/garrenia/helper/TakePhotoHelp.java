package com.garrenia.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garrenia.baseUtils.IResponseBitMapAndFile;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.multiple.albums.MultipleChoiceAlbumsActivity;
import com.garrenia.chemei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照、相册选图和裁剪.
 *
 * The camera saves into photoPath (choosePhotoWithPop_MultiFile: a new file each time, see
 * getStrImgphotoAlbum_Path). An album pick comes back with the picture's Uri in the result data.
 * A crop started here saves into /sdcard/photograph/me/temp.jpg, the file the screens read after
 * a crop; the choose methods that lead to a crop delete it first, so its existence tells that the
 * crop has written it. A crop size of 0 leaves the frame free; any other size crops a square and
 * saves it at size x size.
 */
public class TakePhotoHelp {

    /**
     * Request code of the multiple picture choice (MultipleChoiceAlbumsActivity fills Bimp.drr).
     */
    public static final int ALL_PHOTO_REQUESTCODE = 100;

    private static final String PHOTO_DIR = "/sdcard/photograph/me/";

    /**
     * 拍照保存的文件.
     */
    public static final String photoPath = PHOTO_DIR + "photo.jpg";

    private static final String CROP_PATH = PHOTO_DIR + "temp.jpg";

    /**
     * The file of the last photo taken through choosePhotoWithPop_MultiFile.
     */
    private static String strImgphotoAlbum_Path;

    /**
     * The longer side resetImageWeight saves at, as given to the last choose call; 0 means the
     * screen's longer side.
     */
    private static int imageSize = 0;

    /**
     * The two choices of the photo popup.
     */
    private interface PhotoChoice {
        void takePhoto();

        void openAlbum();
    }

    /**
     * 打开相机，照片存到photoPath
     */
    public static void takePhoto(Activity activity, int requestCode) {
        imageSize = 0;
        activity.startActivityForResult(cameraIntent(photoPath), requestCode);
    }

    /**
     * 打开相册
     */
    public static void openAlbum(Activity activity, int requestCode) {
        imageSize = 0;
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    /**
     * Shows the photo popup at the view resId. Camera: photoPath, result under cameraCode. Album:
     * the picture's Uri, result under albumCode. size is the longer side for resetImageWeight;
     * isDriver shows the driving licence sample in the popup.
     */
    public static void choosePhoto(int resId, final Activity activity, boolean isDriver, int size,
            final int albumCode, final int cameraCode) {
        imageSize = size;
        showPopup(activity, resId, isDriver, new PhotoChoice() {
            @Override
            public void takePhoto() {
                activity.startActivityForResult(cameraIntent(photoPath), cameraCode);
            }

            @Override
            public void openAlbum() {
                activity.startActivityForResult(albumIntent(), albumCode);
            }
        });
    }

    /**
     * Like choosePhoto, for pictures the screen crops next: the earlier crop result is deleted
     * first. Camera: photoPath under takeCode (then startPhotoZoom or startPhotoZoomCir). Album:
     * the picture's Uri under cutCode.
     */
    public static void choosePhotoWithPop(int resId, final Activity activity, boolean isDriver, int size,
            final int cutCode, final int takeCode) {
        imageSize = size;
        new File(CROP_PATH).delete();
        showPopup(activity, resId, isDriver, new PhotoChoice() {
            @Override
            public void takePhoto() {
                activity.startActivityForResult(cameraIntent(photoPath), takeCode);
            }

            @Override
            public void openAlbum() {
                activity.startActivityForResult(albumIntent(), cutCode);
            }
        });
    }

    /**
     * Like choosePhoto, but each photo taken goes into a new file (getStrImgphotoAlbum_Path), so a
     * screen can keep several.
     */
    public static void choosePhotoWithPop_MultiFile(int resId, final Activity activity, boolean isDriver, int size,
            final int albumCode, final int cameraCode) {
        imageSize = size;
        showPopup(activity, resId, isDriver, new PhotoChoice() {
            @Override
            public void takePhoto() {
                strImgphotoAlbum_Path = Environment.getExternalStorageDirectory().toString() + "/carsocial/"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                activity.startActivityForResult(cameraIntent(strImgphotoAlbum_Path), cameraCode);
            }

            @Override
            public void openAlbum() {
                activity.startActivityForResult(albumIntent(), albumCode);
            }
        });
    }

    /**
     * Like choosePhoto, but the album choice opens MultipleChoiceAlbumsActivity, which leaves the
     * chosen paths in Bimp.drr.
     */
    public static void chooseMultiplePhoto(int resId, final Activity activity, boolean isDriver, int size,
            final int albumCode, final int cameraCode) {
        imageSize = size;
        showPopup(activity, resId, isDriver, new PhotoChoice() {
            @Override
            public void takePhoto() {
                activity.startActivityForResult(cameraIntent(photoPath), cameraCode);
            }

            @Override
            public void openAlbum() {
                activity.startActivityForResult(new Intent(activity, MultipleChoiceAlbumsActivity.class), albumCode);
            }
        });
    }

    /**
     * Asks camera or album. Camera: photoPath under takeCode (the screen then calls
     * startPhotoZoom). Album: the picked picture is cropped to a 500 x 500 square straight away
     * and comes back under cutCode.
     */
    public static void chooseYourImage(Activity activity, int cutCode, int takeCode) {
        chooseYourImageSize(activity, 500, cutCode, takeCode);
    }

    /**
     * chooseYourImage for a fragment: the results come to the fragment.
     */
    public static void chooseYourImage(Fragment fragment, int cutCode, int takeCode) {
        chooseYourImageWithSize(fragment, cutCode, takeCode, 500);
    }

    /**
     * chooseYourImage for a fragment with the album crop size (0: free frame).
     */
    public static void chooseYourImageWithSize(final Fragment fragment, final int cutCode, final int takeCode, final int size) {
        new File(CROP_PATH).delete();
        showDialog(fragment.getActivity(), new PhotoChoice() {
            @Override
            public void takePhoto() {
                fragment.startActivityForResult(cameraIntent(photoPath), takeCode);
            }

            @Override
            public void openAlbum() {
                fragment.startActivityForResult(albumCropIntent(size), cutCode);
            }
        });
    }

    /**
     * chooseYourImage with the album crop size (0: free frame).
     */
    public static void chooseYourImageSize(final Activity activity, final int size, final int cutCode, final int takeCode) {
        new File(CROP_PATH).delete();
        showDialog(activity, new PhotoChoice() {
            @Override
            public void takePhoto() {
                activity.startActivityForResult(cameraIntent(photoPath), takeCode);
            }

            @Override
            public void openAlbum() {
                activity.startActivityForResult(albumCropIntent(size), cutCode);
            }
        });
    }

    /**
     * 裁剪拍好的照片（photoPath），结果存到temp.jpg
     */
    public static void startPhotoZoom(Activity activity, int size, int requestCode) {
        activity.startActivityForResult(cropIntent(Uri.fromFile(new File(photoPath)), Uri.fromFile(new File(CROP_PATH)), size, false), requestCode);
    }

    /**
     * startPhotoZoom for a fragment: the result comes to the fragment.
     */
    public static void startPhotoZoom(Fragment fragment, int size, int requestCode) {
        fragment.startActivityForResult(cropIntent(Uri.fromFile(new File(photoPath)), Uri.fromFile(new File(CROP_PATH)), size, false), requestCode);
    }

    /**
     * startPhotoZoom for a fragment; with size 0 the frame is free.
     */
    public static void startPhotoZoomWithSize(Fragment fragment, int size, int requestCode) {
        startPhotoZoom(fragment, size, requestCode);
    }

    /**
     * 圆形裁剪拍好的照片（photoPath），结果存到temp.jpg
     */
    public static void startPhotoZoomCir(Activity activity, int size, int requestCode) {
        startPhotoZoomCir(activity, size, requestCode, Uri.fromFile(new File(photoPath)), Uri.fromFile(new File(CROP_PATH)));
    }

    /**
     * 圆形裁剪：裁剪from，结果存到to
     */
    public static void startPhotoZoomCir(Activity activity, int size, int requestCode, Uri from, Uri to) {
        activity.startActivityForResult(cropIntent(from, to, size, true), requestCode);
    }

    public static String getStrImgphotoAlbum_Path() {
        return strImgphotoAlbum_Path;
    }

    /**
     * 压缩图片：把path的图片缩到最长边不超过选图时给的size（为0时用屏幕的长边），以JPEG（质量80）存到savePath，
     * 再把savePath和图片交给listener. Runs on the calling thread. Nothing is called back when path
     * cannot be read or savePath cannot be written. view is the view the picture is for.
     */
    public static void resetImageWeight(String path, String savePath, View view, Activity activity,
            IResponseBitMapAndFile listener) {
        int size = imageSize;
        if (size <= 0) {
            size = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
        }
        Bitmap bitmap = path == null ? null : ImageUtil.getResizedImage(path, null, size, false, 0);
        if (bitmap == null) {
            Log.e("TakePhotoHelp", "cannot read picture " + path);
            return;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > size) {
            bitmap = ImageThumbnail.PicZoom512(bitmap, size);
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        listener.responseData(savePath, bitmap);
    }

    private static void showPopup(Activity activity, int resId, boolean isDriver, final PhotoChoice choice) {
        OpenMyPopuWindow.takePhoto(activity, resId, isDriver, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMyPopuWindow.dismiss();
                if (v.getId() == R.id.tv_takePhoto) {
                    choice.takePhoto();
                } else if (v.getId() == R.id.tv_photoAlbum) {
                    choice.openAlbum();
                }
            }
        });
    }

    private static void showDialog(Activity activity, final PhotoChoice choice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择图片");
        builder.setMessage("选择一种方式");
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choice.openAlbum();
            }
        });
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choice.takePhoto();
            }
        });
        builder.create().show();
    }

    /**
     * The camera, saving into path; an old file there is deleted first, so after a cancel no old
     * photo is taken for a new one.
     */
    private static Intent cameraIntent(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The album with the crop of the picked picture, saving into temp.jpg.
     */
    private static Intent albumCropIntent(int size) {
        Intent intent = albumIntent();
        putCropExtras(intent, Uri.fromFile(new File(CROP_PATH)), size, false);
        return intent;
    }

    private static Intent cropIntent(Uri from, Uri to, int size, boolean circle) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(from, "image/*");
        putCropExtras(intent, to, size, circle);
        return intent;
    }

    private static void putCropExtras(Intent intent, Uri to, int size, boolean circle) {
        new File(to.getPath()).getParentFile().mkdirs();
        intent.putExtra("crop", "true");
        if (size > 0) {
            // aspectX aspectY是宽高的比例，outputX outputY是裁剪图片的宽高
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
        }
        if (circle) {
            intent.putExtra("circleCrop", "true");
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, to);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}
