/*
 * Lists two animation modes, each carrying localized display text for toString and a fixed label
 * for getLabel.
 */
package com.lannetia.app;

import com.lorrerel.Labeled;

public enum AnimationStyle implements Labeled {
	FixedFrameRate(FLRes.INSTANCE.getString("fl.fixed.frame.rate"), "AnimationStyle.FixedFrameRate"),
	FixedTime(FLRes.INSTANCE.getString("fl.fixed.time"), "AnimationStyle.FixedTime");
	
	/**
	 * Display text comes first, fixed label second.
	 */
	AnimationStyle(String s, String t)
	{
		userLabel = s;
		label = t;
	}
	
	private String label;
	private String userLabel;
	
	public String toString()
	{ return userLabel; }
	
	public String getLabel() { return label; }
}
