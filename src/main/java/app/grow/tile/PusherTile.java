/*
 * Animates a collectable, locked tile whose arm offset steps toward 3 while active and back toward
 * -3 while inactive, at a random rate per attach. onTouch and onRelease toggle active and move
 * board.collected by one. onAttach tests four 16-by-16 probe rectangles around the tile against
 * every other animated entity and keeps an arm flag only where nothing intersects. applyTransform
 * builds the body matrix, plus one matrix per arm while armOffset is nonzero. draw uses these to
 * render the body, each free arm tinted by leaf colour or brown, and an extra overlay for
 * non-green colours.
 */
package app.grow.tile;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.RandomUtil;
import dg.grow.board.Board;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.render2.LeafColor;

public class PusherTile extends Sprite {
	/**
	 * armOffset stays within -3..3: negative values draw brown arms, positive ones draw
	 * leaf-coloured arms, and zero draws no arms.
	 */
	private static int minOffset = -3;
	private static int maxOffset = 3;
	private static float maxStepTime = 0.08f;
	private static float minStepTime = 0.05f;
	/**
	 * Unscaled shift that applyTransform applies to the body matrix after moving to the tile
	 * position.
	 */
	private static float[] armSize = {12f, 12f};

    private boolean active = false;
    /**
     * Starts at minOffset, so a fresh inactive tile draws its arms from frame 3 in brown.
     */
    private int armOffset = minOffset;
    private float stepTime = maxStepTime;
    private float stepElapsed = 0;
    /**
     * Set in onAttach; a true flag means no other animated entity overlapped that side's probe, so
     * draw renders that arm.
     */
    private boolean nearTop = false;
    private boolean nearBottom = false;
    private boolean nearLeft = false;
    private boolean nearRight = false;
    /**
     * Filled in applyTransform only while armOffset is nonzero, and draw reads the arm matrices
     * only under that same condition.
     */
    private float[] matrixDown = new float[16];
    private float[] matrixLeft = new float[16];
    private float[] matrixUp = new float[16];
    private float[] matrixRight = new float[16];
    private float[] matrixCenter = new float[16];

	public PusherTile() {
        // Arm quads are pulled back by 15 horizontally and 28 vertically from the tile position.
        offset[0] = 15;
        offset[1] = 16+12;

        collectable = true;
        locked = true;
        animated = true;
        customBounds = new Rect(3f, 16f, 24f, 24f);
        useDefaultBounds = false;
	}

    public PusherTile(PusherTile another) {
        super(another);

        active = another.active;
        // The clone starts at armOffset 0 with a fresh timer instead of copying the source's
        // animation, so it draws no arms until its first step.
        armOffset = 0;
        stepElapsed = 0;
        stepTime = another.stepTime;
        nearTop = another.nearTop;
        nearBottom = another.nearBottom;
        nearLeft = another.nearLeft;
        nearRight = another.nearRight;
    }

