/*
 * A single vine on the board: it moves, drifts, reacts to tile contacts and draws itself, with two
 * position copies, committed position and tentative posX/posY. update copies position into
 * posX/posY, applies drift or recovery and input movement, clears the contact flags, then builds
 * leftBounds, topBounds, target and hitBox from the tentative position. handleTouch, called per
 * tile, reads those boxes and records contacts, pending stop, reverse and turn requests, and
 * collect events. checkStates then resolves those requests, commits posX/posY back into position
 * and advances animation and angle, so the three must run in that order each frame. Once released,
 * four Sprite segments take over moving and drawing; the static buffers come from createBuffers.
 */
package dg.grow.render2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import dg.grow.GameView;
import dg.grow.audio.Sounds;
import dg.grow.board.Board;
import dg.grow.board.Direction;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.render.QuadBuilder;
import dg.grow.render.TextureLoader;

public class Vine {
	/**
	 * Static, so createBuffers fills it once for every vine.
	 */
	private static FloatBuffer vertexBuffer;
	public static ShortBuffer indexBuffer;
	public static Rect scratchRect = new Rect();
	// texture coordinate buffer
	private static FloatBuffer texCoordBuffer = null;
	/**
	 * Six indices forming one quad out of two triangles.
	 */
	private static short indexData[] = new short[3 * 2];

	/**
	 * Equal to the 50x60 frame size; computeBounds uses them to mirror the frame for UP and LEFT.
	 */
	private static float screenWidth = 50, screenHeight = 60;

	private boolean active = true;
	public Facing facing = Facing.LEFT;
	public boolean moving = true;

	public Direction baseDirection = Direction.DOWN;
	public Direction direction = Direction.DOWN;
	public Mode mode = Mode.NORMAL;
	public LeafColor color = LeafColor.GREEN;

	/**
	 * While recovering, applyDrift grows energy from restEnergy up to maxEnergy and moves by
	 * energy squared.
	 */
	private boolean recovering = false;
	public float energy = 0;
	private float maxEnergy = 0.8f;

	private float restEnergy = 0.2f;

	public float[] offset = new float[2];

	/**
	 * Set by handleTouch when a solid tile blocks vertical (top) or horizontal (left) motion;
	 * cleared in every active update.
	 */
	public boolean touchedLeft = true, touchedTop = true;
	private boolean reachedTarget = false;
	public boolean movable = true;
	/**
	 * Raised by handleTouch and consumed by checkStates, so a contact only changes movement state
	 * after all tiles are checked.
	 */
	private boolean stopPending = false, reversePending = false,
			restPending = false;
	private boolean directionPending = false;
	private Direction pendingDirection = Direction.UP;
	public boolean directionChanged = false;
	private Rect leftBounds = new Rect(), topBounds = new Rect();

	private boolean resting = false;
	/**
	 * During a rest cooldown counts down from restStart to restEnd; restThreshold is the energy at
	 * or below which canRest allows a rest.
	 */
	private float restStart = 0.7f, restEnd = 0.4f, cooldown = 0.8f,
			restThreshold = 0.22f, restMultiplier = 1.0f;

	private Sprite[] segments = new Sprite[4];

	private float[] modelMatrix = new float[16];

	private Rect frameBounds = new Rect(0, 0, 50, 60);
	public Rect hitBox = new Rect();
	/**
	 * Margin passed to expandInto when building hitBox from the tentative bounds.
	 */
	private int hitSize = 10 * 2;
	public Rect target = new Rect();

	/**
	 * Pivot inside the 50x60 frame: half its width and its full height; computeMatrix places this
	 * point at position.
	 */
	private float[] origin = new float[] { 25, 60 };

	/**
	 * Movement per second is speed times velocity, e.g. velocityX 1 at deltaTime 0.02 moves posX
	 * by 6.
	 */
	private float angle = 0, scale = 1.0f, speed = 300f;
	public float posX = 0f, posY = 0f;

	/**
	 * Committed position; posX and posY hold this frame's tentative position until checkStates
	 * copies them back.
	 */
	public float[] position = new float[2];
	public float velocityX = 0, velocityY = 0;

