package a.a;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * Stand-in for the SVG library's asset parser, which no registry serves here. It hands the
 * parsing on to AndroidSVG.
 */
public class d {
    public static b a(AssetManager assets, String fileName) throws c, IOException {
        try {
            return new b(SVG.getFromAsset(assets, fileName));
        } catch (SVGParseException e) {
            throw new c(e);
        }
    }
}
