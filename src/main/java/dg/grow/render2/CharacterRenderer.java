/*
 * Draws the player figure in one of three phases, picked each frame from the board's state. The
 * phases are the running level, the released-player retry overlay, and the end sequence where a
 * shadow shrinks and slots fade in. layout must run first because it sets every screen-scaled
 * position, including the startPoints that addPoint measures against. moveToArrowPad places
 * rootMatrix, which anchors all four limbs. update advances the timers and then calls
 * updateMatrices, which rebuilds the part matrices only while matricesDirty is set. draw reads
 * those matrices, so it must follow update. resetState rewinds the end sequence so the next finish
 * plays it from the start.
 */
package dg.grow.render2;

import android.opengl.GLES20;

import dg.grow.GameView;
import dg.grow.board.ArrowControls;
import dg.grow.board.ArrowLayout;
import dg.grow.board.Board;
import dg.grow.board.Direction;
import app.grow.tile.SpriteFactory;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;

/**
 * Draws the player figure and its controls while a level runs, a hold-to-retry overlay once
 * board.isPlayerReleased() is true, and a shrinking shadow followed by point slots once
 * board.finished is set.
 */
public class CharacterRenderer {


public static int TEXTURE_IDLE = 0;
public static int TEXTURE_WALK = 1;
public static int TEXTURE_JUMP = 2;
public static int TEXTURE_FALL = 3;
public static int TEXTURE_GEAR = 4;
public static int TEXTURE_HURT = 5;
public static int TEXTURE_DEAD = 6;
public static int TEXTURE_SPECIAL = 7;


private float hairWidth = 16;
private float hairHeight = 12;

/**
 * Filled by layout and used as the translation of faceMatrix; hairMatrix uses hairWidth and
 * hairHeight instead.
 */
private float[] hairOffset = new float[2];

private float bodyWidth = 75;
private float bodyHeight = 25;

/* For vertex color tinting. */

private float[] tintColor = {
  0.21f, 0.95f, 0.14f, 1.0f
};


/* Animation values. */

private float alphaBase = 0.79f;
/**
 * update sets alphaValue = alphaRange + alphaBase * (1 - alphaScale). Progress 0 gives 1.0 and
 * progress 1 gives 0.21, and the result becomes tintColor's red channel.
 */
private float alphaRange = 0.21f;
private float alphaValue = 0.0f;
/**
 * Holds board.getProgress(); besides feeding alphaValue, it is the horizontal scale of
 * shadowMatrix.
 */
private float alphaScale = 1.0f;

/**
 * Ranges 0 to 3 because addPoint stops at 3. It bounds the loops over currentPoints and over the
 * end slots.
 */
private int pointCount = 0;

/**
 * startPoints are the rest positions set by layout. currentPoints are where each point is now.
 * pointDirections are unit vectors from the current position back toward the start.
 */
private float startPoints[][] = new float[3][2];
private float currentPoints[][] = new float[3][2];
private float pointDirections[][] = new float[3][2];
/**
 * Distance per unit of dt that a returning point moves along each axis, scaled by that axis's
 * direction component.
 */
private float moveSpeed = 850.0f;




/* Animation positions. */

private float bodyX = 0;
private float bodyY = 0;

/* Shadow. */

private float shadowX = 0.0f;
private float shadowY = 0.0f;

private float shadowSize[] = new float[2];

/**
 * The end shadow starts at 5 and update shrinks it to exactly 1, which hands over to the slot
 * animation.
 */
private float shadowScale = 5.0f;
private float shadowSpeed = 0.0f;
private float shadowAccel = 5.0f;


/**
 * Set only by update once the shadow reaches scale 1, and cleared by resetState. draw uses it to
 * switch from the shadow phase to the slot phase.
 */
public boolean finished = false;


/* Slots for the animation after the shadow has shrunk. */

private float slotPositions[][] = new float[3][2];
private float slotSize[] = new float[2];

/**
 * Starts at 0 until resetState sets it to slotStartScale. update then eases it down to
 * slotEndScale.
 */
private float slotScale = 0.0f;
private float slotRate = 2.0f;
private float slotVelocity = 0.0f;

private float slotEndScale = 0.35f;
private float slotStartScale = 5.0f;

/**
 * The alpha channel is derived from slotScale: 0 at slotStartScale, rising to 1 at slotEndScale.
 */
private float slotColor[] = {1.0f, 1.0f, 1.0f, 0.0f};



/* Pivot offset for the arms and legs. */

private int pivotOffset[] = {-21, 60};


/* Matrices for the sprites. */

private float rootMatrix[] = new float[16];

/**
 * Number of sprite quads drawn under the retry message. update derives it from how long the touch
 * has been held.
 */
private int visibleSegments = 0;

private float stepLength = 13;

private float textPosition[] = new float[2];

/**
 * layout fills this with 0, +5 and -5 screen-scaled units. draw cycles through it so neighbouring
 * segments sit at different heights.
 */
private float bobOffsets[] = new float[3];

private int bobIndex = 0;

/**
 * A touch must stay down this long, in dt units, before the board restarts.
 */
private float holdPeriod = 0.6f;
private float holdTimer = 0.0f;

/* Text attributes. */

private float textSize = 40.0f;

private float textColor[] = {1.0f, 1.0f, 1.0f, 0.8f};

/**
 * layout replaces this box. Its left and top place the message, and update overwrites its width
 * every frame with the hold progress.
 */
private Rect textBox = new Rect();
private int textWidth = 0;
private int screenCenterX = 0;

private String deathMessage = "You died. Hold to retry.";

private float armPivot[] = new float[2];

/* Facing angle in degrees; facing down is 0. */

private float facingAngle = 0.0f;

/**
 * Any change to facing or to rootMatrix must set this flag, or the limb and indicator matrices
 * keep their old transforms.
 */
public boolean matricesDirty = true; // Force first update of matrices.


/* Matrices for all of the player's various parts. */


private float bodyMatrix[] = new float[16];
private float faceMatrix[] = new float[16];

private float shadowMatrix[] = new float[16];
private float hairMatrix[] = new float[16];

private float leftArmMatrix[] = new float[16];
private float rightArmMatrix[] = new float[16];

private float leftLegMatrix[] = new float[16];
private float rightLegMatrix[] = new float[16];

private float extraMatrix[] = new float[16];
private float textMatrix[] = new float[16];


/* Function to draw a part with a color. */

private void drawPart(GameView view, float[] matrix, float[] color) {
  // A color without exactly four components draws nothing. Otherwise one six-index quad is drawn
  // with whatever sprite is currently set.
  if (color.length == 4) {
    view.world.setColor(color);
    GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, matrix, 0);
    GLES20.glDrawElements(
      GLES20.GL_TRIANGLES, 6,
      GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);
  }
}


