/*
 * Downloads an image from the given URL and delivers it as a Bitmap. It overrides
 * parseNetworkResponse to read the response stream directly, so the text-based parse is bypassed.
 * Any failure becomes an error response wrapping NetworkException, and the finally block closes
 * the stream whether or not decoding succeeds.
 */
package com.galvonex.checkin.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 考勤分享图片获取
 */
public class DAttendSharedImgRequest extends Request<Bitmap> {

    public DAttendSharedImgRequest(String url, Response.ResponseCallback<Bitmap> back) {
        super(0, url, back);
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(HttpResponse response) {
        InputStream inputStream = null;
        try {
            inputStream = response.getInputStream();
            return Response.success(getBitmapFromStream(inputStream));
        } catch (Exception e) {
            return Response.error(new NetworkException(e));
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    private Bitmap getBitmapFromStream(InputStream inputStream) {
        // The decoded image is copied into a mutable RGB_565 bitmap, which uses two bytes per
        // pixel. If decoding returns null, the copy call throws and the catch in
        // parseNetworkResponse turns that into an error response.
        return BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.RGB_565, true);
    }

    //此方法在本请求中没有作用
    @Override
    protected Bitmap parse(String result) throws ParseException {
        return null;
    }
}
