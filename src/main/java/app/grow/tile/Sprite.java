/*
 * Base tile with a position, anchor offset, rotation, bounds and state flags. update derives
 * visible from done and viewport overlap, and applyTransform builds the model matrix from the
 * board matrix. drawFrame then draws one quad chosen through SpriteFactory's shared index buffer.
 * Static fields cache the last filled sheet index and layer for every sprite, and subclasses
 * override the empty hooks.
 */
package app.grow.tile;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.board.Board;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Rect;
import dg.grow.render2.LeafColor;

// Base sprite class for game tiles, handling positioning, bounds
// and drawing.
public class Sprite {

	public static final Rect DEFAULT_BOUNDS=new Rect(0,0,24,24);
	/**
	 * Shared by all sprites. getBounds and getBaseBounds both return this same object, so use the
	 * result before either is called again.
	 */
	public static Rect TEMP_BOUNDS = new Rect();
	protected boolean useDefaultBounds = true;

	/**
	 * Compared in drawFrame to skip refilling indices when consecutive draws use the same sheet
	 * index and layer. -1 means nothing has been drawn yet.
	 */
	public static int lastSheetIndex = -1, lastDrawLayer = -1;
	public int posX = 0, posY = 0, rotation = 0;
	/**
	 * Subtracted from the position in bounds and transforms. For example, posX 36 with offset 12
	 * gives a left edge of 24.
	 */
	protected float[] offset = { 0f, 0f };
	protected float[] matrix = new float[16];
	public int textureIndex=-1;
	protected Rect customBounds = null;
	protected boolean ready = true;
	protected Rect baseBounds = new Rect(0, 0, 24, 24);
	public boolean visible = false, done = false, collectable = false;
	public LeafColor color = LeafColor.GREEN;
	public boolean locked = false, animated = false, solid = true;

	public Sprite() {
	}

	/**
	 * customBounds and baseBounds are copied, so a clone can change them without affecting the
	 * source. matrix is not copied.
	 */
	public Sprite(Sprite src) {
		useDefaultBounds = src.useDefaultBounds;
		if (src.customBounds != null)
			customBounds = src.customBounds.copy();
		posX = src.posX;
		posY = src.posY;
		offset[0] = src.offset[0];
		offset[1] = src.offset[1];
		ready = src.ready;
		textureIndex = src.textureIndex;
		rotation = src.rotation;
		collectable = src.collectable;
		visible = src.visible;
		baseBounds = src.baseBounds.copy();
		done = src.done;
		locked = src.locked;
		color = src.color;
		animated = src.animated;
		solid = src.solid;
	}

	public void update(float dt, Board board) {
		// visible is true only for a sprite that is not done and whose base bounds overlap the
		// viewport.
		if (done||!Rect.intersects(getBaseBounds(), board.viewport))
			visible = false;
		else
			visible = true;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public void setCustomBounds(Rect bounds) {
		customBounds = bounds;
	}

	public void drawFrame(GameView view, float scaleY, int subIndex, Board board) {
		// This reduces to sheet differs or layer differs. Otherwise the buffer still holds the
		// right quad.
		if (textureIndex != lastSheetIndex
				|| textureIndex == lastSheetIndex && subIndex != lastDrawLayer)
			SpriteFactory.fillIndices(textureIndex, subIndex);
		GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false,
				matrix, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				SpriteFactory.indexBuffer);
		lastSheetIndex = textureIndex;
		lastDrawLayer = subIndex;
	}

	/**
	 * Translating to the position, rotating, then shifting back by the offset makes the offset
	 * point land on the position and act as the pivot. A rotation of 0 skips the rotate call.
	 */
	public void applyTransform(GameView view, Board board) {
		MatrixUtils.translateFrom(matrix, board.matrix,
				posX * GameView.screenScale, posY * GameView.screenScale);
		if (rotation != 0)
			MatrixUtils.rotate(matrix, rotation);
		MatrixUtils.translate(matrix, -(offset[0] * GameView.screenScale),
				-(offset[1] * GameView.screenScale));
	}

	public void onAttach(Board board) {

	}

	public void setUseDefaultBounds(boolean state){
		useDefaultBounds = state;
	}
	public boolean isReady() {
		return ready;
	}

	/**
	 * Only left and top are moved, by posX - offset[0] and posY - offset[1]. Unlike fillBounds,
	 * the centre is not updated.
	 */
	public Rect getBounds() {
		if (useDefaultBounds) {
			Rect.copyInto(DEFAULT_BOUNDS, TEMP_BOUNDS);
		} else {
			Rect.copyInto(customBounds, TEMP_BOUNDS);
		}
		TEMP_BOUNDS.left += (posX - offset[0]);
		TEMP_BOUNDS.top += posY - offset[1];
		return TEMP_BOUNDS;
	}

	/**
	 * Like getBounds, but writes into the caller's rect and updates its centre, so the shared
	 * TEMP_BOUNDS is left alone.
	 */
	public void fillBounds(Rect fillRect) {
		if (useDefaultBounds) {
			Rect.copyInto(DEFAULT_BOUNDS, fillRect);
		} else {
			Rect.copyInto(customBounds, fillRect);
		}
		fillRect.left += (posX - offset[0]);
		fillRect.top += posY - offset[1];
		fillRect.updateCenter();
	}

	public void draw(GameView view, Board board) {
		drawFrame(view, rotation, 0, board);
	}

	public void onTick(Board board) {
	}

	/**
	 * baseBounds is separate from the collision bounds and is what update tests against the
	 * viewport.
	 */
	public Rect getBaseBounds() {
		Rect.copyInto(baseBounds, TEMP_BOUNDS);
		TEMP_BOUNDS.left += posX - offset[0];
		TEMP_BOUNDS.top += posY - offset[1];
		return TEMP_BOUNDS;
	}

	public void onTouch(Board board) {
	}

	@Override
	public Object clone() {
		return new Sprite(this);
	}

	public void reset() {
	}

	public void onRelease(Board board) {
	}
}