/* Reset the animation state. */

public void resetState() {

  // Both end sequences restart from scale 5.0, so the next finish replays from the top. A zero
  // pointCount also hides all slots.
  finished = false;

  shadowScale = 5.0f;
  shadowSpeed = 0.0f;

  pointCount = 0;

  slotScale = slotStartScale;
  slotVelocity = 0;

  slotColor[3] = 0;
}


/* Add a point to the character. */

public void addPoint(float x, float y) {
  // Calls after the third point are ignored.
  if (pointCount != 3) {
    pointCount++;
    
    currentPoints[pointCount - 1][0] = x;
    currentPoints[pointCount - 1][1] = y;

    // Angle from the start point to the new point; negating its cosine and sine gives the return
    // direction. For start (200,20) and point (200,120), atan2(100,0) = π/2, which gives direction
    // (0,-1), back up toward y = 20.
    float direction = (float)
      Math.atan2
        (currentPoints[pointCount - 1][1] -
         startPoints[pointCount - 1][1],
         currentPoints[pointCount - 1][0] -
         startPoints[pointCount - 1][0]);

    pointDirections[pointCount - 1][0] = -(float) Math.cos(direction);
    pointDirections[pointCount - 1][1] = -(float) Math.sin(direction);
  }
}


/* Move the root matrix to the center of the arrow pad. */

public void moveToArrowPad(GameView view) {
  // With any other arrowSide, rootMatrix keeps its previous value, but the flag below still forces
  // a rebuild.
  if (ArrowControls.arrowSide == ArrowLayout.ARROWS_LEFT) {
    MatrixUtils.translateFrom
      (rootMatrix, view.world.viewMatrix,
       ArrowControls.leftPadCenter.posX,
       ArrowControls.leftPadCenter.posY);
  } else if (ArrowControls.arrowSide == ArrowLayout.ARROWS_RIGHT) {
    MatrixUtils.translateFrom
      (rootMatrix, view.world.viewMatrix,
       ArrowControls.rightPadCenter.posX,
       ArrowControls.rightPadCenter.posY);
  }

  matricesDirty = true;
}


