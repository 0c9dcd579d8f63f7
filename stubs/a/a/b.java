package a.a;

import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

/**
 * Stand-in for the SVG library's parsed document, which no registry serves here. It hands the
 * work on to AndroidSVG: a() renders the document to a Picture, b() gives its view box.
 */
public class b {
    private final SVG svg;

    b(SVG svg) {
        this.svg = svg;
    }

    public Picture a() {
        return svg.renderToPicture();
    }

    public RectF b() {
        return svg.getDocumentViewBox();
    }
}
