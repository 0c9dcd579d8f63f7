/*
 * Turns multi-touch events into one held arrow direction plus dash and attack button states, and
 * applyInput passes them to a Vine each frame. The pad square, its four triangles and the four
 * buttons are static and are built by layoutPads from the screen size, so layoutPads must run
 * before onTouch uses them. arrowSide picks which corner's pad and which opposite buttons are
 * live. onTouch gives each control to at most one finger, remembered by pointer id, and frees it
 * by that id on up or cancel; move events re-test only the pad finger.
 */
package dg.grow.board;

import android.view.MotionEvent;

import dg.grow.GameFlags;
import dg.grow.GameView;
import dg.grow.geom.Point;
import dg.grow.geom.Polygon;
import dg.grow.geom.Rect;
import dg.grow.render2.Mode;
import dg.grow.render2.Vine;

public class ArrowControls {
	/**
	 * Triangles of the right-hand pad; null until layoutPads runs, and only tested while arrowSide
	 * is ARROWS_RIGHT.
	 */
	private static Polygon rightPadLeft;
	private static Polygon rightPadRight;
	private static Polygon rightPadUp;
	private static Polygon rightPadDown;
	public static Point leftPadCenter;
	public static Point rightPadCenter;
	/**
	 * Both pairs of buttons are placed, but onTouch only tests the pair on the side opposite the
	 * pad.
	 */
	public static Rect leftDashButton;
	public static Rect rightDashButton;
	public static Rect leftAttackButton;
	public static Rect rightAttackButton;
	
	private static Rect leftPad;
	private static Rect rightPad;
	private static Polygon leftPadLeft;
	private static Polygon leftPadRight;
	private static Polygon leftPadUp;
	private static Polygon leftPadDown;
	public static ArrowLayout arrowSide = ArrowLayout.ARROWS_RIGHT;
	private static int padSize = 400;
	/**
	 * Gap the triangles keep from the pad edges and, at their tips, from the pad centre, so a
	 * touch at the centre lies in no triangle.
	 */
	private static int arrowInset = 20;
	
	
	/**
	 * applyInput moves dashing into previousDashing before copying dashButtonDown, so the pair
	 * holds this frame's and the last frame's dash state.
	 */
	public boolean dashing = false;
	public boolean previousDashing = false;
	public boolean dashButtonDown = false;
	public boolean attackButtonDown = false;
	/**
	 * Set on a dash touch-down only when tapEnabled is true.
	 */
	public boolean dashPressedThisFrame = false;
	public boolean paused = false;
	public boolean touching = false;
	public boolean tapEnabled = false;
	
	/**
	 * Ids of the fingers that own the pad, dash and attack controls; -1 means the control is free
	 * for the next touch-down.
	 */
	private int padPointerId = -1;
	private int dashPointerId = -1;
	private int attackPointerId = -1;
	
	/**
	 * pressArrow clears all four before setting one, so at most one is true.
	 */
	private boolean pressedUp = false;
	private boolean pressedDown = false;
	private boolean pressedLeft = false;
	private boolean pressedRight = false;
	
