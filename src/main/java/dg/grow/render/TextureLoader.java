/*
 * Loads GL textures and shader text. loadTexture parses an SVG asset, renderPicture rasterizes it
 * into a square power-of-two bitmap and fills size with its side lengths, and uploadBitmap turns
 * that bitmap into a texture name. The GLES20 calls need a current GLES 2.0 context on the calling
 * thread.
 */
package dg.grow.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import dg.grow.GameView;

public class TextureLoader {
    /**
     * Starts at 16 and doubles, so the result is never below 16. Example: 100 gives 128, 128 gives
     * 128, and 0 gives 16.
     */
    public static int nextPowerOfTwo(float x) {
        int pow = 16;
        while (pow < x) {
            pow *= 2;
        }
        return pow;
    }

    /**
     * Returns the handle from glCreateShader once the source has been compiled.
     */
    public static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Returns -1 when the asset can't be parsed or read; otherwise size holds the texture's width
     * and height, and the bitmap is recycled after upload.
     */
    public static int loadTexture(GameView game, AssetManager assets, String fileName, int[] size, float scale) {
        try {
            SVG asset = SVG.getFromAsset(assets, fileName);
            Bitmap bitmap = renderPicture(asset.renderToPicture(), size, scale);
            asset.getDocumentViewBox();
            return uploadBitmap(game, bitmap, true);
        } catch (SVGParseException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Both filters are GL_NEAREST. Throws if no texture name was generated. The bitmap is recycled
     * only after a successful upload.
     */
    public static int uploadBitmap(GameView game, Bitmap bitmap, boolean recycle) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            // Runs while the new texture is bound and before its pixels are uploaded.
            game.world.onTextureBound();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // Leaves no 2D texture bound once the upload is done.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (textureIds[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        if (recycle) {
            bitmap.recycle();
        }
        return textureIds[0];
    }

    public static Bitmap renderPicture(Picture p, int[] size, float scale) {
        PictureDrawable drawable = new PictureDrawable(p);
        // The side length comes from the scaled width alone, and the height copies it, so the
        // bitmap is square. Example: intrinsic width 100 at scale 1.5 gives 150, which rounds up
        // to 256, so the bitmap is 256 by 256.
        size[0] = nextPowerOfTwo(drawable.getIntrinsicWidth() * scale);
        size[1] = size[0];
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        // The picture is drawn at its scaled size in the top-left corner; the rest of the bitmap
        // stays transparent, and a picture taller than it is wide is clipped at the bottom.
        new Canvas(bitmap).drawPicture(drawable.getPicture(), new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale));
        return bitmap;
    }

    public static String readRawResource(Context context, int resourceId) {
        String str = null;
        InputStream is = context.getResources().openRawResource(resourceId);
        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        StringBuilder body = new StringBuilder();
        while (true) {
            try {
                String nextLine = bufferedReader.readLine();
                if (nextLine != null) {
                    body.append(nextLine);
                    // Each line ends with a space instead of a newline, so the result is a single
                    // line with a trailing space.
                    body.append(' ');
                } else {
                    str = body.toString();
                    bufferedReader.close();
                    return str;
                }
            } catch (IOException e) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                }
                // On a read error this returns null, since str is set only when the end of the
                // stream is reached.
                return str;
            }
        }
    }
}
