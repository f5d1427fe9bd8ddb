package com.galvonex.utils;

/**
 * The kinds of file that the file lists tell apart, each shown with an icon of its own.
 */
public enum YZJFileType {
    FOLDER, WORD, EXCEL, PPT, PDF, TEXT, ZIP, IMAGE, VIDEO, AUDIO, HTML, JAVA,
    PS, AI, AE, CAD, CORELDRAW, VISIO, SKETCH, AXURE, FLASH, _3DMAX, KEYNOTE, NUMBERS, PAGES,
    UNKNOWN
}
