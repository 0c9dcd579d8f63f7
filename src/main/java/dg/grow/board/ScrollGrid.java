/*
 * Draws a screen-filling grid of tiles whose origin wraps as the view scrolls, giving a repeating
 * background. resize scales cellSize by screenScale and adds three spare rows and columns so
 * shifted tiles still cover the edges.
 */
package dg.grow.board;

import dg.grow.GameView;
import dg.grow.render.Colors;

public class ScrollGrid {
	private float cellSize = 100.0f;
	private int columns = 0;
	private int rows = 0;
	private float originX = -100.0f;
	private float originY = -100.0f;
	
	float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
	
	public ScrollGrid() {
		
	}
	
	public void resize() {
		cellSize = cellSize * GameView.screenScale;
		rows = (int)(GameView.screenHeight / cellSize) + 3;
		columns = (int)(GameView.screenWidth / cellSize) + 3;
	}
	
	/**
	 * The origin moves opposite to the motion and wraps by one cell to stay within -2 cellSize to
	 * 0: cellSize 100, origin -100, dx 150 gives -250, then -150.
	 */
	public void scroll(float dx, float dy) {
		originX -= dx;
		originY -= dy;
		if (originX > 0) {
			originX -= cellSize;
		}
		if (originX < -cellSize * 2) {
			originX += cellSize;
		}
		if (originY > 0) {
			originY -= cellSize;
		}
		if (originY < -cellSize * 2) {
			originY += cellSize;
		}
	}
	
	public void drawTiles(GameView view) {
		view.world.setColor(Colors.WHITE);
		view.world.setSprite(31);
		for (int col=0; col < columns; col++) {
			for (int row = 0; row < rows; row++) {
				view.world.drawQuad(view.world.viewMatrix, originX + col * cellSize, -1 + originY + row * cellSize, 0.0f, 1.0f, 0.0f, 0.0f);
			}
		}
	}
	
	public void drawTextured(GameView view) {
		view.world.setColor(Colors.WHITE);
		for (int col=0; col < columns; col++) {
			for (int row = 0; row < rows; row++) {
				view.world.drawSprite(30, view.world.viewMatrix, originX + col * cellSize, -1 + originY + row * cellSize, 0.0f, 1.0f, null);
			}
		}
	}

}
