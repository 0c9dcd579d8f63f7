/*
 * Holds the shared sprite-sheet buffers and one prototype per tile type. loadSprites first builds
 * vertex, UV and index buffers, then configures the prototypes. createSprite hands out clones of
 * them by level id, so loadSprites must run before it. Each draw picks its quad by calling
 * fillIndices with a sprite's textureIndex and a layer, which rewrites the six-entry index buffer.
 * loadTexture fills sheetSize for createMesh, and uploadMesh needs the mesh that createMesh
 * builds.
 */
package app.grow.tile;

import android.content.res.AssetManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import dg.grow.GameView;
import dg.grow.board.Direction;
import dg.grow.board.MeshBuffer;
import dg.grow.geom.Rect;
import dg.grow.render.QuadBuilder;
import dg.grow.render.TextureLoader;
import dg.grow.render2.LeafColor;

// Central factory for creating game sprites with OpenGL
// texture and mesh handling.
public class SpriteFactory {

	/**
	 * Set from TextureLoader's result in loadTexture.
	 */
	public static int textureHandle;
	public static FloatBuffer vertexBuffer;
	public static FloatBuffer texCoordBuffer;
	/**
	 * Holds six shorts, one quad as two triangles. fillIndices rewrites it and glDrawElements
	 * reads it directly.
	 */
	public static ShortBuffer indexBuffer;
	private static MeshBuffer mesh;
	/**
	 * Prototypes built once by loadSprites. They are only ever cloned, never returned themselves.
	 */
	private static Sprite greenSprite, blueSprite, redSprite, purpleSprite;
	private static Sprite slideUpSprite, slideDownSprite, slideRightSprite,
			slideLeftSprite;
	private static Sprite shapeSprite;
	private static Sprite greenCellSprite, blueCellSprite, redCellSprite,
			purpleCellSprite;
	private static Sprite upArrowSprite, downArrowSprite, leftArrowSprite,
			rightArrowSprite;
	private static Sprite handleSprite, barSprite;
	private static Sprite growSprite;
	private static Sprite keySprite;
	private static Sprite rightSprite, leftSprite, topSprite, bottomSprite;
	/**
	 * Scratch array copied into indexBuffer. For a quad starting at vertex v, the triangles are
	 * (v, v+1, v+2) and (v+2, v+3, v).
	 */
	private static short[] indices = new short[6];
	/**
	 * Width and height written by loadTexture, then read by createMesh.
	 */
	private static int[] sheetSize = new int[2];

	/**
	 * Ids 10 to 13, 21, negative ids and ids above 30 return null, so callers must check. Id 4
	 * builds a fresh PinSprite because it has no prototype. The casts check each prototype's
	 * runtime class, and a mismatch throws ClassCastException.
	 */
	public static Sprite createSprite(int id, int cols, int rows) {
		Sprite spr;
		switch (id) {
		case 0:
			spr = (PusherTile) greenSprite.clone();
			break;
		case 1:
			spr = (PusherTile) blueSprite.clone();
			break;
		case 2:
			spr = (PusherTile) redSprite.clone();
			break;
		case 3:
			spr = (PusherTile) purpleSprite.clone();
			break;
		case 4:
			spr = new PinSprite();
			break;
		case 5:
			spr = (TriggerTile) slideRightSprite.clone();
			break;
		case 6:
			spr = (TriggerTile) slideLeftSprite.clone();
			break;
		case 7:
			spr = (TriggerTile) slideUpSprite.clone();
			break;
		case 8:
			spr = (TriggerTile) slideDownSprite.clone();
			break;
		case 9:
			spr = (SwitchTile) keySprite.clone();
			break;
		case 14:
			spr = (FlickerTile) handleSprite.clone();
			break;
		case 15:
			spr = (FlagTile) barSprite.clone();
			break;
		case 16:
			spr = (DirectionalTile) upArrowSprite.clone();
			break;
		case 17:
			spr = (DirectionalTile) downArrowSprite.clone();
			break;
		case 18:
			spr = (DirectionalTile) leftArrowSprite.clone();
			break;
		case 19:
			spr = (DirectionalTile) rightArrowSprite.clone();
			break;
		case 20:
			spr = (GrowSprite) growSprite.clone();
			break;
		case 22:
			spr = (ExitTile) shapeSprite.clone();
			break;
		case 23:
			spr = (SpinSprite) greenCellSprite.clone();
			break;
		case 24:
			spr = (SpinSprite) blueCellSprite.clone();
			break;
		case 25:
			spr = (SpinSprite) redCellSprite.clone();
			break;
		case 26:
			spr = (SpinSprite) purpleCellSprite.clone();
			break;
		case 27:
			spr = (TriggerTile) topSprite.clone();
			break;
		case 28:
			spr = (TriggerTile) rightSprite.clone();
			break;
		case 29:
			spr = (TriggerTile) leftSprite.clone();
			break;
		case 30:
			spr = (TriggerTile) bottomSprite.clone();
			break;
		default:
			spr = null;
			break;
		}
		return spr;
	}

