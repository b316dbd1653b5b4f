package com.tv.net.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BitmapResponseHandler implements IResponseHandler {

    /**
     * Passed as the padding output of decodeStream, so the decoder writes into this one shared
     * instance on every decode.
     */
    private static final Rect RECT = new Rect(5, 5, 5, 5);

    private static final String TAG = "BitmapResponseHandler";


    private int mReqWidth, mReqHeight;

    public BitmapResponseHandler() {

    }

    public BitmapResponseHandler(int reqWidth, int reqHeight) {
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
    }

    /**
     * Doubles while both halved sides stay above the request. E.g. 4000x3000 at 500x500: halves
     * 2000x1500 pass at 1 and 2 but fail at 4 (500x375), so 4 is returned and the bitmap decodes
     * to 1000x750.
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when the image already fits within the request.
        if (height > mReqHeight || width > mReqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > mReqHeight
                    && (halfWidth / inSampleSize) > mReqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    @Override
    public void onSuccess(Response response) {
        ResponseBody body = response.body();
        try {
            Bitmap bitmap;
            // Sampling needs both sizes positive; the no-arg constructor leaves them 0, so the
            // full-size image is decoded.
            if (mReqWidth > 0 && mReqHeight > 0) {
                // The body can only be read once, so buffer it for both decode passes
                byte[] data = body.bytes();
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new ByteArrayInputStream(data), RECT, options);
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options);
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), RECT, options);
            } else {
                InputStream inputStream = body.byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream, RECT, null);
            }
            // Undecodable data yields a null bitmap, reported as a failure with the HTTP status
            // code.
            if (null != bitmap) {
                onSuccess(bitmap);
            } else {
                onFailure(response.code(), "bitmap is null");
            }

        } catch (Exception e) {
            onFailure(response.code(), Log.getStackTraceString(e));
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    public abstract void onSuccess(Bitmap bitmap);

}