	// animation
	private int frameCount = 4;
	private int frameIndex = 0;
	/**
	 * Each of the four animation frames lasts 0.18 s.
	 */
	private float frameDuration = 0.18f, frameTime = 0;

	public Vine() {
		for (int i = 0; i < segments.length; i++) {
			segments[i] = new Sprite();
		}
	}

	/**
	 * Builds the shared static vertex, UV and index buffers; the atlas size depends on
	 * GameView.screenScale, so it has to be set first.
	 */
	public static void createBuffers() {

		int texSize = TextureLoader.nextPowerOfTwo(512 * GameView.screenScale);

		// Sixteen quads: two rows of four 50x60 frames, then eight 50-wide strips.
		QuadBuilder vineBatch = new QuadBuilder(texSize, texSize,
				GameView.screenScale);

		vineBatch.addQuad(0, 300, 50, 60);
		vineBatch.addQuad(50, 300, 50, 60);
		vineBatch.addQuad(100, 300, 50, 60);
		vineBatch.addQuad(150, 300, 50, 60);

		vineBatch.addQuad(0, 360, 50, 60);
		vineBatch.addQuad(50, 360, 50, 60);
		vineBatch.addQuad(100, 360, 50, 60);
		vineBatch.addQuad(150, 360, 50, 60);

		vineBatch.addQuad(461, 88, 50, 31);
		vineBatch.addQuad(461, 149, 50, 33);
		vineBatch.addQuad(461, 53, 50, 17);
		vineBatch.addQuad(461, 1, 50, 26);

		vineBatch.addQuad(461, 118, 50, 31);
		vineBatch.addQuad(461, 182, 50, 33);
		vineBatch.addQuad(461, 70, 50, 17);
		vineBatch.addQuad(461, 27, 50, 26);

		float[] vertexData = vineBatch.toVertexArray();
		float[] textureData = vineBatch.toUvArray();

		// initialize vertex Buffer for triangle
		ByteBuffer vbb = ByteBuffer.allocateDirect(
		// (# of coordinate values * 4 bytes per float)
				vertexData.length * 4);
		vbb.order(ByteOrder.nativeOrder());// byte order of the hardware
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertexData);// create floatbuffer from array
		vertexBuffer.position(0);// set buffer to read the first coordinate

		// initialize byte buffer for the texture coordinates
		ByteBuffer dlb = ByteBuffer.allocateDirect(
		// (# of coordinate values * 4 bytes per float)
				textureData.length * 4);
		dlb.order(ByteOrder.nativeOrder());
		texCoordBuffer = dlb.asFloatBuffer();
		texCoordBuffer.put(textureData);
		texCoordBuffer.position(0);

		// Triangles 0-1-2 and 2-3-0 share the 0-2 diagonal to cover the quad.
		indexData[0] = 0;
		indexData[1] = 1;
		indexData[2] = 2;
		indexData[3] = 2;
		indexData[4] = 3;
		indexData[5] = 0;

