/*
 * Contract for fragments that can be told they moved to the background.
 */
package cn.norvatix.zoutour.fragment;

public interface FragmentHidable {
	public void fragmentToBackground();
}
