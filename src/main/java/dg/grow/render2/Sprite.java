/*
 * Animates a piece thrown off a vine and draws it in two layers. init places the piece away from a
 * given point by a step that depends on stage and direction. It also sets the size, a random spin,
 * and a launch heading that points back across that step. Each frame, move advances the position
 * and angle, and computeMatrix builds the transform from those values. draw then uses that stored
 * matrix, so computeMatrix must run before draw to show the current position.
 */
package dg.grow.render2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dg.grow.GameView;
import dg.grow.RandomUtil;
import dg.grow.board.Board;
import dg.grow.board.Direction;
import dg.grow.render.Colors;

public class Sprite {
	float size[] = new float[2];
	float position[] = new float[2];
	/**
	 * Degrees added to angle per second by move. init sets it to 120r - 60 for a random r, so r =
	 * 0.5 gives no spin.
	 */
	float spin = 0;
	float angle = 0;
	/**
	 * init stores a third less than the speed it is given, and move uses the square of this value.
	 */
	float speed = 0;
	/**
	 * Unit vector for the launch heading, so speed alone sets how far move goes.
	 */
	float velocity[] = new float[2];
	/**
	 * Stages 0, 1 and 2 have their own offsets and sizes, and any other value takes the last
	 * branch. draw picks sprite index stage + 40 for the base and stage + 44 for the tinted layer.
	 */
	int stage = 0;

	/**
	 * Written by computeMatrix and read by draw.
	 */
	private float matrix[] = new float[16];

	/**
	 * Moves position against the launch heading by 16, 17, 30 or 42 units by stage (16 for stage 1
	 * sideways), then sets the facing angle. For example, stage 2 with DOWN moves (100, 200) to
	 * (100, 170) with angle 0. A direction matching no branch leaves both unchanged.
	 */
	private void offsetByDirection(Direction dir) {
		if(dir == Direction.DOWN) {
			if(stage == 0) {
				position[0] += 0;
				position[1] -= 16;
			} else if(stage == 1) {
				position[0] += 0;
				position[1] -= 17;
			} else if(stage == 2) {
				position[0] += 0;
				position[1] -= 30;
			} else {
				position[0] += 0;
				position[1] -= 42;
			}
			
			angle = 0;
		} else if(dir == Direction.UP) {
			if(stage == 0) {
				position[0] += 0;
				position[1] += 16;
			} else if(stage == 1) {
				position[0] += 0;
				position[1] += 17;
			} else if(stage == 2) {
				position[0] += 0;
				position[1] += 30;
			} else {
				position[0] += 0;
				position[1] += 42;
			}
			
			angle = 180;
		} else if(dir == Direction.LEFT) {
			if(stage == 0) {
				position[0] += 16;
				position[1] += 0;
			} else if(stage == 1) {
				position[0] += 16;
				position[1] += 0;
			} else if(stage == 2) {
				position[0] += 30;
				position[1] += 0;
			} else {
				position[0] += 42;
				position[1] += 0;
			}
			
			angle = 90;
		} else if(dir == Direction.RIGHT) {
			if(stage == 0) {
				position[0] -= 16;
				position[1] += 0;
			} else if(stage == 1) {
				position[0] -= 16;
				position[1] += 0;
			} else if(stage == 2) {
				position[0] -= 30;
				position[1] += 0;
			} else {
				position[0] -= 42;
				position[1] += 0;
			}
			
			angle = 270;
		}
	}

	public void init(int stage, float position[], Direction dir, float speed) {
		this.stage = stage;

		// Copies the two values so later moves never write into the caller's array, and the offset
		// that follows moves this copy.
		this.position[0] = position[0];
		this.position[1] = position[1];

		offsetByDirection(dir);
		
		if(stage == 0) {
			this.size[0] = 25;
			this.size[1] = 15;
		} else if(stage == 1) {
			this.size[0] = 25;
			this.size[1] = 16;
		} else if(stage == 2) {
			this.size[0] = 25;
			this.size[1] = 10;
		} else {
			this.size[0] = 25;
			this.size[1] = 18;
		}
		
		this.spin = (RandomUtil.randomFloat() * 120) - 60;
		this.speed = speed / 1.5f;
		
		// The heading is opposite to the offset above, for example DOWN gives 90 degrees, so
		// velocity (0, 1) points back across the -y step.
		float heading = 0;
		if(dir == Direction.UP) {
			heading = 270;
		} else if(dir == Direction.DOWN) {
			heading = 90;
		} else if(dir == Direction.LEFT) {
			heading = 180;
		} else if(dir == Direction.RIGHT) {
			heading = 0;
		}
		
		// Adds up to 25 degrees either way, as 50r - 25.
		heading += (RandomUtil.randomFloat() * 50) - 25;
		velocity[0] = (float)Math.cos(Math.toRadians(heading));
		velocity[1] = (float)Math.sin(Math.toRadians(heading));
	}

	public void computeMatrix(GameView view, Board board, Vine vine) {
		// Steps run in this order: move to the scaled position on the board, rotate about z,
		// mirror x when the vine faces right, then shift by minus the scaled size in that rotated
		// and mirrored local frame.
		Matrix.translateM(matrix, 0, board.matrix, 0, GameView.screenScale * position[0], GameView.screenScale * position[1], 0);

		Matrix.rotateM(matrix, 0, angle, 0, 0, 1);

		if(vine.facing == Facing.RIGHT) {
			Matrix.scaleM(matrix, 0, -1, 1, 1);
		} else {
			Matrix.scaleM(matrix, 0, 1, 1, 1);
		}

		Matrix.translateM(matrix, 0, -(size[0] * GameView.screenScale), -(size[1] * GameView.screenScale), 0);
	}

	public void move(Board board, float dt) {
		// Displacement per frame is gravity × speed² × dt along the unit velocity. For example,
		// init given 4.5 stores 3, so a step is 9 × gravity × dt.
		position[0] += Board.gravity * (speed * speed) * dt * velocity[0];
		position[1] += Board.gravity * (speed * speed) * dt * velocity[1];
		
		angle += spin * dt;
	}

	public void draw(GameView view, Board board, Vine vine) {
		// Both layers share the matrix from the last computeMatrix. Each call draws 2 × 3 indices,
		// which is two triangles forming one quad.
		view.world.setSprite(stage + 40);

		GLES20.glUniform4fv(view.world.colorHandle, 1, Colors.WHITE, 0);
		GLES20.glUniformMatrix4fv(view.world.matrixHandle, 1, false, matrix, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 2 * 3, GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);
		
		// A colour outside these four makes no setColor call before the second layer.
		if(vine.color == LeafColor.GREEN) {
			view.world.setColor(Colors.GREEN);
		} else if(vine.color == LeafColor.BLUE) {
			view.world.setColor(Colors.CYAN);
		} else if(vine.color == LeafColor.RED) {
			view.world.setColor(Colors.RED);
		} else if(vine.color == LeafColor.PURPLE) {
			view.world.setColor(Colors.PURPLE);
		}
		
		view.world.setSprite(stage + 44);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 2 * 3, GLES20.GL_UNSIGNED_SHORT, view.world.indexBuffer);
	}
}