	public static void loadSprites() {
		// Runs before any prototype is made, so the buffers exist before the first draw.
		buildSheet();
		greenSprite = new PusherTile();
		// Wherever textureIndex is set here, it equals the createSprite id that clones the
		// prototype. For example, id 16 gives upArrowSprite with textureIndex 16.
		greenSprite.textureIndex = 0;
		greenSprite.color = LeafColor.GREEN;

		blueSprite = new PusherTile();
		blueSprite.textureIndex = 1;
		blueSprite.color = LeafColor.BLUE;

		redSprite = new PusherTile();
		redSprite.textureIndex = 2;
		redSprite.color = LeafColor.RED;

		purpleSprite = new PusherTile();
		purpleSprite.textureIndex = 3;
		purpleSprite.color = LeafColor.PURPLE;

		slideRightSprite = new TriggerTile();
		slideRightSprite.textureIndex = 5;
		slideRightSprite.rotation = 0;
		// The slide triggers swap the default bounds for a custom rect chosen per direction, for
		// example (3, 20, 18, 4) for right and (3, 0, 18, 4) for left.
		slideRightSprite.setUseDefaultBounds(false);
		slideRightSprite.setCustomBounds(new Rect(3, 20, 18, 4));

		slideLeftSprite = new TriggerTile();
		slideLeftSprite.textureIndex = 6;
		slideLeftSprite.rotation = 180;
		slideLeftSprite.setUseDefaultBounds(false);
		slideLeftSprite.setCustomBounds(new Rect(3, 0, 18, 4));

		slideUpSprite = new TriggerTile();
		slideUpSprite.textureIndex = 7;
		slideUpSprite.rotation = 90;
		slideUpSprite.setUseDefaultBounds(false);
		slideUpSprite.setCustomBounds(new Rect(0, 3, 4, 18));

		slideDownSprite = new TriggerTile();
		slideDownSprite.textureIndex = 8;
		slideDownSprite.rotation = 270;
		slideDownSprite.setUseDefaultBounds(false);
		slideDownSprite.setCustomBounds(new Rect(20, 3, 4, 18));

		// These four triggers keep the default bounds. Because fillIndices gives ids 27 to 30 the
		// same quad, rotation alone distinguishes how they look.
		rightSprite = new TriggerTile();
		rightSprite.textureIndex = 28;
		rightSprite.rotation = 90;

		topSprite = new TriggerTile();
		topSprite.textureIndex = 27;
		topSprite.rotation = 0;

		bottomSprite = new TriggerTile();
		bottomSprite.textureIndex = 30;
		bottomSprite.rotation = 180;

		leftSprite = new TriggerTile();
		leftSprite.textureIndex = 29;
		leftSprite.rotation = 270;

		handleSprite = new FlickerTile();
		handleSprite.textureIndex = 14;

		barSprite = new FlagTile();
		barSprite.textureIndex = 15;

		// facing carries the direction for the tile's logic. All four arrows share vertices 52 to
		// 55, so rotation turns the drawn arrow to match.
		upArrowSprite = new DirectionalTile();
		upArrowSprite.textureIndex = 16;
		((DirectionalTile) upArrowSprite).facing = Direction.UP;
		upArrowSprite.rotation = 0;

		downArrowSprite = new DirectionalTile();
		downArrowSprite.textureIndex = 17;
		((DirectionalTile) downArrowSprite).facing = Direction.DOWN;
		downArrowSprite.rotation = 180;

		leftArrowSprite = new DirectionalTile();
		leftArrowSprite.textureIndex = 18;
		((DirectionalTile) leftArrowSprite).facing = Direction.LEFT;
		leftArrowSprite.rotation = 270;

		rightArrowSprite = new DirectionalTile();
		rightArrowSprite.textureIndex = 19;
		((DirectionalTile) rightArrowSprite).facing = Direction.RIGHT;
		rightArrowSprite.rotation = 90;

		growSprite = new GrowSprite();
		growSprite.textureIndex = 20;

		// ExitTile and SwitchTile keep whatever textureIndex their own constructors set.
		shapeSprite = new ExitTile();

		greenCellSprite = new SpinSprite();
		greenCellSprite.color = LeafColor.GREEN;
		greenCellSprite.textureIndex = 23;

		blueCellSprite = new SpinSprite();
		blueCellSprite.color = LeafColor.BLUE;
		blueCellSprite.textureIndex = 24;

		redCellSprite = new SpinSprite();
		redCellSprite.color = LeafColor.RED;
		redCellSprite.textureIndex = 25;

		purpleCellSprite = new SpinSprite();
		purpleCellSprite.color = LeafColor.PURPLE;
		purpleCellSprite.textureIndex = 26;

		keySprite = new SwitchTile();
	}

