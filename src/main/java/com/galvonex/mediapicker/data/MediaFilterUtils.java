/*
 * Validates and groups the media rows produced by the queries. filterValidMedia drops entries
 * whose file is missing on disk, pictures with a webp or video/mpeg mime, and videos without a
 * known video extension. When the config asks, it also drops videos outside a duration range.
 * isImageFile and isVideoFile match a path's lower-cased extension against fixed lists; the
 * queries also use them to pick the result class. classifyIntoFolders merges a batch into a shared
 * map keyed by folder id, adding to one summary folder per show mode and to one folder per bucket,
 * so it can be called once per page.
 */
package com.galvonex.mediapicker.data;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaFilterUtils {
    /**
     * Entries are lower case because both checks lower-case the path's extension before comparing;
     * the video and image lists share no entry.
     */
    private final static String[] VIDEO_EXTENSIONS = {
            "mpg", "mp4", "mpeg",
            "mov", "avi", "wmv", "mkv", "rmvb",
            "mts", "flv", "rm", "amv"
    };
    private final static String[] IMAGE_EXTENSIONS = {
            "png", "jpeg", "jpg", "bmp", "gif", "webp", "heif", "heic"
    };

    /**
     * 过滤异常数据
     * 去掉文件不存在的数据、mime 不支持的图片、扩展名不是视频的视频以及时长不在配置范围内的视频
     *
     * @param mediaList      未经过滤的媒体文件
     * @param mediaPickerMConfig 媒体文件选择器配置对象
     * @return 过滤后的媒体文件集合
     */
    public static List<BMediaFile> filterValidMedia(List<BMediaFile> mediaList, GalleryMConfig mediaPickerMConfig) {
        List<BMediaFile> resultListTemp = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(mediaList)) {
            String path;
            BMediaFile mediaFile;
            boolean isCheckVideo = false;
            // The duration check is enabled only for show modes 1 and 2, and only when the range
            // differs from the defaults 0 and Integer.MAX_VALUE, so an unrestricted config skips
            // the per-video comparison.
            if (mediaPickerMConfig != null && (mediaPickerMConfig.showMode == 2 || mediaPickerMConfig.showMode == 1)) {
                if (mediaPickerMConfig.minVideoDuration != 0 || mediaPickerMConfig.maxVideoDuration != Integer.MAX_VALUE) {
                    isCheckVideo = true;
                }
            }
            for (BMediaFile currentMediaFile : mediaList) {
                path = currentMediaFile.getPath();
                // Existence is checked on disk for every entry, so a row MediaStore still lists
                // after its file was deleted is dropped; an empty path is dropped before any File
                // is created.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    Logger2.debug("MediaPicker", "fetch media: file not exist =" + path);
                    continue;
                }
                if (currentMediaFile instanceof PictureFile) {
                    mediaFile = currentMediaFile;
                    String mime = ((PictureFile) mediaFile).getMime();
                    // endsWith on the mime means image/webp matches, so webp pictures are removed
                    // here even though isImageFile accepts the webp extension.
                    if (!TextUtils.isEmpty(mime) && (mime.endsWith("webp") || mime.endsWith("video/mpeg"))) {
                        //过滤 mime 为 webp 或 video/mpeg 的图片
                        Logger2.debug("MediaPicker", "fetch media: pic file mime=" + mime + ",path =" + path);
                        continue;
                    }
                } else if (currentMediaFile instanceof VideoFile) {
                    // Entries that are neither PictureFile nor VideoFile skip both branches and
                    // are kept once the existence check passes.
                    boolean isVideo = isVideoFile(path);
                    if (!isVideo) {
                        continue;
                    }
                    if (isCheckVideo) {
                        mediaFile = currentMediaFile;
                        // Bounds are inclusive here: with min 3000 and max 60000, durations of
                        // exactly 3000 or 60000 are kept and 2999 is dropped.
                        if (((VideoFile) mediaFile).getDuration() < mediaPickerMConfig.minVideoDuration ||
                                ((VideoFile) mediaFile).getDuration() > mediaPickerMConfig.maxVideoDuration) {
                            continue;
                        }
                    }
                }
                Logger2.debug("MediaPicker", "path=" + currentMediaFile.getPath() + ",mime=" + currentMediaFile.getMime() + ",dataModify=" + currentMediaFile.getDataModify());
                resultListTemp.add(currentMediaFile);
            }
        }
        return resultListTemp;
    }

    /**
     * 判断是否是指定图片格式
     *
     * @param path 文件路径
     * @return 是否是指定图片格式
     */
    public static boolean isImageFile(String path) {
        // A null or empty extension returns false; after lower-casing, an extension such as JPG
        // matches the jpg entry.
        String ext = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            for (String extension : IMAGE_EXTENSIONS) {
                if (TextUtils.equals(extension, ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是指定视频格式
     *
     * @param path 文件路径
     * @return 是否是指定视频格式
     */
    public static boolean isVideoFile(String path) {
        // Same matching as isImageFile, but against the video list.
        String ext = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            for (String extension : VIDEO_EXTENSIONS) {
                if (TextUtils.equals(extension, ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按照文件夹对媒体文件进行分组
     *
     * @param mediaFolderData 已有的文件夹分组
     * @param allMediaFile    原始的媒体文件集合
     * @param showMode        所展示的文件夹类别
     * @return 分组后的媒体文件集合
     */
    public static ConcurrentHashMap<String, MediaFolder> classifyIntoFolders(ConcurrentHashMap<String,
            MediaFolder> mediaFolderData, List<BMediaFile> allMediaFile, int showMode) {
        // A null map returns null and an empty batch returns the map unchanged; otherwise the map
        // is updated in place and the same object is returned.
        if (mediaFolderData != null) {
            if (!ResourceUtils.isCollectionEmpty(allMediaFile)) {
                String folderId;
                String folderName;

                if (showMode == 1) {
                    List<BMediaFile> allVideoList = new ArrayList<>();
                    for (BMediaFile m : allMediaFile) {
                        if (m instanceof VideoFile) {
                            allVideoList.add(m);
                        }
                    }
                    // Show mode 1 keeps every file under ALL_MEDIA with rank 101 and only the
                    // videos under ALL_VIDEO with rank 100, so folder ordering puts the mixed
                    // folder first.
                    MediaFolder allMediaFolder = mediaFolderData.get("ALL_MEDIA");
                    if (allMediaFolder == null) {
                        BMediaFile mediaFile = allMediaFile.get(0);
                        // A newly created summary folder holds the passed list itself, not a copy,
                        // and its cover is the first file of that batch; later batches append to
                        // that same list and leave the cover unchanged.
                        allMediaFolder = new MediaFolder("ALL_MEDIA",
                                ResourceUtils.getStringById(R.string.mp_image_and_video), mediaFile.getPath(), allMediaFile);
                        allMediaFolder.setRank(101);
                        boolean isVideo = mediaFile instanceof VideoFile;
                        // Cover type is 4098 when the cover file is a VideoFile and 4097
                        // otherwise, the same rule the per-bucket folders use.
                        allMediaFolder.setCoverType(isVideo ? 4098 : 4097);
                        mediaFolderData.put("ALL_MEDIA", allMediaFolder);
                    } else {
                        if (allMediaFolder.getMediaFileList() == null) {
                            allMediaFolder.setMediaFileList(new ArrayList<>(allMediaFile));
                        } else {
                            allMediaFolder.getMediaFileList().addAll(allMediaFile);
                        }
                    }

                    if (!ResourceUtils.isCollectionEmpty(allVideoList)) {
                        allMediaFolder = mediaFolderData.get("ALL_VIDEO");
                        if (allMediaFolder == null) {
                            BMediaFile mediaFile = allVideoList.get(0);
                            allMediaFolder = new MediaFolder("ALL_VIDEO",
                                    ResourceUtils.getStringById(R.string.mp_all_videos), mediaFile.getPath(), allVideoList);
                            allMediaFolder.setRank(100);
                            allMediaFolder.setCoverType(4098);
                            mediaFolderData.put("ALL_VIDEO", allMediaFolder);
                        } else {
                            if (allMediaFolder.getMediaFileList() == null) {
                                allMediaFolder.setMediaFileList(new ArrayList<>(allVideoList));
                            } else {
                                allMediaFolder.getMediaFileList().addAll(allVideoList);
                            }
                        }
                    }
                } else if (showMode == 2) {
                    if (!ResourceUtils.isCollectionEmpty(allMediaFile)) {
                        MediaFolder allMediaFolder = mediaFolderData.get("ALL_VIDEO");
                        if (allMediaFolder == null) {
                            BMediaFile mediaFile = allMediaFile.get(0);
                            allMediaFolder = new MediaFolder("ALL_VIDEO",
                                    ResourceUtils.getStringById(R.string.mp_all_videos), mediaFile.getPath(), allMediaFile);
                            allMediaFolder.setRank(100);
                            allMediaFolder.setCoverType(4098);
                            mediaFolderData.put("ALL_VIDEO", allMediaFolder);
                        } else {
                            if (allMediaFolder.getMediaFileList() == null) {
                                allMediaFolder.setMediaFileList(new ArrayList<>(allMediaFile));
                            } else {
                                allMediaFolder.getMediaFileList().addAll(allMediaFile);
                            }
                        }
                    }
                } else {
                    if (!ResourceUtils.isCollectionEmpty(allMediaFile)) {
                        MediaFolder allMediaFolder = mediaFolderData.get("ALL_IMAGE");
                        if (allMediaFolder == null) {
                            BMediaFile mediaFile = allMediaFile.get(0);
                            allMediaFolder = new MediaFolder("ALL_IMAGE",
                                    ResourceUtils.getStringById(R.string.mp_all_images), mediaFile.getPath(), allMediaFile);
                            allMediaFolder.setRank(100);
                            allMediaFolder.setCoverType(4097);
                            mediaFolderData.put("ALL_IMAGE", allMediaFolder);
                        } else {
                            if (allMediaFolder.getMediaFileList() == null) {
                                allMediaFolder.setMediaFileList(new ArrayList<>(allMediaFile));
                            } else {
                                allMediaFolder.getMediaFileList().addAll(allMediaFile);
                            }
                        }
                    }
                }

                MediaFolder mediaFolder;
                for (BMediaFile mediaFile : allMediaFile) {
                    folderId = mediaFile.getFolderId();
                    folderName = mediaFile.getFolderName();
                    // Files missing a bucket id or name still count in the summary folder but join
                    // no bucket folder.
                    if (!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderName)) {
                        mediaFolder = mediaFolderData.get(folderId);
                        if (mediaFolder == null) {
                            // A bucket folder starts with a fresh list, rank 0 and the first file
                            // seen in that bucket as its cover; later files do not change the
                            // cover.
                            mediaFolder = new MediaFolder(folderId, folderName, mediaFile.getPath(), new ArrayList<>());
                            mediaFolder.setCoverType(mediaFile instanceof PictureFile ? 4097 : 4098);
                            mediaFolder.setRank(0);
                            mediaFolder.getMediaFileList().add(mediaFile);
                            mediaFolderData.put(folderId, mediaFolder);
                        } else {
                            if (mediaFolder.getMediaFileList() == null) {
                                //强校验
                                mediaFolder.setMediaFileList(new ArrayList<>());
                            }
                            mediaFolder.getMediaFileList().add(mediaFile);
                        }
                    }
                }
            }
        }
        return mediaFolderData;
    }
}