	/**
	 * The side follows GameFlags.arrowsLeft here and in updateSide. Each pad is a padSize square
	 * in a bottom corner, so on a 1920 high screen it starts at y 1520.
	 */
	public static void layoutPads(int screenWidth, int screenHeight) {
		if (GameFlags.arrowsLeft) {
			arrowSide = ArrowLayout.ARROWS_LEFT;
		} else {
			arrowSide = ArrowLayout.ARROWS_RIGHT;
		}
		leftPad = new Rect(0, screenHeight - padSize, padSize, padSize);
		rightPad = new Rect(screenWidth - padSize, screenHeight - padSize, padSize, padSize);
		
		// Dash sits above attack on each side; the right pair uses screenWidth minus 130 and 170,
		// mirroring the left offsets of 30 and 70 once the 100 width is added.
		leftDashButton = new Rect(30, screenHeight - 260, 100, 100);
		rightDashButton = new Rect(screenWidth - 130, screenHeight - 260, 100, 100);
		leftAttackButton = new Rect(70, screenHeight - 130, 100, 100);
		rightAttackButton = new Rect(screenWidth - 170, screenHeight - 130, 100, 100);
		
		// The centres are read on the next lines, so they are refreshed first.
		leftPad.updateCenter();
		rightPad.updateCenter();
		
		
		leftPadCenter = new Point(leftPad.centerX, leftPad.centerY);
		rightPadCenter = new Point(rightPad.centerX, rightPad.centerY);
		
		// Left triangle: the pad's left edge inset by arrowInset, with its tip arrowInset left of
		// the centre. For a pad at left 0, top 1520, size 400 and centre (200, 1720) it is
		// (20,1540), (180,1720), (20,1900).
		leftPadLeft = new Polygon();
		leftPadLeft.addPoint(leftPad.left + arrowInset, leftPad.top + arrowInset);
		leftPadLeft.addPoint(leftPadCenter.posX - arrowInset, leftPadCenter.posY);
		leftPadLeft.addPoint(leftPad.left + arrowInset, leftPad.bottom() - arrowInset);
		
		leftPadRight = new Polygon();
		leftPadRight.addPoint(leftPad.right() - arrowInset, leftPad.top + arrowInset);
		leftPadRight.addPoint(leftPad.right() - arrowInset, leftPad.bottom() - arrowInset);
		leftPadRight.addPoint(leftPadCenter.posX + arrowInset, leftPadCenter.posY);
		
		// Up and down use the top and bottom edges with tips just above and below the centre;
		// their outer corners are shared with the side triangles.
		leftPadUp = new Polygon();
		leftPadUp.addPoint(leftPad.left + arrowInset, leftPad.top + arrowInset);
		leftPadUp.addPoint(leftPad.right() - arrowInset, leftPad.top + arrowInset);
		leftPadUp.addPoint(leftPadCenter.posX, leftPadCenter.posY - arrowInset);
		
		leftPadDown = new Polygon();
		leftPadDown.addPoint(leftPad.left + arrowInset, leftPad.bottom() - arrowInset);
		leftPadDown.addPoint(leftPadCenter.posX, leftPadCenter.posY + arrowInset);
		leftPadDown.addPoint(leftPad.right() - arrowInset, leftPad.bottom() - arrowInset);
		
		
		// The right pad repeats the same four shapes, shifted by its own left edge.
		rightPadLeft = new Polygon();
		rightPadLeft.addPoint(rightPad.left + arrowInset, rightPad.top + arrowInset);
		rightPadLeft.addPoint(rightPadCenter.posX - arrowInset, rightPadCenter.posY);
		rightPadLeft.addPoint(rightPad.left + arrowInset, rightPad.bottom() - arrowInset);
		
		rightPadRight = new Polygon();
		rightPadRight.addPoint(rightPad.right() - arrowInset, rightPad.top + arrowInset);
		rightPadRight.addPoint(rightPad.right() - arrowInset, rightPad.bottom() - arrowInset);
		rightPadRight.addPoint(rightPadCenter.posX + arrowInset, rightPadCenter.posY);
		
		rightPadUp = new Polygon();
		rightPadUp.addPoint(rightPad.left + arrowInset, rightPad.top + arrowInset);
		rightPadUp.addPoint(rightPad.right() - arrowInset, rightPad.top + arrowInset);
		rightPadUp.addPoint(rightPadCenter.posX, rightPadCenter.posY - arrowInset);
		
		rightPadDown = new Polygon();
		rightPadDown.addPoint(rightPad.left + arrowInset, rightPad.bottom() - arrowInset);
		rightPadDown.addPoint(rightPadCenter.posX, rightPadCenter.posY + arrowInset);
		rightPadDown.addPoint(rightPad.right() - arrowInset, rightPad.bottom() - arrowInset);
	}