	/**
	 * Every branch writes all six entries. An index with no case, or a layer with no branch (for
	 * example index 0 with layer 0), leaves the array as the previous call left it.
	 */
	public static void fillIndices(int index, int layer) {
		// Load the index array depending on what we need to draw.
		switch (index) {
		// The four slide ids share one quad, vertices 64 to 67, and differ only by rotation.
		case 5:
		case 6:
		case 7:
		case 8:
			indices[0] = 64;
			indices[1] = 65;
			indices[2] = 66;
			indices[3] = 66;
			indices[4] = 67;
			indices[5] = 64;
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4: {
			// Layers 1 to 4 select vertices 0 to 15, shared by the four colored ids and the pin.
			// Layer 5 selects 60 to 63.
			if (layer == 1) {
				indices[0] = 0;
				indices[1] = 1;
				indices[2] = 2;
				indices[3] = 2;
				indices[4] = 3;
				indices[5] = 0;
			} else if (layer == 2) {
				indices[0] = 4;
				indices[1] = 5;
				indices[2] = 6;
				indices[3] = 6;
				indices[4] = 7;
				indices[5] = 4;
			} else if (layer == 3) {
				indices[0] = 8;
				indices[1] = 9;
				indices[2] = 10;
				indices[3] = 10;
				indices[4] = 11;
				indices[5] = 8;
			} else if (layer == 4) {
				indices[0] = 12;
				indices[1] = 13;
				indices[2] = 14;
				indices[3] = 14;
				indices[4] = 15;
				indices[5] = 12;
			} else if (layer == 5) {
				indices[0] = 60;
				indices[1] = 61;
				indices[2] = 62;
				indices[3] = 62;
				indices[4] = 63;
				indices[5] = 60;
			}
		}
			break;
		case 27:
		case 28:
		case 29:
		case 30:
			indices[0] = 76;
			indices[1] = 77;
			indices[2] = 78;
			indices[3] = 78;
			indices[4] = 79;
			indices[5] = 76;
			break;
		// Layers 0 to 3 pick four frames, vertices 16 to 31, in steps of four.
		case 14: {
			if (layer == 0) {
				indices[0] = 16;
				indices[1] = 17;
				indices[2] = 18;
				indices[3] = 18;
				indices[4] = 19;
				indices[5] = 16;
			} else if (layer == 1) {
				indices[0] = 20;
				indices[1] = 21;
				indices[2] = 22;
				indices[3] = 22;
				indices[4] = 23;
				indices[5] = 20;
			} else if (layer == 2) {
				indices[0] = 24;
				indices[1] = 25;
				indices[2] = 26;
				indices[3] = 26;
				indices[4] = 27;
				indices[5] = 24;
			} else if (layer == 3) {
				indices[0] = 28;
				indices[1] = 29;
				indices[2] = 30;
				indices[3] = 30;
				indices[4] = 31;
				indices[5] = 28;
			}
		}
			break;
		case 15:
			indices[0] = 68;
			indices[1] = 69;
			indices[2] = 70;
			indices[3] = 70;
			indices[4] = 71;
			indices[5] = 68;
			break;
		case 16:
		case 17:
		case 18:
		case 19:
			indices[0] = 52;
			indices[1] = 53;
			indices[2] = 54;
			indices[3] = 54;
			indices[4] = 55;
			indices[5] = 52;
			break;
		case 9:
			indices[0] = 56;
			indices[1] = 57;
			indices[2] = 58;
			indices[3] = 58;
			indices[4] = 59;
			indices[5] = 56;
			break;
		// GrowSprite passes its stage here. Layer 0 picks vertex 32, layer 1 picks 36, and any
		// other value picks 40, so stages 2 and 3 both show the last frame.
		case 20: {
			if (layer == 0) {
				indices[0] = 32;
				indices[1] = 33;
				indices[2] = 34;
				indices[3] = 34;
				indices[4] = 35;
				indices[5] = 32;
			} else if (layer == 1) {
				indices[0] = 36;
				indices[1] = 37;
				indices[2] = 38;
				indices[3] = 38;
				indices[4] = 39;
				indices[5] = 36;
			} else {
				indices[0] = 40;
				indices[1] = 41;
				indices[2] = 42;
				indices[3] = 42;
				indices[4] = 43;
				indices[5] = 40;
			}
		}
			break;
		case 23:
		case 24:
		case 25:
		// Layer 0 picks vertices 44 to 47 and any other layer picks 48 to 51. SpinSprite draws
		// both, tinting only the second.
		case 26: {
			if (layer == 0) {
				indices[0] = 44;
				indices[1] = 45;
				indices[2] = 46;
				indices[3] = 46;
				indices[4] = 47;
				indices[5] = 44;
			} else {
				indices[0] = 48;
				indices[1] = 49;
				indices[2] = 50;
				indices[3] = 50;
				indices[4] = 51;
				indices[5] = 48;
			}
		}
			break;
		case 22:
			indices[0] = 72;
			indices[1] = 73;
			indices[2] = 74;
			indices[3] = 74;
			indices[4] = 75;
			indices[5] = 72;
			break;
		}
		// put leaves the position at 6, the limit. Resetting it to 0 lets glDrawElements read from
		// the start and lets the next put overwrite rather than overflow.
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
	}