/* Layout character drawing/animation elements. */

public void layout(GameView view, int screenWidth, int screenHeight) {
  // The measured width centers the message and is also the full width the hold-progress bar grows
  // toward.
  textWidth =
    view.world.measureText(deathMessage, textSize);

  screenCenterX = screenWidth / 2;

  textBox = new Rect
    (screenWidth / 2 - textWidth / 2,
     screenHeight / 2 + 4.0f * GameView.screenScale,
     0, 5);

  // Same left edge and top as textBox; only textPosition[1] is read later, as the baseline height
  // of the segments.
  textPosition[0] =
    screenWidth / 2 - textWidth / 2;

  textPosition[1] =
    screenHeight / 2 + 4.0f * GameView.screenScale;

  // draw uses this screen-scaled spacing between segments, and update uses it as the threshold
  // before any segment appears.
  stepLength = 13.0f * GameView.screenScale;

  bobOffsets[0] = 0.0f;
  bobOffsets[1] = 5.0f * GameView.screenScale;
  bobOffsets[2] = -5.0f * GameView.screenScale;

  /* Positions for player parts. */

  bodyX = screenWidth - 60.0f * GameView.screenScale;
  // Truncated to a whole pixel, while bodyX is not.
  bodyY = (int) (10.0f * GameView.screenScale);

  bodyWidth = 74.0f * GameView.screenScale;
  bodyHeight = 25.0f * GameView.screenScale;

  hairOffset[0] = 72.0f * GameView.screenScale;
  hairOffset[1] = 6.0f * GameView.screenScale;

  shadowX = screenWidth / 2;
  shadowY = screenHeight / 2 - 50.0f * GameView.screenScale;

  shadowSize[0] = 100.0f * GameView.screenScale;
  shadowSize[1] = 100.0f * GameView.screenScale;

  armPivot[0] = 50.0f * GameView.screenScale;
  armPivot[1] = 50.0f * GameView.screenScale;

  // The three rest points sit 10 scaled units apart in one row. addPoint computes each new point's
  // return direction from these.
  startPoints[0][0] = 200.0f * GameView.screenScale;
  startPoints[0][1] = 20.0f * GameView.screenScale;

  startPoints[1][0] = 210.0f * GameView.screenScale;
  startPoints[1][1] = 20.0f * GameView.screenScale;

  startPoints[2][0] = 220.0f * GameView.screenScale;
  startPoints[2][1] = 20.0f * GameView.screenScale;

  // screenWidth / 2 is integer division, so an odd width of 1081 gives 540.
  float centerX = screenWidth / 2;
  float centerY = screenHeight / 2;

  // Slots form a triangle: one at the screen center, and two 60 units to either side and 20 units
  // further along y.
  slotPositions[0][0] = centerX;
  slotPositions[0][1] = centerY;

  slotPositions[1][0] = centerX + -60.0f * GameView.screenScale;
  slotPositions[1][1] = centerY + 20.0f * GameView.screenScale;

  slotPositions[2][0] = centerX + 60.0f * GameView.screenScale;
  slotPositions[2][1] = centerY + 20.0f * GameView.screenScale;

  slotSize[0] = 100.0f * GameView.screenScale;
  slotSize[1] = 100.0f * GameView.screenScale;
}


/* Update player drawing and animations. */

