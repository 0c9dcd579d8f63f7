/*
 * Animates a collectable tile whose frame steps up toward the last frame while active and back
 * down to zero while inactive. onTouch activates it and adds one to board.collected, and onRelease
 * undoes both, so the count changes only when the state actually flips. onAttach randomises the
 * step time, grey tint and rotation each time it runs, and draw passes the current frame and
 * rotation to drawFrame. update also starts the player's vines on overlap during a dash.
 */
package app.grow.tile;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.RandomUtil;
import dg.grow.board.Board;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.render2.Vine;

public class FlickerTile extends Sprite {
	/**
	 * Frames run from 0 to 3, because update stops advancing at frameCount-1.
	 */
	private static int frameCount = 4;
	private static float maxStepTime = 0.08f;
	private static float minStepTime = 0.05f;
	private static float maxBrightness = 1f;
	private static float minBrightness = 0.6f;

    private boolean active = false;
    private int frame = 0;
    private float stepTime = maxStepTime;
    private float stepElapsed = 0;
    private float[] tint = new float[4];

	public FlickerTile() {
        // view
        offset[0] = 24f;
        offset[1] = 24f;
        customBounds = new Rect(0f, 0f, 48f, 48f);
        useDefaultBounds = false;
        ready = false;
        collectable = true;
	}

    public FlickerTile(FlickerTile another) {
        super(another);

        active = another.active;
        frame = another.frame;
        stepTime = another.stepTime;
        stepElapsed = another.stepElapsed;

        // view
        tint = another.tint;
    }

    @Override
    public void update(float dt, Board board) {
        super.update(dt, board);

        final Vine player = board.player;

        // check if the player overlaps this tile
        if (Rect.intersects(getBounds(), player.getBounds())) {
            // Overlap alone does nothing here, and only a dash while overlapping starts the vines.
            if (board.input.dashing) {
                player.startVines();
            }
        }

        // update timers
        if (active && frame < frameCount-1) {
            // Time accumulates until it reaches stepTime, then the frame moves once and the timer
            // restarts from zero, dropping any overshoot; with stepTime 0.06 and dt 0.016, the
            // fourth update reaches 0.064 and advances.
            stepElapsed += dt;
            if (stepElapsed >= stepTime) {
                frame++;
                stepElapsed = 0;
            }
        }
        // The reverse path shares stepElapsed, so time left over from climbing counts toward the
        // first step down.
        if (!active && frame > 0) {
            stepElapsed += dt;
            if (stepElapsed >= stepTime) {
                frame--;
                stepElapsed = 0;
            }
        }
    }

    @Override
    public void setPosition(int x, int y) {
        // apply board offset
        posX = x + 12;
        posY = y + 12;
    }

    @Override
    public void drawFrame(GameView gv, float angle, int frame, Board board) {
        // only refill the indices if the texture index or frame changed
        if (textureIndex != lastSheetIndex ||
                (textureIndex == lastSheetIndex && frame != lastDrawLayer)) {
            SpriteFactory.fillIndices(textureIndex, frame);
        }

        gv.world.setColor(tint);
        GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
        gv.world.setColor(Colors.WHITE);

        lastSheetIndex = textureIndex;
        lastDrawLayer = frame;
    }

    @Override
    public void onAttach(Board board) {
        // Step time lies between 0.05 and 0.08 seconds; a randomFloat of 0.5 gives 0.05 + 0.03 ×
        // 0.5 = 0.065.
        stepTime = minStepTime + ((maxStepTime - minStepTime) * RandomUtil.randomFloat());

        // One brightness between 0.6 and 1 fills all three colour channels, which gives a grey
        // tint with full alpha.
        float bf = minBrightness + ((maxBrightness - minBrightness) * RandomUtil.randomFloat());
        tint = new float[]{bf, bf, bf, 1f};


        // pick one of four rotations
        final float f = (RandomUtil.randomFloat() * 100);
        // rand spans about -5 to 5, and the later int cast truncates toward zero, so 90 + 4.7
        // becomes 94 and 270 - 3.2 becomes 266.
        final float rand = (RandomUtil.randomFloat() * 10) - 5;

        // f is scaled to 0..100 and split into quarters; for example, f = 60 selects 180.
        if (f < 25f) {
            rotation = 0;
        } else if (f >= 25f && f < 50f) {
            rotation = 90;
        } else if (f >= 50f && f < 75f) {
            rotation = 180;
        } else {
            rotation = 270;
        }
        // add a random offset of up to 5 degrees either way
        rotation = (int) (rotation + rand);
    }

    @Override
    public void draw(GameView gv, Board board) {
        // view
        drawFrame(gv, rotation, frame, board);
    }

    @Override
    public void onTouch(Board board) {
        // The guard keeps repeated touches from counting this tile more than once.
        if (active == false) {
            active = true;
            board.collected++;
        }
    }

	@Override
	public Object clone() {
        return new FlickerTile(this);
	}
	
    @Override
    public void onRelease(Board board) {
        // Only an active tile decrements, so collected never drops for a tile that was never
        // counted.
        if (active) {
            active = false;
            board.collected--;
        }
    }
}
