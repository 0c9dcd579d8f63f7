/*
 * Runs one level: entity sprites are bucketed into a grid of square cells, and each frame only the
 * cells near the player's viewport are updated and drawn. Setup order matters: setEntityCount and
 * addEntity fill entities, setStart places the player, reset sets the 500 cell size and builds the
 * cells, and setSize then sizes the near and visible arrays, dividing by that cell size. update
 * applies ArrowControls input, moves the player, collects near cells, updates their entities,
 * tests player touches and recomputes scrolling; drawBack snapshots the near cells, which draw
 * then reads.
 */
package dg.grow.board;

import android.view.MotionEvent;

import app.grow.tile.Sprite;
import dg.grow.GameFlags;
import dg.grow.GameView;
import dg.grow.geom.IntList;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Point;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.render2.Vine;
import dg.grow.screen.LevelScreen;

public class Board {
	public static float gravity;
	static {
		gravity = 980f;
	}
	private int cellWidth;
	private int cellHeight;
	private int cellCount;
	public LevelScreen level;
	/**
	 * An entity's index here is the number stored in the cell lists and in updated.
	 */
	public Sprite[] entities;
	/**
	 * Grid cells, each holding the indices of entities with a bounds corner inside it; grown one
	 * at a time by addCell.
	 */
	public IntList[] cells;
	private float pushX;
	private float pushY;
	public boolean finished = false;
	/**
	 * Count of collectable entities, the divisor in update and getProgress; with zero and nothing
	 * collected, 0/0 gives NaN, so finished stays false.
	 */
	private int activeCount = 0;
	public int collected = 0;
	private float completionPercent = 1.0f;

	private int touchCount = 0;
	private boolean touchDirty = false;

	/**
	 * Negated screen-space player position relative to the screen centre, used as draw's
	 * translation and in setTouchVelocity.
	 */
	private int scrollOffsetX = 0;
	private int scrollOffsetY = 0;

	public float[] matrix = new float[16];

	/**
	 * Player-centred view widened by margin on every side; setSize sets its size and
	 * updatePlayerOffset its corner each frame.
	 */
	public Rect viewport = new Rect(0, 0, 0, 0);
	public int margin = 50;
	private int cellTotal = 0;
	/**
	 * Copy of nearCells made in drawBack; draw reads whatever drawBack copied last.
	 */
	private int[] visibleCells = new int[0];
	private int[] visibleTouchCells = new int[]{-1,-1,-1,-1};
	private int[] nearCells = new int[0];
	/**
	 * Up to four distinct cells under the player's hit box corners; -1 for no cell or a repeat.
	 */
	private int[] touchCells = new int[]{-1,-1,-1,-1};
	private Point cellOrigin = new Point();
	
	private int nearCount = 0;
	/**
	 * One flag per entity, sized in reset, so update runs each entity at most once a frame.
	 */
	private boolean[] updated = new boolean[0];

	float halfStep = 0.5f;
	float speedX = 1.0f;
	/**
	 * draw scales by speedY on both axes.
	 */
	float speedY = 1.0f;
	boolean active = true;

	public Vine player = new Vine();
	public int startX = 0;
	public int startY = 0;

	public float timer = 0.0f;
	public ArrowControls input = new ArrowControls();

	// rounds a position down to the origin of the grid cell containing it
	private void snapToCell(float x, float y, Point cell) {
		if (x >= 0.0f) {
			cell.posX = x - (x % cellWidth);
		} else {
			// Java's % keeps the sign of x, so negative values step one more cell down: x = -120
			// with width 500 gives -120 - (-120) - 500 = -500.
			cell.posX = x - (x % cellWidth) - cellWidth;
		}
		if (y >= 0.0f) {	
			cell.posY = y - (y % cellHeight);
		} else {
			cell.posY = y - (y % cellHeight) - cellHeight;
		}	
		
	}

	public Board() {

	}

	/**
	 * Copies into an array one longer; the new cell's corner is a snapped origin, matching what
	 * findCell compares against.
	 */
	private void addCell(int x, int y) {
		IntList[] temp = new IntList[cellCount];
		for (int i=0; i < cellCount; i++) {
			temp[i] = cells[i];
		}
		cellCount++;
		cells = new IntList[cellCount];
		for (int i=0; i < temp.length; i++) {
			cells[i] = temp[i];
		}

		cells[cellCount - 1] = new IntList(x, y, cellWidth, cellHeight);
	}