public void update(GameView view, Board board, float dt) {

  /* Update character color. */

  alphaScale = board.getProgress();

  // Example: progress 0.5 gives 0.21 + 0.79 - 0.395 = 0.605.
  alphaValue = alphaRange + alphaBase - alphaBase * alphaScale;

  tintColor[0] = alphaValue;

  if (board.finished) {
    // An exact comparison is enough, because the shrink below clamps shadowScale to exactly 1.0.
    if (shadowScale == 1.0f) { // The shadow has fully shrunk.
      if (slotEndScale != slotScale) {
        // Accelerating shrink: the velocity grows by dt each frame, and the scale drops by
        // velocity squared times slotRate.
        slotVelocity += dt;
        // After t units of dt the velocity is about t, so each frame removes about 2t². Alpha
        // example: a scale of 2.675 gives 1 - (2.325 / 4.65) = 0.5.
        slotScale -= slotVelocity * slotVelocity * slotRate;

        slotColor[3] = 1.0f -
        (slotScale - slotEndScale) /
        (slotStartScale - slotEndScale);

        // Clamping to exactly slotEndScale makes the != test above false, which stops the
        // animation.
        if (slotScale < slotEndScale) {
          // Clamping also pins alpha at exactly 1.
          slotScale = slotEndScale;
        }
      }
    } else {
      shadowSpeed += dt;
      // Same accelerating ease as the slot scale, using shadowAccel.
      shadowScale -= shadowSpeed * shadowSpeed * shadowAccel;

      if (shadowScale <= 1.0f) {
        shadowScale = 1.0f;

        // From here on draw shows the slots instead of the shrinking shadow.
        finished = true;
      }
    }
  } else if (board.isPlayerReleased()) {
    // Holding for holdPeriod restarts the board. Releasing early resets the timer, so the hold
    // must be continuous.
    if (board.input.touching) {
      holdTimer += dt;
      if (holdTimer >= holdPeriod) {
        // Restart first, then clear the timer so the next release starts counting from zero.
        board.restart(view);
        holdTimer = 0.0f;
      }
    } else {
      holdTimer = 0.0f;
    }

    // Example: holdTimer 0.3 of 0.6 with textWidth 400 gives width 200. With stepLength 13 that
    // makes (200 - 13) / 13 = 14 segments.
    textBox.width = (int) ((holdTimer / holdPeriod) * textWidth);
    if (textBox.width > stepLength) {
      visibleSegments = (int) ((textBox.width - stepLength) / stepLength);
    } else {
      visibleSegments = 0;
    }
  } else {
    // Each axis moves on its own and is clamped on reaching the start, so a point never
    // overshoots; once both axes match it stops moving.
    for (int i = 0; i < pointCount; i++) { // Move the points back to their start.
      if (currentPoints[i][0] != startPoints[i][0]) { // x axis points.
        currentPoints[i][0] +=
          pointDirections[i][0] * moveSpeed * dt;

        // The sign of the direction tells which side the start lies on. Passing it snaps the
        // coordinate back, for example 19.2 becomes 20 when moving down toward 20.
        if (pointDirections[i][0] > 0) {
          if (currentPoints[i][0] > startPoints[i][0]) {
            currentPoints[i][0] = startPoints[i][0];
          }
        } else if (pointDirections[i][0] < 0) {
          if (currentPoints[i][0] < startPoints[i][0]) {
            currentPoints[i][0] = startPoints[i][0];
          }
        }
      }

      if (currentPoints[i][1] != startPoints[i][1]) { // y axis points.
        currentPoints[i][1] +=
          pointDirections[i][1] * moveSpeed * dt;

        if (pointDirections[i][1] > 0) {
          if (currentPoints[i][1] > startPoints[i][1]) {
            currentPoints[i][1] = startPoints[i][1];
          }
        } else if (pointDirections[i][1] < 0) {
          if (currentPoints[i][1] < startPoints[i][1]) {
            currentPoints[i][1] = startPoints[i][1];
          }
        }
      }
    }
  }

  // Maps facing to 0, 90, 180 or 270 degrees. matricesDirty is set only on a real change, so the
  // rebuild is skipped while facing holds steady.
  if (board.player.direction == Direction.UP) {
    if (facingAngle != 180.0f) {
      facingAngle = 180.0f;

      matricesDirty = true;
    }
  } else if (board.player.direction == Direction.DOWN) {
    if (facingAngle != 0.0f) {
      facingAngle = 0.0f;

      matricesDirty = true;
    }
  } else if (board.player.direction == Direction.LEFT) {
    if (facingAngle != 90.0f) {
      facingAngle = 90.0f;

      matricesDirty = true;
    }
  } else if (board.player.direction == Direction.RIGHT) {
    if (facingAngle != 270.0f) {
      facingAngle = 270.0f;

      matricesDirty = true;
    }
  }

  // The board's player is passed as the vine whose pose is drawn.
  updateMatrices(view, board, board.player);
}


/* Update matrices. */

