package dg.grow.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dividedgames.growbot.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.grow.tile.SpriteFactory;
import dg.grow.GameView;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Rect;

/**
 * Draws quads from three sheets with one GLES 2 program: the menu sheet (0), the game sheet of
 * SpriteFactory (1) and the font atlas. Matrices map screen pixels from the top-left corner. After
 * every call the current sheet's texture, arrays and textured mode are bound again, so callers may
 * draw indexBuffer themselves.
 */
public class SpriteRenderer {
	private static final int MENU = 0, GAME = 1, FONT = 2;
	/**
	 * Menu sprites 0 to 35 as left, top, width and height in menusheet.svg.
	 */
	private static final int[] MENU_SPRITES = { 0, 0, 100, 100, 100, 0, 100, 100, 200, 0, 100, 100,
			0, 100, 200, 70, 200, 100, 200, 70, 0, 180, 148, 400, 150, 180, 200, 200, 400, 100, 50, 50,
			450, 100, 50, 50, 500, 100, 50, 50, 550, 100, 50, 50, 700, 100, 100, 50, 800, 100, 100, 50,
			400, 150, 100, 50, 500, 150, 100, 50, 0, 600, 800, 6, 0, 610, 800, 64, 350, 200, 100, 100,
			450, 200, 100, 100, 550, 200, 100, 100, 650, 200, 100, 100, 750, 200, 100, 100,
			300, 0, 100, 100, 400, 0, 100, 100, 500, 0, 100, 100, 600, 0, 100, 100, 700, 0, 100, 100,
			800, 0, 100, 100, 600, 150, 40, 20, 650, 150, 40, 20, 350, 300, 100, 100,
			450, 300, 100, 100, 150, 400, 200, 200, 350, 400, 200, 200, 600, 100, 50, 50,
			650, 100, 50, 50 };
	/**
	 * Game-sheet sprite numbers start at 11 for SpriteFactory's quad 0.
	 */
	private static final int GAME_SPRITE_BASE = 11;
	private static final short[] QUAD_ORDER = { 0, 1, 2, 2, 3, 0 };
	/**
	 * The font atlas holds the printable ASCII glyphs in square cells of GLYPH_SIZE pixels.
	 */
	private static final int GLYPH_SIZE = 32, GLYPH_COLUMNS = 16;
	private static final float GLYPH_TEXT_SIZE = 26;
	private static final char FIRST_GLYPH = ' ', LAST_GLYPH = '~';

	public float scale = 1;
	public int matrixHandle, colorHandle;
	public ShortBuffer indexBuffer;
	public float[] viewMatrix = new float[16];
	public float[] modelMatrix = new float[16];

	private int program, positionHandle, texCoordHandle, texturedHandle;
	private int sheet = MENU;
	private int[] textures = new int[3];
	private FloatBuffer[] positions = new FloatBuffer[3];
	private FloatBuffer[] texCoords = new FloatBuffer[3];
	private FloatBuffer rectBuffer;
	private ShortBuffer rectIndices;
	private short[] quad = new short[6];
	private float[] textMatrix = new float[16];
	private Paint paint = new Paint();
	private float[] glyphAdvance = new float[LAST_GLYPH - FIRST_GLYPH + 1];

	public SpriteRenderer() {
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(GLYPH_TEXT_SIZE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < glyphAdvance.length; i++) {
			glyphAdvance[i] = paint.measureText(String.valueOf((char) (FIRST_GLYPH + i)));
		}
	}

