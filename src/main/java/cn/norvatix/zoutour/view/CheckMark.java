/*
 * Builds a two-stroke check-mark path of ten steps per segment for MarkObject. With size 80 it
 * runs from (20, 40) down to (37.5, about 57.3), then up to (70, about 22.7).
 */
package cn.norvatix.zoutour.view;

import java.util.ArrayList;

public class CheckMark extends MarkObject {
	private float mRadius;

	public CheckMark(float size) {
		mRadius = size/2; 
		
		caculatePosition();
	}
	
	private void caculatePosition() {
		ArrayList<Position> ret = new ArrayList<Position>();
		
		float xS;
		float xE;
		float yS;
		float yE;
		
		xS = mRadius/2;
		yS = mRadius;
		xE = mRadius * 15/16;
		yE = (float) (mRadius * 1.433);
		caculatePositions(xS, yS, xE, yE, 10, ret);
		
		xS = mRadius * 15/16;
		yS = (float) (mRadius * 1.433);
		xE = mRadius * 7/4;
		yE = 0.567F * mRadius;
		caculatePositions(xS, yS, xE, yE, 10, ret);
		
		setPositions(ret);
	}


}