public void updateMatrices(GameView view, Board board, Vine vine) {

  // While released or finished these matrices are not touched, so they keep their last values.
  if (!board.finished && !board.isPlayerReleased()) {
    if (matricesDirty) {
      matricesDirty = false;

      /* Update body matrices. */

      MatrixUtils.translateFrom(bodyMatrix, view.world.viewMatrix, bodyX, bodyY);

      MatrixUtils.translateFrom
        (faceMatrix, view.world.viewMatrix,
         hairOffset[0], hairOffset[1]);

      MatrixUtils.translateFrom(hairMatrix, view.world.viewMatrix, hairWidth, hairHeight);

      /* Update arm and leg matrices. */

      /* Left arm. */

      MatrixUtils.translateFrom(leftArmMatrix, rootMatrix, 0, 0);
      // Each limb starts from the same root and gets a fixed quarter-turn: left arm 0, right arm
      // 90, left leg 180, right leg 270. It is then shifted by the pivot and scaled by
      // inverseScale.
      MatrixUtils.rotate(leftArmMatrix, 0);

      MatrixUtils.translate(leftArmMatrix, -pivotOffset[0], -pivotOffset[1]);
      MatrixUtils.scale(leftArmMatrix, GameView.inverseScale, GameView.inverseScale);

      /* Right arm. */

      MatrixUtils.translateFrom(rightArmMatrix, rootMatrix, 0, 0);
      MatrixUtils.rotate(rightArmMatrix, 90);

      MatrixUtils.translate(rightArmMatrix, -pivotOffset[0], -pivotOffset[1]);
      MatrixUtils.scale(rightArmMatrix, GameView.inverseScale, GameView.inverseScale);

      /* Left leg. */

      MatrixUtils.translateFrom(leftLegMatrix, rootMatrix, 0, 0);
      MatrixUtils.rotate(leftLegMatrix, 180);

      MatrixUtils.translate(leftLegMatrix, -pivotOffset[0], -pivotOffset[1]);
      MatrixUtils.scale(leftLegMatrix, GameView.inverseScale, GameView.inverseScale);

      /* Right leg. */

      MatrixUtils.translateFrom(rightLegMatrix, rootMatrix, 0, 0);
      MatrixUtils.rotate(rightLegMatrix, 270);

      MatrixUtils.translate(rightLegMatrix, -pivotOffset[0], -pivotOffset[1]);
      MatrixUtils.scale(rightLegMatrix, GameView.inverseScale, GameView.inverseScale);

      /* Update auxiliary matrices. */

      if (board.input.tapEnabled) {
        if (ArrowControls.arrowSide == ArrowLayout.ARROWS_LEFT) {
          MatrixUtils.translateFrom
            (extraMatrix, view.world.viewMatrix,
             ArrowControls.rightDashButton.left,
             ArrowControls.rightDashButton.top);

          MatrixUtils.scale(extraMatrix, GameView.inverseScale, GameView.inverseScale);
        } else if (ArrowControls.arrowSide == ArrowLayout.ARROWS_RIGHT) {
          MatrixUtils.translateFrom
            (extraMatrix, view.world.viewMatrix,
             ArrowControls.leftDashButton.left,
             ArrowControls.leftDashButton.top);

          MatrixUtils.scale(extraMatrix, GameView.inverseScale, GameView.inverseScale);
        }
      }

      /* Indicator rotated to the facing angle. */

      if (ArrowControls.arrowSide == ArrowLayout.ARROWS_LEFT) {
        MatrixUtils.translateFrom
          (textMatrix, view.world.viewMatrix,
           ArrowControls.rightAttackButton.left + 50.0f,
           ArrowControls.rightAttackButton.top + 50.0f);

        if (facingAngle != 0.0f) {
          MatrixUtils.rotate(textMatrix, facingAngle);
        }

        MatrixUtils.scale(textMatrix, GameView.inverseScale, GameView.inverseScale);
        MatrixUtils.translate(textMatrix, -armPivot[0], -armPivot[1]);
      } else if (ArrowControls.arrowSide == ArrowLayout.ARROWS_RIGHT) {

        MatrixUtils.translateFrom
          (textMatrix, view.world.viewMatrix,
           ArrowControls.leftAttackButton.left + 50.0f,
           ArrowControls.leftAttackButton.top + 50.0f);

        if (facingAngle != 0.0f) {
          MatrixUtils.rotate(textMatrix, facingAngle);
        }

        MatrixUtils.scale(textMatrix, GameView.inverseScale, GameView.inverseScale);
        MatrixUtils.translate(textMatrix, -armPivot[0], -armPivot[1]);
      }
    }

    /* The tint bar is scaled by the progress every frame. */

    MatrixUtils.translateFrom(shadowMatrix, view.world.viewMatrix, bodyWidth, bodyHeight);
    MatrixUtils.scale(shadowMatrix, alphaScale, 1);
  }
}