	private void updateScreenOffset() {
		// Example: x 1000, screenScale 1, halfWidth 540 gives 1000 - 540 = 460, negated to -460.
		scrollOffsetX = (int)(player.position[0] * GameView.screenScale - GameView.halfWidth);
		scrollOffsetX = scrollOffsetX * -1;

		scrollOffsetY = (int)(player.position[1] * GameView.screenScale - GameView.halfHeight);
		scrollOffsetY = scrollOffsetY * -1;
	}

	private void updatePlayerOffset() {
		// In the same example, with margin 50, left becomes 1000 - 540 - 50 = 410.
		viewport.left = player.position[0] - GameView.halfWidth;
		viewport.top = player.position[1] - GameView.halfHeight;
		viewport.left -= margin;
		viewport.top -= margin;
	}

	/**
	 * Each entity goes into the cell under each of its four bounds corners, creating cells as
	 * needed; addUnique keeps it once when corners share a cell. Only corner cells are recorded.
	 */
	private void updateCellTiles() {
		Point topLeft = new Point();
		Point topRight = new Point();
		Point bottomLeft = new Point();
		Point bottomRight = new Point();
		Rect entityBounds = new Rect();
		boolean found;
		for (int i=0; i < entities.length; i++) {
			entities[i].fillBounds(entityBounds);
			snapToCell(entityBounds.left, entityBounds.top, topLeft);
			snapToCell(entityBounds.right(), entityBounds.top, topRight);
			snapToCell(entityBounds.left, entityBounds.bottom(), bottomLeft);
			snapToCell(entityBounds.right(), entityBounds.bottom(), bottomRight);

			found = false;
			for (int j=0; j < cellCount; j++) {
				if (cells[j].left == topLeft.posX && cells[j].top == topLeft.posY) {
					cells[j].addUnique(i);
					found = true;
					break;
				}
			}
			if (!found) {
				addCell((int)topLeft.posX, (int) topLeft.posY);
				// addCell appends, so the new cell is the last one.
				cells[cellCount - 1].addUnique(i);
			}
			found = false;
			for (int j=0; j < cellCount; j++) {
				if (cells[j].left == topRight.posX && cells[j].top == topRight.posY) {
					cells[j].addUnique(i);
					found = true;
					break;
				}
			}
			if (!found) {
				addCell((int)topRight.posX, (int) topRight.posY);
				cells[cellCount - 1].addUnique(i);
			}

			found = false;
			for (int j=0; j < cellCount; j++) {
				if (cells[j].left == bottomLeft.posX && cells[j].top == bottomLeft.posY) {
					cells[j].addUnique(i);
					found = true;
					break;
				}
			}
			if (!found) {
				addCell((int)bottomLeft.posX, (int) bottomLeft.posY);
				cells[cellCount - 1].addUnique(i);
			}

			found = false;
			for (int j=0; j < cellCount; j++) {
				if (cells[j].left == bottomRight.posX && cells[j].top == bottomRight.posY) {
					cells[j].addUnique(i);
					found = true;
					break;
				}
			}
			if (!found) {
				addCell((int)bottomRight.posX, (int) bottomRight.posY);
				cells[cellCount - 1].addUnique(i);
			}	
		}

		for (int i=0; i < cellCount; i++) {
			cells[i].trim();
		}
	}

	
	/**
	 * Exact match on the corner, so the point must be snapped first; returns -1 if no cell starts
	 * there.
	 */
	public int findCell(Point point) {
		int result = -1;
		for (int i=0; i < cellCount; i++) {
			if (cells[i].left == point.posX && cells[i].top == point.posY) {
				result = i;
				break;
			}
		}
		return result;
	}

	
	/**
	 * Needs entities filled first, since every entity's bounds and onAttach are used.
	 */
	public void reset() {
		player.position[0] = startX;
		player.position[1] = startY;

		cells = new IntList[0];
		// Set before updateCellTiles, which snaps entity corners with these sizes.
		cellWidth = 500;
		cellHeight = 500;
		cellCount = 0;
		updateCellTiles();
		activeCount = 0;
		// Sized to the entity count for update's once-per-frame check.
		updated = new boolean[entities.length];
		for (int i=0; i < entities.length; i++) {
			entities[i].onAttach(this);

			if (entities[i].collectable) {
				activeCount++;
			}
		}
	}
	
