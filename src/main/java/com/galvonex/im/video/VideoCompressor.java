/*
 * Compresses a video into a smaller H.264/AAC file by building an ffmpeg argument list and running
 * it through RxFFmpegInvoke. buildCompressCommand deletes any old output file, reads the source's
 * size and rotation with MediaMetadataRetriever, shrinks the frame by a factor that depends on
 * file size, evens the dimensions and swaps them for portrait rotation. compress logs that array
 * and passes it on, with the subscriber receiving the outcome.
 */
package com.galvonex.im.video;

import android.media.MediaMetadataRetriever;

import com.galvonex.log.Logger2;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.Arrays;

public class VideoCompressor {

    public static final String TAG = "b";

    /**
     * 压缩视频
     *
     * @param input      原视频地址
     * @param output     输出文件地址
     * @param subscriber 观察者，处理结果！onFinish 表视频压缩完毕！
     */
    public static void compress(String input, String output, RxFFmpegSubscriber subscriber) {
        // Building the command runs on the caller's thread and can already delete the output file
        // before ffmpeg starts.
        String[] commond = buildCompressCommand(input, output);
        Logger2.d("RxFFmpegInvoke#compress commond:" + Arrays.toString(commond));
        RxFFmpegInvoke.getInstance().runCommand(commond, subscriber);
    }

    public static String[] buildCompressCommand(String inputPath, String outputPath) {
        // 若文件以及存在，先删除
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        String length;
        String strWidth;
        String strHeight;
        String strRotation;
        try {
            retr.setDataSource(inputPath);
            length = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            strWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            strHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            strRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } finally {
            // Exceptions from release are swallowed so they cannot hide an exception from
            // setDataSource or discard metadata already read.
            try {
                retr.release();
            } catch (Exception ignored) {
            }
        }

        // extractMetadata returns null for a missing key, so parseInt then throws and no command
        // is built.
        int width = Integer.parseInt(strWidth);
        int height = Integer.parseInt(strHeight);
        int rotation = Integer.parseInt(strRotation);

        File inputFile = new File(inputPath);
        // A missing input gives size 0, which falls into the halving branch.
        long fileSize = inputFile.exists() ? inputFile.length() : 0;

        int targetWidth;
        int targetHeight;
        // Integer division runs first, so a 1920x1080 file of 30 MB gives 1920/3*2=1280 and
        // 1080/3*2=720.
        if (fileSize > 0 && fileSize <= 60 * 1024 * 1024) {
            // 如果文件大小>0且＜60M，宽高都缩放2/3
            targetWidth = width / 3 * 2;
            targetHeight = height / 3 * 2;
        } else {
            // 如果大小未获取到或者＞60M,宽高都缩放1/2
            targetWidth = width / 2;
            targetHeight = height / 2;
        }
        // 防止目标尺寸是奇数导致转码失败
        if ((targetWidth % 2) != 0) {
            // For example, 1366/2=683 becomes 682.
            targetWidth -= 1;
        }
        if ((targetHeight % 2) != 0) {
            targetHeight -= 1;
        }
        // 旋转视频
        if (rotation == 90 || rotation == 270) {
            // A 1920x1080 stream tagged 90 degrees becomes 720x1280, so the size and aspect
            // describe the upright picture.
            int tmp = targetHeight;
            targetHeight = targetWidth;
            targetWidth = tmp;
        }

        Logger2.d(TAG, "compress video get command: length=" + length
                + ",width=" + width + ",height=" + height
                + ",rotation=" + rotation + ",inputPath=" + inputPath
                + ",outputPath=" + outputPath);

        RxFFmpegCommandList list = new RxFFmpegCommandList();
        // -y lets ffmpeg overwrite the output, and -strict -2 permits the aac encoder where it is
        // marked experimental.
        list.append("-y");
        list.append("-i");
        list.append(inputPath);
        list.append("-strict");
        list.append("-2");
        list.append("-vcodec");
        list.append("libx264");
        list.append("-preset");
        list.append("ultrafast");
        list.append("-crf");
        list.append("25");
        list.append("-acodec");
        list.append("aac");
        list.append("-ar");
        list.append("44100");
        list.append("-ac");
        list.append("2");
        list.append("-b:a");
        list.append("96k");
        list.append("-s");
        list.append(targetWidth + "x" + targetHeight);
        // The display aspect is set from the same scaled size, so it keeps the source's shape.
        list.append("-aspect");
        list.append(targetWidth + ":" + targetHeight);
        list.append(outputPath);

        return list.build();
    }
}