	/**
	 * The left triangle sets pressedLeft, which becomes velocityX -1. Only one arrow is held at a
	 * time. A point outside every triangle keeps the previous arrow.
	 */
	private void pressArrow(int x, int y, Vine vine) {
		
		// Only the active side's triangles are tested, in the order left, right, up, down, so on a
		// shared corner point the earlier one wins.
		if (arrowSide == ArrowLayout.ARROWS_LEFT) {
			if (leftPadLeft.containsPoint(x, y)) {
				releaseArrows();
				pressedLeft = true;
				
			} else if (leftPadRight.containsPoint(x, y)) {
				releaseArrows();
				pressedRight = true;
				
			} else if (leftPadUp.containsPoint(x, y)) {
				releaseArrows();
				pressedUp = true;
				
			} else if (leftPadDown.containsPoint(x, y)) {
				releaseArrows();
				pressedDown = true;
				
			}
			
		} else if (arrowSide == ArrowLayout.ARROWS_RIGHT) {
			if (rightPadLeft.containsPoint(x, y)) {
				releaseArrows();
				pressedLeft = true;
				
			} else if (rightPadRight.containsPoint(x, y)) {
				releaseArrows();
				pressedRight = true;
				
			} else if (rightPadUp.containsPoint(x, y)) {
				releaseArrows();
				pressedUp = true;
				
			} else if (rightPadDown.containsPoint(x, y)) {
				releaseArrows();
				pressedDown = true;
			}
		}
	}

	/**
	 * Clears the arrows but not padPointerId, so the finger keeps owning the pad.
	 */
	private void releaseArrows() {
		pressedLeft = false;
		pressedRight = false;
		pressedUp = false;
		pressedDown = false;
	}

	/**
	 * Frees all three pointers and drops held buttons and arrows; dashing, previousDashing,
	 * touching and the vine's velocity are left as they are.
	 */
	public void reset() {
		dashButtonDown = false;
		attackButtonDown = false;
		padPointerId = -1;
		dashPointerId = -1;
		attackPointerId = -1;

		pressedLeft = false;
		pressedRight = false;
		pressedUp = false;
		pressedDown = false;
	}
	
	public void onTouch(MotionEvent event, Vine vine, Board screen) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Index of the finger this event is about; for a move it is 0, which is why the move case
		// looks the pad finger up by id instead of using x and y.
		final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// A finger's id stays fixed while indices shift as other fingers lift, so ownership is
		// stored by id.
		final int pointerId = event.getPointerId(pointerIndex);
		final int x = (int)event.getX(pointerIndex);
		final int y = (int)event.getY(pointerIndex);
		