    @Override
	public void update(float dt, Board board) {
		super.update(dt, board);

        // Each step moves the offset by one after stepTime; going from -3 to 3 takes six steps,
        // for example 6 × 0.065 = 0.39 seconds.
        if (active && armOffset < maxOffset) {
            stepElapsed += dt;
            if (stepElapsed >= stepTime) {
                armOffset++;
                stepElapsed = 0;
            }
        }
        // Shares the extend path's timer, so elapsed time left over when active flips counts
        // toward the next step.
        if (!active && armOffset > minOffset) {
            stepElapsed += dt;
            if (stepElapsed >= stepTime) {
                armOffset--;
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
    public void applyTransform(GameView gv, Board board) {
        // Body matrix: the board matrix translated to the scaled tile position, then shifted back
        // by the scaled armSize of 12 on each axis.
        MatrixUtils.translateFrom(matrix, board.matrix,
                posX * GameView.screenScale, posY * GameView.screenScale);
        MatrixUtils.translate(matrix,
                -(armSize[0] * GameView.screenScale),
                -(armSize[1] * GameView.screenScale));

        // Arm matrices are rebuilt only while arms are visible; otherwise they keep their last
        // values, which draw does not read.
        if (armOffset != 0) {
            // four sides of the tile
            MatrixUtils.translateFrom(matrixDown, board.matrix,
                    posX * GameView.screenScale, posY * GameView.screenScale);

            // The down arm stays unrotated, while the other three get a rotation at the tile
            // position before the same offset shift.
            MatrixUtils.translate(matrixDown,
                    -(offset[0] * GameView.screenScale),
                    -(offset[1] * GameView.screenScale));

            MatrixUtils.translateFrom(matrixLeft, board.matrix,
                    posX * GameView.screenScale, posY * GameView.screenScale);
            // Turned 180 degrees; draw uses this matrix for the nearBottom arm.
            MatrixUtils.rotate(matrixLeft, 180);

            MatrixUtils.translate(matrixLeft,
                    -(offset[0] * GameView.screenScale),
                    -(offset[1] * GameView.screenScale));

            MatrixUtils.translateFrom(matrixUp, board.matrix,
                    posX * GameView.screenScale, posY * GameView.screenScale);
            // Turned 270 degrees; draw uses this matrix for the nearLeft arm.
            MatrixUtils.rotate(matrixUp, 270);

            MatrixUtils.translate(matrixUp,
                    -(offset[0] * GameView.screenScale),
                    -(offset[1] * GameView.screenScale));

            MatrixUtils.translateFrom(matrixRight, board.matrix,
                    posX * GameView.screenScale, posY * GameView.screenScale);
            // Turned 90 degrees; draw uses this matrix for the nearRight arm.
            MatrixUtils.rotate(matrixRight, 90);

            MatrixUtils.translate(matrixRight,
                    -(offset[0] * GameView.screenScale),
                    -(offset[1] * GameView.screenScale));

            // update center
            MatrixUtils.translateFrom(matrixCenter, board.matrix,
                    posX * GameView.screenScale, posY * GameView.screenScale);
            MatrixUtils.translate(matrixCenter,
                    -(offset[0] * GameView.screenScale),
                    -(offset[1] * GameView.screenScale));
        }
    }

    @Override
    public void onAttach(Board board) {
        // Same random range as the flicker tile: between 0.05 and 0.08 seconds per arm step.
        stepTime = minStepTime + ((maxStepTime - minStepTime) * RandomUtil.randomFloat());

        // find which sides are not blocked by other entities
        Rect b1 = new Rect();
        // Every probe starts as a copy of this tile's own bounds, then gets a fixed shift and a
        // size of 16 by 16.
        fillBounds(b1);

        Rect headBounds = b1.copy();
        // The head probe shifts by (4, -20); for example, an origin of (100, 200) puts it at (104,
        // 180).
        headBounds.translate(4f, -16f - 4f);
        headBounds.width = 16f;
        headBounds.height = 16f;

        Rect bodyBounds = b1.copy();
        // The body probe shifts by (4, 28), below the tile.
        bodyBounds.translate(4f, 16f + 8f + 4f);
        bodyBounds.width = 16f;
        bodyBounds.height = 16f;

        Rect leftBounds = b1.copy();
        // The left probe shifts by (-20, 4).
        leftBounds.translate(-16f - 4f, 4f);
        leftBounds.width = 16f;
        leftBounds.height = 16f;

        Rect rightBounds = b1.copy();
        // The right probe shifts by (28, 4).
        rightBounds.translate(16f + 8f + 4f, 4f);
        rightBounds.width = 16f;
        rightBounds.height = 16f;

        Rect b2 = new Rect();
        // All four sides start free, and one overlap clears a flag for the rest of the scan.
        nearTop = true;
        nearBottom = true;
        nearLeft = true;
        nearRight = true;

        for (int i = 0; i < board.entities.length; i++) {
            // Skips entities equal to this tile, and only animated entities can block an arm.
            if (board.entities[i].equals(this) == false) {
                if (board.entities[i].animated) {
                    board.entities[i].fillBounds(b2);

                    // Testing the flag first skips the intersection once a side is already
                    // blocked.
                    if (nearTop && Rect.intersects(headBounds, b2))
                        nearTop = false;
                    if (nearBottom && Rect.intersects(bodyBounds, b2))
                        nearBottom = false;
                    if (nearLeft && Rect.intersects(leftBounds, b2))
                        nearLeft = false;
                    if (nearRight && Rect.intersects(rightBounds, b2))
                        nearRight = false;
                }
            }
        }
    }

    @Override
	public void draw(GameView gv, Board board) {
        gv.world.setColor(Colors.WHITE);

        // The body always uses frame 5 of this tile's sheet, drawn in white.
        SpriteFactory.fillIndices(textureIndex, 5);

        GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);

        if (armOffset != 0) {
            // Positive offsets fill frame armOffset in the leaf colour, and any colour other than
            // green, blue or red shows as purple.
            if (armOffset > 0) {
                if (color == LeafColor.GREEN) {
                    gv.world.setColor(Colors.GREEN);
                } else if (color == LeafColor.BLUE) {
                    gv.world.setColor(Colors.CYAN);
                } else if (color == LeafColor.RED) {
                    gv.world.setColor(Colors.RED);
                } else {
                    gv.world.setColor(Colors.PURPLE);
                }
                SpriteFactory.fillIndices(textureIndex, armOffset);
            } else if (armOffset < 0) {
                gv.world.setColor(Colors.BROWN);
                SpriteFactory.fillIndices(textureIndex, Math.abs(armOffset));
            }

            // Each free side draws the same filled quad under its own matrix: nearTop with
            // matrixDown, nearBottom with matrixLeft, nearLeft with matrixUp, nearRight with
            // matrixRight.
            if (nearTop) {
                GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrixDown, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                        GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
            }

            if (nearBottom) {
                GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrixLeft, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                        GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
            }

            if (nearLeft) {
                GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrixUp, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                        GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
            }

            if (nearRight) {
                GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrixRight, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                        GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
            }

            // Non-green tiles get a frame-4 overlay through matrixDown whether or not nearTop is
            // set; with armOffset at or below zero the brown tint is first replaced by the leaf
            // colour.
            if (color != LeafColor.GREEN) {
                if (armOffset <= 0) {
                    if (color == LeafColor.BLUE) {
                        gv.world.setColor(Colors.CYAN);
                    } else if (color == LeafColor.RED){
                        gv.world.setColor(Colors.RED);
                    } else {
                        gv.world.setColor(Colors.PURPLE);
                    }
                }
                SpriteFactory.fillIndices(textureIndex, 4);
                GLES20.glUniformMatrix4fv(gv.world.matrixHandle, 1, false, matrixDown, 0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
                        GLES20.GL_UNSIGNED_SHORT, SpriteFactory.indexBuffer);
            }

            // Restores white after the arm tints.
            gv.world.setColor(Colors.WHITE);
        }

        lastSheetIndex = textureIndex;
        // Stores armOffset, possibly negative, as the last layer instead of the frame number that
        // was filled.
        lastDrawLayer = armOffset;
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
        return new PusherTile(this);
    }
	
    @Override
    public void onRelease(Board board) {
        // Only an active tile decrements, so collected never drops for an uncounted tile.
        if (active) {
            active = false;
            board.collected--;
        }
    }
}
