/*
 * Gathers mesh data in three untyped lists and on upload packs it into direct, native-order NIO
 * buffers, the form OpenGL calls read. upload unboxes every element as Float or Short, so anything
 * else in the lists throws ClassCastException. Sizes are 4 bytes per float and 2 per short, and
 * each buffer is rewound to position 0 after put so reads start at the first element. indexCount
 * becomes the number of indices packed.
 */
package dg.grow.board;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class MeshBuffer {
	private FloatBuffer positions;
	private FloatBuffer texCoords;
	private ShortBuffer indices;
	private float originX = 0.0f;
	private float originY = 0.0f;
	private float scale = 1.0f;
	
	/**
	 * Positions and texture coordinates are read back as Float, indices as Short, matching the
	 * casts in upload.
	 */
	private ArrayList positionList = new ArrayList();
	private ArrayList texCoordList = new ArrayList();
	private ArrayList indexList = new ArrayList();
	
	private int vertexCount = 0;
	private int indexCount = 0;
	
	public MeshBuffer(float ox, float oy, float scale) {
		this.originX = ox;
		this.originY = oy;
		this.scale = scale;
	}
	
	public void upload() {
		float[] positionArray = new float[positionList.size()];
		for (int i=0; i < positionArray.length;i++) {
			positionArray[i] = (Float)positionList.get(i);
		}
		float[] texCoordArray = new float[texCoordList.size()];
		for (int i=0; i < texCoordArray.length;i++) {
			texCoordArray[i] = (Float)texCoordList.get(i);
		}
		short[] indexArray = new short[indexList.size()];
		for (int i=0; i < indexArray.length;i++) {
			indexArray[i] = (Short)indexList.get(i);
		}
		indexCount = indexArray.length;
		
		ByteBuffer positionByteBuffer = ByteBuffer.allocateDirect(positionArray.length * 4);
		positionByteBuffer.order(ByteOrder.nativeOrder());
		positions = positionByteBuffer.asFloatBuffer();
		positions.put(positionArray);
		((Buffer) positions).position(0);
		
		ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(texCoordArray.length * 4);
		texCoordByteBuffer.order(ByteOrder.nativeOrder());
		texCoords = texCoordByteBuffer.asFloatBuffer();
		texCoords.put(texCoordArray);
		((Buffer) texCoords).position(0);
		
		ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indexArray.length * 2);
		indexByteBuffer.order(ByteOrder.nativeOrder());
		indices = indexByteBuffer.asShortBuffer();
		indices.put(indexArray);
		((Buffer) indices).position(0);
	}
}