	public void setCompletionPercent(float percent) {
		this.completionPercent = percent;
	}
	
	public void setTouchVelocity(float velX, float velY) {
		touchCount += 1;
		touchDirty = true;
		// Shifts the scaled velocity by the scroll offset: velX 100, scale 2, scrollOffsetX -460
		// gives 200 - 460 = -260. update later passes it to the overlay.
		pushX = GameView.screenScale * velX - (scrollOffsetX * -1);
		pushY = GameView.screenScale * velY - (scrollOffsetY * -1);
	}
	

	public void update(float time, GameView game) {
		// Uses the collected count from before this frame's entity updates.
		if ((float)collected / activeCount >= completionPercent) {
			finished = true;
		} 
		timer += time;
		// Input goes in before player.update so this frame's move uses it.
		input.applyInput(player);
		clearVisible();
		player.update(time, this);
		
		// The viewport follows the player's new position before near cells are chosen.
		updatePlayerOffset();

		Rect pRect = player.hitBox;
		// touch test only against the cells under the player's hit box corners
		snapToCell(pRect.left, pRect.top, cellOrigin);
		touchCells[0] = findCell(cellOrigin);
		snapToCell(pRect.right(), pRect.top, cellOrigin);
		touchCells[1] = findCell(cellOrigin);

		// Repeated cells are blanked so each cell's entities are touch-tested once.
		if (touchCells[1] == touchCells[0]) {
			touchCells[1] = -1;
		}
		snapToCell(pRect.left, pRect.bottom(), cellOrigin);
		touchCells[2] = findCell(cellOrigin);
		if ((touchCells[2] == touchCells[0]) || (touchCells[2] == touchCells[1])) {
			touchCells[2] = -1;
		}
		snapToCell(pRect.right(), pRect.bottom(), cellOrigin);
		touchCells[3] = findCell(cellOrigin);
		if ((touchCells[3] == touchCells[0]) || (touchCells[3] == touchCells[1])
				|| (touchCells[3] == touchCells[2])) {
			touchCells[3] = -1;
		}

		nearCount = 0;
		for (int x=0;x < cells.length; x++) {
			if (cells[x].intersects(viewport)) {
				nearCells[nearCount] = x;
				nearCount++;
			}
			// nearCells has the capacity setSize gave it; further intersecting cells are skipped.
			if (nearCount == nearCells.length) {
				break;
			}
		}	

		// An entity listed in several near cells is updated once.
		java.util.Arrays.fill(updated, false);
		for (int x=0;x < nearCells.length; x++) {
			if (nearCells[x] != -1) {
				for (int y=0; y < cells[nearCells[x]].items.length; y++) {
					int i = cells[nearCells[x]].items[y];
					if (!updated[i]) {
						updated[i] = true;
						entities[i].update(time, this);
					}
				}
			}
		}


		if (touchDirty) {
			// In debugMode touchDirty stays set and no point reaches the overlay.
			if (!GameFlags.debugMode) {
				touchDirty = false;
				game.overlay.addPoint(pushX, pushY);

			}
		}
		
		if (player.isActive()) {		
			for (int x=0; x < touchCells.length; x++) {
				if (touchCells[x] != -1) {
					for (int y=0; y < cells[touchCells[x]].items.length; y++) {
						player.handleTouch(entities[cells[touchCells[x]].items[y]], this);

					}
				}

			}	
		}
		
		// Runs after the touches and before checkStates; the scroll offset is refreshed last so
		// draw uses the moved position.
		game.background.scroll(player.getOffsetX(), player.getOffsetY());
		player.checkStates(time, this, game);
		updateScreenOffset();
	}



