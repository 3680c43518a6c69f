package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen (see UCrop): it shows nothing and lets nobody move the crop
 * frame. It takes the largest centred part of the image that has the requested aspect ratio (the
 * whole image when none is requested), scales it down to the largest size asked for, writes it as
 * JPEG to the destination file (a file URI, as the app's crop destinations are) and finishes with RESULT_OK and the destination URI; an image it cannot
 * read or write ends in RESULT_CANCELED.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("not an image: " + input);
            }
            Bitmap cropped = crop(source,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0f && ratioY > 0f) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source,
                (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            cropped = Bitmap.createScaledBitmap(cropped,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }
}