	public void initShaders(Context context) {
		int vertexShader = TextureLoader.compileShader(GLES20.GL_VERTEX_SHADER,
				TextureLoader.readRawResource(context, R.raw.sprite_vertex));
		int fragmentShader = TextureLoader.compileShader(GLES20.GL_FRAGMENT_SHADER,
				TextureLoader.readRawResource(context, R.raw.sprite_fragment));
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);

		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
		colorHandle = GLES20.glGetUniformLocation(program, "uColor");
		texturedHandle = GLES20.glGetUniformLocation(program, "uTextured");
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// Top is 0 and bottom is screenHeight, so y grows downwards in screen pixels.
		Matrix.orthoM(viewMatrix, 0, 0, GameView.screenWidth, GameView.screenHeight, 0, 1, -1);
	}

	public void initBuffers() {
		indexBuffer = ByteBuffer.allocateDirect(6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		rectIndices = ByteBuffer.allocateDirect(6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		rectIndices.put(QUAD_ORDER).position(0);
		rectBuffer = toBuffer(new float[] { 0, 0, 0, 1, 1, 1, 1, 0 });
	}

	/**
	 * Loads the menu sheet and builds its quads, then draws the font atlas with the default
	 * typeface and uploads it.
	 */
	public void loadSvg(Activity activity, GameView game) {
		int[] size = new int[2];
		textures[MENU] = TextureLoader.loadTexture(game, activity.getAssets(), "menusheet.svg", size, scale);
		QuadBuilder menu = new QuadBuilder(size[0], size[1], scale);
		for (int i = 0; i < MENU_SPRITES.length; i += 4) {
			menu.addQuad(MENU_SPRITES[i], MENU_SPRITES[i + 1], MENU_SPRITES[i + 2], MENU_SPRITES[i + 3]);
		}
		positions[MENU] = toBuffer(menu.toVertexArray());
		texCoords[MENU] = toBuffer(menu.toUvArray());

		int rows = (glyphAdvance.length + GLYPH_COLUMNS - 1) / GLYPH_COLUMNS;
		Bitmap atlas = Bitmap.createBitmap(GLYPH_COLUMNS * GLYPH_SIZE,
				TextureLoader.nextPowerOfTwo(rows * GLYPH_SIZE), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(atlas);
		QuadBuilder glyphs = new QuadBuilder(atlas.getWidth(), atlas.getHeight(), 1);
		for (int i = 0; i < glyphAdvance.length; i++) {
			int x = (i % GLYPH_COLUMNS) * GLYPH_SIZE;
			int y = (i / GLYPH_COLUMNS) * GLYPH_SIZE;
			canvas.drawText(String.valueOf((char) (FIRST_GLYPH + i)), x, y + GLYPH_TEXT_SIZE, paint);
			glyphs.addQuad(x, y, glyphAdvance[i], GLYPH_SIZE);
		}
		positions[FONT] = toBuffer(glyphs.toVertexArray());
		texCoords[FONT] = toBuffer(glyphs.toUvArray());
		textures[FONT] = TextureLoader.uploadBitmap(game, atlas, true);
		bind(sheet);
	}

	public void unbindAll() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
		GLES20.glUseProgram(0);
	}

	public void onTextureBound() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/**
	 * 0 binds the menu sheet and 1 the game sheet; later sprite numbers address that sheet.
	 */
	public void setProjection(int sheet) {
		this.sheet = sheet;
		bind(sheet);
	}

	public void setColor(float[] rgba) {
		GLES20.glUniform4fv(colorHandle, 1, rgba, 0);
	}

	/**
	 * 0 draws plain colour, 1 draws the texture tinted by the colour.
	 */
	public void setMode(int mode) {
		GLES20.glUniform1f(texturedHandle, mode);
	}

	/**
	 * Loads the six indices of sprite n of the current sheet into indexBuffer.
	 */
	public void setSprite(int n) {
		loadQuad(sheet == GAME ? n - GAME_SPRITE_BASE : n);
	}

	public void drawSprite(int n, float[] base, float x, float y, float angle, float scale, float[] pivot) {
		drawSprite(n, base, x, y, angle, scale, scale, pivot);
	}

	/**
	 * The pivot (null means the top-left corner) is the point of the sprite, in screen pixels, that
	 * lands on x, y and that angle and scale turn about.
	 */
	public void drawSprite(int n, float[] base, float x, float y, float angle, float scaleX, float scaleY, float[] pivot) {
		setSprite(n);
		place(base, x, y, angle, scaleX, scaleY, pivot == null ? 0 : pivot[0], pivot == null ? 0 : pivot[1]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}

	/**
	 * Draws the sprite selected by setSprite.
	 */
	public void drawQuad(float[] base, float x, float y, float angle, float scale, float pivotX, float pivotY) {
		drawShape(indexBuffer, base, x, y, angle, scale, pivotX, pivotY);
	}

	public void drawShape(ShortBuffer indices, float[] base, float x, float y, float angle, float scale, float pivotX, float pivotY) {
		place(base, x, y, angle, scale, scale, pivotX, pivotY);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.capacity(), GLES20.GL_UNSIGNED_SHORT, indices);
	}

	public void drawRect(float[] base, float x, float y, float width, float height, float[] rgba) {
		drawPlain(base, x, y, width, height, rgba, rectBuffer, rectIndices);
	}

	/**
	 * Draws caller-owned buffers with their own texture, e.g. a splash screen.
	 */
	public void drawQuads(FloatBuffer quadPositions, FloatBuffer quadTexCoords, ShortBuffer indices, float[] mvp, int textureId,
			float x, float y, float angle, float scale, float[] pivot, float[] rgba) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		pointAt(quadPositions, quadTexCoords);
		setColor(rgba);
		place(mvp, x, y, angle, scale, scale, pivot[0], pivot[1]);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.capacity(), GLES20.GL_UNSIGNED_SHORT, indices);
		bind(sheet);
	}

	/**
	 * Fills caller-owned quad positions with plain colour.
	 */
	public void drawQuad(float[] mvp, float x, float y, float[] rgba, FloatBuffer quadPositions, ShortBuffer indices) {
		drawPlain(mvp, x, y, 1, 1, rgba, quadPositions, indices);
	}

	public static void setClearColor(float[] rgba) {
		GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
	}

	public static void enableBlendState() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public static void disableBlendState() {
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void drawText(String s, float x, float y, float angle, float size) {
		drawText(s, viewMatrix, x, y, angle, size);
	}

	/**
	 * Glyphs are tinted by the current colour. The top-left corner is at x, y and a line is size *
	 * scale pixels high; '\n' starts a new line.
	 */
	public void drawText(String s, float[] base, float x, float y, float angle, float size) {
		bind(FONT);
		MatrixUtils.translateFrom(textMatrix, base, x, y);
		if (angle != 0) {
			MatrixUtils.rotate(textMatrix, angle);
		}
		float glyphScale = size * scale / GLYPH_SIZE;
		MatrixUtils.scale(textMatrix, glyphScale, glyphScale);
		float penX = 0, penY = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				penX = 0;
				penY += GLYPH_SIZE;
				continue;
			}
			int glyph = s.charAt(i) - FIRST_GLYPH;
			loadQuad(glyph);
			place(textMatrix, penX, penY, 0, 1, 1, 0, 0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			penX += glyphAdvance[glyph];
		}
		bind(sheet);
	}

	/**
	 * Width in pixels of all the glyphs of s in one run; a '\n' adds nothing.
	 */
	public int measureText(String s, float size) {
		float width = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != '\n') {
				width += glyphAdvance[s.charAt(i) - FIRST_GLYPH];
			}
		}
		return (int) (width * size * scale / GLYPH_SIZE);
	}

	/**
	 * As wide as the widest line and as tall as the lines at spacing * scale each.
	 */
	public Rect measureLines(String[] lines, float spacing) {
		int widest = 0;
		for (String line : lines) {
			widest = Math.max(widest, measureText(line, spacing));
		}
		return new Rect(0, 0, widest, lines.length * spacing * scale);
	}

	public void resetView() {
		setProjection(MENU);
	}

	public void useTextShader() {
		GLES20.glUseProgram(program);
		setMode(1);
	}

	public void bindFontTexture() {
		bind(FONT);
	}

	private void bind(int sheet) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sheet == GAME ? SpriteFactory.textureHandle : textures[sheet]);
		setMode(1);
		FloatBuffer quadPositions = sheet == GAME ? SpriteFactory.vertexBuffer : positions[sheet];
		if (quadPositions != null) {
			pointAt(quadPositions, sheet == GAME ? SpriteFactory.texCoordBuffer : texCoords[sheet]);
		}
	}

	private void drawPlain(float[] base, float x, float y, float width, float height, float[] rgba,
			FloatBuffer quadPositions, ShortBuffer indices) {
		setMode(0);
		setColor(rgba);
		pointAt(quadPositions, quadPositions);
		place(base, x, y, 0, width, height, 0, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.capacity(), GLES20.GL_UNSIGNED_SHORT, indices);
		bind(sheet);
	}

	private void pointAt(FloatBuffer quadPositions, FloatBuffer quadTexCoords) {
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, quadPositions);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords);
	}

	/**
	 * Uploads base, moved to x, y, turned by angle and scaled, with the pivot moved onto x, y.
	 */
	private void place(float[] base, float x, float y, float angle, float scaleX, float scaleY, float pivotX, float pivotY) {
		MatrixUtils.translateFrom(modelMatrix, base, x, y);
		if (angle != 0) {
			MatrixUtils.rotate(modelMatrix, angle);
		}
		MatrixUtils.scale(modelMatrix, scaleX, scaleY);
		MatrixUtils.translate(modelMatrix, -pivotX, -pivotY);
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, modelMatrix, 0);
	}

	private void loadQuad(int q) {
		for (int i = 0; i < 6; i++) {
			quad[i] = (short) (4 * q + QUAD_ORDER[i]);
		}
		indexBuffer.put(quad).position(0);
	}

	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
