/*
 * Reads level data from XML into the game's board state. loadLevel streams an asset file with a
 * pull parser. It applies single-value tags to a new Board and turns each Block element into a
 * sprite placed on it. loadGridFromResources reads a compiled XML resource into the static Board2
 * grid, sizing it from the root tag and then labelling cells in row-major order.
 */
package dg.grow.save;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import dg.grow.GameView;
import dg.grow.board.Board;
import dg.grow.board.Board2;
import app.grow.tile.SpriteFactory;
import app.grow.tile.Sprite;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LevelLoader {
	private static final String tag = GameView.class.getSimpleName();

	/**
	 * Loads a level board from an XML asset file.
	 * 
	 * @param assetManager
	 *            -asset manager to open the file with
	 * @param filename
	 *            -asset path of the level file
	 * @return the loaded board
	 */
	public static Board loadLevel(AssetManager assetManager, String filename) {
		int entityNum = 0;
		// eType, posX and posY live outside the loop, so a Block lacking one of its tags reuses
		// the previous Block's value, or 0 for the first.
		int eType = 0;
		int posX = 0;
		int posY = 0;
		Sprite e;
		int playerX = 0;
		int playerY = 0;
		// Every createSprite call happens between createMesh and uploadMesh, and uploadMesh still
		// runs after a parse or read failure.
		SpriteFactory.createMesh();
		Board board = new Board();
		try (InputStream is = assetManager.open(filename)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			parser.next();
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("Block_Count")) {
						// Each value tag steps once onto its text, so the tag must hold a bare
						// number; a non-numeric body throws NumberFormatException, which is not
						// caught here.
						parser.next();
						int num = Integer.parseInt(parser.getText());
						board.setEntityCount(num);
					} else if (name.equals("PlayerSpawnX")) {
						parser.next();
						playerX = Integer.parseInt(parser.getText());
					} else if (name.equals("PlayerSpawnY")) {
						parser.next();
						playerY = Integer.parseInt(parser.getText());
					} else if (name.equals("PlayerGState")) {
						parser.next();
						int num = Integer.parseInt(parser.getText());
						board.pressDirection(num);
					} else if (name.equals("CompletionPercent")) {
						parser.next();
						float num = Float.parseFloat(parser.getText());
						board.setCompletionPercent(num);
					} else if (name.equals("DrawInteract")) {
						parser.next();
						String text = parser.getText();
						// Only the exact text true enables tapping; any other value leaves
						// tapEnabled as the new Board has it.
						if (text.equals("true")) {
							board.input.tapEnabled = true;
						}
					} else if (name.equals("Block")) {
						// read the block's child tags
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() == XmlPullParser.START_TAG) {
								String nameAttr = parser.getName();
								if (nameAttr.equals("TYPE")) {
									parser.next();
									eType = Integer.parseInt(parser.getText());
								}
							}
						}
						// Each of these loops stops at the first END_TAG, which closes one child,
						// so children must come as TYPE, X, Y; e.g.
						// <Block><TYPE>2</TYPE><X>4</X><Y>7</Y></Block> builds a type 2 sprite at
						// (4, 7).
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() == XmlPullParser.START_TAG) {
								String nameAttr = parser.getName();
								if (nameAttr.equals("X")) {
									parser.next();
									posX = Integer.parseInt(parser.getText());
								}
							}
						}
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() == XmlPullParser.START_TAG) {
								String nameAttr = parser.getName();
								if (nameAttr.equals("Y")) {
									parser.next();
									posY = Integer.parseInt(parser.getText());
								}
							}
						}
						e = SpriteFactory.createSprite(eType, posX, posY);
						if (e != null) {
							// entityNum rises only for created sprites, so indices stay contiguous
							// when createSprite returns null.
							board.addEntity(e, posX, posY, entityNum);
							entityNum++;
						}
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException xppe) {
			Log.e(tag,
					"Failure of .getEventType or .next, probably bad file format");
			xppe.toString();
		} catch (IOException ioe) {
			Log.e(tag, "Unable to read resource file");
			ioe.printStackTrace();
		}
		SpriteFactory.uploadMesh();
		// The spawn point is applied after parsing, so its tags may come in any order. After a
		// failed read, the board is still reset and returned with whatever was parsed before the
		// error.
		board.setStart(playerX, playerY);
		board.reset();
		return board;
	}

	public static void loadGridFromResources(Resources resources, int id) {
		XmlResourceParser xrp = resources.getXml(id);
		int col = 0, row = 0;
		try {
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String name = xrp.getName();
					if (name.equals("resources")) {
						// levelcount sets the column count and chaptercount the row count, each 0
						// if absent, before init runs.
						Board2.setColumns(xrp.getAttributeIntValue(null, "levelcount", 0));
						Board2.setRows(xrp.getAttributeIntValue(null, "chaptercount", 0));
						Board2.init();
					}
					if (name.equals("level")) {
						String attrLabel = xrp.getAttributeValue(null, "id");
						//row will be 0 to (max-1)
						if (row<Board2.rows) {
							Board2.setLabel(col, row, attrLabel);
							col++;
							if (col==Board2.columns) {
								//increment row (reset column to 0)
								col = 0;
								row++;
							}
						}
					}
				}
				xrp.next();
			}
			xrp.close();
		} catch (XmlPullParserException xppe) {
			Log.e(tag,
					"Failure of .getEventType or .next, probably bad file format");
			xppe.toString();
		} catch (IOException ioe) {
			Log.e(tag, "Unable to read resource file");
			ioe.printStackTrace();
		}
	}
}
