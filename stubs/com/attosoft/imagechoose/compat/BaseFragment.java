// Stand-in for the image chooser library's default file name encoder (com.attosoft.imagechoose,
// not served; the library names it BaseFragment): names the file by the URL's hash code, as
// DefaultCacheNameResolver names cache files.
package com.attosoft.imagechoose.compat;

public class BaseFragment implements FileNameEncoder {

    @Override
    public String encode(String url) {
        return String.valueOf(url.hashCode());
    }
}