	/**
	 * Codes 0 to 3 give UP, DOWN, LEFT, RIGHT; other codes do nothing.
	 */
	public void pressDirection(int keyCode) {
		if (keyCode == 0) {
			player.setDirection(Direction.UP);
		} else if (keyCode == 1) {
			player.setDirection(Direction.DOWN);
		} else if (keyCode == 2) {
			player.setDirection(Direction.LEFT);
		} else if (keyCode == 3) {
			player.setDirection(Direction.RIGHT);
		}
		
	}
	
	public void setStart(int x, int y) {
		this.startX = x;
		this.startY = y;
	}

	public void onTouch(MotionEvent event) {
		input.onTouch(event, player, this);
	}

	public void draw(GameView game) {
		// Translate to the screen centre, scale, translate back, then scroll: a zoom about the
		// centre followed by the player offset.
		MatrixUtils.translateFrom(matrix, game.world.viewMatrix, GameView.halfWidth, GameView.halfHeight);
		MatrixUtils.scale(matrix, speedY, speedY);
		MatrixUtils.translate(matrix, -GameView.halfWidth, -GameView.halfHeight);
		MatrixUtils.translate(matrix, scrollOffsetX, scrollOffsetY);

		for (int x=0;x < visibleCells.length; x++) {
			if (visibleCells[x] != -1) {
				for (int i : cells[visibleCells[x]].items) {
					if (entities[i].visible) {
						entities[i].applyTransform(game, this);
					}
				}
			}
		}
		
		player.computeMatrix(game, this);
	}

	public void setSize(GameView game, int width, int height) {

		viewport.width = margin * 2 + width;
		viewport.height = margin * 2 + height;
		// Integer division: 1080 by 1920 with 500 cells gives (2 + 4) * (3 + 4) = 42 slots.
		// cellWidth is 0 until reset, so reset must come first.
		cellTotal = ((width / cellWidth + 4) * (height / cellHeight + 4));


		visibleCells = new int[cellTotal];


		nearCells = new int[cellTotal];


		for (int i=0; i < cellTotal; i++) {
			visibleCells[i] = -1;
			nearCells[i] = -1;
		}
	}

	public void addEntity(Sprite entity, int x, int y, int id) {
		// x and y are in 24-unit grid steps; id must be below the count given to setEntityCount.
		entity.setPosition(x * 24, y * 24);
		entities[id] = entity;
	}

	public void setEntityCount(int spriteTotal) {
		entities = new Sprite[spriteTotal];
	}

	public void drawBack(GameView game) {
		// Snapshot taken here so draw sees the same cells as this pass.
		for (int x=0;x < visibleCells.length; x++) {
			visibleCells[x] = nearCells[x];
		}
		for (int x=0; x < visibleTouchCells.length; x++) {
			visibleTouchCells[x] = touchCells[x];
		}
		game.world.setColor(Colors.WHITE);
		for (int x=0;x < visibleCells.length; x++) {
			if (visibleCells[x] != -1) {
				for (int i : cells[visibleCells[x]].items) {
					if (entities[i].visible) {
						entities[i].draw(game, this);

					}
				}
			}
		}

		player.render(game, this);	

		
	}

	
	/**
	 * Reports whether the player has been released. The finished field set in update is separate.
	 */
	public boolean isPlayerReleased() {
		if (player.isReleased()) {
			return true;
		} else {
			return false;		
		}
	}

	public int getTouchCount() {
		return touchCount;
	}

	public void restart(GameView game) {
		
		player.reset();
		player.position[0] = startX;
		player.position[1] = startY;
		if (!GameFlags.debugMode) {
			for (int i=0; i < entities.length; i++) {				
				entities[i].onRelease(this);
				entities[i].reset();
			}
			collected = 0;
			touchCount = 0;
			game.overlay.clearPoints();
		}
		
	}

	
	public void clearVisible() {
		for (int x=0; x < nearCells.length; x++) {
			nearCells[x] = -1;
		}
		for (int x=0;x<touchCells.length; x++) {
			touchCells[x] = -1;
		}
	}

	
	/**
	 * Reaches 1.0 when the collected share equals completionPercent. For example, 6 of 10 with
	 * completionPercent 0.6 gives 1.0.
	 */
	public float getProgress() {
		return (float) collected / activeCount / completionPercent;
	}

}
