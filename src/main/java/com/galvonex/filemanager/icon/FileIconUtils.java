/*
 * Maps a file name and its display state to a drawable resource id for file-list icons, and loads
 * local image files into ImageViews with Glide. getIconResId does the mapping. A directory flag
 * returns one folder icon at once. Otherwise the lower-cased name is classified by FileTypeUtils,
 * and the type plus the offline and download flags pick one of three icon variants for that type.
 * getIconRes is a shortcut for the plain variant. The two image loaders first pass the context
 * through validContext, which can swap in the application context or cancel the load, and they
 * differ only in their Glide disk-cache strategy.
 */
package com.galvonex.filemanager.icon;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.AppContext;
import com.galvonex.res.common.ResourceIds.drawable;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.FileTypeUtils;

import java.io.File;

/**
 * Has no fields; every method is static and works only from its arguments, the application context
 * and Glide.
 */
public class FileIconUtils {

    /**
     * Turns a caller's context into one that Glide can start a load with, or returns null when no
     * load should start. A null context falls back to the application. A finishing or destroyed
     * activity yields null, because Glide.with rejects a destroyed activity with an exception;
     * callers treat null as "skip the load". Any other context, such as a service or the
     * application itself, is returned unchanged.
     */
    private static Context validContext(Context context) {
        if (context == null) {
            // Glide requests made with the application context are not paused or cleared along
            // with an activity or fragment, so they run until they complete or are replaced.
            return AppContext.getApplication();
        }
        // FragmentActivity is itself an Activity, so both branches apply the same
        // finishing-or-destroyed test; this one just matches the narrower type first.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                // A finishing activity is refused as well as a destroyed one, so no load is begun
                // for a screen that is already going away.
                return null;
            }
        } else if (context instanceof Activity) {
            // Plain Activity subclasses that are not FragmentActivity reach this branch and get
            // the identical check.
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        // A live activity, or any context that is not an activity, comes back exactly as given.
        return context;
    }

    /**
     * Returns the plain icon for the file's type. isOffline, download and isDir are all forced to
     * false, so neither the _lock nor the _yun variant nor the folder shortcut can be chosen.
     * Example: getIconRes("a.pdf", true) becomes getIconResId("a.pdf", true, false, false, false);
     * if FileTypeUtils classifies the name as PDF, the result is v10_file_icon_pdf.
     */
    public static int getIconRes(String fileName, boolean pub) {
        return getIconResId(fileName, pub, false, false, false);
    }

    /**
     * Chooses an icon in three steps: isDir wins outright, an empty name gets the unknown icons,
     * and any other name is lower-cased, classified and matched against the listed types, with a
     * final catch-all. Inside each type, isOffline is checked before download. Offline gives the
     * _lock icon whatever download is, download alone gives _yun, and neither gives the plain
     * icon. Every pub branch holds the same three assignments as its else branch, so pub does not
     * change the result. Every path assigns drawRes, so the -1 start value is never returned.
     */
    public static int getIconResId(final String fileName, boolean pub, boolean isOffline, boolean download, boolean isDir) {
        // 判断是否是文件夹
        int drawRes = -1;
        // The directory check runs before the name is examined, so a folder gets
        // folder_icon_common_file whatever the name is and regardless of pub, isOffline and
        // download; this icon has no lock or yun variants.
        if (isDir) {
            drawRes = drawable.folder_icon_common_file;
            return drawRes;
        }
        // 简单的判断文件类型
        if (StringUtils2.isEmpty(fileName)) {
            // Reached when StringUtils2.isEmpty reports the name as empty. No type can be derived,
            // so the three unknown icons are used, the same set the final catch-all branch uses.
            if (pub) {
                // Offline is tested first: isOffline true together with download true still yields
                // the _lock icon, and download is not read at all.
                if (isOffline) {
                    drawRes = drawable.v10_file_icon_unknow_lock;
                } else {
                    if (download) {
                        drawRes = drawable.v10_file_icon_unknow_yun;
                    } else {
                        drawRes = drawable.v10_file_icon_unknow;
                    }
                }
            } else {
                // Makes the same three choices as the pub arm above; an edit to one arm has to be
                // copied to the other, or the result starts to depend on pub.
                if (isOffline) {
                    drawRes = drawable.v10_file_icon_unknow_lock;
                } else {
                    if (download) {
                        drawRes = drawable.v10_file_icon_unknow_yun;
                    } else {
                        drawRes = drawable.v10_file_icon_unknow;
                    }
                }
            }
        } else {
            // Lower-casing makes classification ignore letter case, so "Plan.DOCX" and "plan.docx"
            // are looked up the same way. The result is compared by identity with each listed
            // YZJFileType constant in turn. Any value without its own branch falls to the final
            // else and gets the unknown icons.
            YZJFileType fileType = FileTypeUtils.getFileType(fileName.toLowerCase());
            if (fileType == YZJFileType.WORD) {
                // Worked case: name "Plan.DOCX", isOffline false, download true. If getFileType
                // returns WORD, the pub test leads to identical arms, the offline test fails, the
                // download test passes, and v10_file_icon_doc_yun is returned. The drawable stem
                // here is doc, not word.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_doc_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_doc_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_doc;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_doc_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_doc_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_doc;
                        }
                    }
                }
            } else if (fileType == YZJFileType.PPT) {
                // Presentations use the ppt stem. With isOffline true the result is
                // v10_file_icon_ppt_lock even when download is also set.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ppt_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ppt_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ppt;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ppt_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ppt_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ppt;
                        }
                    }
                }
            } else if (fileType == YZJFileType.EXCEL) {
                // The resource stem is xls, not excel. Stems do not always match the constant
                // names, so the drawable for a new type has to be looked up in the resources
                // rather than inferred from its constant.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_xls_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_xls_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_xls;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_xls_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_xls_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_xls;
                        }
                    }
                }
            } else if (fileType == YZJFileType.ZIP) {
                // Archives use the zip stem. With pub false, isOffline false and download false,
                // the walk ends on v10_file_icon_zip.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_zip_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_zip_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_zip;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_zip_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_zip_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_zip;
                        }
                    }
                }

            } else if (fileType == YZJFileType.PDF) {
                // getIconRes reaches this branch for a name classified as PDF and, with both state
                // flags false, always ends on the plain v10_file_icon_pdf.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_pdf_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_pdf_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_pdf;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_pdf_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_pdf_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_pdf;
                        }
                    }
                }
            } else if (fileType == YZJFileType.AUDIO) {
                // AUDIO maps to the voice stem, another case where the constant and the resource
                // name differ.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_voice_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_voice_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_voice;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_voice_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_voice_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_voice;
                        }
                    }
                }
            } else if (fileType == YZJFileType.VIDEO) {
                // Video icons follow the same order of checks: when isOffline is true, the
                // download flag is never read in either arm.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_video_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_video_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_video;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_video_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_video_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_video;
                        }
                    }
                }
            } else if (fileType == YZJFileType.IMAGE) {
                // This picks a generic image icon only. The id is a plain drawable id, so it can
                // be passed as placeholderResId or errorResId to the thumbnail loaders below,
                // which show the image file itself.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_image_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_image_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_image;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_image_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_image_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_image;
                        }
                    }
                }

            } else if (fileType == YZJFileType.TEXT) {
                // Plain-text files use the text stem, with the same lock, yun and plain trio.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_text_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_text_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_text;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_text_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_text_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_text;
                        }
                    }
                }

            } else if (fileType == YZJFileType.CAD) {
                // CAD drawings use the cad stem. Only one flag combination reaches each of the
                // three assignments: isOffline true reaches _lock, isOffline false with download
                // true reaches _yun, and both false reach the plain icon.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_cad_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_cad_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_cad;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_cad_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_cad_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_cad;
                        }
                    }
                }

            } else if (fileType == YZJFileType.NUMBERS) {
                // NUMBERS uses the numbers stem; its lookup behaves exactly like the branches
                // above.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_numbers_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_numbers_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_numbers;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_numbers_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_numbers_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_numbers;
                        }
                    }
                }

            } else if (fileType == YZJFileType._3DMAX) {
                // The constant carries a leading underscore, since Java identifiers cannot start
                // with a digit. The drawables use the 3dmax stem without it.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_3dmax_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_3dmax_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_3dmax;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_3dmax_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_3dmax_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_3dmax;
                        }
                    }
                }
            } else if (fileType == YZJFileType.AE) {
                // Each type branch compares against a different constant, so at most one can
                // match, and moving branches around does not change the result.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ae_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ae_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ae;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ae_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ae_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ae;
                        }
                    }
                }
            } else if (fileType == YZJFileType.AI) {
                // AI uses the ai stem. Its offline, download and plain outcomes mirror the AE
                // branch just above.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ai_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ai_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ai;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ai_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ai_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ai;
                        }
                    }
                }
            } else if (fileType == YZJFileType.AXURE) {
                // AXURE uses the axure stem with the usual three states.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_axure_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_axure_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_axure;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_axure_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_axure_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_axure;
                        }
                    }
                }
            } else if (fileType == YZJFileType.CORELDRAW) {
                // CORELDRAW uses the coreldraw stem; with isOffline false and download true the
                // result is v10_file_icon_coreldraw_yun.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_coreldraw_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_coreldraw_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_coreldraw;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_coreldraw_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_coreldraw_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_coreldraw;
                        }
                    }
                }
            } else if (fileType == YZJFileType.FLASH) {
                // FLASH uses the flash stem. Both arms again hold the same assignments.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_flash_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_flash_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_flash;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_flash_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_flash_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_flash;
                        }
                    }
                }
            } else if (fileType == YZJFileType.HTML) {
                // HTML uses the html stem with the same offline-first check.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_html_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_html_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_html;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_html_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_html_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_html;
                        }
                    }
                }
            } else if (fileType == YZJFileType.JAVA) {
                // JAVA uses the java stem. Like every branch, it returns the plain icon when
                // neither isOffline nor download is set.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_java_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_java_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_java;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_java_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_java_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_java;
                        }
                    }
                }
            } else if (fileType == YZJFileType.KEYNOTE) {
                // KEYNOTE uses the keynote stem. It is distinct from PPT, so the two presentation
                // types get different icons.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_keynote_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_keynote_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_keynote;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_keynote_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_keynote_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_keynote;
                        }
                    }
                }
            } else if (fileType == YZJFileType.PAGES) {
                // PAGES uses the pages stem, separate from the doc icons of WORD.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_pages_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_pages_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_pages;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_pages_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_pages_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_pages;
                        }
                    }
                }
            } else if (fileType == YZJFileType.PS) {
                // PS uses the ps stem with the usual lock, yun and plain trio.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ps_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ps_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ps;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_ps_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_ps_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_ps;
                        }
                    }
                }
            } else if (fileType == YZJFileType.SKETCH) {
                // SKETCH uses the sketch stem; isOffline true yields v10_file_icon_sketch_lock.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_sketch_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_sketch_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_sketch;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_sketch_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_sketch_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_sketch;
                        }
                    }
                }
            } else if (fileType == YZJFileType.VISIO) {
                // VISIO uses the visio stem with the same three states.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_visio_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_visio_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_visio;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_visio_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_visio_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_visio;
                        }
                    }
                }
            } else if (fileType == YZJFileType.FOLDER) {
                // A name that FileTypeUtils classifies as FOLDER gets v10_file_icon_folder and its
                // lock and yun variants. This differs from the isDir path, which returns
                // folder_icon_common_file with no state variants.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_folder_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_folder_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_folder;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_folder_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_folder_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_folder;
                        }
                    }
                }
            } else {
                // Catch-all for every type without its own branch. It uses the same unknown trio
                // as an empty name, so an unrecognized extension and a missing name show the same
                // icon.
                if (pub) {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_unknow_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_unknow_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_unknow;
                        }
                    }
                } else {
                    if (isOffline) {
                        drawRes = drawable.v10_file_icon_unknow_lock;
                    } else {
                        if (download) {
                            drawRes = drawable.v10_file_icon_unknow_yun;
                        } else {
                            drawRes = drawable.v10_file_icon_unknow;
                        }
                    }
                }
            }
        }
        // Always a real drawable id here, because every branch above overwrites the -1 start
        // value.
        return drawRes;
    }

    /**
     * Loads the file at the local path imageUrl into imageView as a center-cropped bitmap.
     * imageUrl is wrapped in java.io.File, so it is read as a file-system path; a URL string is
     * treated as a path, not fetched, and a null imageUrl throws NullPointerException before Glide
     * is reached. asBitmap decodes to a still bitmap, so animated images show one frame.
     * placeholderResId shows while loading and errorResId if the load fails. The only difference
     * from showFileImageResult is the disk cache strategy: ALL here, RESOURCE there.
     */
    public static void showFileImage(Context context, String imageUrl,
                                     ImageView imageView, int placeholderResId, int errorResId) {
        // A null from validContext means the activity is finishing or destroyed. Returning leaves
        // imageView untouched, so it keeps whatever it showed before and no placeholder is
        // applied.
        context = validContext(context);
        if (context == null) {
            return;
        }

        // Glide.with(context) binds the request to that context's lifecycle, so with an activity
        // it stops once the activity is destroyed. into(imageView) first clears any earlier
        // request on the same view, so a reused list row does not end up showing an older image.
        Glide.with(context).asBitmap().load(new File(imageUrl))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId).error(errorResId)
                .into(imageView);
    }

    /**
     * Takes the same parameters as showFileImage and follows the same path, including the
     * null-context early return; only the disk cache strategy differs.
     */
    public static void showFileImageResult(Context context, String imageUrl,
                                           ImageView imageView, int placeholderResId, int errorResId) {
        // This check runs before any Glide call, because Glide.with would throw for a destroyed
        // activity.
        context = validContext(context);
        if (context == null) {
            return;
        }

        // DiskCacheStrategy.RESOURCE stores only the final transformed image. Showing the same file
        // at another size decodes the file again, but less disk space is used.
        Glide.with(context).asBitmap().load(new File(imageUrl))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderResId).error(errorResId)
                .into(imageView);
    }

}