	/**
	 * Fills sheetSize. createMesh reads sheetSize, so it must run after this.
	 */
	public static void loadTexture(GameView view, AssetManager assets) {
		textureHandle = TextureLoader.loadTexture(view, assets, "gamesheet.svg", sheetSize,
				GameView.screenScale);
	}

	public static void createMesh() {
		// mesh is only assigned here, so calling uploadMesh first throws NullPointerException.
		mesh = new MeshBuffer(sheetSize[0], sheetSize[1], GameView.screenScale);
	}

	public static void uploadMesh() {
		mesh.upload();
	}

	private static void buildSheet() {
		int texSize = TextureLoader.nextPowerOfTwo(512f * GameView.screenScale);
		// The builder gets the scaled power-of-two texture size, while the regions below are given
		// unscaled.
		QuadBuilder builder = new QuadBuilder(texSize, texSize, GameView.screenScale);
		// Sheet regions in the order fillIndices addresses them.
		builder.addQuad(201f, 153f, 30f, 40f);
		// If each quad adds four vertices, as fillIndices' patterns assume, quad k is vertices 4k
		// to 4k+3. For example, 64 to 67 is the seventeenth call, (201, 101, 24, 24).
		builder.addQuad(231f, 153f, 30f, 40f);
		builder.addQuad(261f, 153f, 30f, 40f);
		builder.addQuad(291f, 153f, 30f, 40f);
		builder.addQuad(0f, 420f, 48f, 48f);
		builder.addQuad(48f, 420f, 48f, 48f);
		builder.addQuad(96f, 420f, 48f, 48f);
		builder.addQuad(144f, 420f, 48f, 48f);
		builder.addQuad(227f, 101f, 24f, 24f);
		builder.addQuad(253f, 101f, 24f, 24f);
		builder.addQuad(279f, 101f, 24f, 24f);
		builder.addQuad(227f, 127f, 24f, 24f);
		builder.addQuad(253f, 127f, 24f, 24f);
		builder.addQuad(331f, 101f, 24f, 24f);
		builder.addQuad(331f, 127f, 24f, 24f);
		builder.addQuad(305f, 127f, 24f, 24f);
		builder.addQuad(201f, 101f, 24f, 24f);
		builder.addQuad(305f, 101f, 24f, 24f);
		builder.addQuad(201f, 127f, 24f, 24f);
		builder.addQuad(278f, 127f, 24f, 24f);
		builder.addQuad(411f, 411f, 100f, 100f);
		builder.addQuad(0f, 300f, 50f, 60f);
		builder.addQuad(50f, 300f, 50f, 60f);
		builder.addQuad(100f, 300f, 50f, 60f);
		builder.addQuad(150f, 300f, 50f, 60f);
		builder.addQuad(0f, 360f, 50f, 60f);
		builder.addQuad(50f, 360f, 50f, 60f);
		builder.addQuad(100f, 360f, 50f, 60f);
		builder.addQuad(150f, 360f, 50f, 60f);
		builder.addQuad(461f, 88f, 50f, 31f);
		builder.addQuad(461f, 149f, 50f, 33f);
		builder.addQuad(461f, 53f, 50f, 17f);
		builder.addQuad(461f, 1f, 50f, 26f);
		builder.addQuad(461f, 118f, 50f, 31f);
		builder.addQuad(461f, 182f, 50f, 33f);
		builder.addQuad(461f, 70f, 50f, 17f);
		builder.addQuad(461f, 27f, 50f, 26f);
		builder.addQuad(354f, 290f, 160f, 120f);
		builder.addQuad(0f, 3f, 100f, 100f);
		builder.addQuad(100f, 3f, 100f, 100f);
		builder.addQuad(310f, 0f, 104f, 41f);
		builder.addQuad(252f, 1f, 48f, 48f);
		builder.addQuad(310f, 70f, 100f, 20f);
		builder.addQuad(203f, 1f, 48f, 48f);
		builder.addQuad(0f, 106f, 200f, 190f);
		builder.addQuad(434f, 1f, 26f, 13f);

		float[] verts = builder.toVertexArray();
		float[] uvs = builder.toUvArray();

		// Four bytes per float. GLES20 reads from direct buffers in native byte order, and
		// position is reset so reading starts at element 0.
		ByteBuffer bb = ByteBuffer.allocateDirect(verts.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(verts);
		((Buffer) vertexBuffer).position(0);

		ByteBuffer cc = ByteBuffer.allocateDirect(uvs.length * 4);
		cc.order(ByteOrder.nativeOrder());
		texCoordBuffer = cc.asFloatBuffer();
		texCoordBuffer.put(uvs);
		((Buffer) texCoordBuffer).position(0);

		// Two bytes per short times six indices is room for exactly one quad, which a single put
		// in fillIndices fills.
		ByteBuffer dd = ByteBuffer.allocateDirect(2 * 6);
		dd.order(ByteOrder.nativeOrder());
		indexBuffer = dd.asShortBuffer();
	}
}
