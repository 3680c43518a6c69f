/*
 * Supplies a bitmap decoded from a PNG image embedded as a base64 data URI. getBitmapClose passes
 * the stored string to getBitmapByBase64, which strips the data URI prefix, base64-decodes the
 * rest and hands the bytes to BitmapFactory. Nothing is cached, so each call decodes a new Bitmap.
 */
package jp.co.privonia.gnadsdk.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class GNBannerIcon {

    private static String closeBase64 = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAACXBIWXMAACxLAAAsSwGlPZapAAABYUlEQVRogdWa227DIAyGP7vv/5iTdl11u80uRqqOpcSEg/EvWaqUJviMbQBARL6BbSfV2weLQfX2yQuPInIHIP3YchKRhxOv/5B4OeLxi6MH5FI64p2CX6j4cFNVNyHS2kX+MPzBxRIGzf9SHhwFIabFxDufz+mZbKwvzBDiMi9Wk40UooL5Y5c2Bs2QmLAq8DSpdPtQBborrtmUFRjmujMCe/gaIxeYlvlGmHimiwJ9g8wjSXRb2DNN70JcNv0KG2WtEI+Wd5YQQlXvFW4zt4Eyl7uePn8Gq3ZL5NkwAW2WWKFlBewxwV/mlxkaAHXu1LWS7fWh0AjtQqGDOHQaDb2RhS4lQhdzocvp0A1N6JYydFMfeqwSerAVerQYergberzuvtHQ4LrLbPVXeEkHZUswXytEOqD08fkzVJTr87JNLZoPut1bPgyWSBcmXH3+DIXLHsc3VvbgWAl5sklXhPgB7nOPGMkwjJgAAAAASUVORK5CYII=";

    private static Bitmap getBitmapByBase64(String base64Data) {
        // BitmapFactory needs raw PNG bytes, so the data URI prefix must be removed before base64
        // decoding.
        String imageDataBytes = base64Data.replace("data:image/png;base64,", "");
        byte[] decodeBytes = Base64.decode(imageDataBytes.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
    }

    public static Bitmap getBitmapClose() {
        return getBitmapByBase64(closeBase64);
    }

}
