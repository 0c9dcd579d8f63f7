/*
 * Shows a splash texture with a growing load bar, then hands off to the main menu. resume loads
 * the texture, fills shared native buffers and lays out positions, so it must run before update or
 * draw. Each update makes the bar's width GameView.loadStage / finalLoadStage of its full length.
 * After holdTime, update sets finished on the first call with no touch; the next draw frees the
 * texture and sets done, and the update after that starts the main menu.
 */
package dg.grow.screen;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import dg.grow.GameView;
import dg.grow.geom.GestureListener;
import dg.grow.render.Colors;
import dg.grow.render.QuadBuilder;
import dg.grow.render.TextureLoader;

/**
 * Shows a splash image and a bar that grows with GameView.loadStage. Once holdTime has elapsed
 * without a touch, it frees the texture and starts the main menu.
 */
public class LoadingScreen extends GestureListener
{
    /**
     * Static, so every instance shares these buffers; each resume replaces them.
     */
    private static FloatBuffer vertexBuffer = null;
    private static FloatBuffer texCoordBuffer;
    private static ShortBuffer indexBuffer;

    private static int textureId;

    private static float[] mvpMatrix = new float[16];
    private static FloatBuffer quadBuffer;
    private static float[] quadVertices = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Full bar length in unscaled units when loadStage reaches finalLoadStage; it measures
     * distance, not time.
     */
    private static int fadeDuration = 200;
    /**
     * Minimum time on screen, in the units update's delta uses.
     */
    private static float holdTime = 2;

    private float textX = 0;
    private float textY = 0;

    private float scale = 0;
    private float dotSize = 0;
    /**
     * RGBA colour of the load bar.
     */
    private float[] color = new float[] { 0, 0.54f, 0.76f, 0.5f };

    private int centerX = 0, centerY = 0;
    private float[] size = new float[] { 0, 0 };

    /**
     * finished means the hold is over; done means the texture is freed and drawing has stopped.
     */
    private boolean done = false;
    private boolean finished = false;

    private float elapsed = 0;

    @Override
    public void onSizeChanged(GameView game, int width, int height)
    {
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.textX = this.centerX;
        this.textY = this.centerY;
        // Bar origin sits 66 left of and 46 below the screen centre, scaled.
        this.textX -= 66 * GameView.screenScale;
        this.textY += 46 * GameView.screenScale;
        this.dotSize = 10 * GameView.screenScale;
        this.size[0] = 300 * GameView.screenScale;
        this.size[1] = 200 * GameView.screenScale;
    }

    public boolean update(GameView game, float delta, boolean isTouching)
    {
        if(!this.paused)
        {
            this.elapsed += delta;

            // Float cast avoids integer division: stage 3 of 6 at screenScale 1.5 gives 0.5 * 200
            // * 1.5 = 150.
            this.scale = (float) GameView.loadStage / GameView.finalLoadStage * fadeDuration;
            this.scale *= GameView.screenScale;

            // Corners in index order are (0,0), (0,dotSize), (scale,dotSize), (scale,0), matching
            // the 0,1,2,2,3,0 index list to form two triangles.
            quadVertices[0] = 0;
            quadVertices[1] = 0;

            quadVertices[6] = this.scale;
            quadVertices[7] = 0;

            quadVertices[2] = 0;
            quadVertices[3] = this.dotSize;

            quadVertices[4] = this.scale;
            quadVertices[5] = this.dotSize;

            // quadBuffer exists only after resume. Rewinding lets the next frame's put start
            // again at 0 instead of overflowing the 8-float buffer.
            quadBuffer.put(quadVertices);
            quadBuffer.position(0);

            // Holding a finger on the screen keeps the splash up past holdTime.
            if(!isTouching && elapsed >= holdTime)
            {
                this.finished = true;
            }

            // done is set by release() in draw, so the level starts on the update after the
            // final draw.
            if(this.done)
            {
                game.startMainMenu();
                this.handled = true;
            }
        }

        // Always returns false.
        return false;
    }

    @Override
    public boolean resume(GameView game)
    {
        super.resume(game);

        // Top-left origin with y growing downward, in screen pixels.
        Matrix.orthoM(mvpMatrix, 0, 0, GameView.screenWidth, GameView.screenHeight, 0, 1, -1);

        int[] result = new int[2];
        // result receives two values that are passed to QuadBuilder with the scale.
        textureId = TextureLoader.loadTexture(game, game.getContext().getAssets(), "LoadingScreen.svg", result, GameView.screenScale);

        QuadBuilder quad = new QuadBuilder(result[0], result[1], GameView.screenScale);
        quad.addQuad(0, 0, 600, 400);

        float[] vs = quad.toVertexArray();
        float[] uvs = quad.toUvArray();

        ByteBuffer buffer;
        // Direct buffers in native order are what GLES reads; floats take 4 bytes each.
        buffer = ByteBuffer.allocateDirect(vs.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        vertexBuffer = buffer.asFloatBuffer();
        vertexBuffer.put(vs);
        vertexBuffer.position(0);

        buffer = ByteBuffer.allocateDirect(uvs.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = buffer.asFloatBuffer();
        texCoordBuffer.put(uvs);
        texCoordBuffer.position(0);

        // Six 2-byte shorts.
        buffer = ByteBuffer.allocateDirect(6 * 2);
        buffer.order(ByteOrder.nativeOrder());
        indexBuffer = buffer.asShortBuffer();
        indexBuffer.put(new short[] { 0, 1, 2, 2, 3, 0 });
        indexBuffer.position(0);

        // Room for four x,y corners of the load bar.
        buffer = ByteBuffer.allocateDirect(8 * 4);
        buffer.order(ByteOrder.nativeOrder());
        quadBuffer = buffer.asFloatBuffer();

        // Runs here so the splash and bar positions are set before the first draw.
        onSizeChanged(game, game.getWidth(), game.getHeight());

        // update and draw work only while paused is false.
        this.paused = false;
        return true;
    }

    @Override
    public boolean draw(GameView game)
    {
        if(!this.paused && !this.done)
        {
            game.world.drawQuads(vertexBuffer, texCoordBuffer, indexBuffer, mvpMatrix, textureId, this.centerX, this.centerY, 0, 1, this.size, Colors.WHITE);

            // At load stage 0 the bar would have no width, so it is skipped.
            if (GameView.loadStage != 0)
            {
                game.world.drawQuad(mvpMatrix, this.textX, this.textY, color, quadBuffer, indexBuffer);
            }

            if(this.finished)
            {
                // Frees the texture only after this final frame has been drawn with it.
                release();
            }
        }

        return false;
    }

    //--------------------------------------------------------------------------
    public void release()
    {
        int[] textures = new int[1];
        textures[0] = textureId;

        // glDeleteTextures takes its ids from a native-order int buffer.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(textures.length * 4);
        textureBuffer.order(ByteOrder.nativeOrder());

        IntBuffer buffer = textureBuffer.asIntBuffer();
        buffer.put(textures);
        buffer.position(0);
        GLES20.glDeleteTextures(1, buffer);

        this.done = true;
        // Clearing finished stops a second release, since update would otherwise keep it true.
        this.finished = false;
    }
}
