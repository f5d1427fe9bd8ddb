/*
 * Shows one image from a list passed in the launching intent, lets the user turn it in 90-degree
 * steps or delete it, and hands the edited list back to the caller. onCreate reads the list and
 * index, draws the thumbnail with its stored rotation already applied, and wires the buttons. The
 * turn and delete handlers share mBitmap, position and the two rotation counters. saveAndExit is
 * reached from the save button, from deleting the last item, or from Back after any deletion; it
 * writes the shown item's rotation and returns the list with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片旋转与删除
 *
 */

public class PhotoFilterActivity extends KDBaseActivity {

    /**
     * Items received and returned under the "sl" extra; position indexes into this list.
     */
    private ArrayList<ImageUrl> imageUrls;
    /**
     * Bitmap on screen; each handler recycles the old one when it replaces it, and onDestroy
     * recycles the last one.
     */
    private Bitmap mBitmap;
    private ImageView imageView;
    /**
     * Degrees turned on this screen on top of originalRotateDegree; it is cleared to 0 once the
     * stored rotation has been drawn into the bitmap.
     */
    private int rotateDegree =0;
    private int position = 0;
    private ImageView saveButton;   //保存和退出按钮
    private ImageView turnLeftButton;  //左转90度按钮
    private ImageView turnRightButton;  //右转90度按钮
    private ImageView deleteButton;   //删除按钮
    /**
     * Thumbnail loaded for the item shown after a delete; it then becomes mBitmap.
     */
    private Bitmap nextBitmap;
    /**
     * Returned as "mdp": -1 unless saveAndExit stored a new rotation, in which case it is that
     * item's index.
     */
    private int modifiedPosition = -1;
    // 这是原始角度; 有可能第一次旋转, 第二次删除
    private int originalRotateDegree = 0;
    /**
     * Set by any delete, so that Back goes through saveAndExit and the caller gets the shortened
     * list.
     */
    private boolean isDeleted = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a deletion, Back finishes without setting a result, so the caller sees
        // Activity's default RESULT_CANCELED and any turns are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isDeleted){
                saveAndExit();
                return true;
            }else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        initData();
        // The caller must supply the list and a valid index, because they are read here at once.
        originalRotateDegree=rotateDegree = imageUrls.get(position).getRotateDegree();
        imageView = (ImageView) findViewById(R.id.imgPicFilter);
        mBitmap = ImageFileUtils.loadThumbnail(getApplicationContext(), imageUrls.get(position).getThumbUrl());
        // Example: stored 90 means the bitmap is drawn turned 90, rotateDegree becomes 0 and
        // originalRotateDegree stays 90. One right turn then makes rotateDegree 90, and
        // saveAndExit stores 180.
        if (rotateDegree % 360 != 0) { // 旋转角度 非360正数倍数
            mBitmap = ImageFileUtils.rotateBitmap(rotateDegree, mBitmap);
            rotateDegree = 0;
        }
        imageView.setImageBitmap(mBitmap);
        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
        turnLeftButton = (ImageView) findViewById(R.id.ib_turn_left);
        turnLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap image = ImageFileUtils.rotateBitmap(-90, Bitmap.createBitmap(mBitmap));
                // Turning left from 0 gives -90; saveRotatedImage maps negative totals into 0–360.
                rotateDegree -= 90;
                imageView.setImageBitmap(image);
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = image;
            }
        });
        turnRightButton = (ImageView) findViewById(R.id.ib_turn_right);
        turnRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap image = ImageFileUtils.rotateBitmap(90, Bitmap.createBitmap(mBitmap));
                rotateDegree += 90;
                imageView.setImageBitmap(image);
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = image;
            }
        });

        // With no thumbnail there is nothing to rotate, so the turn buttons stay disabled, while
        // save and delete still work.
        if(mBitmap==null){
            turnLeftButton.setEnabled(false);
            turnRightButton.setEnabled(false);
        }

        deleteButton = (ImageView) findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDeleted = true;
                if (nextBitmap != null && !nextBitmap.isRecycled()) {
                    nextBitmap.recycle();
                }
                // For the last item, the files are removed and the list is emptied. saveAndExit
                // then skips saving and returns an empty list with mdp -1.
                if (imageUrls.size() == 1) {
                    modifiedPosition = -1;
                    deleteFile(new File(imageUrls.get(0).getOriginalUrl()));
                    imageUrls.clear();
                    saveAndExit();
                    return;
                }
                // Deleting the first item shows the second one. After remove(0) that item sits at
                // index 0, so position stays 0.
                if (position == 0) {
                    nextBitmap = ImageFileUtils.loadThumbnail(getApplicationContext(), imageUrls.get(1).getThumbUrl());
                    // Both counters are reset from the next item's stored rotation, so unsaved
                    // turns of the deleted image are discarded.
                    originalRotateDegree = rotateDegree = imageUrls.get(1).getRotateDegree();
                    if (rotateDegree % 360 != 0) { // 旋转角度 非360正数倍数
                        nextBitmap = ImageFileUtils.rotateBitmap(rotateDegree, nextBitmap);
                        if (mBitmap != null) {
                            mBitmap.recycle();
                        }
                        mBitmap = nextBitmap;
                        rotateDegree = 0;
                        imageView.setImageBitmap(mBitmap);
                    } else {
                        imageView.setImageBitmap(nextBitmap);
                        if (mBitmap != null) {
                            mBitmap.recycle();
                        }
                        mBitmap = nextBitmap;
                    }
                    deleteFile(new File(imageUrls.get(0).getOriginalUrl()));
                    imageUrls.remove(0);
                    position = 0;
                } else {
                    // Otherwise the previous item is shown. It has the same index before and after
                    // the removal, because the removal happens at a higher index.
                    int newPosition = position - 1;
                    nextBitmap = ImageFileUtils.loadThumbnail(getApplicationContext(), imageUrls.get(newPosition).getThumbUrl());
                    originalRotateDegree = rotateDegree = imageUrls.get(newPosition).getRotateDegree();
                    if (rotateDegree % 360 != 0) { // 旋转角度 非360正数倍数
                        nextBitmap = ImageFileUtils.rotateBitmap(rotateDegree, nextBitmap);
                        if (mBitmap != null) {
                            mBitmap.recycle();
                        }
                        mBitmap = nextBitmap;
                        rotateDegree = 0;
                        imageView.setImageBitmap(mBitmap);
                    } else {
                        imageView.setImageBitmap(nextBitmap);
                        if (mBitmap != null) {
                            mBitmap.recycle();
                        }
                        mBitmap = nextBitmap;
                    }
                    // position still points at the deleted item here, so this must run before
                    // position is reassigned.
                    deleteFile(new File(imageUrls.get(position).getOriginalUrl()));
                    imageUrls.remove(position);
                    position = newPosition;
                }

            }
        });

    }

    private void initData() {
        // The "ipl" and "sl" keys must match what the launching screen puts in the intent.
        position = getIntent().getIntExtra("ipl", 0);
        imageUrls = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("sl");
    }

    /**
     * 如果是第一次旋转, 则生成一个旋转后的镜像
     * 如果是第二次或多次旋转, 则修正那个镜像
     */
    private void saveAndExit() {

        if (imageUrls != null && imageUrls.size() != 0) {
            String origPath = imageUrls.get(position).getOriginalUrl();
            String fileName = new File(origPath).getName(); // 得到原文件名
            // When there are new turns, the stored value becomes the sum (stored 90 plus one right
            // turn gives 180) and modifiedPosition is recorded. With no net turn but a nonzero
            // stored value, the image is rewritten with its stored rotation and mdp stays -1.
            if (rotateDegree % 360 != 0) {
                modifiedPosition = position;
                imageUrls.get(position).setRotateDegree(rotateDegree + originalRotateDegree);

                //调用保存旋转的imageurl方法
                saveRotatedImage(fileName, rotateDegree + originalRotateDegree);
            } else if (originalRotateDegree != 0) {
                saveRotatedImage(fileName, originalRotateDegree);
            }
        }
        // This runs even for an empty list, so the caller always receives "sl" and "mdp".
        setResultIntent();
        finish();
    }

    private void saveRotatedImage(String fileName, int degree) {
        String origPath = imageUrls.get(position).getOriginalUrl();
        // The rotated copy lives in the temp directory under the original file name, and the
        // thumbnail URL is pointed at it. The original file is only copied, never modified.
        String savePath = PathUtils.getTempDirectory() + fileName;
        if (origPath != null && !origPath.equals(savePath)) { // 复制到临时目录
            FileUtils4.copyFile(origPath, savePath);
            imageUrls.get(position).setThumbUrl(savePath);// 更新缩略图路径
        }
        // Negative totals are brought into range by adding whole turns, e.g. -90 becomes
        // (0+1)*360-90 = 270. Positive totals are reduced modulo 360, e.g. 450 becomes 90.
        if (degree < 0) {
            degree = (-degree / 360 + 1) * 360 + degree;
        } else {
            degree = degree % 360;
        }
        ImageFileUtils.saveRotation(savePath, degree);
    }

    private void deleteFile(File file) {
        // Removes the temp-directory copy that saveRotatedImage may have made, as well as the
        // original file.
        String savePath = PathUtils.getTempDirectory() + file.getName();
        File f = new File(savePath);
        if (f.exists()) {
            f.delete(); // 删除中间图
        }
        if (file != null && file.exists()) {
            file.delete(); // 删除原图
        }
    }

    @Override
    protected void onDestroy() {
        // The isRecycled check avoids a second recycle; setting the field to null keeps later code
        // from using a freed bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        // Closes the shared loading dialog so it does not outlive this screen.
        LoadingDialogHelper.getInstance().dismissLoading();
        super.onDestroy();
    }

    private void setResultIntent() {
        Intent data = new Intent();
        // The caller reads these two extras; "sl" carries updated rotations and thumbnail paths
        // and has deleted items removed.
        data.putExtra("mdp", modifiedPosition);
        data.putExtra("sl", imageUrls);
        setResult(RESULT_OK, data);
    }

    /**
     * Adds nothing to Activity.finish; every exit path ends here.
     */
    @Override
    public void finish() {
        super.finish();
    }

}
