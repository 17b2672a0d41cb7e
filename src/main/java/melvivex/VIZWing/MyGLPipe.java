/*
 * Holds one pipe's geometry and style and converts it to and from a flat float array. Init fills
 * defaults, SerializeFloat writes a length-prefixed array, and FromFloatArray reads the same field
 * order starting at index 0, so it takes the body without that leading length. Line vertices of
 * all lines share one flat xyz array, split by the per-line counts in lineVertexNum.
 */
package melvivex.VIZWing;

public class MyGLPipe {
	public int      ID;
	public int      groupID;

	public float[]  color;

	public int      shape;
	public float    fRadius;
	public float    fSize;

	public int      lineNum;

	/**
	 * One vertex count per line; lineVertexPos holds three floats per vertex for all lines back to
	 * back, so line i starts after the sum of the earlier counts times three.
	 */
	public int[]    lineVertexNum;
	public float[]  lineVertexPos;

	public int      pointNum;

	public float[]  pointPos;


    public boolean  bShow;
	
	
	/**
	 * Resets every field except bShow: all color components 1.0, radius 10, size 0.1, and no lines
	 * or points.
	 */
	public void Init() {
		this.ID            = 0;
		this.groupID       = 0;

		this.color         = new float[4];
		int color_cnt = 0;
		for( color_cnt=0; color_cnt<4; color_cnt++ ) {
			this.color[color_cnt] = 1.0f;
		}

		this.shape         = 0;
		this.fRadius       = 10.0f;
		this.fSize         = 0.1f;

		this.lineNum       = 0;

		// multiply by 3 for each x, y, z
		this.lineVertexNum    = null;
		this.lineVertexPos    = null;

		this.pointNum      = 0;
		this.pointPos      = null;
	};


	public float[] SerializeFloat() {
		int totalNum = 0;
		int i, j;

      // The total is ten fixed fields, one count per line, three floats per vertex, then pointNum,
      // three floats per point and bShow. Example: one line of 2 vertices and 1 point gives
      // 10+1+6+1+3+1 = 22, so ret has 23 slots with 22 in slot 0.
      totalNum =10 + this.lineNum;
      for( i=0; i<this.lineNum; i++ ) totalNum += 3*this.lineVertexNum[i];
      totalNum += 1;

      // one more for bShow
      totalNum += 3*this.pointNum + 1;
      	
      float[] ret         = new float[1+totalNum];
      
      ret[0] = (float) totalNum;
      int cnt = 1;

		ret[cnt] = (float) this.ID;       cnt++;
		ret[cnt] = (float) this.groupID;  cnt++;
		ret[cnt] = this.color[0]; cnt++;
		ret[cnt] = this.color[1]; cnt++;
		ret[cnt] = this.color[2]; cnt++;
		ret[cnt] = this.color[3]; cnt++;


		ret[cnt] = (float) this.shape;    cnt++;
		ret[cnt] = this.fRadius;  cnt++;
		ret[cnt] = this.fSize;    cnt++;
		ret[cnt] = (float) this.lineNum;  cnt++;

		// vertexCnt walks the shared position array while cnt walks the output, so the two offsets
		// drift apart by the interleaved counts.
		int vertexCnt = 0;
      	for( i=0; i<this.lineNum; i++ ) {
      		ret[cnt] = (float) this.lineVertexNum[i]; cnt++;
			for( j=0; j<this.lineVertexNum[i]; j++ ) {
         		ret[cnt] = this.lineVertexPos[vertexCnt]; cnt++; vertexCnt++;
         		ret[cnt] = this.lineVertexPos[vertexCnt]; cnt++; vertexCnt++;
         		ret[cnt] = this.lineVertexPos[vertexCnt]; cnt++; vertexCnt++;
      		}
      	}
		ret[cnt] = (float) this.pointNum; cnt++;

		vertexCnt = 0;
      	for( i=0; i<this.pointNum; i++ ) {
        		ret[cnt] = this.pointPos[vertexCnt]; cnt++; vertexCnt++;
        		ret[cnt] = this.pointPos[vertexCnt]; cnt++; vertexCnt++;
        		ret[cnt] = this.pointPos[vertexCnt]; cnt++; vertexCnt++;
      	}

		if ( this.bShow == true ) { ret[cnt] = 1.0f; cnt++; }
		else { ret[cnt] = 0.0f; cnt++; }

		return ret;
	};


	public static MyGLPipe FromFloatArray(float[] data) {
		int          len      = data.length;
		MyGLPipe ret      = new MyGLPipe();
		int          cnt, i, j;
		cnt = 0;

		ret.Init();
		// Arrays shorter than the ten fixed fields return the Init defaults unchanged.
		if( len < 10 ) return ret;

		ret.ID                = (int) data[cnt]; cnt++;
		ret.groupID           = (int) data[cnt]; cnt++;
		ret.color[0]          = data[cnt]; cnt++;
		ret.color[1]          = data[cnt]; cnt++;
		ret.color[2]          = data[cnt]; cnt++;
		ret.color[3]          = data[cnt]; cnt++;

		ret.shape             = (int) data[cnt]; cnt++;
		ret.fRadius           = data[cnt]; cnt++;
	    ret.fSize             = data[cnt]; cnt++;
      	ret.lineNum           = (int) data[cnt]; cnt++;

      int vertexNumSum = 0;
      int cntBackup = 0;
      int vertexNum = 0;
      
      if ( ret.lineNum > 0 ) {
        	ret.lineVertexNum    = new int[ret.lineNum];

        // first pass: sum the vertex counts, then rewind to read the positions
        cntBackup = cnt;
        for( i=0; i<ret.lineNum; i++ ) {
            vertexNum = (int) data[cnt]; cnt++;
            vertexNumSum += vertexNum;
            cnt += (3 * vertexNum);
        }
        cnt = cntBackup;

        // When every line count is zero no position array is allocated and lineVertexPos stays
        // null; the read loop below then copies nothing.
        if( vertexNumSum > 0 ) {
            ret.lineVertexPos = new float[3*vertexNumSum];
        }

        int vertexCnt = 0;
      	for( i=0; i<ret.lineNum; i++ ) {
      		ret.lineVertexNum[i] = (int) data[cnt]; cnt++;
      		for( j=0; j<3*ret.lineVertexNum[i]; j++ ) {
	         		ret.lineVertexPos[vertexCnt] = data[cnt]; vertexCnt++; cnt++;
      		}
      	}
      }

      ret.pointNum = (int) data[cnt]; cnt++;

      if( ret.pointNum > 0 ) {
        	ret.pointPos = new float[3*ret.pointNum];

      	for( i=0; i<3*ret.pointNum; i++ ) {
	         	ret.pointPos[i] = data[cnt]; cnt++;
      	}      	
      }

      float boolData;

      boolData = data[cnt];
      cnt++;

      // Any nonzero value, not just 1.0, counts as shown.
      if( boolData == 0.0f ) {
          ret.bShow = false;
      } else {
          ret.bShow = true;
      }

		return ret;
	};
}