/* Function to clear all points. */

public void clearPoints() {
  // Only the count is reset; stored coordinates stay but are no longer drawn or moved.
  pointCount = 0;
}


/* Function to draw the character. */

public void draw(GameView view, Board board, Vine vine) {
  // Three phases: level running or released when the board is unfinished, slots once the local
  // finished flag is set, otherwise the shrinking shadow.
  if (!board.finished) {
    if (board.isPlayerReleased()) {
      // A half-black full-screen rect dims the board before the segments and message are drawn.
      view.world.setMode(0);
      view.world.drawRect
        (view.world.viewMatrix, 0, 0,
         GameView.screenWidth, GameView.screenHeight, Colors.HALF_BLACK);

      view.world.setMode(1);
      view.world.setColor(Colors.WHITE);
      view.world.setSprite(56);

      bobIndex = 0;

      // Segments alternate around screenCenterX: i = 0 at +0, 1 at -step, 2 at +step, 3 at
      // -2·step. The row therefore grows outward evenly as the hold lengthens.
      for (int i = 0; i < visibleSegments; i++) {
        if (i % 2 == 0) {
          MatrixUtils.translateFrom
            (view.world.modelMatrix, view.world.viewMatrix, screenCenterX + stepLength * (i / 2),
             textPosition[1] + bobOffsets[bobIndex]);
        } else {
          MatrixUtils.translateFrom
            (view.world.modelMatrix, view.world.viewMatrix, screenCenterX - stepLength * (i / 2 + 1),
             textPosition[1] + bobOffsets[bobIndex]);
        }

        GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, view.world.modelMatrix, 0);
        GLES20.glDrawElements(
          GLES20.GL_TRIANGLES, 6,
          GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);

        // Cycles through the three bob heights so adjacent segments differ.
        if (++bobIndex == bobOffsets.length) {
          bobIndex = 0;
        }
      }

      view.world.setMode(0);

      view.world.setColor(textColor);

      // Drawn textSize·screenScale above the box top.
      view.world.drawText
        (deathMessage, textBox.left,
         textBox.top - textSize * GameView.screenScale, 0, textSize);
    } else {

      /* Draw the body (without a rotation matrix). */

      view.world.setColor(Colors.WHITE);
      view.world.setSprite(54);

      GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, bodyMatrix, 0);
      GLES20.glDrawElements(
        GLES20.GL_TRIANGLES, 6,
        GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);

      /* Draw the face (without a rotation matrix). */

      view.world.setSprite(51);

      GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, faceMatrix, 0);
      GLES20.glDrawElements(
        GLES20.GL_TRIANGLES, 6,
        GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);

      /* Tinted bar. */

      view.world.setSprite(53);
      // The bar takes tintColor, whose red channel update derives from progress.
      view.world.setColor(tintColor);

      GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, shadowMatrix, 0);
      GLES20.glDrawElements(
        GLES20.GL_TRIANGLES, 6,
        GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);

      /* Colored by the vine's color. */

      view.world.setColor(Colors.WHITE);

      // White was set just before, so a color outside these four draws in white.
      if (vine.color == LeafColor.GREEN) {
        view.world.setColor(Colors.GREEN);
      } else if (vine.color == LeafColor.BLUE) {
        view.world.setColor(Colors.CYAN);
      } else if (vine.color == LeafColor.RED) {
        view.world.setColor(Colors.RED);
      } else if (vine.color == LeafColor.PURPLE) {
        view.world.setColor(Colors.PURPLE);
      }

      view.world.setSprite(52);

      GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, hairMatrix, 0);
      GLES20.glDrawElements(
        GLES20.GL_TRIANGLES, 6,
        GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);

      view.world.setSprite(48);
      view.world.setColor(Colors.WHITE);

      // Limbs are drawn only when the arrow pad sits on the left or right.
      if (ArrowControls.arrowSide == ArrowLayout.ARROWS_LEFT ||
          ArrowControls.arrowSide == ArrowLayout.ARROWS_RIGHT) {
        // When moving vertically in NORMAL mode, the sign of velocityX picks which left limb is
        // dark, and zero leaves both soft. The right pair is drawn faint.
        if (vine.mode == Mode.NORMAL &&
            (vine.direction == Direction.UP ||
             vine.direction == Direction.DOWN)) {

          if (vine.velocityX > 0) {
            drawPart(view, leftArmMatrix, Colors.DARK_BLACK);
            drawPart(view, leftLegMatrix, Colors.SOFT_WHITE);
          } else if (vine.velocityX < 0) {
            drawPart(view, leftArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, leftLegMatrix, Colors.DARK_BLACK);
          } else {
            drawPart(view, leftArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, leftLegMatrix, Colors.SOFT_WHITE);
          }

          drawPart(view, rightArmMatrix, Colors.FAINT_WHITE);
          drawPart(view, rightLegMatrix, Colors.FAINT_WHITE);
        } else if (vine.mode == Mode.NORMAL &&
                   (vine.direction == Direction.LEFT ||
                    vine.direction == Direction.RIGHT)) {

          if (vine.velocityY > 0) {
            drawPart(view, rightArmMatrix, Colors.DARK_BLACK);
            drawPart(view, rightLegMatrix, Colors.SOFT_WHITE);
          } else if (vine.velocityY < 0) {
            drawPart(view, rightArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, rightLegMatrix, Colors.DARK_BLACK);
          } else {
            drawPart(view, rightArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, rightLegMatrix, Colors.SOFT_WHITE);
          }

          drawPart(view, leftArmMatrix, Colors.FAINT_WHITE);
          drawPart(view, leftLegMatrix, Colors.FAINT_WHITE);
        } else if (vine.mode == Mode.VINES) {

          if (vine.velocityY > 0) {
            drawPart(view, rightArmMatrix, Colors.DARK_BLACK);
            drawPart(view, rightLegMatrix, Colors.SOFT_WHITE);
          } else if (vine.velocityY < 0) {
            drawPart(view, rightArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, rightLegMatrix, Colors.DARK_BLACK);
          } else {
            drawPart(view, rightArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, rightLegMatrix, Colors.SOFT_WHITE);
          }

          if (vine.velocityX > 0) {
            drawPart(view, leftArmMatrix, Colors.DARK_BLACK);
            drawPart(view, leftLegMatrix, Colors.SOFT_WHITE);
          } else if (vine.velocityX < 0) {
            drawPart(view, leftArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, leftLegMatrix, Colors.DARK_BLACK);
          } else {
            drawPart(view, leftArmMatrix, Colors.SOFT_WHITE);
            drawPart(view, leftLegMatrix, Colors.SOFT_WHITE);
          }
        }
      }

      if (board.input.tapEnabled) {
        // The dash button turns dark while a dash is active.
        if (board.input.dashing) {
          view.world.setColor(Colors.DARK_BLACK);
        } else {
          view.world.setColor(Colors.SOFT_WHITE);
        }

        view.world.setSprite(49);

        GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, extraMatrix, 0);
        GLES20.glDrawElements(
          GLES20.GL_TRIANGLES, 6,
          GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);
      }

      /* Points. */

      SpriteFactory.fillIndices(9, 0);

      view.world.setColor(Colors.WHITE);

      for (int i = 0; i < pointCount; i++) {
        view.world.drawShape
          (SpriteFactory.indexBuffer, view.world.viewMatrix,
           currentPoints[i][0], currentPoints[i][1],
           0, 1f, 0, 0);
      }

      view.world.setColor(Colors.SOFT_WHITE);

      view.world.setSprite(50);

      GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, textMatrix, 0);
      GLES20.glDrawElements(
        GLES20.GL_TRIANGLES, 6,
        GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);
    }
  } else if (finished) { // The shadow has fully shrunk.
    view.world.setColor(Colors.WHITE);

    view.world.drawSprite
      (32, view.world.viewMatrix,
       shadowX, shadowY, 0, shadowScale, shadowScale, shadowSize);

    view.world.setColor(slotColor);

    for (int i = 0; i < pointCount; i++) {
      view.world.drawSprite
        (33, view.world.viewMatrix,
         slotPositions[i][0], slotPositions[i][1],
         0, slotScale, slotScale, slotSize);
    }
  } else {

    /* Shadow animation. */

    view.world.setColor(Colors.WHITE);
    view.world.setSprite(55);

    // Board finished but shadow still shrinking: one quad is drawn at shadowScale, which update
    // reduces every frame.
    view.world.drawQuad
      (view.world.viewMatrix, shadowX, shadowY, 0,
       shadowScale, shadowSize[0], shadowSize[1]);
  }
}
}