		// Compares the whole action, so only the first finger down and the last finger up change
		// touching; extra fingers arrive as pointer actions.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			touching = false;
		}
		
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			
			// While the vine is inactive, touch-downs claim nothing.
			if (vine.isActive()) {
				if (padPointerId == -1) {
					if (arrowSide == ArrowLayout.ARROWS_LEFT) {
						// The pad square claims the finger even where no triangle holds the point,
						// such as at the centre; the arrow then waits for a move into a triangle.
						if (leftPad.contains(x, y)) {
							padPointerId = pointerId;
							pressArrow(x, y, vine);
							
						}
					} else if (arrowSide == ArrowLayout.ARROWS_RIGHT) {
						if (rightPad.contains(x, y)) {
							padPointerId = pointerId;
							pressArrow(x, y, vine);
						}
					}
				}
		
				// the buttons sit on the side opposite the arrow pad
				if (dashPointerId == -1) {
					if (arrowSide == ArrowLayout.ARROWS_LEFT) {
						if (rightDashButton.contains(x, y)) {
							dashButtonDown = true;
							dashPointerId = pointerId;
							if (tapEnabled) {
								dashPressedThisFrame = true;
							}
							
						}
					} else if (arrowSide == ArrowLayout.ARROWS_RIGHT) {
						if (leftDashButton.contains(x, y)) {
							dashButtonDown = true;
							dashPointerId = pointerId;
							if (tapEnabled) {
								dashPressedThisFrame = true;
							} 
						}
					}
				}
				
				if (attackPointerId == -1) {
					if (arrowSide == ArrowLayout.ARROWS_LEFT) {
						if (rightAttackButton.contains(x, y)) {
							attackButtonDown = true;
							attackPointerId = pointerId;						
						}
					} else if (arrowSide == ArrowLayout.ARROWS_RIGHT) {
						if (leftAttackButton.contains(x, y)) {
							attackButtonDown = true;
							attackPointerId = pointerId;
						}
					}				
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// The three checks are separate ifs, so one lifted finger frees every control it owns;
			// they run even when the vine is inactive.
			if (pointerId == dashPointerId) {
				dashButtonDown = false;
				dashPointerId = -1;
				
			} if (pointerId == padPointerId) {
				// Lifting the pad finger stops the vine at once instead of waiting for applyInput.
				vine.velocityX = 0.0f;
				vine.velocityY = 0.0f;
				padPointerId = -1;
				pressedLeft = false;
				pressedRight = false;
				pressedUp = false;
				pressedDown = false;
				
			} if (pointerId == attackPointerId) {
				attackButtonDown = false;
				
				attackPointerId = -1;
			}
			
			break;
		
		case MotionEvent.ACTION_MOVE:
						
			// Re-tests the pad finger's current position on each move; sliding out of every
			// triangle, even off the pad, keeps the last arrow.
			if (padPointerId != -1 && vine.isActive()) {
				pressArrow((int)(event.getX(event.findPointerIndex(padPointerId))),
				(int)(event.getY(event.findPointerIndex(padPointerId))), vine);
			}
			
			
			break;
		}
		
		
	}

	/**
	 * Applies the same side rule as layoutPads without rebuilding shapes, since both sides are
	 * already laid out, then moves the overlay to match.
	 */
	public void updateSide(GameView view) {
		if (GameFlags.arrowsLeft) {
			arrowSide = ArrowLayout.ARROWS_LEFT;
		} else {
			arrowSide = ArrowLayout.ARROWS_RIGHT;
		}
		view.overlay.moveToArrowPad(view);

		
	}

	public void applyInput(Vine vine) {
		previousDashing = dashing;
		dashing = dashButtonDown;

		if (vine.isActive()) {
			// tryRest is called every frame the attack button stays down.
			if (attackButtonDown) {
				vine.tryRest();
			}
			// Horizontal arrows steer only when a NORMAL vine heads UP or DOWN, or in VINES mode.
			// For example, NORMAL heading UP with left held gives velocityX -1 and leaves
			// velocityY alone.
			if ((vine.mode == Mode.NORMAL && (vine.direction == Direction.UP || vine.direction == Direction.DOWN)) || vine.mode == Mode.VINES) {
				if (pressedLeft) {
					vine.setVelocityX(-1.0f);
				} else if (pressedRight) {
					vine.setVelocityX(1.0f);
				} else {
					vine.setVelocityX(0.0f);
				}
			}
			// Up maps to -1, matching the pad geometry where the up triangle has the smaller y.
			if ((vine.mode == Mode.NORMAL && (vine.direction == Direction.LEFT || vine.direction == Direction.RIGHT)) || vine.mode == Mode.VINES) {
				if (pressedUp) {
					vine.setVelocityY(-1.0f);
				} else if (pressedDown) {
					vine.setVelocityY(1.0f);
				} else {
					vine.setVelocityY(0.0f);
				}
			}
		} else {
			// An inactive vine drops all held input and pointer ownership, so a finger still down
			// must be lifted and pressed again to count.
			dashButtonDown = false;
			attackButtonDown = false;
			padPointerId = -1;
			dashPointerId = -1;
			attackPointerId = -1;

			pressedLeft = false;
			pressedRight = false;
			pressedUp = false;
			pressedDown = false;
		}
	}
}
