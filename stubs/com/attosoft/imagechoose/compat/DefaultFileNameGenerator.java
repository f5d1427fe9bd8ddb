// Stand-in for the image chooser library's default file name generator (com.attosoft.imagechoose,
// not served): the hash-code naming of FileNameGenerator.
package com.attosoft.imagechoose.compat;

public class DefaultFileNameGenerator extends FileNameGenerator {
}