		// initialize byte buffer for the draw list
		ByteBuffer dlb2 = ByteBuffer.allocateDirect(
		// (# of index values * 2 bytes per short)
				12);
		// 12 bytes hold the six 2-byte indices.
		dlb2.order(ByteOrder.nativeOrder());
		indexBuffer = dlb2.asShortBuffer();
		indexBuffer.put(indexData);
		indexBuffer.position(0);

	}

	/**
	 * Ends drift: energy drops back to restEnergy and neither recovering nor resting stays set.
	 */
	private void beginMove() {
		energy = restEnergy;
		recovering = false;
		resting = false;
		cooldown = restStart;

	}

	/**
	 * Like beginMove, but leaves recovering set, so drift restarts next frame from the low
	 * restEnergy.
	 */
	private void beginStall() {
		energy = restEnergy;
		recovering = true;
		resting = false;
		cooldown = restStart;

	}

	/**
	 * Writes into the shared target field, so the next call overwrites the returned rect, and
	 * handleTouch reads target as this frame's tentative box.
	 */
	public Rect getBoundsAt(float posX, float posY) {
		return computeBounds(posX, posY, target);
	}

	/**
	 * Axis-aligned box of the frame once rotated for direction; LEFT and RIGHT swap width and
	 * height. With posX 100, posY 200: DOWN gives left 75, top 140; UP gives left 75, top 200;
	 * LEFT gives left 100, top 175; RIGHT gives left 40, top 175.
	 */
	public Rect computeBounds(float posX, float posY, Rect target) {
		target.reset();
		if (direction == Direction.UP) {

			target.width = frameBounds.width;
			target.height = frameBounds.height;

			target.left = screenWidth - frameBounds.left - frameBounds.width
					+ posX - origin[0];
			target.top = screenHeight - frameBounds.top - frameBounds.height
					+ posY;
		} else if (direction == Direction.DOWN) {

			target.width = frameBounds.width;
			target.height = frameBounds.height;

			target.left = frameBounds.left + posX - origin[0];
			target.top = frameBounds.top + posY - origin[1];
		} else if (direction == Direction.LEFT) {

			target.width = frameBounds.height;
			target.height = frameBounds.width;

			target.left = screenHeight - frameBounds.top - frameBounds.height
					+ posX;
			target.top = frameBounds.left + posY - origin[0];
		} else if (direction == Direction.RIGHT) {

			target.width = frameBounds.height;
			target.height = frameBounds.width;

			target.left = frameBounds.top + posX - origin[1];
			target.top = frameBounds.left + posY - origin[0];
		}
		// Refreshes the centre so handleTouch compares against the new box.
		target.updateCenter();
		return target;
	}

	/**
	 * Base angle is 0 for DOWN, 90 LEFT, 180 UP, 270 RIGHT; while moving without side contact it
	 * tilts 10 degrees by facing, e.g. DOWN facing LEFT gives 350.
	 */
	public void updateAngle() {

		if (direction == Direction.UP) {
			if (moving && !touchedLeft) {
				if (facing == Facing.LEFT) {
					angle = 170f;
				} else {
					angle = 190f;

				}

			} else {
				angle = 180f;
			}
		} else if (direction == Direction.DOWN) {
			if (moving && !touchedLeft) {
				if (facing == Facing.LEFT) {
					angle = 350f;
				} else {
					angle = 10f;
				}
			} else {
				angle = 0f;
			}
		} else if (direction == Direction.LEFT) {
			if (moving && !touchedTop) {
				if (facing == Facing.LEFT) {
					angle = 80f;
				} else {
					angle = 100f;
				}

			} else {
				angle = 90f;
			}
		} else if (direction == Direction.RIGHT) {
			if (moving && !touchedTop) {
				if (facing == Facing.LEFT) {
					angle = 260f;
				} else {
					angle = 280f;
				}
			} else {
				angle = 270f;
			}
		}
	}

	/**
	 * Facing only follows X for UP and DOWN, with the sign flipped for UP because the sprite is
	 * turned 180 degrees; zero velocity keeps the old facing. moving is set by whichever setter
	 * ran last.
	 */
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;

		if (direction == Direction.UP) {
			if (this.velocityX < 0) {
				facing = Facing.RIGHT;
			} else if (this.velocityX > 0) {
				facing = Facing.LEFT;
			}
		} else if (direction == Direction.DOWN) {
			if (this.velocityX > 0) {
				facing = Facing.RIGHT;
			} else if (this.velocityX < 0) {
				facing = Facing.LEFT;
			}
		}

		if (this.velocityX == 0) {
			moving = false;
		} else {
			moving = true;
		}
	}

	public void update(float deltaTime, Board board) {

		if (active) {
			// Once the board is finished, time runs at a sixth of its rate, motion stops and input
			// is cleared each frame.
			if (board.finished) {

				deltaTime /= 6;

				velocityX = 0;
				velocityY = 0;
				resting = false;

				board.input.reset();
			}

			posX = position[0];
			posY = position[1];

			// preOp
			applyDrift(deltaTime, board);
			applyRecovery(deltaTime, board);

			move(deltaTime, board);

			// VINES lasts for one move step only.
			if (mode == Mode.VINES) {
				mode = Mode.NORMAL;
			}

			// Cleared here so handleTouch records only this frame's contacts.
			touchedLeft = false;
			touchedTop = false;
			reachedTarget = false;

			movable = false;
			directionPending = false;
			directionChanged = false;

			stopPending = false;
			reversePending = false;
			// postOp
			computeBounds(posX, position[1], leftBounds);
			computeBounds(position[0], posY, topBounds);
			Rect targetRect = getBoundsAt(posX, posY);
			// hitBox is the full tentative box grown by hitSize, used only for collecting tiles.
			targetRect.expandInto(hitSize, hitSize, hitBox);
		} else {
			posX = position[0];
			posY = position[1];

			// A released vine is just its segments.
			for (int i = 0; i < segments.length; i++) {
				segments[i].move(board, deltaTime);
			}
		}

	}

	/**
	 * Resolves the requests from handleTouch; when both stop and reverse are pending, beginStall
	 * runs last and wins, leaving recovering set.
	 */
	public void checkStates(float deltaTime, Board board, GameView e) {

		if (active) {
			if (stopPending) {
				beginMove();
			}

			if (reversePending) {
				beginStall();
			}

			if (restPending) {
				startRest();
			}

			if (directionPending) {
				if (!directionChanged) {

					changeDirection(direction, pendingDirection);

				}

				directionPending = false;
			}

			// Without contact on the supporting axis (top for UP/DOWN, left for LEFT/RIGHT), the
			// vine starts drifting.
			if (direction == Direction.UP || direction == Direction.DOWN) {
				if (!touchedTop) {
					recovering = true;
				}
			} else if (direction == Direction.LEFT
					|| direction == Direction.RIGHT) {
				if (!touchedLeft) {
					recovering = true;
				}
			}

			// If a solid tile overlapped the full box while neither axis contact was set, this
			// frame's movement is thrown away and drift ends.
			if (reachedTarget) {
				if (!touchedLeft && !touchedTop) {
					posX = position[0];
					posY = position[1];
					beginMove();
				}
			}

			// post
			position[0] = posX;
			position[1] = posY;

			if (mode == Mode.VINES) {

				energy = restEnergy;
			}

			// frameTime resets to zero instead of subtracting, so leftover time is dropped: a 0.25
			// s step advances only one frame.
			frameTime += deltaTime;

			if (frameTime > frameDuration) {
				frameTime = 0;
				frameIndex++;
				if (frameIndex >= frameCount) {
					frameIndex = 0;
				}
			}

			updateAngle();

		}

	}

	/**
	 * Checks one tile against topBounds, leftBounds, target and hitBox; onTick can fire up to
	 * three times per tile per call.
	 */
	public void handleTouch(app.grow.tile.Sprite tile, Board board) {

		tile.fillBounds(scratchRect);

		// Contact and target checks need a ready tile; the collect check at the end does not.
		if (tile.isReady()) {
			/* touch top */

			if (Rect.intersects(scratchRect, topBounds)) {
				tile.onTick(board);
				// Only the first solid tile met on this axis is resolved each frame.
				if (!touchedTop && tile.solid) {

					if (direction == Direction.UP) {

						// For UP the box starts at posY, so a tile bottom of 139 puts posY at 140,
						// just clear of the tile.
						if (topBounds.centerY > scratchRect.centerY) {
							// this is below the vine
							posY = scratchRect.bottom() + 1;
							stopPending = true;

						} else if (topBounds.centerY < scratchRect.centerY) {// this
																				// moved
																				// down
							// if left needs vine set otherwise return to
							// position

							if (tile.locked) {

								scheduleDirection(Direction.DOWN);

							} else {

								posY = position[1];

							}

							// Set whether or not the tile is locked, so the vine stalls and drifts
							// again in checkStates.
							reversePending = true;

						} else {

							// on same level
							posY = position[1];
							stopPending = true;

						}

					} else if (direction == Direction.DOWN) {
						if (topBounds.centerY < scratchRect.centerY) {
							// this is above the vine
							posY = scratchRect.top - 1;
							stopPending = true;

						} else if (topBounds.centerY > scratchRect.centerY) {// this
																				// moved
																				// up
							// if left needs vine set otherwise return to
							// position

							if (tile.locked) {

								scheduleDirection(Direction.UP);

							} else {

								posY = position[1];

							}

							reversePending = true;

						} else {

							// on same level
							posY = position[1];
							stopPending = true;

						}

					} else {

						// A LEFT/RIGHT vine simply undoes its vertical step into a solid tile.
						posY = position[1];

					}

					// A locked tile touched sideways turns the vine toward the tile's side of the
					// box; equal centres schedule nothing.
					if ((direction == Direction.LEFT || direction == Direction.RIGHT)) {
						if (tile.locked) {

							if (scratchRect.centerY < target.centerY) {
								scheduleDirection(Direction.UP);

							} else if (scratchRect.centerY > target.centerY) {
								scheduleDirection(Direction.DOWN);

							}

						}
					}

					touchedTop = true;

				} // end if solid

			}

			/* touch left */
			if (Rect.intersects(scratchRect, leftBounds)) {
				tile.onTick(board);
				if (!touchedLeft && tile.solid) {
					// Mirrors the top-contact logic along X for LEFT and RIGHT vines.
					if (direction == Direction.LEFT) {

						/* Touched LEFT */
						if (leftBounds.centerX > scratchRect.centerX) {
							// this is to the right of the vine
							posX = scratchRect.right() + 1;
							stopPending = true;

						} else if (leftBounds.centerX < scratchRect.centerX) {// this
																				// moved
																				// right
							// if left needs vine set otherwise return to
							// position

							if (tile.locked) {
								// force right
								scheduleDirection(Direction.RIGHT);

							} else {

								posX = position[0];

							}

							reversePending = true;

						} else {

							// on same position // must line up for input
							posX = position[0];
							stopPending = true;

						}
					} else if (direction == Direction.RIGHT) {
						if (leftBounds.centerX < scratchRect.centerX) {
							// this is to the left of the vine
							posX = scratchRect.left - 1;
							stopPending = true;
						} else if (leftBounds.centerX > scratchRect.centerX) {// this
																				// moved
																				// left
							// if right needs vine set otherwise return to
							// position

							if (tile.locked) {
								scheduleDirection(Direction.LEFT);

							} else {

								posX = position[0];

							}

							reversePending = true;

						} else {
							// on same position // must line up for input

							posX = position[0];

							stopPending = true;
						}
					} else {
						posX = position[0];
					}

					// only correct grid alignment on locked path
					// non linear paths may push vine off
					if ((direction == Direction.UP || direction == Direction.DOWN)) {
						if (tile.locked) {

							if (scratchRect.centerX < target.centerX) {
								scheduleDirection(Direction.LEFT);

							} else if (scratchRect.centerX > target.centerX) {
								scheduleDirection(Direction.RIGHT);

							}

						}
					}

					touchedLeft = true;

				}// end if solid
			} // end handle touch

			/* check in target */
			if (Rect.intersects(scratchRect, target)) {

				tile.onTick(board);

				if (tile.solid) {
					// Read by checkStates, which uses it only when no axis contact was set.
					reachedTarget = true;

				}
			} // end check pick cells

		} // end if hit

		// GREEN tiles suit any vine; other colours must match, and a mismatch triggers onRelease.
		if (tile.collectable && Rect.intersects(hitBox, scratchRect)) {
			if (tile.color == LeafColor.GREEN || tile.color == color) {
				tile.onTouch(board);

			} else {
				tile.onRelease(board);
			}
		}

	}

	public void computeMatrix(GameView e, Board board) {

		if (!active) {
			for (int i = 0; i < segments.length; i++) {
				segments[i].computeMatrix(e, board, this);
			}
			return;
		}

		// Translate to position in screen units, rotate about Z, mirror X for RIGHT, then shift by
		// -origin so the pivot lands on position.
		Matrix.translateM(modelMatrix, 0, board.matrix, 0, position[0]
				* GameView.screenScale, position[1] * GameView.screenScale, 0);
		Matrix.rotateM(modelMatrix, 0, angle, 0, 0, 1f);

		// flip to right

		// scale + rotate
		if (facing == Facing.RIGHT) {
			Matrix.scaleM(modelMatrix, 0, -scale, scale, 1);
		} else {
			Matrix.scaleM(modelMatrix, 0, scale, scale, 1);
		}
		Matrix.translateM(modelMatrix, 0, -origin[0] * GameView.screenScale,
				-origin[1] * GameView.screenScale, 0);

	}

	public void render(GameView e, Board board) {

		// The negative X scale reverses triangle winding, so front faces are culled; it is undone
		// below and must stay paired, or later draws cull the wrong side.
		if (facing == Facing.RIGHT) {
			// flipped order if scale is negative
			GLES20.glCullFace(GLES20.GL_FRONT);
		}
		// Frames 32-35 are the base, 36-39 the tinted overlay.
		e.world.setSprite(32 + frameIndex);

		if (!active) {
			for (int i = 0; i < segments.length; i++) {
				segments[i].draw(e, board, this);
			}
		} else {

			// First pass untinted in white, second pass tinted with the leaf colour, BLUE drawn as
			// cyan.
			GLES20.glUniform4fv(e.world.colorHandle, 1, Colors.WHITE, 0);

			GLES20.glUniformMatrix4fv(e.world.matrixHandle, 1, false, modelMatrix, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, e.world.indexBuffer);

			if (color == LeafColor.GREEN) {
				e.world.setColor(Colors.GREEN);
			} else if (color == LeafColor.BLUE) {
				e.world.setColor(Colors.CYAN);
			} else if (color == LeafColor.RED) {
				e.world.setColor(Colors.RED);
			} else if (color == LeafColor.PURPLE) {
				e.world.setColor(Colors.PURPLE);
			}

			e.world.setSprite(36 + frameIndex);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, e.world.indexBuffer);
		}

		if (facing == Facing.RIGHT) {
			GLES20.glCullFace(GLES20.GL_BACK);
		}

	}

	/**
	 * Same rules as setVelocityX, for LEFT and RIGHT vines.
	 */
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;

		if (direction == Direction.RIGHT) {
			if (this.velocityY < 0) {
				facing = Facing.RIGHT;
			} else if (this.velocityY > 0) {
				facing = Facing.LEFT;
			}
		} else if (direction == Direction.LEFT) {
			if (this.velocityY > 0) {
				facing = Facing.RIGHT;
			} else if (this.velocityY < 0) {
				facing = Facing.LEFT;
			}
		}

		if (this.velocityY == 0) {

			moving = false;
		} else {
			moving = true;
		}
	}

	/**
	 * NORMAL input moves only across the vine's direction, leaving movement along it to drift and
	 * recovery; VINES moves on both axes.
	 */
	public void move(float deltaTime, Board board) {

		if (mode == Mode.NORMAL) {
			if (direction == Direction.UP || direction == Direction.DOWN) {

				// stay on line
				posX += speed * deltaTime * velocityX;

			} else if (direction == Direction.LEFT
					|| direction == Direction.RIGHT) {

				// stay on line
				posY += speed * deltaTime * velocityY;

			}

		} else {
			// vine move on grid
			posX += speed * deltaTime * velocityX;
			posY += speed * deltaTime * velocityY;

		}

	}

	/**
	 * Applied in checkStates; the last call in a frame wins.
	 */
	public void scheduleDirection(Direction newDir) {
		directionPending = true;
		pendingDirection = newDir;
	}

	/**
	 * restMultiplier 1 gives cooldown 0.7 and energy 0.22; restPending is cleared even when
	 * already resting.
	 */
	public void startRest() {
		if (!resting) {
			resting = true;
			cooldown = restStart * restMultiplier;
			energy = restThreshold;
			Sounds.gameSounds.play(1);
		}

		restPending = false;
	}

	/**
	 * Energy grows by deltaTime up to 0.8 and moves the vine along its direction by gravity times
	 * energy squared; energy 0.2 at deltaTime 0.1 becomes 0.3 and moves 0.009 times gravity.
	 */
	public void applyDrift(float deltaTime, Board board) {
		if (recovering && mode == Mode.NORMAL && !resting) {

			energy += deltaTime;
			if (energy > maxEnergy) {
				energy = maxEnergy;
			}

			if (direction == Direction.UP) {
				posY -= Board.gravity * (energy * energy) * deltaTime;

			} else if (direction == Direction.DOWN) {
				posY += Board.gravity * (energy * energy) * deltaTime;

			} else if (direction == Direction.LEFT) {
				posX -= Board.gravity * (energy * energy) * deltaTime;

			} else if (direction == Direction.RIGHT) {
				posX += Board.gravity * (energy * energy) * deltaTime;

			}
		}
	}

	/**
	 * Pushes against the direction by gravity times cooldown squared; with deltaTime 0.2, cooldown
	 * goes 0.5 then 0.3, so the rest ends on the second frame and drift resumes.
	 */
	public void applyRecovery(float deltaTime, Board board) {
		if (mode == Mode.NORMAL && resting) {
			cooldown -= deltaTime;

			if (direction == Direction.UP) {
				posY += Board.gravity * (cooldown * cooldown) * deltaTime;

			} else if (direction == Direction.DOWN) {
				posY -= Board.gravity * (cooldown * cooldown) * deltaTime;

			} else if (direction == Direction.LEFT) {
				posX += Board.gravity * (cooldown * cooldown) * deltaTime;

			} else if (direction == Direction.RIGHT) {
				posX -= Board.gravity * (cooldown * cooldown) * deltaTime;

			}

			// Sets recovering again, so the next frame drifts from the current energy.
			if (cooldown <= restEnd) {
				resting = false;
				cooldown = restStart;
				recovering = true;
			}

		}
	}

	/**
	 * Also stores baseDirection, which reset returns to.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
		baseDirection = direction;
	}

	/**
	 * Works from the committed position, dropping this frame's movement. Reversing shifts by the
	 * 60-unit frame height; a 90-degree turn shifts 31 along the old axis and 20 sideways. The
	 * sound plays only on a real change, but velocity is always zeroed.
	 */
	public void changeDirection(Direction oldDir, Direction newDir) {
		if (oldDir != newDir) {
			Sounds.gameSounds.play(0);
		}

		posX = position[0];
		posY = position[1];

		if (oldDir == Direction.UP) {

			if (newDir == Direction.DOWN) {
				posY += 60;

			} else if (newDir == Direction.LEFT) {
				posY += 31;
				posX -= 20;

			} else if (newDir == Direction.RIGHT) {
				posY += 31;
				posX += 20;

			}

		} else if (oldDir == Direction.DOWN) {

			if (newDir == Direction.UP) {
				posY -= 60;

			} else if (newDir == Direction.LEFT) {
				posY -= 31;
				posX -= 20;

			} else if (newDir == Direction.RIGHT) {
				posY -= 31;
				posX += 20;

			}
		} else if (oldDir == Direction.LEFT) {

			if (newDir == Direction.UP) {

				posY -= 20;
				posX += 31;

			} else if (newDir == Direction.DOWN) {
				posY += 20;
				posX += 31;

			} else if (newDir == Direction.RIGHT) {
				posX += 60;

			}
		} else if (oldDir == Direction.RIGHT) {

			if (newDir == Direction.UP) {

				posY -= 20;
				posX -= 31;

			} else if (newDir == Direction.DOWN) {
				posY += 20;
				posX -= 31;

			} else if (newDir == Direction.LEFT) {
				posX -= 60;

			}
		}

		direction = newDir;

		velocityX = 0;
		velocityY = 0;
		moving = false;
	}

	public boolean canRest() {
		return (!resting && energy <= restThreshold && !recovering);
	}

	/**
	 * Unlike startRest, energy is left as it is and restMultiplier is ignored.
	 */
	public void tryRest() {
		if (canRest()) {
			resting = true;
			cooldown = restStart;
			Sounds.gameSounds.play(1);
		}
	}

	/**
	 * Only direction, colour and active are restored; position, energy and flags keep their
	 * values.
	 */
	public void reset() {

		direction = baseDirection;
		color = LeafColor.GREEN;
		active = true;

	}

	public void startVines() {
		beginMove();
		mode = Mode.VINES;
	}

	/**
	 * Runs once per activation; segments start from the current position, direction and energy.
	 */
	public void release() {
		if (active) {
			active = false;

			for (int i = 0; i < segments.length; i++) {
				segments[i].init(i, position, direction, energy);
			}
			energy = restEnergy;
			recovering = true;

		}
	}

	public boolean isActive() {

		return active;
	}

	public boolean isReleased() {
		return !active;
	}

	/**
	 * Tentative minus committed position, nonzero between update and checkStates.
	 */
	public float getOffsetX() {
		return posX - position[0];
	}

	public float getOffsetY() {
		return posY - position[1];
	}

	/**
	 * The committed box, also written into target.
	 */
	public Rect getBounds() {
		return computeBounds(position[0], position[1], target);
	}
}
