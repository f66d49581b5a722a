/*
 * Builds the point path of a bookmark outline inside a square of side size. The path is six
 * straight segments of five steps each, every one starting where the last ended and returning to
 * the start. The points are handed to MarkObject through setPositions.
 */
package cn.norvatix.zoutour.view;

import java.util.ArrayList;

public class BookMark extends MarkObject {
	private float mRadius;

	public BookMark(float size) {
		mRadius = size / 2;
		
		caculatePosition();
	}
	
	private void caculatePosition() {
		ArrayList<Position> ret = new ArrayList<Position>();
		
		// mRadius is a float, so 5/8 is not integer-divided. With size 80, mRadius is 40, x runs
		// 25 to 55, y about 20 to 60, and the notch sits at (40, about 50).
		float xS = mRadius * 5/8;
		float xE = mRadius * 5/8;
		float yS = mRadius;
		float yE = mRadius * 0.5005F;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		xS = mRadius * 5/8;
		yS = mRadius * 0.5005F;
		xE = mRadius * 11/8;
		yE = mRadius * 0.5005F;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		xS = mRadius * 11/8;
		yS = mRadius * 0.5005F;
		xE = mRadius * 11/8;
		yE = mRadius * 1.4995F;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		xS = mRadius * 11/8;
		yS = mRadius * 1.4995F;
		xE = mRadius * 8/8;
		yE = 1.24975F * mRadius;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		xS = mRadius * 8/8;
		yS = 1.24975F * mRadius;
		xE = mRadius * 5/8;
		yE = mRadius * 1.4995F;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		xS = mRadius * 5/8;
		yS = mRadius * 1.4995F;
		xE = mRadius * 5/8;
		yE = mRadius;
		caculatePositions(xS, yS, xE, yE, 5, ret);
		
		setPositions(ret);
	}

}
